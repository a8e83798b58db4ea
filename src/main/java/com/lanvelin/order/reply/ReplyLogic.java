/*
 * Holds a reply being written for an order and sends it. Pickers fill the reply's users and
 * location through onActivityResult, the upload manager fills its picture and file lists, and
 * judgeInput guards submission. onSubmit sends the reply with tag 0. ReplyReceiver routes the
 * server's answer to onRevCreateLanveLinReply, which saves the reply locally and returns it to the
 * caller.
 */
package com.lanvelin.order.reply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.cn.location.NavigationActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ReplyLogic {
	
	private ReplyActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private ReplyReceiver mReceiver;
	private OrderPackage mPackage;
	
	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;
	
	public ReplyLogic(ReplyActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mToast = TeamToast.getToast(activity);
		mPackage = OrderPackage.getInstance(mApp);
		mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		mReplyItem = new ReplyItem();
	}
	
	protected ArrayList<ImageUrlItem> getPicUrls(){
		return mReplyItem.getImageList();
	}
	
	protected ArrayList<FileItemData> getFilePaths(){
		return mReplyItem.getFileList();
	}

	protected void onRegisterReceiver(){
		mReceiver = new ReplyReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Looks only at the first step whose node type is 2, in list order, and reports whether the
	 * current user is among its users. It returns false when no such step exists.
	 */
	protected boolean isHander(){
		boolean isHander = false;
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mItem = mOrderItem.getProceMap(sort);
			if(mItem.getNode_type() == 2){
				isHander = mItem.containsUserList(mApp.getUserInfo().getUserId());
				break;
			}
		}
		return isHander;
	}
	
	protected void onSelectedLocation(){
		Intent intent = new Intent(mActivity, LocationMapActivity.class);
		// The coordinates go as strings, so a reply with no location sends "0.0".
		intent.putExtra("latitude", mReplyItem.getLatitude() + "");
		intent.putExtra("longitude", mReplyItem.getLongitude() + "");
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * The location and user pickers share request code 1; their results are told apart by result
	 * code in onActivityResult.
	 */
	protected void onSelectedUser(){
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for(int i = 0; i < mReplyItem.getUserListSize(); i++){
			UserItem mItem = mReplyItem.getUserListItem(i);
			mUserList.add(mItem.getUserId());
		}
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onShowUser(Intent data){
		StringBuffer buffer = new StringBuffer();
		mReplyItem.clearUserList();
		if(data != null){
			ArrayList<Integer> mUserList = data.getIntegerArrayListExtra("SelectList");
			if(mUserList != null){
				for(int i = 0; i < mUserList.size(); i++){
					int user_id = mUserList.get(i);
					StaffItem mStaff = mApp.getDepartData().getStaffMap(user_id);
					String userName = mStaff.getUserName();
					if(userName == null || userName.trim().length() == 0){
						userName = "" + user_id;
					}
					buffer.append("@" + userName);
					UserItem mItem = new UserItem();
					mItem.setUserId(user_id);
					mItem.setUserName(userName);
					mReplyItem.addUserList(mItem);
				}
			}
		}
		mActivity.onShowSelectedUser(buffer.toString());
	}

	/**
	 * The user picker's code refills the users. The location picker's code stores longitude,
	 * latitude and address, with coordinates defaulting to 0. Any other result is passed to the
	 * upload manager.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == IntentKey.result_code_select_user){
			onShowUser(data);
		}else if(resultCode == NavigationActivity.RESULTCODE_STRING){
			double longitude = data.getDoubleExtra("longitude", 0);
			mReplyItem.setLongitude(longitude);
			double latitude = data.getDoubleExtra("latitude", 0);
			mReplyItem.setLatitude(latitude);
			String detail_addr = data.getStringExtra("addressName");
			mReplyItem.setDetail_addr(detail_addr);
			mActivity.onShowSelectedLocation(detail_addr);
		}else{
			mActivity.onPicSelectedResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Rejects only when every part is empty: no text, no location, no pictures, no files and no
	 * users. A location counts only when both coordinates are non-zero, so longitude 120.1 with
	 * latitude 0 counts as none. An empty note with one picture passes.
	 */
	protected boolean judgeInput(String str){
		boolean isTrue = true;
		if(TextUtils.isEmpty(str) && (mReplyItem.getLongitude() == 0 || mReplyItem.getLatitude() == 0)
				&& mReplyItem.getImageListSize() <= 0 && mReplyItem.getFileListSize() <= 0
				&& mReplyItem.getUserListSize() <= 0){
			isTrue = false;
			mToast.showToast("至少有一项不能为空");
		}
		return isTrue;
	}
	
	protected void onSubmit(String str){
		mReplyItem.setContent(str);
		// Tag 0 marks a plain reply, unlike the 100 + step tag of the header screen.
		byte[] bytes = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	protected void onRevCreateLanveLinReply(String json){
		long[] data = mPackage.onRevCreateLanveLinReply(json);
		// data[0] is the result code, data[1] the bill id, data[2] the reply id and data[3] the
		// creation time. Only the bill id is matched here.
		if(data[1] == mOrderItem.getBill_id()){
			mActivity.cancelDialog();
			// Below 20000 counts as success: the reply gets the server and user fields, is stored
			// in SQLite and is returned with result_code_order_reply before the screen finishes.
			if(data[0] < 20000L){
				mReplyItem.setReply_id((int)data[2]);
				mReplyItem.setCreate_time(data[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);
				Intent intent = new Intent();
				intent.putExtra("ReplyItem", mReplyItem);
				mActivity.setResult(IntentKey.result_code_order_reply, intent);
				mActivity.finish();
			}else if(data[0] == 20047L){
				mToast.showToast("该工单已被删除");
			}else{
				mToast.showToast("创建跟进失败");
			}
		}
	}

}
