/*
 * Drives one work-order detail screen. It reads the order from the launching intent, renders its
 * header, status, seal and bottom action through the owning activity, and decides which menus and
 * fields the current user may edit. Requests go out as packets built by OrderPackage and queued on
 * the app's TCP manager. Answers return as JSON through a broadcast receiver into the onRev
 * methods, which check the bill id before refreshing the shared order, template and reply state.
 * Child editors are started for a result, and onActivityResult routes their answers back by result
 * code, or by a field id carried in the request code.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.file.FileMainActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;
import com.lanvelin.areas.EditProvinceActivity;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.edit.FacEditActivity;
import com.lanvelin.order.edit.OrderEditActivity;
import com.lanvelin.order.reply.AcceptActivity;
import com.lanvelin.order.reply.AdoptActivity;
import com.lanvelin.order.reply.CancelActivity;
import com.lanvelin.order.reply.CompleteActivity;
import com.lanvelin.order.reply.HeaderActivity;
import com.lanvelin.order.reply.ReplyActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Holds no view code of its own; every visible change is delegated to OrderInfoActivity, so this
 * class can be changed without touching layouts as long as the activity's on* methods keep their
 * meaning.
 */
public class OrderInfoLogic {
	
	private OrderInfoActivity mActivity;
	
	private TeamApplication mApp;
	
	private OrderPackage mPackage;
	
	private ProceLogic mProceLogic;
	
	private BitmapLogic mBitmapLogic;
	
	private FileLoader mFileLoader;
	
	private DateLogic mDateLogic;
		
	/**
	 * The order being shown; the onRev and onActivityResult paths mutate it in place, and it is
	 * passed back to the caller in result intents.
	 */
	private OrderItem mOrderItem;
	
	/**
	 * Template of the order, looked up by the order's tid and refreshed on every onSetData call;
	 * field types and names are read from it.
	 */
	private TempItem mTempItem;
	
	/**
	 * Reply cache that onRevGetLanveLinReplyList refills from SQLite; mReplyList mirrors its id
	 * order for the adapter.
	 */
	private ReplyData mReplyData;
	
	private ArrayList<Integer> mReplyList;
	
	private OrderInfoReceiver mReceiver;
	
	private ClipboardManager cmb;
	
	private TeamToast mToast;
	
	/**
	 * Set only by onSetEdit and read by isEdit and onGotEidtOrder, so it is stale until
	 * onSetStatus has run at least once.
	 */
	private boolean isOrderEdit;
	
	/**
	 * Status seen on the previous onSetStatus pass; the seal handlers compare against it before it
	 * is updated, so the seal animation only plays when the status changed (and on first show,
	 * since it starts at 0).
	 */
	private int seal_status;
	
	/**
	 * Limits handed to the file picker in onGotFile; max_file_length works out to 104857600 bytes.
	 */
	private final int max_file_num = 9;
	
	private final int max_file_size = 0;
	
	private final int max_file_length = 100 * 1024 * 1024;
	
	/**
	 * Requires an OrderItem extra under "order_item"; its tid is read immediately to fetch the
	 * template, so the order must be present before construction.
	 */
	protected OrderInfoLogic(OrderInfoActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		this.mReplyData = new ReplyData();
		this.mReplyList = new ArrayList<Integer>();
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mDateLogic = new DateLogic(mApp);
		this.mProceLogic = ProceLogic.getInstance(mApp);
		this.mBitmapLogic = new BitmapLogic();
		this.mFileLoader = new FileLoader(mActivity);
		this.cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		this.mToast = TeamToast.getToast(mActivity);
	}
	
	protected OrderItem getOrderItem(){
		return mOrderItem;
	}
	
	protected TempItem getTempItem(){
		return mTempItem;
	}
	
	protected ArrayList<Integer> getReplyList(){
		return mReplyList;
	}
	
	protected ReplyData getReplyData(){
		return mReplyData;
	}

	/**
	 * From TIRAMISU on, the receiver is registered with RECEIVER_NOT_EXPORTED so only the app's
	 * own broadcasts on this action reach it; older versions use the plain overload.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new OrderInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver, which is what creates mReceiver.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Registers the receiver before the first render so that answers to requests sent later are
	 * not missed.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		onSetData();
	}
	
	/**
	 * Values of 0 or 1 mean no start time is stored, so the app's current time is used instead;
	 * getEtime applies the same rule to the end time.
	 */
	protected long getStime(){
		long stime = mOrderItem.getStime();
		if(stime <= 1){
			stime = mApp.getSystermTime();
		}
		
		return stime;
	}
	
	protected long getEtime(){
		long etime = mOrderItem.getEtime();
		if(etime <= 1){
			etime = mApp.getSystermTime();
		}
		
		return etime;
	}
	
	/**
	 * Times are stored in seconds and multiplied by 1000 for formatting; the end time is shown
	 * only when above 1, so unset ends leave the previous text in place.
	 */
	protected void onSetData(){
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mPackage.onGetLanveLinTempItem(mTempItem);
		
		mActivity.onShowTitle(mTempItem.getTname());
		
		String str_time = mDateLogic.getDate(mOrderItem.getStime() * 1000, "MM-dd");
		mActivity.onShowName(str_time + " " + mOrderItem.getTitle());
		mActivity.onShowNumber(mOrderItem.getSerial_no());
		mActivity.onSetContentHeight();
		
		mActivity.onShowUrgent(mOrderItem.getIs_urgent() == 1 ? View.VISIBLE : View.GONE);
		
		if(mOrderItem.getEtime() > 1){
			String end_time = mDateLogic.getDate(mOrderItem.getEtime() * 1000, "MM-dd HH:mm");
			mActivity.onShowETime("" + end_time);
		}
		
		mActivity.onShowHander(mProceLogic.getHeaders(mOrderItem));
		
		onSetStatus();
	}
	
	
	/**
	 * Statuses 0 to 4 pick a handler; any other value renders nothing here but still updates the
	 * menu and edit flag. seal_status is written after the handler so the handlers can see the
	 * previous value.
	 */
	protected void onSetStatus(){
		switch(mOrderItem.getStatus()){
		case 0:
			onSetHandStatus();
			break;
		case 1:
			onSetCloseStatus();
			break;
		case 2:
			onSetCancelStatus();
			break;
		case 3:
			onSetPendingStatus();
			break;
		case 4:
			onSetCompleteStatus();
			break;
		}
		
		seal_status = mOrderItem.getStatus();
		
		onSetMenu();
		
		onSetEdit();
	}
	
	/**
	 * Example: a start two days ahead gives days 2 and shows the not-started label with "2"; once
	 * started, an end time at or before now shows the delay label with the elapsed text from
	 * getTimeEnde.
	 */
	private void onSetHandStatus(){
		long days = mDateLogic.getDiffDayNum(mOrderItem.getStime(),
				mApp.getSystermTime());
		if (days > 0) {
			mActivity.onShowExpire(days + "天后开始",
					R.drawable.order_not_start_icon);
		} else if (mOrderItem.getEtime() > 1 && mApp.getSystermTime() >= mOrderItem.getEtime()) {
			String time = mDateLogic.getTimeEnde(mApp.getSystermTime(), mOrderItem.getEtime());
			mActivity.onShowExpire("延误" + time, R.drawable.order_delay_icon);
		} else {
			mActivity.onShowExpire("进行中", R.drawable.order_surplus_icon);
		}
		onSetBottom();
		
		mActivity.onSetVisibilitySeal(View.GONE);
	}
	
	/**
	 * Closed orders get the seal and the plain reply bar instead of any action button.
	 */
	private void onSetCloseStatus(){
		mActivity.onShowExpire("已结单", R.drawable.order_complete_icon);
		mActivity.onShowReply();
		mActivity.onShowSeal(R.drawable.close_seal);
		mActivity.onSetVisibilitySeal(View.VISIBLE);
		if(seal_status != mOrderItem.getStatus()){
			mActivity.onStartAnimation();
		}
	}
	
	private void onSetCancelStatus(){
		mActivity.onShowExpire("已作废", R.drawable.order_cancel_icon);
		mActivity.onShowReply();
		mActivity.onShowSeal(R.drawable.cancel_seal);
		mActivity.onSetVisibilitySeal(View.VISIBLE);
		if(seal_status != mOrderItem.getStatus()){
			mActivity.onStartAnimation();
		}
	}
	
	private void onSetPendingStatus(){
		mActivity.onShowExpire("待受理", R.drawable.order_pending_icon);
		onSetBottom();
		mActivity.onSetVisibilitySeal(View.GONE);
	}
	
	private void onSetCompleteStatus(){
		mActivity.onShowExpire("已完成", R.drawable.order_complete_icon);
		onSetBottom();
		mActivity.onShowSeal(R.drawable.complete_seal);
		mActivity.onSetVisibilitySeal(View.VISIBLE);
		if(seal_status != mOrderItem.getStatus()){
			mActivity.onStartAnimation();
		}
	}
	
	
	/**
	 * Picks the bottom action for the current process node. A node of type 2 offers the action
	 * only to users listed on it, and admins get no exception there. Other nodes also accept
	 * admins. Sort 1 uses the accept label, a sort equal to the list size uses the finish label,
	 * and any other sort uses the node title. Example: with four nodes and sort 4, the finish
	 * label is shown.
	 */
	protected void onSetBottom(){
		int sort = mProceLogic.getProceSort(mOrderItem);
		ProceItem item = mOrderItem.getProceMap(sort);
		if(item.getNode_type() == 2){
			if(item.containsUserList(mApp.getUserInfo().getUserId())){
				mActivity.onShowAdopt(item.getTitle());
			}else{
				mActivity.onShowReply();
			}
		}else if(item.containsUserList(mApp.getUserInfo().getUserId())
				|| mApp.getUserInfo().getIs_admin() == 1){
			if(sort == 1){
				mActivity.onShowAdopt("确认受理");
			}else if(sort == mOrderItem.getProceListSize()){
				mActivity.onShowAdopt("结束工单");
			}else{
				mActivity.onShowAdopt(item.getTitle());
			}
		}else{
			mActivity.onShowReply();
		}
	}
	
	
	/**
	 * Delete is offered to admins always, and to users whose process is finished unless the status
	 * is 1. The blank action is hidden for statuses 1 and 2 and otherwise needs a finished sender
	 * step or an admin.
	 */
	protected void onSetMenu(){
		if(mOrderItem.getStatus() != 1){
			if(mApp.getUserInfo().getIs_admin() == 1){
				mActivity.onSetDeleteVisibility(true);
			}else if(mProceLogic.isProceFinish(mOrderItem, mApp.getUserInfo().getUserId())){
				mActivity.onSetDeleteVisibility(true);
			}else{
				mActivity.onSetDeleteVisibility(false);
			}
			if(mOrderItem.getStatus() != 2){
				if(mProceLogic.isProceSenderFinish(mOrderItem, mApp.getUserInfo().getUserId())
						|| mApp.getUserInfo().getIs_admin() == 1){
					mActivity.onSetBlankVisibility(true);
				}else{
					mActivity.onSetBlankVisibility(false);
				}
			}else{
				mActivity.onSetBlankVisibility(false);
			}
		}else{
			if(mApp.getUserInfo().getIs_admin() == 1){
				mActivity.onSetDeleteVisibility(true);
			}else{
				mActivity.onSetDeleteVisibility(false);
			}
			mActivity.onSetBlankVisibility(false);
		}
	}
	
	/**
	 * Only statuses 0, 3 and 4 allow editing, and then only for a process user or an admin.
	 */
	private void onSetEdit(){
		isOrderEdit = false;
		if((mOrderItem.getStatus() == 3
				|| mOrderItem.getStatus() == 0
				|| mOrderItem.getStatus() == 4)
				&& (mProceLogic.isProceUser(mOrderItem, mApp.getUserInfo().getUserId())
					|| mApp.getUserInfo().getIs_admin() == 1)){
			isOrderEdit = true;
		}
		
		mActivity.onSetVisibilityEdit(isOrderEdit ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Queues three requests for the order: info, process list and replies. Their answers arrive
	 * later through the receiver in onRevGetLanveLinInfo, onRevGetLanveLinProceList and
	 * onRevGetLanveLinReplyList.
	 */
	protected void onHeadLoading(){
		byte[] data = mPackage.onGetLanveLinInfo(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, data);
		
		data = mPackage.onGetLanveLinProceList(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, data);
		
		onGetLanveLinReplyList();
	}
	
	/**
	 * Passes the reply time stored locally for this team, user and bill as the start time of the
	 * request.
	 */
	protected void onGetLanveLinReplyList(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		long start_time = mApp.getSQLiteHelper().queryOrderReplyTime(mApp, team_id, user_id, mOrderItem.getBill_id());
		byte[] data = mPackage.onGetLanveLinReplyList(mOrderItem.getBill_id(), start_time);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * A coordinate of exactly 0 on either axis is treated as no location, and no map is opened.
	 */
	protected void onGotLocation(ReplyItem item){
		if(item.getLatitude() != 0 && item.getLongitude() != 0){
			Intent intent = new Intent(mActivity, MapActivity.class);
			intent.putExtra("latitude", item.getLatitude());
			intent.putExtra("longitude", item.getLongitude());
			intent.putExtra("addressName", item.getDetail_addr());
			mActivity.startActivity(intent);
		}
	}
	
	protected void onGotUser(ReplyItem item){
		StaffItem mItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity,StaffInfoActivity.class);
		intent.putExtra("StaffItem", mItem);
		mActivity.startActivity(intent);
	}
	
	/**
	 * One file opens the viewer directly, several open a picker dialog, and an empty list does
	 * nothing.
	 */
	protected void onGotShowFile(ReplyItem item){
		if(item.getFileListSize() == 1){
			Intent intent = new Intent(mActivity,FileRecvCheck.class);
			FileItemData mItem = item.getFileListItem(0);
			intent.putExtra("File_url", mItem.getFilePath());
			intent.putExtra("File_size", mItem.getFileSize());
			intent.putExtra("File_name", mItem.getFileName());
			mActivity.startActivity(intent);
		}else if(item.getFileListSize() > 1){
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}
	
	protected void onGotShowBig(int index,ReplyItem item){
		Intent intent = new Intent(mActivity,ShowBigGalleryActivity. class);
		PicData picData = new PicData();
		picData.setImageUrls(item.getImageList());
		picData.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", picData);
		intent.putExtras(mBundle);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Appends each node user who is not already in the list, is known in the department data and
	 * is not the current user, so the list holds no duplicates and never the caller.
	 */
	protected void onGetReplyUserList(ArrayList<Integer> list,ProceItem item){
		for(int i = 0;i < item.getUserListSize();i++){
			int uid = item.getUserListItem(i);
			if(!list.contains(uid) && mApp.getDepartData().containsDepartStaff(uid)
					&& mApp.getUserInfo().getUserId() != uid){
				list.add(uid);
			}
		}
	}
	
	/**
	 * The checks run in order, so sort 1 always opens the accept screen even when that node has
	 * type 2. When a later node exists, its users are preselected: getProceListItem(sort) reads
	 * the list at index sort, so a list of sorts 1,2,3 with current sort 1 yields sort 2.
	 */
	protected void onGetAdoptReply(){
		int sort = mProceLogic.getProceSort(mOrderItem);
		ProceItem mItem = mOrderItem.getProceMap(sort);
		Intent intent = new Intent();
		if(sort == 1){
			intent.setClass(mActivity, AcceptActivity.class);
		}else if(mItem.getNode_type() == 2){
			intent.setClass(mActivity, HeaderActivity.class);
		}else if(sort == mOrderItem.getProceListSize()){
			intent.setClass(mActivity, CompleteActivity.class);
		}else{
			intent.setClass(mActivity, AdoptActivity.class);
		}
		
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("curr_sort", sort);
		
		if(mOrderItem.getProceListSize() > sort){
			ArrayList<Integer> list = new ArrayList<Integer>();
			int next = mOrderItem.getProceListItem(sort);
			ProceItem item = mOrderItem.getProceMap(next);
			this.onGetReplyUserList(list, item);
			intent.putIntegerArrayListExtra("SelectList", list);
		}
		
		mActivity.startActivityForResult(intent,1);
	}
	
	protected void onGetCancelReply(){
		Intent intent = new Intent(mActivity, CancelActivity.class);
		intent.putExtra("order_item", mOrderItem);
		int sort = mProceLogic.getProceSort(mOrderItem);
		intent.putExtra("curr_sort", sort);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * The progress dialog shown here is dismissed by onRevDeleteLanveLinInfo when the answer for
	 * this bill arrives.
	 */
	protected void onDeleteOrder(){
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onDeleteLanveLinInfo(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onGetReply(){
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent,1);
	}
	
	/**
	 * Guarded by isOrderEdit, so it does nothing until onSetStatus has granted editing.
	 */
	protected void onGotEidtOrder(){
		if(isOrderEdit){
			Intent intent = new Intent(mActivity, OrderEditActivity.class);
			intent.putExtra("order_item", mOrderItem);
			mActivity.startActivityForResult(intent,1);
		}
	}
	
	/**
	 * results holds the result code at index 0 and the bill id at index 1; answers for other bills
	 * are ignored. Codes below 20000 re-render and reload the field lists by type: 5 images, 6
	 * files, 12 customers, 11 fac. Code 20047 removes the order from the local database and closes
	 * the screen with the delete result code.
	 */
	protected void onRevGetLanveLinInfo(String json){
		int[] results = mPackage.onRevGetLanveLinInfo(json, mOrderItem);
		if(results[1] == mOrderItem.getBill_id()){
			if(results[0] < 20000){
				this.onSetData();
				for(int i = 0;i < mOrderItem.getFieldListSize();i++){
					int fid = mOrderItem.getFieldListItem(i);
					OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
					FieldItem item = mTempItem.getFieldData().getFieldMap(fid);
					if(item.getFtype() == 5){
						mItem.onShowImageList();
					}else if(item.getFtype() == 6){
						mItem.onShowFileList();
					}else if(item.getFtype() == 12){
						mItem.onGetCusList();
					}else if(item.getFtype() == 11){
						mItem.onGetFacList();
					}
				}
				mActivity.onNotifyInfoSetChanged();
				this.onSetStatus();
				mActivity.onRefreshComplete();
			}else if(results[0] == 20047){
				mToast.showToast("该工单已被删除");
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().deleteOrder(mApp, team_id, user_id, results[1]);
				Intent data = new Intent();
				data.putExtra("order_item", mOrderItem);
				mActivity.setResult(IntentKey.result_code_order_delete,data);
				mActivity.finish();
			}
		}
	}
	
	/**
	 * The process list is sorted before onSetData so that sort lookups and the next-node index in
	 * onGetAdoptReply see nodes in order.
	 */
	protected void onRevGetLanveLinProceList(String json){
		int bill_id = mPackage.onRevGetLanveLinProceList(json, mOrderItem);
		if(bill_id == mOrderItem.getBill_id()){
			Collections.sort(mOrderItem.getProceList(), new InfoProceComparator());
			this.onSetData();
			mActivity.onNotifyProceSetChanged();
		}
	}
	
	/**
	 * Any change notice for this bill triggers a full reload through onHeadLoading, not a partial
	 * update.
	 */
	protected void onRevReceiveLanveLinInfoChange(String json){
		int bill_id = mPackage.getJsonBill_id(json);
		if(mOrderItem.getBill_id() == bill_id){
			this.onHeadLoading();
		}
	}
	
	/**
	 * results holds the bill id at index 0 and a flag at index 1; only a flag of 1 for this bill
	 * reloads replies from SQLite, replacing mReplyList wholesale so it matches mReplyData.
	 */
	protected void onRevGetLanveLinReplyList(String json){
		int[] results = mPackage.onRevGetLanveLinReplyList(json);
		if(results[0] == mOrderItem.getBill_id() && results[1] == 1){
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().queryOrderReplyList(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyData);
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}
	
	/**
	 * Known result codes are handled first. Any other code treats requestCode as a field id,
	 * because the area, file, fac and picture editors are started with the field id as their
	 * request code. When that id is not a template field, the request code is decoded as a photo
	 * request instead.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == IntentKey.result_code_order_reply){
			if(data != null){
				ReplyItem item = data.getParcelableExtra("ReplyItem");
				if(item != null){
					// The new reply goes to position 0 in both the cache and the adapter list so
					// the two stay aligned.
					mReplyData.addReplyList(0, item.getReply_id());
					mReplyData.putReplyMap(item);
					mReplyList.add(0, item.getReply_id());
				}
				mActivity.onNotifyReplySetChanged();
			}
		}else if(resultCode == IntentKey.result_code_order_eidt_status){
			this.onHeadLoading();
			// data is read without a null check in this branch and the next ones, so those child
			// screens must always return an intent.
			String proce_str = data.getStringExtra("proce_str");
			if(!TextUtils.isEmpty(proce_str)){
				this.onSetUserPhone(proce_str);
			}
			mActivity.onShowPage(3);
			Intent intent = new Intent();
			intent.putExtra("order_item", mOrderItem);
			mActivity.setResult(IntentKey.result_code_order_info, intent);
		}else if(resultCode == IntentKey.result_code_order_field_eidt){
			this.onHeadLoading();
			Intent intent = new Intent();
			intent.putExtra("order_item", mOrderItem);
			mActivity.setResult(IntentKey.result_code_order_info, intent);
		}else if(resultCode == IntentKey.result_code_order_eidt){
			this.onHeadLoading();
			boolean flag = data.getBooleanExtra("is_eidt_user", false);
			if(flag){
				mActivity.onShowPage(3);
			}
			Intent intent = new Intent();
			intent.putExtra("order_item", mOrderItem);
			mActivity.setResult(IntentKey.result_code_order_info, intent);
		}else{
			// Photo requests use an offset id, so they fail this lookup and fall to the else
			// branch.
			int fid = requestCode;
			if(mTempItem.getFieldData().containsInfoFieldList(fid)
					|| mTempItem.getFieldData().containsFeekFieldList(fid)){
				// The literal code 52226 routes multi-select picture results to
				// onActivityPicResult.
				if(resultCode == 52226){
					this.onActivityPicResult(requestCode, data);
				}else if(resultCode == ShowBigGalleryActivity.GALLERY_RESULT_CODE){
					this.onPicResult(requestCode, data);
				}else if(resultCode == IntentKey.result_code_file){
					this.onFileResult(requestCode, data);
				}else if(resultCode == IntentKey.result_code_areas){
					OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
					String province = data.getStringExtra("provinceName");
					String city = data.getStringExtra("CityName");
					mItem.getAreasItem().setProvince(province);
					mItem.getAreasItem().setCity(city);
					mItem.onSetAreas();
					mActivity.onNotifyInfoSetChanged();
					// Fetches replies after the area change so the change entry made by the editor
					// shows up.
					onGetLanveLinReplyList();
				}
			}else{
				// photo requests are sent with the field id offset by 100000
				fid = requestCode - IntentKey.request_code_take_photo_add;
				
				// A cancelled camera result is skipped, so the temp photo file is not read.
				if((mTempItem.getFieldData().containsInfoFieldList(fid)
						|| mTempItem.getFieldData().containsFeekFieldList(fid))
						&& resultCode != Activity.RESULT_CANCELED){
					this.onPhotoResult(fid, data);
				}
			}
		}
	}
	
	/**
	 * Runs for each info field of type 12 and reloads its customer first, so the phone shown is
	 * current. A dialog is raised only when that customer has a phone.
	 */
	private void onSetUserPhone(String proce_str){
		for(int i = 0;i < mTempItem.getFieldData().getInfoFieldListSize();i++){
			int fid = mTempItem.getFieldData().getInfoFieldListItem(i);
			FieldItem item = mTempItem.getFieldData().getFieldMap(fid);
			if(item.getFtype() == 12){
				OrderFieldItem mItem = mOrderItem.getFieldMap(item.getFid());
				mItem.onGetCusList();
				if(!TextUtils.isEmpty(mItem.getCusItem().getPhone())){
					mActivity.onShowPhoneDialog(mItem.getCusItem().getPhone(), proce_str);
				}
			}
		}
	}
	
	protected void onGotUserPhone(String phone, String proce_str) {
		AndroidSystem.getInstance().onSendMsg(mActivity,phone, proce_str);
	}
	
	/**
	 * The field's file list is cleared before refilling, so the picker result replaces it rather
	 * than appending. The upload starts only when at least one file came back.
	 */
	protected void onFileResult(int fid, Intent data) {
		if (data != null){
			OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
			mItem.clearFileList();
			ArrayList<WordItem> paths = data.getParcelableArrayListExtra("FileList");
			if (paths != null && paths.size() > 0) {
				for (int i = 0; i < paths.size(); i++) {
					WordItem mWord = paths.get(i);
					FileItemData item = new FileItemData();
					item.setFilePath(mWord.path);
					item.setFileSize(mWord.size);
					item.setFileType(mWord.file_type);
					item.setFileName(mWord.name);
					mItem.addFileList(item);
				}
				mActivity.onNotifyInfoSetChanged();
				mFileLoader.onFileLoader(mOrderItem, mItem.getFileList(), fid);
			}
		}
	}
	
	/**
	 * Replaces the field's images with the list returned by the gallery, so removals made there
	 * take effect.
	 */
	protected void onPicResult(int fid, Intent data) {
		if (data != null){
			OrderFieldItem item = mOrderItem.getFieldMap(fid);
			PicData mPicData = (PicData) data.getParcelableExtra("picData");
			item.clearImageList();
			item.addAllImageList(mPicData.getImageUrls());
			mActivity.onNotifyInfoSetChanged();
		}
	}
	
	/**
	 * Each selected picture is converted by onResultToPic; entries with fewer than two names are
	 * skipped. Width and height parse failures are ignored, leaving those values unset, and the
	 * image is still added.
	 */
	protected void onActivityPicResult(int fid, Intent data) {
		if (data != null){
			ArrayList<String> list = data.getStringArrayListExtra("Key_SelectedPicUrls");
			if (list != null && list.size() > 0) {
				OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
				for (int i = 0; i < list.size(); i++) {
					String[] name = mBitmapLogic.onResultToPic(mActivity, list.get(i));
					if (name != null && name.length >= 2) {
						ImageUrlItem item = new ImageUrlItem();
						item.setSmall_pic_url(name[0]);
						item.setBig_pic_url(name[1]);
						try {
							item.setWidth(Integer.valueOf(name[2]));
							item.setHeight(Integer.valueOf(name[3]));
						} catch (Exception e) {}
						mItem.addImageList(item);
					}
				}
				mActivity.onNotifyInfoSetChanged();
				mFileLoader.onPicLoader(mOrderItem, mItem.getImageList(), fid);
			}
		}
	}
	
	/**
	 * The camera writes to the fixed temp path, so only one photo can be pending at a time; four
	 * names are required here.
	 */
	protected void onPhotoResult(int fid,Intent data){
		String[] name = mBitmapLogic.onResultToPic(mActivity, FileLogic.PIC_FILE_TEMP);
		if(name != null && name.length >= 4){
			OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
			ImageUrlItem item = new ImageUrlItem();
			item.setSmall_pic_url(name[0]);
			item.setBig_pic_url(name[1]);
			try {
				item.setWidth(Integer.valueOf(name[2]));
				item.setHeight(Integer.valueOf(name[3]));
			} catch (Exception e) {}
			mItem.addImageList(item);
			mActivity.onNotifyInfoSetChanged();
			mFileLoader.onPicLoader(mOrderItem, mItem.getImageList(), fid);
		}
	}
	
	/**
	 * A new reply for this bill reloads everything, since a reply can also change status and
	 * process nodes.
	 */
	protected void onRevReceiveLanveLinReply(String json){
		int bill_id = mPackage.getJsonBill_id(json);
		if(bill_id == mOrderItem.getBill_id()){
			this.onHeadLoading();
		}
	}
	
	/**
	 * Results below 20000 are handled as success, deleting the local row and closing with the
	 * delete result code; any other code only shows a toast and keeps the screen open.
	 */
	protected void onRevDeleteLanveLinInfo(String json){
		int bill_id = mPackage.getJsonBill_id(json);
		if(bill_id == mOrderItem.getBill_id()){
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast("已删除");
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().deleteOrder(mApp, team_id, user_id, bill_id);
				Intent data = new Intent();
				data.putExtra("order_item", mOrderItem);
				mActivity.setResult(IntentKey.result_code_order_delete,data);
				mActivity.finish();
			}else{
				mToast.showToast("删除失败");
			}
		}
	}
	
	/**
	 * Editable fields open an editor by type. Types 7 and 8 split the comma-separated options, and
	 * several editors get the field id as a string tag, which comes back to onSetRadio,
	 * onMultiSelect, onDateTime or onDate. Read-only fields react only for type 13, which opens
	 * the phone actions.
	 */
	protected void onClickItem(FieldItem item,OrderFieldItem mItem){
		if(isEdit(item)){
			switch(item.getFtype()){
			case 1:
			case 14:
				mActivity.onShowTextEditMenu(item.getFid());
				break;
			case 2:
				mActivity.onShowTextAreaEditMenu(item.getFid());
				break;
			case 3:
				mActivity.onShowNumberEditMenu(item.getFid());
				break;
			case 4:
				mActivity.onShowMoneyEditMenu(item.getFid());
				break;
			case 7:
				String[] radios = item.getSelectable().split(",");
				mActivity.onShowRadioMenu(item.getFid() + "", item.getFname(), radios, mItem.getFvalue());
				break;
			case 8:
				radios = item.getSelectable().split(",");
				mActivity.onShowMultiMenu(item.getFid() + "", item.getFname(), radios, mItem.getFvalue());
				break;
			case 9:
				long time = mDateLogic.getDateTime(mItem.getFvalue(), "yyyy-MM-dd HH:mm");
				mActivity.onShowTimeMenu(item.getFid() + "", time);
				break;
			case 10:
				time = mDateLogic.getDateTime(mItem.getFvalue(), "yyyy-MM-dd");
				mActivity.onShowDateMenu(item.getFid() + "", time);
				break;
			case 13:
				mActivity.onShowPhoneEditMenu(item.getFid());
				break;
			case 15:
				this.onGotEditAreas(item);
				break;
			}
		}else{
			switch(item.getFtype()){
			case 13:
				this.onClickPhone(item, mItem.getFvalue());
				break;
			}
		}
		
	}
	
	/**
	 * Add buttons work only on editable fields: type 5 pictures, 6 files, 11 fac.
	 */
	protected void onAddClick(FieldItem item,OrderFieldItem mItem){
		if(isEdit(item)){
			switch(item.getFtype()){
			case 5:
				mActivity.onShowPicMenu(item.getFid() + "");
				break;
			case 6:
				this.onGotFile(mItem);
				break;
			case 11:
				this.onGotFac(mItem);
				break;
			}
		}
	}
	
	/**
	 * Builds a dialog titled with the number and three entries, by id 5, 6 and 7; an empty phone
	 * shows nothing.
	 */
	protected void onClickPhone(FieldItem item,String phone){
		if(!TextUtils.isEmpty(phone)){
			ListDialogData data = new ListDialogData();
			data.setTitle(phone);
			data.addNameList(5);
			data.addNameList(6);
			data.addNameList(7);
			mActivity.onShowPhoneDialog(item.getFid(), data);
		}
	}
	
	/**
	 * Each change sends two packets in order: the updated order, then a reply entry naming the
	 * field and its new value. It then refreshes replies. A tag that is not a number throws
	 * NumberFormatException, which is swallowed, so nothing is sent. onMultiSelect, onDateTime and
	 * onDate follow the same steps.
	 */
	protected void onSetRadio(String tag,String radio){
		try{
			int fid = Integer.valueOf(tag);
			OrderFieldItem item = mOrderItem.getFieldMap(fid);
			item.setFvalue(radio);
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
			mApp.getTcpManager().onAddSendData(false, data);
			
			ReplyItem mReplyItem = new ReplyItem();
			TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
			String title = mItem.getFieldData().getFieldMap(fid).getFname();
			mReplyItem.setContent("将" + title + "修改为" + radio);
			data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(),6,mReplyItem);
			mApp.getTcpManager().onAddSendData(false, data);
			mActivity.onNotifyInfoSetChanged();
			this.onGetLanveLinReplyList();
		}catch(NumberFormatException e){}
	}
	protected void onMultiSelect(String tag,String radio){
		try{
			int fid = Integer.valueOf(tag);
			OrderFieldItem item = mOrderItem.getFieldMap(fid);
			item.setFvalue(radio);
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
			mApp.getTcpManager().onAddSendData(false, data);
			
			ReplyItem mReplyItem = new ReplyItem();
			TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
			String title = mItem.getFieldData().getFieldMap(fid).getFname();
			mReplyItem.setContent("将" + title + "修改为" + radio);
			data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(),6,mReplyItem);
			mApp.getTcpManager().onAddSendData(false, data);
			mActivity.onNotifyInfoSetChanged();
			this.onGetLanveLinReplyList();
		}catch(NumberFormatException e){}
	}
	protected void onDateTime(String tag,long time){
		try{
			int fid = Integer.valueOf(tag);
			OrderFieldItem item = mOrderItem.getFieldMap(fid);
			String str = mDateLogic.getDate(time, "yyyy-MM-dd HH:mm");
			item.setFvalue(str);
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
			mApp.getTcpManager().onAddSendData(false, data);
			
			ReplyItem mReplyItem = new ReplyItem();
			TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
			String title = mItem.getFieldData().getFieldMap(fid).getFname();
			mReplyItem.setContent("将" + title + "修改为" + str);
			data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(),6,mReplyItem);
			mApp.getTcpManager().onAddSendData(false, data);
			mActivity.onNotifyInfoSetChanged();
			this.onGetLanveLinReplyList();
		}catch(NumberFormatException e){}
	}
	/**
	 * Calendar months are zero-based here, so 0 means January. The time is cut to whole seconds at
	 * midnight before formatting as a date only.
	 */
	protected void onDate(String tag,int year,int month,int day){
		try{
			int fid = Integer.valueOf(tag);
			OrderFieldItem item = mOrderItem.getFieldMap(fid);
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, 0, 0,0);
			long time = calendar.getTimeInMillis() / 1000;
			String str = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
			item.setFvalue(str);
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
			mApp.getTcpManager().onAddSendData(false, data);
			
			ReplyItem mReplyItem = new ReplyItem();
			TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
			String title = mItem.getFieldData().getFieldMap(fid).getFname();
			mReplyItem.setContent("将" + title + "修改为" + str);
			data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(),6,mReplyItem);
			mApp.getTcpManager().onAddSendData(false, data);
			mActivity.onNotifyInfoSetChanged();
			this.onGetLanveLinReplyList();
		}catch(NumberFormatException e){}
	}
	
	/**
	 * The picker is allowed 9 minus the images already on the field, and the field id is passed
	 * along so the result can be routed back.
	 */
	protected void onGotTake(String tag){
		try{
			int fid = Integer.valueOf(tag);
			OrderFieldItem item = mOrderItem.getFieldMap(fid);
			mBitmapLogic.takePicMultiselect(mActivity,9 - item.getImageListSize(), item.getFid());
		}catch(NumberFormatException e){}
	}
	
	protected void onGotEditAreas(FieldItem item) {
		Intent intent = new Intent(mActivity,EditProvinceActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_id", item.getFid());
		mActivity.startActivityForResult(intent,item.getFid());
	}
	
	/**
	 * The request code is the photo offset plus the field id; onActivityResult subtracts the
	 * offset to recover the field.
	 */
	protected void onGotPhoto(String tag){
		try{
			int fid = Integer.valueOf(tag);
			mBitmapLogic.takePhoto(mActivity,IntentKey.request_code_take_photo_add + fid);
		}catch(NumberFormatException e){}
	}
	
	/**
	 * Paths that do not start with "/" are looked up by their MD5 in fileConfigMap and replaced
	 * only when a non-blank entry is found; otherwise the stored path is kept.
	 */
	private void onGotFile(OrderFieldItem mItem) {
		Intent intent = new Intent(mActivity,FileMainActivity. class);
		intent.putExtra("max_file_num", max_file_num);
		intent.putExtra("max_file_size", max_file_size);
		intent.putExtra("max_file_length", max_file_length);
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		LinkedHashMap<String, String> fileConfigMap = new LinkedHashMap<String, String>();
		for(int i = 0;i < mItem.getFileListSize();i++){
			FileItemData fid = mItem.getFileListItem(i);
			WordItem item = new WordItem();
			item.name = fid.getFileName();
			item.size = fid.getFileSize();
			item.path = fid.getFilePath();
			if(!fid.getFilePath().startsWith("/")){
				String filePath = fileConfigMap.get(TextLogic.getInstance().getMD5(fid.getFilePath()));
				if(filePath != null && filePath.trim().length() > 0){
					item.path = filePath;
				}
			}
			item.file_type = fid.getFileType();
			paths.add(item);
		}
		intent.putParcelableArrayListExtra("FileList", paths);
		mActivity.startActivityForResult(intent, mItem.getFid());
	}
	
	protected void onGotFac(OrderFieldItem mItem){
		Intent intent = new Intent(mActivity, FacEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_id", mItem.getFid());
		intent.putParcelableArrayListExtra("fac_list", mItem.getFacList());
		mActivity.startActivityForResult(intent, mItem.getFid());
	}
	
	
	/**
	 * ACTION_CALL dials directly, so the app needs the call-phone permission.
	 */
	protected void onGotPhone(int fid,String phone){
		if(!TextUtils.isEmpty(phone)){
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			mActivity.startActivity(intent);
		}
	}
	
	protected void onGotSMS(int fid,String phone){
		if(!TextUtils.isEmpty(phone)){
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ phone));
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * Uses the legacy android.text ClipboardManager obtained in the constructor.
	 */
	protected void onCopyPhone(int fid,String phone){
		if(!TextUtils.isEmpty(phone)){
			cmb.setText(phone);
		}
	}
	
	/**
	 * Receipt fields can be edited by any user listed on any process node while the status is
	 * neither 1 nor 2. All other fields, and receipt fields that fail that test, fall back to
	 * isOrderEdit.
	 */
	protected boolean isEdit(FieldItem item) {
		boolean flag = false;
		if (item.getIs_receipt() == 1 && mOrderItem.getStatus() != 1
				&& mOrderItem.getStatus() != 2) {
			for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
				int sort = mOrderItem.getProceListItem(i);
				ProceItem mItem = mOrderItem.getProceMap(sort);
				if (mItem.containsUserList(mApp.getUserInfo().getUserId())) {
					flag = true;
					return flag;
				}
			}
		}
		
		if(isOrderEdit){
			flag = true;
		}
		return flag;
	}
	
}
