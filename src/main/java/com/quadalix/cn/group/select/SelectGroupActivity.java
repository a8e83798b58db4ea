/*
 * Abstract base screen that lists the application's groups and leaves it to subclasses, through
 * onItemClick(int), to decide what picking a group does. onCreate inflates the layout and init
 * wires the back button, the create button and the list with its SelectGroupAdapter, then
 * registers a SelectGroupReceiver for JsonClient broadcasts. The receiver calls
 * onRevGroupChatInfoChanged or onRevOnlineGroupChatNameChanged, and both of these only refresh the
 * list through onNotifyDataSetChanged. The adapter reads group data straight from TeamApplication,
 * so a refresh redraws rows from that shared data and toggles the empty-state text from the
 * adapter count.
 */
package com.quadalix.cn.group.select;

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
import com.quadalix.cn.group.CreateGroupActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public abstract class SelectGroupActivity extends MyActivity{

	private TextView title_text;
	private TextView create_text;
	private TextView data_not_text;
	private ListView data_list;

	private SelectGroupReceiver mReceiver;
	private SelectGroupAdapter mAdapter;

	private TeamApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws rows from the application's current group data when the screen returns to the
		// front, for instance after CreateGroupActivity finishes.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver registered in init does not outlive
		// the activity.
		onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		title_text = (TextView) findViewById(R.id.title_text);
		create_text = (TextView) findViewById(R.id.create_text);

		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight on tapped rows.
		data_list.setSelector(new ColorDrawable(0));

		data_not_text = (TextView) findViewById(R.id.data_not_text);
		GroupListener listener = new GroupListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);

		data_list.setOnItemClickListener(listener);

		// The adapter must exist before onNotifyDataSetChanged below, which reads its count.
		mAdapter = new SelectGroupAdapter(this);
		data_list.setAdapter(mAdapter);
		onRegisterReceiver();
		onNotifyDataSetChanged();
	}

	/**
	 * These helpers let subclasses set the header text and show or hide the create button, and
	 * they rely on init having run in onCreate.
	 */
	protected void onShowTitle(int title){
		title_text.setText(title);
	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onSetVisibility(int visibility){
		create_text.setVisibility(visibility);
	}

	private void onRegisterReceiver() {
		mReceiver = new SelectGroupReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, while
		// older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	private void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		// A count of 0 makes the empty-state text VISIBLE, and a count of 3 removes it with GONE.
		if (mAdapter.getCount() > 0) {
			data_not_text.setVisibility(View.GONE);
		} else {
			data_not_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both broadcast callbacks ignore the JSON payload and only refresh, because the adapter pulls
	 * group data from the application itself.
	 */
	protected void onRevOnlineGroupChatNameChanged(String json){
		onNotifyDataSetChanged();
	}

	protected void onRevGroupChatInfoChanged(String jaon) {
		onNotifyDataSetChanged();
	}

	/**
	 * Receives the group id looked up for the tapped row.
	 */
	public abstract void onItemClick(int group_id);

	class GroupListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				Intent intent = new Intent(SelectGroupActivity.this,
						CreateGroupActivity.class);
				// The isSelect extra tells the creation screen that it was opened from this
				// selection screen.
				intent.putExtra("isSelect", true);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Maps the row position to a group id with the same lookup the adapter uses to draw
			// that row, so the id matches the group the user saw.
			int group_id = mApp.getGroupData().getGroupListItem(position);
			SelectGroupActivity.this.onItemClick(group_id);
		}
	}
}
