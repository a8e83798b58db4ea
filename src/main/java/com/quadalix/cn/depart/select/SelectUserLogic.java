/*
 * Drives the single-user picker. TreeData holds the open department's visible rows and the
 * breadcrumb; alongside it sit a list of matching user ids and the picked id. Navigation runs
 * through onItemClick and onClickGroupView: each updates Did and the breadcrumb, rebuilds the rows
 * with onAddTreeId, and asks the activity to redraw. A tap on a staff member, in the tree or in
 * the results, goes through onPick. A broadcast of type 104 or 105 resets everything to the user's
 * own department. onUnRegisterReceiver unregisters the stored receiver, so it expects
 * onRegisterReceiver to have run first.
 */
package com.quadalix.cn.depart.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * Single-user picker over the department tree (the multi-user picker's logic with one pick).
 * The caller passes the current pick as extra "Staff_Id"; a tap on a member picks it and, when
 * the screen says isSelect(), hands it to onSelect at once. The tree follows team updates
 * (104, 105).
 */
class SelectUserLogic {

	private SelectUserActivity mActivity;
	private BroadcastReceiver mReceiver;
	private ArrayList<Integer> mSearchList;
	private TreeData mTreeData;
	private TeamApplication mApp;

	/**
	 * Did is the department whose rows are shown. It starts at the signed-in user's own
	 * department.
	 */
	private int Did;
	/**
	 * This is the current pick. It is 0 when the caller passed no "Staff_Id".
	 */
	private int user_id;

	protected SelectUserLogic(SelectUserActivity mActivity) {
		this.mActivity = mActivity;
		mTreeData = new TreeData();
		mApp = (TeamApplication) mActivity.getApplication();
		mSearchList = new ArrayList<Integer>();
		Did = mApp.getUserInfo().getDepartment_id();
		user_id = mActivity.getIntent().getIntExtra("Staff_Id", 0);
	}

	protected void onRegisterReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing type reads as 0 and is ignored. On 104 or 105 Did returns to the
				// user's own department, so any browsing position is lost.
				switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
				case 104:
				case 105:
					Did = mApp.getUserInfo().getDepartment_id();
					initData();
					break;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 the flagged overload is available. RECEIVER_NOT_EXPORTED limits delivery
		// to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Opens at the user's own department with the breadcrumb from the top down to it.
	 */
	protected void initData() {
		// onAddTreeId fills the rows first. The breadcrumb is then emptied and rebuilt top-down,
		// and only after that is the activity asked to draw it.
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mActivity.onChangedGroupView();
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected int getUser_id() {
		return user_id;
	}

	/**
	 * Staff first, then sub-departments; those on the user's own chain come right after the staff.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			item.setId(mItem.getStaffListItem(i));
			mTreeData.addTreeIdList(item);
		}
		// Departments on the user's chain are inserted at this index, just after the staff.
		// Example: staff s1,s2 and departments d1,d2,d3, with d2 and d3 on the chain, give
		// s1,s2,d3,d2,d1, since each chain entry goes in at the same index.
		int size = mTreeData.getTreeIdListSize();
		int did = mApp.getUserInfo().getDepartment_id();
		// The list holds the user's department and every ancestor. For own 7 under 3 under the
		// top, addUpId yields [7,3,0].
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			if (list.contains(id)) {
				mTreeData.addTreeIdList(size, item);
			} else {
				mTreeData.addTreeIdList(item);
			}
		}
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	/**
	 * The recursion stops at the first id that is not positive. That id, often 0, is still added
	 * first.
	 */
	private void addUpId(ArrayList<Integer> list, int did) {
		if (did > 0) {
			DepartItem item = mApp.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}

	/**
	 * Each ancestor is inserted at index 0, so the breadcrumb reads top-down: Did 7 under 3 gives
	 * [3,7].
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId != 0) {
			DepartItem item = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	/**
	 * Draws the breadcrumb; the last entry (the open department) is highlighted. Tags "index_N"
	 * come back through onClickGroupView.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApp.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		for (int i = 0; i < size; i++) {
			View child = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
			if (i == size - 1) {
				// The last entry's leading piece differs when it is the only entry in the
				// breadcrumb.
				group_pre_img.setBackgroundResource(size == 1 ? R.drawable.group_arrow_1 : R.drawable.group_arrow_3);
				group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
				group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
				group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			} else {
				// The first entry gets its own leading piece, while middle entries get a plain
				// colour.
				if (i == 0) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
				} else {
					group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
				}
				group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
				group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
				group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
			}
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			DepartItem item = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_" + i);
		}
	}

	protected void onClickGroupView(String tag) {
		// The tag "index_2" becomes 2. A tag that does not parse is caught below and ignored.
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			// A tap on the last entry, the one already open, does nothing. Otherwise the
			// breadcrumb is cut to entries 0..index from a copy taken before clearUpList. Example:
			// [3,7,12], tap index 0, leaves [3].
			if (index < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i <= index && i < mUpList.size(); i++) {
					mTreeData.addUpList(mUpList.get(i));
				}
				mActivity.onChangedGroupView();
				// After the cut, entry index is the last one, and it becomes the open department.
				Did = mTreeData.getUpListItem(index);
				onAddTreeId(mApp.getDepartData().getDepartMap(Did));
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both lists are redrawn so that the check mark moves. In select mode the id is handed back at
	 * once.
	 */
	private void onPick(int uid) {
		user_id = uid;
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
		if (mActivity.isSelect()) {
			mActivity.onSelect(uid);
		}
	}

	protected void onItemClick(int position) {
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		// A staff row is picked. A department row is opened: it is appended to the breadcrumb and
		// its rows replace the current ones.
		if (!mTreeItem.isDepart()) {
			onPick(mTreeItem.getId());
		} else {
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mActivity.onChangedGroupView();
			onAddTreeId(mApp.getDepartData().getDepartMap(Did));
			mActivity.onSetFirstSelection();
		}
	}

	protected void onSearchItemClick(int position) {
		// Here position indexes the search results, not the tree rows.
		onPick(mSearchList.get(position));
	}

	/**
	 * Matches name, id or either pinyin form; an empty query clears the results.
	 */
	protected void onSearchList(String search) {
		// Clearing first means an empty query leaves no results. onShowVisibility is only called
		// for a non-empty query, so for an empty one its last setting stays.
		mSearchList.clear();
		if (!TextUtils.isEmpty(search)) {
			for (int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++) {
				int UserId = mApp.getDepartData().getDepartStaffItem(i);
				StaffItem item = mApp.getDepartData().getStaffMap(UserId);
				// The match is a case-sensitive substring test over all department staff. The id
				// is compared as decimal text, so the query "12" matches id 3124.
				if (item.getUserName().indexOf(search) != -1 || ("" + item.getUserId()).indexOf(search) != -1
						|| item.getPinyinFull().indexOf(search) != -1 || item.getPinyinInitials().indexOf(search) != -1) {
					mSearchList.add(item.getUserId());
				}
			}
			// GONE when there is at least one match, VISIBLE when there are none.
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
		}
		mActivity.onNotifySearchDataSetChanged();
	}
}
