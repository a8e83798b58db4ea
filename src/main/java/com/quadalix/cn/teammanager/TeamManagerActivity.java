/*
 * Lets a manager walk the department tree kept in the application's department data. mUpList is
 * the path of opened departments and mDepartList holds the child ids of the last one; onShowLevel
 * rebuilds both the list and the breadcrumb from them. Breadcrumb taps trim the path, a row's
 * sub-department link extends it, and a row tap or the menu hands a department id to another
 * screen. A broadcast receiver and onRestart call onShowLevel again, so the level reflects changes
 * made elsewhere.
 */
package com.quadalix.cn.teammanager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.DepartItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * Team management home (opened from the directory's "manage" link): the department tree one
 * level at a time, with a breadcrumb. A row opens the department's page (members, dismiss); its
 * "sub-departments" link goes one level down; the menu creates a department or a member under
 * the level shown. Follows team updates (104, 105, Create_Updata).
 */
public class TeamManagerActivity extends MyActivity {

	private TeamApplication mApp;
	private LinearLayout group_layout;
	private ListView depart_data_list;
	private TeamManagerListener listener;
	private DepartListAdapter mAdapter;
	private BroadcastReceiver mReceiver;

	/** Opened departments, top first; the level shown is the last (0 = the top). */
	private ArrayList<Integer> mUpList = new ArrayList<Integer>();
	/**
	 * Child department ids of the level shown, in the order the parent lists them; the adapter's
	 * row positions and onItemClick's position both index into it.
	 */
	private ArrayList<Integer> mDepartList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		init();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in init; without it the receiver would stay registered after
		// the activity is gone.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		((TextView) findViewById(R.id.team_title_text)).setText(R.string.team_manager);
		findViewById(R.id.save_text).setVisibility(View.GONE);
		listener = new TeamManagerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.menu_image).setOnClickListener(listener);
		mAdapter = new DepartListAdapter();
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing type reads as 0, so a JsonClient broadcast without one causes no
				// reload; Create_Updata reloads whatever its type.
				int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
				if ("org.talbenor.data.Create_Updata".equals(intent.getAction()) || type == 104 || type == 105) {
					onShowLevel();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		filter.addAction("org.talbenor.data.Create_Updata");
		// From API 33 the flag marks the receiver as not exported, so broadcasts from other apps
		// do not reach it; older platforms take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// Fills the first level, the top, since mUpList starts empty; this runs only after the
		// adapter and listener exist, because onShowGroupView attaches listener to each crumb.
		onShowLevel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the department, creation or member screens refreshes the level, since
		// those screens may have changed the data it shows.
		onShowLevel();
	}

	private int getDid() {
		// Department of the level shown; 0 stands for the top, whose children are the top
		// departments.
		return mUpList.isEmpty() ? 0 : mUpList.get(mUpList.size() - 1);
	}

	private void onShowLevel() {
		// Cleared first so a reload never leaves ids of the previous level behind.
		mDepartList.clear();
		DepartItem mItem = mApp.getDepartData().getDepartMap(getDid());
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			// Only positive ids become rows; any entry of 0 or below in the parent's list is
			// skipped.
			if (mItem.getDepartListItem(i) > 0) {
				mDepartList.add(mItem.getDepartListItem(i));
			}
		}
		mAdapter.notifyDataSetChanged();
		// The breadcrumb follows the same path, so it is rebuilt on every level change.
		onShowGroupView();
	}

	private void onShowGroupView() {
		Resources res = getResources();
		group_layout.removeAllViews();
		// One crumb for the top plus one per opened department: with mUpList [5, 9] there are
		// three, the catalog text, the name of 5, and the name of 9 drawn as selected.
		int size = mUpList.size() + 1;
		for (int i = 0; i < size; i++) {
			View view = View.inflate(this, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) view.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) view.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) view.findViewById(R.id.group_arrow_image);
			if (i == size - 1) {
				// The last crumb is the level shown; when it stands alone (size 1) it takes a
				// different leading arrow than when crumbs precede it.
				group_pre_img.setBackgroundResource(size == 1 ? R.drawable.group_arrow_1 : R.drawable.group_arrow_3);
				group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
				group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
				group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			} else {
				if (i == 0) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
				} else {
					group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
				}
				group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
				group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
				group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
			}
			if (i == 0) {
				group_name_text.setText(R.string.team_depart_catalog_text);
			} else {
				group_name_text.setText(mApp.getDepartData().getDepartMap(mUpList.get(i - 1)).getDepartName());
			}
			// The crumb position travels in the tag and is parsed back by the listener to trim the
			// path.
			group_name_text.setTag("index_" + i);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(view);
		}
	}

	/**
	 * New department or new member under the level shown; a new member needs a department, so at
	 * the top it goes to the first top department.
	 */
	private void onShowMenu() {
		String[] items = {getString(R.string.team_create_depart), getString(R.string.team_create_pepole)};
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(TeamManagerActivity.this, CreataDepartActivity.class);
					int upId = getDid();
					// At the top there is no parent department, so the new department goes under
					// the first listed top department; with none listed, 0 is sent.
					if (upId == 0 && mDepartList.size() > 0) {
						upId = mDepartList.get(0);
					}
					intent.putExtra(CreataDepartActivity.DEPART_UP_STRING, upId);
					startActivity(intent);
				} else {
					int did = getDid();
					// Same fallback for a member, which needs a department: at the top the first
					// listed top department is used, otherwise the level shown.
					if (did == 0 && mDepartList.size() > 0) {
						did = mDepartList.get(0);
					}
					Intent intent = new Intent(TeamManagerActivity.this, CreataEmpActivity.class);
					intent.putExtra(CreataEmpActivity.Key_Depart_Id, did);
					startActivity(intent);
				}
			}
		}).show();
	}

	class TeamManagerListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				onShowMenu();
				break;
			case R.id.group_name_text:
				// Tapping crumb i keeps the first i opened departments. With mUpList [5, 9], crumb
				// 1 leaves [5] and shows the children of 5, and crumb 0 empties the path for the
				// top. Tapping the current crumb removes nothing and only reloads.
				int index = Integer.valueOf(v.getTag().toString().replace("index_", ""));
				while (mUpList.size() > index) {
					mUpList.remove(mUpList.size() - 1);
				}
				onShowLevel();
				// Scrolls to the first row so the new level does not open at the old scroll
				// position.
				depart_data_list.setSelection(0);
				break;
			case R.id.item_next_text:
				// The tag set in getView is the row's department id, pushed as the new last opened
				// department.
				mUpList.add((Integer) v.getTag());
				onShowLevel();
				depart_data_list.setSelection(0);
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(TeamManagerActivity.this, DepartInfoActivity.class);
			// position indexes mDepartList, the same list getCount reports, so rows and ids stay
			// aligned until the next reload.
			intent.putExtra(DepartInfoActivity.Key_Depart_Id, mDepartList.get(position));
			startActivity(intent);
		}
	}

	/**
	 * One row per department of the level shown: name, member count, link to its sub-departments.
	 */
	class DepartListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDepartList.size();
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
			// Rows are recycled; every field, including the link's tag and listener, is set again
			// below so a reused row carries nothing of its previous department.
			if (convertView == null) {
				convertView = View.inflate(TeamManagerActivity.this, R.layout.activity_team_manager_list_item, null);
			}
			DepartItem mItem = mApp.getDepartData().getDepartMap(mDepartList.get(position));
			((TextView) convertView.findViewById(R.id.item_name_text)).setText(mItem.getDepartName());
			((TextView) convertView.findViewById(R.id.item_num_text)).setText(
					getString(R.string.team_create_depart_member_num, mItem.getStaffListSize()));
			TextView item_next_text = (TextView) convertView.findViewById(R.id.item_next_text);
			// The sub-department link shows only when the department lists children.
			item_next_text.setVisibility(mItem.getDepartListSize() > 0 ? View.VISIBLE : View.GONE);
			item_next_text.setTag(mItem.getDepartId());
			item_next_text.setOnClickListener(listener);
			return convertView;
		}
	}
}
