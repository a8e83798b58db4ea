/*
 * The activity creates this class, calls onRegisterReceiver and then initData, and calls
 * onUnRegisterReceiver when it goes away; its click and long-click handlers call the other
 * protected methods. initData shows the member in mStaffItem and sends a request on the app's TCP
 * manager. The reply arrives as a broadcast of type 108, getJsonEmployeeInfo writes it into the
 * same mStaffItem, and onShowData draws it again. Every call, copy, mail and contact action reads
 * its number or address from that one shared item.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

/**
 * Backs StaffInfoActivity: shows the member passed as extra "StaffItem" at once, then asks the
 * server for the member's full card (108) and shows the reply. "StartType" true means the screen
 * was opened from the chat with this member, so "send message" goes back to it.
 */
class StaffInfoLogic {

	private StaffInfoActivity mActivity;
	private TeamApplication mApp;
	private DepartJsonManager mJsonManager;
	private TeamToast mToast;
	private StaffItem mStaffItem;
	private boolean isFromNews;
	private BroadcastReceiver mReceiver;

	protected StaffInfoLogic(StaffInfoActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mJsonManager = new DepartJsonManager(mApp);
		mToast = TeamToast.getToast(mActivity);
		mStaffItem = mActivity.getIntent().getParcelableExtra(StaffInfoActivity.STAFFITEM);
		// Without a passed item, the member is looked up in the app's department data by the id
		// extra, 0 if absent.
		if (mStaffItem == null) {
			int staffId = mActivity.getIntent().getIntExtra(StaffInfoActivity.STAFFID_STRING, 0);
			mStaffItem = mApp.getDepartData().getStaffMap(staffId);
		}
		isFromNews = mActivity.getIntent().getBooleanExtra(StaffInfoActivity.STARTTYPE_STRING, false);
	}

	protected void onRegisterReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only replies of type 108 are handled; every other JsonClient broadcast is
				// ignored.
				if (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0) == 108) {
					onRevEmployeeInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 the flag is passed so the receiver does not take other apps' broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Must pair with onRegisterReceiver; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		// Known data is shown before the request goes out; the receiver must already be registered
		// or an early reply is missed.
		onShowData();
		byte[] data = mJsonManager.getStaffInfoJson(mStaffItem.getUserId());
		mApp.getTcpManager().onAddSendData(true, data);
	}

	private void onShowData() {
		mActivity.displayImage(mStaffItem.getUserUrl());
		mActivity.onShowUserName(mStaffItem.getUserName());
		String depart = mStaffItem.getDepart_name();
		if (TextUtils.isEmpty(depart)) {
			// An item without its own department name takes it from the department with its depart
			// id in the app's data.
			depart = mApp.getDepartData().getDepartMap(mStaffItem.getDepart_Id()).getDepartName();
		}
		mActivity.onShowDepartment(depart);
		mActivity.onShowPosition(mStaffItem.getUserPosition());
		mActivity.onShowTele(mStaffItem.getTelephone());
		mActivity.onShowPhone(mStaffItem.getPhone());
		mActivity.onShowEmail(mStaffItem.getEmail());
	}

	private void onRevEmployeeInfo(String json) {
		// The reply is parsed into mStaffItem, and the screen is redrawn only when the returned
		// code is below 20000.
		if (json != null && mJsonManager.getJsonEmployeeInfo(json, mStaffItem) < 20000) {
			onShowData();
		}
	}

	protected void onStartPic() {
		// With neither a big nor a small URL there is nothing to show large.
		if (TextUtils.isEmpty(mStaffItem.getBig_pic()) && TextUtils.isEmpty(mStaffItem.getUserUrl())) {
			return;
		}
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		ArrayList<ImageUrlItem> imagelist = new ArrayList<ImageUrlItem>();
		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(mStaffItem.getBig_pic());
		item.setSmall_pic_url(mStaffItem.getUserUrl());
		imagelist.add(item);
		picData.setIndex(0);
		picData.setImageUrls(imagelist);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", picData);
		intent.putExtras(mBundle);
		intent.putExtra("head", true);
		mActivity.startActivity(intent);
	}

	/**
	 * Opens the chat with this member; from that chat, just goes back to it. No chat with oneself.
	 */
	protected void onSendMsg() {
		if (mStaffItem.getUserId() == mApp.getUserInfo().getUserId()) {
			return;
		}
		if (!isFromNews) {
			Intent intent = new Intent(mActivity, StaffNewsActivity.class);
			intent.putExtra("StaffId", mStaffItem.getUserId());
			mActivity.startActivity(intent);
		}
		// finish runs in both cases, so this card never stays behind the chat.
		mActivity.finish();
	}

	protected void onGotEmail() {
		if (!TextUtils.isEmpty(mStaffItem.getEmail())) {
			AndroidSystem.getInstance().onSendEmail(mActivity, mStaffItem.getEmail(), "", "");
		}
	}

	/**
	 * Phone offers call, SMS and copy; tele offers call and copy.
	 */
	protected void onLongClick(int viewId) {
		ListDialogData data = new ListDialogData();
		if (viewId == R.id.phone_text) {
			// An empty number gives no dialog.
			if (TextUtils.isEmpty(mStaffItem.getPhone())) {
				return;
			}
			data.setTitle(mStaffItem.getPhone());
			data.addNameList(5);
			data.addNameList(6);
			data.addNameList(7);
		} else if (viewId == R.id.tele_text) {
			if (TextUtils.isEmpty(mStaffItem.getTelephone())) {
				return;
			}
			data.setTitle(mStaffItem.getTelephone());
			data.addNameList(5);
			data.addNameList(7);
		} else {
			return;
		}
		mActivity.onShowDialog(viewId, data);
	}

	/**
	 * Opens the phone's new-contact screen filled with this member's card.
	 */
	protected void onSaveAndroid() {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, mStaffItem.getUserName());
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, mStaffItem.getPhone());
		intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mStaffItem.getTelephone());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mStaffItem.getEmail());
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mStaffItem.getUserPosition());
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mApp.getUserInfo().getTeam_name());
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			mToast.showToast(R.string.save_failed);
		}
	}

	private void onCall(String number) {
		if (!TextUtils.isEmpty(number)) {
			try {
				// ACTION_CALL needs the CALL_PHONE permission and throws without it; the dialler
				// then opens with the number for the user to place the call.
				mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
			} catch (Exception e) {
				mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			}
		}
	}

	protected void onGotPhone() {
		onCall(mStaffItem.getPhone());
	}

	protected void onGotSMS() {
		if (!TextUtils.isEmpty(mStaffItem.getPhone())) {
			AndroidSystem.getInstance().onSendMsg(mActivity, mStaffItem.getPhone(), "");
		}
	}

	protected void onCopyPhone() {
		// The text is copied and the toast shown even when the number is empty.
		AndroidSystem.getInstance().onCopyText(mActivity, mStaffItem.getPhone());
		mToast.showToast(R.string.staff_copy_ok);
	}

	protected void onGotTele() {
		onCall(mStaffItem.getTelephone());
	}

	protected void onCopyTele() {
		AndroidSystem.getInstance().onCopyText(mActivity, mStaffItem.getTelephone());
		mToast.showToast(R.string.staff_copy_ok);
	}
}
