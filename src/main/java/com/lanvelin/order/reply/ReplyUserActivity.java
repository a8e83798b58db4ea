/*
 * Multi-user picker whose save action is delegated to ReplyUserLogic, which returns the selection.
 * Single item clicks do nothing.
 */
package com.lanvelin.order.reply;

import android.os.Bundle;

import com.quadalix.cn.depart.select.MoreUserSelectActivity;

import java.util.ArrayList;

public class ReplyUserActivity extends MoreUserSelectActivity {

	private ReplyUserLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new ReplyUserLogic(this);
		onShowTitle("@抄送");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickSave(ArrayList<Integer> mList) {
		mLogic.onClickSave(mList);
	}

	@Override
	public void onItemClick(int user_id) {
	}

}
