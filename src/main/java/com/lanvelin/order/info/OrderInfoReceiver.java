/*
 * Receives the data client's broadcasts and hands each JSON payload to the matching OrderInfoLogic
 * method, selected by the intent's integer type. The logic passed to the constructor receives
 * every call.
 */
package com.lanvelin.order.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderInfoReceiver extends BroadcastReceiver{
	
	private OrderInfoLogic mLogic;
	
	public OrderInfoReceiver(OrderInfoLogic mLogic){
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0 and, like any type not listed, is ignored; broadcasts with
			// any other action are ignored too.
			switch(intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)){
			case 179://回复工单
				mLogic.onRevReceiveLanveLinReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 177://查询单个工单信息
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 176://同意\拒绝\取消\完成\挂起
				mLogic.onRevReceiveLanveLinInfoChange(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 180://回复列表
				mLogic.onRevGetLanveLinReplyList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 193://进度列表
				mLogic.onRevGetLanveLinProceList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 190://删除
				mLogic.onRevDeleteLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}
}
