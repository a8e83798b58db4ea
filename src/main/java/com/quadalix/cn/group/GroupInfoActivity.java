/*
 * Shows one group from the application's GroupData, and onShowData is the single refresh step for
 * the title with the member count, the name and the grid. onShowData runs at start, in onRestart
 * after returning from the rename, add-member or member-card screens, and on the four broadcast
 * types. It closes the page once the id is no longer in the group list. The receiver is registered
 * in init and unregistered in onDestroy. The grid's last cell is the add cell, so positions below
 * the member count are members.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

/**
 * The page of group "GroupId" (opened from its chat): name (tap to rename, GroupNameActivity) and
 * members (tap for the member's card; the last cell adds members through CreateGroupActivity).
 * Follows group changes (114, 117, 124, 126) and comes back up to date from the screens it opens.
 */
public class GroupInfoActivity extends MyActivity {

	private TeamApplication mApp;
	/**
	 * From the "GroupId" extra, or 0 when it is absent; if 0 is not in the group list, the page
	 * closes at once.
	 */
	private int GroupId;
	private TextView group_name_text, title_text;
	private GridView member_grid;
	private MemberAdapter mAdapter;
	private BroadcastReceiver mReceiver;
	private InfoListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);
		init();
	}

	@Override
	protected void onRestart() {
		// Runs when returning from a screen this page opened, so a rename or newly added members
		// appear.
		super.onRestart();
		onShowData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		GroupId = getIntent().getIntExtra("GroupId", 0);
		title_text = (TextView) findViewById(R.id.title_text);
		group_name_text = (TextView) findViewById(R.id.group_name_text);
		member_grid = (GridView) findViewById(R.id.member_grid);
		listener = new InfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_name_layout).setOnClickListener(listener);
		mAdapter = new MemberAdapter();
		member_grid.setAdapter(mAdapter);
		member_grid.setOnItemClickListener(listener);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing type reads as 0, which matches no case and is ignored.
				switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
				case 114:
				case 117:
				case 124:
				case 126:
					onShowData();
					break;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the flag keeps broadcasts from other apps out of this receiver; older
		// versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		onShowData();
	}

	/**
	 * Out of the group (left or removed), the page closes.
	 */
	private void onShowData() {
		// Checks the list, not the map, because getGroupMap would create a record for any id.
		if (!mApp.getGroupData().containsGroupList(GroupId)) {
			finish();
			return;
		}
		GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
		// The title resource formats in the member count.
		title_text.setText(getString(R.string.group_info_title, item.getStaffListSize()));
		group_name_text.setText(item.getGroupName());
		mAdapter.notifyDataSetChanged();
	}

	class InfoListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.group_name_layout:
				Intent intent = new Intent(GroupInfoActivity.this, GroupNameActivity.class);
				intent.putExtra("GroupId", GroupId);
				startActivity(intent);
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
			// With 3 members, positions 0 to 2 open a member's card and position 3, the add cell,
			// opens CreateGroupActivity for this group.
			if (position < item.getStaffListSize()) {
				StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getStaffListItem(position));
				Intent intent = new Intent(GroupInfoActivity.this, StaffInfoActivity.class);
				intent.putExtra(StaffInfoActivity.STAFFITEM, mStaffItem);
				startActivity(intent);
			} else {
				Intent intent = new Intent(GroupInfoActivity.this, CreateGroupActivity.class);
				intent.putExtra("GroupId", GroupId);
				startActivity(intent);
			}
		}
	}

	/**
	 * The members' heads and names, then one "add" cell.
	 */
	class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per member plus the add cell.
			return mApp.getGroupData().getGroupMap(GroupId).getStaffListSize() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(GroupInfoActivity.this, R.layout.list_group_info_item, null);
			}
			ImageView item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			TextView item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			// The group is read on each call, so the grid always follows the application's data.
			GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
			if (position < item.getStaffListSize()) {
				StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getStaffListItem(position));
				item_name_text.setText(mStaffItem.getUserName());
				Glide.with(GroupInfoActivity.this).load(mStaffItem.getUserUrl())
						.placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default)
						.error(R.drawable.user_head_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into(item_pic_image);
			} else {
				item_name_text.setText("");
				// Cancels any head still loading into a recycled cell, so it cannot overwrite the
				// add icon later.
				Glide.clear(item_pic_image);
				item_pic_image.setImageResource(R.drawable.add_staff_logo_default);
			}
			return convertView;
		}
	}
}
