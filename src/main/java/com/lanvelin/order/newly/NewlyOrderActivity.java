package com.lanvelin.order.newly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

/**
 * The order replies that reached this user since last time. The stored list (order_newly) shows
 * at once; request 183 fetches the unread ones, which the parser stores, and the list is read
 * again when the last packet arrives. Opening the screen marks every stored reply as read and
 * clears the new-replies count that the badges show. A tap opens the reply's order.
 */
public class NewlyOrderActivity extends MyActivity {

	private TeamApplication mApp;
	private OrderPackage mPackage;
	private DateLogic mDateLogic;
	private ReplyData mReplyData;
	private NewlyAdapter mAdapter;
	private TextView null_text;
	private NewlyReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_newly);
		init();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void init() {
		mApp = (TeamApplication) getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mDateLogic = new DateLogic(mApp);
		mReplyData = new ReplyData();
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("工单动态");
		null_text = (TextView) findViewById(R.id.null_text);
		ListView data_list = (ListView) findViewById(R.id.data_list);
		
		NewlyListener listener = new NewlyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		mAdapter = new NewlyAdapter();
		data_list.setAdapter(mAdapter);
		
		mReceiver = new NewlyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		
		onQueryNewly();
		byte[] data = mPackage.onGetUnreadLanveLinReplylist();
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Reads the stored replies, newest first, and marks them all read.
	 */
	private void onQueryNewly() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mReplyData.setRead_size(0);
		mApp.getSQLiteHelper().queryOrderNewly(mApp, team_id, user_id, mReplyData);
		mApp.getSQLiteHelper().updateOrderNewly(mApp, team_id, user_id);
		mApp.getUserInfo().setOrder_count(0);
		if (mReplyData.getReplyList().size() == 0) {
			null_text.setVisibility(View.VISIBLE);
		} else {
			null_text.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void onRevGetUnreadLanveLinReplylist(String json) {
		int is_finish_pkt = mPackage.onRevGetUnreadLanveLinReplylist(json);
		if (is_finish_pkt == 1) {
			onQueryNewly();
		}
	}
	
	/**
	 * Opens the reply's order with what is stored of it; the order screen fetches the rest.
	 */
	private void onGotOrder(int position) {
		int row_id = mReplyData.getReplyList().get(position);
		ReplyItem item = mReplyData.getReplyMap(row_id);
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		OrderItem mOrderItem = mApp.getSQLiteHelper().queryOrderItem(mApp, team_id, user_id, item.getBill_id());
		if (TextUtils.isEmpty(mOrderItem.getTitle())) {
			mOrderItem.setTitle(item.getTitle());
		}
		Intent intent = new Intent(this, OrderInfoActivity.class);
		intent.putExtra("order_item", mOrderItem);
		startActivity(intent);
	}
	
	class NewlyListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				NewlyOrderActivity.this.finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onGotOrder(position);
		}
	}
	
	class NewlyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
				int oprate = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
				if (oprate == 183) {
					onRevGetUnreadLanveLinReplylist(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				}
			}
		}
	}
	
	private class NewlyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mReplyData.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NewlyOrderActivity.this, R.layout.list_order_newly, null);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReplyItem item = mReplyData.getReplyMap(mReplyData.getReplyList().get(position));
			holder.title_text.setText(item.getTitle());
			holder.name_text.setText(item.getCreator_name());
			// The creation time is in seconds.
			holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
			String content = item.getContent();
			if (TextUtils.isEmpty(content)) {
				if (item.getImageListSize() > 0) {
					content = "[图片]";
				} else if (item.getFileListSize() > 0) {
					content = "[附件]";
				}
			}
			holder.content_text.setText(content);
			return convertView;
		}
		
		private class ViewHolder {
			TextView title_text;
			TextView name_text;
			TextView time_text;
			TextView content_text;
		}
	}
}
