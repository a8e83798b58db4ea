package com.quadalix.cn.pubnotice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Notice list: reads the stored notices, asks the server for the list (144, see
 * PublicNoticeJsonManager) on open, on pull-down and when a notice arrives (146), and filters the
 * shown rows by the title menu: all (0), by the publisher's department (1) or by publisher (2).
 */
class NewsPublicNoticeLogic {

	private NewsPublicNotice notice;
	private TeamApplication ta;
	private PublicNoticeJsonManager jsonManager;
	private NoticeDataManager noticeManager;
	private MyReceiver receiver;

	private ArrayList<Integer> msgList;
	private HashMap<Integer, NoticeData> noticeMap;

	private int screenType;
	private int siftId;
	private boolean isInit = true;

	public NewsPublicNoticeLogic(NewsPublicNotice notice) {
		this.notice = notice;
		this.ta = (TeamApplication) notice.getApplication();
		this.jsonManager = new PublicNoticeJsonManager(notice);
		this.noticeManager = new NoticeDataManager();
		this.msgList = new ArrayList<Integer>();
		this.noticeMap = new HashMap<Integer, NoticeData>();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			notice.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			notice.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		notice.unregisterReceiver(receiver);
	}

	public void initData() {
		notice.onShowTitle(notice.getString(R.string.notice_sift_all));
		// only notice managers may publish
		notice.onSetVisibility(ta.getUserInfo().isNoticeManager() ? View.VISIBLE : View.GONE);
		// the screen's refresh head asks the server (144) right after this
		queryPublicNoticeList();
	}

	public boolean isInit() {
		return isInit;
	}

	public int getScreenType() {
		return screenType;
	}

	public void getPublicNoticeUnReadListFromServer() {
		byte[] data = jsonManager.getJsonGetPublicNoticeList();
		ta.getTcpManager().onAddSendData(true, data);
	}

	/** Reads the stored notices again and rebuilds the shown rows. */
	public void queryPublicNoticeList() {
		int userId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		ta.getSQLiteHelper().queryPubNoticeList(notice, userId, teamId, noticeManager);
		noticeMap.clear();
		int unread = 0;
		for (int i = 0; i < noticeManager.getNoticeDataSize(); i++) {
			NoticeData data = noticeManager.getNoticeData(i);
			noticeMap.put(data.getMsgId(), data);
			if (data.getReadFlag() != 1) {
				unread++;
			}
		}
		// once the server list is stored, the stored flags are the unread count the message tab
		// shows (notices read on the detail screen included)
		if (!isInit) {
			ta.getUserInfo().setUnread_pubnotice_count(unread);
		}
		onSiftList();
	}

	private void onSiftList() {
		msgList.clear();
		for (int i = 0; i < noticeManager.getNoticeDataSize(); i++) {
			NoticeData data = noticeManager.getNoticeData(i);
			if (screenType == 1 && getDepartId(data) != siftId) {
				continue;
			}
			if (screenType == 2 && data.getCreatorId() != siftId) {
				continue;
			}
			msgList.add(data.getMsgId());
		}
		notice.onNotifyAdapter();
	}

	private int getDepartId(NoticeData data) {
		return ta.getDepartData().getStaffMap(data.getCreatorId()).getDepart_Id();
	}

	private String getDepartName(int departId) {
		DepartData departData = ta.getDepartData();
		if (departData.containsDepartMap(departId)) {
			return departData.getDepartMap(departId).getDepartName();
		}
		return "";
	}

	public int getMsgListSize() {
		return msgList.size();
	}

	public int getMsgId(int position) {
		return msgList.get(position);
	}

	public NoticeData getNoticeData(int msgId) {
		NoticeData data = noticeMap.get(msgId);
		if (data == null) {
			data = new NoticeData();
			data.setMsgId(msgId);
			noticeMap.put(msgId, data);
		}
		return data;
	}

	/** The detail screen deleted the notice, or found it deleted. */
	public void deletePubNotice(int msgId, long rowId) {
		ta.getSQLiteHelper().deletePubNotice(notice, rowId);
		queryPublicNoticeList();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The create screen was left without a confirmed notice; its request may still have been
		// done, so the list is asked again.
		if (requestCode == 1) {
			getPublicNoticeUnReadListFromServer();
		}
	}

	public void onSiftTitle(int selectId) {
		screenType = 0;
		siftId = 0;
		notice.onShowTitle(notice.getString(R.string.notice_sift_all));
		onSiftList();
	}

	/** 0: pick a department, 1: pick a publisher, among the stored notices. */
	public void onSiftTitleSearch(int selectId) {
		final LinkedHashMap<Integer, String> items = new LinkedHashMap<Integer, String>();
		for (int i = 0; i < noticeManager.getNoticeDataSize(); i++) {
			NoticeData data = noticeManager.getNoticeData(i);
			if (selectId == 0) {
				int departId = getDepartId(data);
				if (!items.containsKey(departId)) {
					String name = getDepartName(departId);
					if (name == null || name.trim().length() == 0) {
						StaffItem staff = ta.getDepartData().getStaffMap(data.getCreatorId());
						name = staff.getDepart_name();
					}
					items.put(departId, name == null || name.trim().length() == 0 ? departId + "" : name);
				}
			} else if (!items.containsKey(data.getCreatorId())) {
				items.put(data.getCreatorId(), data.getCreatorUserName());
			}
		}
		if (items.size() == 0) {
			TeamToast.getToast(notice).showToast(R.string.notice_sift_none);
			return;
		}
		final int type = selectId == 0 ? 1 : 2;
		final ArrayList<Integer> ids = new ArrayList<Integer>(items.keySet());
		final String[] names = items.values().toArray(new String[items.size()]);
		new AlertDialog.Builder(notice)
				.setTitle(selectId == 0 ? R.string.notice_sift_depart : R.string.notice_sift_creator)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						screenType = type;
						siftId = ids.get(which);
						notice.onShowTitle(names[which]);
						onSiftList();
					}
				}).show();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
				return;
			}
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 144:
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				int result = jsonManager.paserJsonGetPublicNoticeList(json);
				isInit = false;
				notice.onRefreshComplete();
				if (result >= 20000) {
					TeamToast.getToast(notice).showToast(R.string.data_load_error);
				}
				queryPublicNoticeList();
				break;
			case 146:
				// a notice was published meanwhile
				getPublicNoticeUnReadListFromServer();
				break;
			default:
				break;
			}
		}
	}
}
