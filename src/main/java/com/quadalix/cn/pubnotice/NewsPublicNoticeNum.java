package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Who has read a notice and who has not (request 148, see PublicNoticeJsonManager). Started by
 * NewsPublicNoticeInfo with request code 2721; returns 2721 with the read count
 * ("Value_ReadNum") so the detail screen can update its counter.
 */
public class NewsPublicNoticeNum extends MyActivity {

	private TeamApplication ta;
	private PublicNoticeJsonManager jsonManager;
	private MyReceiver receiver;

	private TextView read_text, unread_text;
	private ArrayAdapter<String> adapter;

	private int msgId;
	private boolean isRead = true;
	private ArrayList<Integer> readList = new ArrayList<Integer>();
	private ArrayList<Integer> unreadList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice_num);
		ta = (TeamApplication) getApplication();
		jsonManager = new PublicNoticeJsonManager(this);
		msgId = getIntent().getIntExtra(NewsPublicNoticeInfo.Value_MsgId, 0);

		read_text = (TextView) findViewById(R.id.read_text);
		unread_text = (TextView) findViewById(R.id.unread_text);
		ListView listView = (ListView) findViewById(R.id.user_list);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_notice_user, R.id.item_name);
		listView.setAdapter(adapter);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.read_text:
					isRead = true;
					onShowList();
					break;
				case R.id.unread_text:
					isRead = false;
					onShowList();
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.back_image).setOnClickListener(listener);
		read_text.setOnClickListener(listener);
		unread_text.setOnClickListener(listener);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		onShowList();
		ta.getTcpManager().onAddSendData(true, jsonManager.getJsonGetPublicNoticeReadList(msgId));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void onShowList() {
		read_text.setText(getString(R.string.notice_read_num, readList.size()));
		unread_text.setText(getString(R.string.notice_unread_num, unreadList.size()));
		int on = getResources().getColor(R.color.text_129cff);
		int off = getResources().getColor(R.color.text_989898);
		read_text.setTextColor(isRead ? on : off);
		unread_text.setTextColor(isRead ? off : on);
		adapter.clear();
		ArrayList<Integer> list = isRead ? readList : unreadList;
		for (int i = 0; i < list.size(); i++) {
			String name = ta.getDepartData().getStaffMap(list.get(i)).getUserName();
			adapter.add(name == null || name.trim().length() == 0 ? list.get(i) + "" : name);
		}
		adapter.notifyDataSetChanged();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0) != 148) {
				return;
			}
			String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
			if (jsonManager.getNotice_id(json) != msgId) {
				return;
			}
			if (jsonManager.paserJsonGetPublicNoticeReadList(json, readList, unreadList) < 20000) {
				Intent data = new Intent();
				data.putExtra("Value_ReadNum", readList.size());
				NewsPublicNoticeNum.this.setResult(2721, data);
			} else {
				TeamToast.getToast(NewsPublicNoticeNum.this).showToast(R.string.data_load_error);
			}
			onShowList();
		}
	}
}
