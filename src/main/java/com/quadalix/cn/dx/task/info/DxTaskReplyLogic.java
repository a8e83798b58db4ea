/*
 * Holds the reply being composed for one task and turns it into a server message. The activity
 * fills mReplyItem through location and user selections and the attachment lists, then checks it
 * with judgeInput. After the uploads finish, it calls onCreateReply, which queues the message on
 * the TCP manager. DxTaskReplyReceiver routes the type 511 answer to onRevPritaBexCreateTaskReply,
 * which stores the reply locally and returns it to the caller.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskJsonManager;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.cn.location.NavigationActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class DxTaskReplyLogic {

	private DxTaskReplyActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private DxTaskReplyReceiver mReceiver;
	private DxTaskJsonManager mJsonManager;
	
	private final int task_id;
	private ReplyItem mReplyItem;
	
	public DxTaskReplyLogic(DxTaskReplyActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mToast = TeamToast.getToast(mActivity);
		mJsonManager = DxTaskJsonManager.getInstance(mApp);
		// A missing task_id extra gives 0, and incoming answers are then matched against 0.
		task_id = mActivity.getIntent().getIntExtra("task_id", 0);		
		mReplyItem = new ReplyItem();
	}
	
	protected ArrayList<ImageUrlItem> getPicUrls(){
		return mReplyItem.getImageList();
	}
	
	protected ArrayList<FileItemData> getFilePaths(){
		return mReplyItem.getFileList();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new DxTaskReplyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSelectedLocation(){
		Intent intent = new Intent(mActivity,LocationMapActivity.class);
		// Coordinates are passed as strings built by concatenation, and request code 1 is used for
		// the map screen.
		intent.putExtra("latitude", mReplyItem.getLatitude() + "");
		intent.putExtra("longitude", mReplyItem.getLongitude() + "");
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onSelectedUser(){
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The chosen ids replace the earlier selection. Each staff name, or the id when the name
		// is blank, gets an @ prefix and the parts are joined: ids 7 and 9, named Li and blank,
		// show "@Li@9".
		if(resultCode == IntentKey.result_code_create_select_user){
			mReplyItem.clearUserList();
			StringBuffer buffer = new StringBuffer();
			if(data != null){
				int [] staffs = data.getIntArrayExtra("SelectList");
				if(staffs != null){
					for (int i = 0; i < staffs.length; i++) {
						int userId = staffs[i];
						StaffItem item = mApp.getDepartData().getStaffMap(userId);
						String userName = item.getUserName();
						if(userName == null || userName.trim().length() == 0){
							userName = userId +"";
						}
						buffer.append("@"+userName);
						UserItem mItem = new UserItem();
						mItem.setUserId(userId);
						mItem.setUserName(userName);
						mReplyItem.addUserList(mItem);
					}
				}	
			}
			mActivity.onShowSelectedUser(buffer.toString());
		}else if(resultCode == NavigationActivity.RESULTCODE_STRING){
			double longitude = data.getDoubleExtra("longitude", 0);
			mReplyItem.setLongitude(longitude);
			double latitude = data.getDoubleExtra("latitude", 0);
			mReplyItem.setLatitude(latitude);
			String detail_addr = data.getStringExtra("addressName");
			mReplyItem.setDetail_addr(detail_addr);			
			mActivity.onShowSelectedLocation(detail_addr);
		}else{	
			// Any other result is taken as a picture or file selection and passed to the upload
			// manager through the activity.
			mActivity.onPicSelectedResult(requestCode, resultCode, data);
		}
	}
	
	protected boolean judgeInput(String content){
		boolean result = true;
		// Rejects only when every part is empty: blank text, a location with either coordinate 0,
		// and no images, files or users. For example, blank text with latitude 30, longitude 0 and
		// nothing attached is rejected.
		if (content.trim().length() <= 0) {
			if(mReplyItem.getLongitude() == 0 || mReplyItem.getLatitude() == 0){
				if(mReplyItem.getImageListSize() <= 0){
					if(mReplyItem.getFileListSize() <= 0){
						if(mReplyItem.getUserListSize() <= 0){
							mToast.showToast("至少有一项不能为空");
							result = false;
						}
					}
				}
			}
		}
		return result;
	}
	
	protected void onCreateReply(String content) {
		mReplyItem.setContent(content);
		// Content is set last, just before the JSON is built from the whole reply item.
		byte[] data = mJsonManager.getJsonPritaBexCreateTaskReply(task_id, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevPritaBexCreateTaskReply(String json) {
		long[] results = mJsonManager.onRevPritaBexCreateTaskReply(json);
		mActivity.cancelDialog();
		// An answer for another task only closes the dialog. On failure the toast shows and the
		// screen stays open for another try.
		if (results[1] == task_id) {
			if (results[0] < 20000) {
				mReplyItem.setReply_id((int) results[2]);
				mReplyItem.setCreate_time(results[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());

				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertDxTaskReply(mApp, team_id, user_id, task_id, mReplyItem);
				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				mActivity.setResult(IntentKey.result_code_dx_task_reply, data);
				mActivity.finish();
			} else {
				mToast.showToast("创建失败");
			}
		}
	}
}
