/*
 * Lists the user's group chats from the application's group data, shows an empty-state hint when
 * there are none, and opens a chat or the group-creation screen on click. A receiver registered in
 * init and unregistered in onDestroy calls back on group name or info changes, and both callbacks
 * only refresh the list.
 */
package com.quadalix.cn.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.news.GroupNewsActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class GroupActivity extends MyActivity {

	private TeamApplication mApplication;
	private GroupAdapter mAdapter;
	
	private TextView data_not_text;
	private ListView data_list;
	private GroupReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		init();
	}
	
	@Override
	protected void onRestart() {
		// Refreshes whenever the activity comes back, so the rows and the hint match the current
		// group data.
		super.onRestart();
		onNotifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, pairing with the registration made in init.
		onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		mApplication = (TeamApplication) this.getApplication();
		
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		data_list = (ListView) findViewById(R.id.data_list);
		GroupListener listener = new GroupListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		
		mAdapter = new GroupAdapter(this);
		// A transparent selector hides the default row press highlight.
		data_list.setSelector(new ColorDrawable(0x00000000));
		data_list.setAdapter(mAdapter);
		
		// The hint is visible only while the adapter has no rows; onNotifyDataSetChanged repeats
		// this check after every refresh.
		if (mAdapter.getCount() > 0) {
			data_not_text.setVisibility(View.GONE);
		}else {
			data_not_text.setVisibility(View.VISIBLE);
		}
		onRegisterReceiver();
	}
	
	private void onRegisterReceiver(){
		mReceiver = new GroupReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
	
	private void onUnRegisterReceiver(){
		unregisterReceiver(mReceiver);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() > 0) {
			data_not_text.setVisibility(View.GONE);
		}else {
			data_not_text.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onRevOnlineGroupChatNameChanged(String json){
		onNotifyDataSetChanged();
	}
	
	protected void onRevGroupChatInfoChanged(String jaon){
		onNotifyDataSetChanged();
	}
	
	class GroupListener implements View.OnClickListener,AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				startActivity(new Intent(GroupActivity.this, CreateGroupActivity.class));
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position indexes the application's group id list, which relies on the rows
			// following that list's order.
			int GroupId = mApplication.getGroupData().getGroupListItem(position);
			Intent intent = new Intent(GroupActivity.this,GroupNewsActivity.class);
			intent.putExtra("GroupId", GroupId);
			startActivity(intent);
		}
	}
	
	
}
