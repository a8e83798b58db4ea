/*
 * Drives the department picker. It reads its request from the activity's intent and lists one
 * level of the tree at a time, namely the children of the current parent Did. The path of opened
 * departments is kept in the tree data's up list, shown as a breadcrumb, and the single pick is
 * kept in its select list. onSave either returns the pick or sends an update and waits. Broadcasts
 * 104 and 105 redraw the current level; 139 and 140 carry the server's answers, and on success
 * those update memory and SQLite, broadcast a create or update notice, and finish.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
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
import org.talbenor.log.TeamToast;

/**
 * Backs SelectedDepartActivity: browse the department tree from the top (the departments under
 * id 0) and pick one. By "EditType": 0 parent of a new department and 1 department of a new
 * member return the pick as result 1000 with "DepartUpId"; 2 moves member "StaffId" (sends 140)
 * and 3 moves department "DepartId" under the pick (sends 139), each finishing on the reply.
 * "DepartUpId" is the current pick.
 */
class SelectedDepartLogic {

	private SelectedDepartActivity mActivity;
	private TeamApplication mApp;
	private TeamJsonManager mJsonManager;
	private TeamToast mToast;
	private TreeData mTreeData;
	private BroadcastReceiver mReceiver;

	private int editType;
	private int departId;
	private int staffId;
	/**
	 * Id of the department whose children are listed; 0 is the top.
	 */
	private int Did = 0;

	protected SelectedDepartLogic(SelectedDepartActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mJsonManager = new TeamJsonManager(mActivity);
		mToast = TeamToast.getToast(mActivity);
		mTreeData = new TreeData();
		Intent intent = mActivity.getIntent();
		// Without an edit type the screen acts as a create picker.
		editType = intent.getIntExtra(SelectedDepartActivity.KEY_FLAG_EDIT_TYPE, SelectedDepartActivity.Key_Flag_Create_Type);
		departId = intent.getIntExtra(SelectedDepartActivity.DEPART_STRING, 0);
		staffId = intent.getIntExtra(SelectedDepartActivity.STAFFID_STRING, 0);
		int departUpId = intent.getIntExtra(SelectedDepartActivity.DEPART_UP_STRING, 0);
		// A positive parent id preselects that department, so Save shows from the first draw.
		if (departUpId > 0) {
			mTreeData.addSelectList(departUpId);
		}
	}

	/**
	 * Answers to 139 and 140 arrive only through this receiver, so it must be registered while a
	 * save is pending; onUnRegisterReceiver undoes it.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				// Types 104 and 105 redraw the current level from the app's department data; other
				// types are ignored.
				switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
				case 104:
				case 105:
					onShowTree();
					break;
				case 139:
					onRevUpdateDepartment(json);
					break;
				case 140:
					onRevUpdateEmployee(json);
					break;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected void initData() {
		if (editType == SelectedDepartActivity.Key_Flag_Create_Type
				|| editType == SelectedDepartActivity.Key_Flag_Edit_Depart_Type) {
			mActivity.onShowTitle(R.string.team_selecte_up_depart_text);
		} else {
			mActivity.onShowTitle(R.string.team_selecte_depart_text);
		}
		// Each start is at the top with an empty path; a preselected pick is kept.
		mTreeData.clearUpList();
		Did = 0;
		onShowTree();
	}

	/**
	 * A department moved under itself or its own sub-department would leave the tree; those are
	 * not offered when moving a department.
	 */
	private boolean isOffered(int did) {
		// Departments are only filtered when moving one with a known id; in every other case all
		// of them are offered.
		if (editType != SelectedDepartActivity.Key_Flag_Edit_Depart_Type || departId == 0) {
			return true;
		}
		ArrayList<Integer> mUnder = new ArrayList<Integer>();
		// The ids under departId are collected again for every child checked, and any of them is
		// left out.
		mApp.getDepartData().getUnderDidList(mUnder, departId);
		return !mUnder.contains(did);
	}

	private void onShowTree() {
		// The level is rebuilt from scratch, skipping ids of 0 or below. Save shows whenever a
		// pick exists, even one that is not on this level.
		mTreeData.clearTreeIdList();
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			if (id > 0 && isOffered(id)) {
				TreeItem item = new TreeItem();
				item.setId(id);
				item.setDepart(true);
				mTreeData.addTreeIdList(item);
			}
		}
		mActivity.onShowSaveVisible(mTreeData.getSelectListSize() > 0 ? View.VISIBLE : View.GONE);
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * The breadcrumb: "index_0" is the top, then each opened department.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApp.getResources();
		group_layout.removeAllViews();
		// One entry for the top plus one per opened department; the last entry is highlighted,
		// with a different left edge when it is the only one. For example, the up list [12, 30]
		// draws top, 12, 30 with 30 highlighted.
		int size = mTreeData.getUpListSize() + 1;
		for (int i = 0; i < size; i++) {
			View view = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) view.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) view.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) view.findViewById(R.id.group_arrow_image);
			if (i == size - 1) {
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
				group_name_text.setText(mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(i - 1)).getDepartName());
			}
			group_name_text.setOnClickListener(listener);
			// The tag index i points at up-list entry i-1; index 0 is the top.
			group_name_text.setTag("index_" + i);
			group_layout.addView(view);
		}
	}

	protected void onClickGroupView(String tag) {
		try {
			// Only entries before the last react: the path is cut to the first index entries and
			// Did becomes that entry's id. For example, [12, 30, 45] with index_1 leaves [12] and
			// Did 12. A tag that does not parse changes nothing.
			int index = Integer.valueOf(tag.replace("index_", ""));
			if (index < mTreeData.getUpListSize()) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < index; i++) {
					mTreeData.addUpList(mUpList.get(i));
				}
				Did = index == 0 ? 0 : mUpList.get(index - 1);
				mActivity.onChangedGroupView();
				onShowTree();
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a department that has sub-departments; a department without any is picked instead.
	 */
	protected void onItemClick(int position) {
		// A department with no sub-departments is picked at once; any other one is opened by
		// making it Did and adding it to the path.
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeItem.getId());
		if (mItem.getDepartListSize() == 0) {
			onClickDepart(mTreeItem.getId());
			return;
		}
		Did = mTreeItem.getId();
		mTreeData.addUpList(Did);
		mActivity.onChangedGroupView();
		onShowTree();
		mActivity.onSetFirstSelection();
	}

	protected void onClickDepart(int did) {
		// The pick is single: the old one is cleared first.
		mTreeData.clearSelectList();
		mTreeData.addSelectList(did);
		mActivity.onShowSaveVisible(View.VISIBLE);
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSave() {
		if (mTreeData.getSelectListSize() == 0) {
			mToast.showToast(R.string.team_selecte_depart_text);
			return;
		}
		int pick = mTreeData.getSelectListItem(0);
		switch (editType) {
		case SelectedDepartActivity.Key_Flag_Edit_Emp_Type: {
			StaffItem item = mApp.getDepartData().getStaffMap(staffId);
			// Picking the member's current department just closes the screen without sending;
			// otherwise a progress dialog shows until the 140 answer arrives.
			if (item.getDepart_Id() == pick) {
				mActivity.finish();
				return;
			}
			mActivity.onShowProgressDialog();
			mApp.getTcpManager().onAddSendData(true, mJsonManager.getUpdateEmployee(item, pick));
			break;
		}
		case SelectedDepartActivity.Key_Flag_Edit_Depart_Type: {
			DepartItem mItem = mApp.getDepartData().getDepartMap(departId);
			if (mItem.getDepartUpId() == pick) {
				mActivity.finish();
				return;
			}
			// The request is built from a copy that carries the new parent, so the stored
			// department changes only when the 139 answer reports success.
			DepartItem item = new DepartItem();
			item.setDepartId(mItem.getDepartId());
			item.setDepartName(mItem.getDepartName());
			item.setStaffId(mItem.getStaffId());
			item.setDepartUpId(pick);
			mActivity.onShowProgressDialog();
			mApp.getTcpManager().onAddSendData(true, mJsonManager.getUpdateDepartment(item, item.getStaffId()));
			break;
		}
		default: {
			// Types 0 and 1 return the pick to the caller.
			Intent intent = new Intent();
			intent.putExtra(SelectedDepartActivity.DEPART_UP_STRING, pick);
			mActivity.setResult(SelectedDepartActivity.resultCode, intent);
			mActivity.finish();
			break;
		}
		}
	}

	private void onSaved() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		// Department data is reloaded from SQLite into the app, other screens are notified with
		// Create_Updata, and the picker closes.
		mApp.getSQLiteHelper().queryDepart(mApp, team_id, user_id, mApp.getDepartData());
		mApp.sendBroadcast(new Intent("org.talbenor.data.Create_Updata"));
		mToast.showToast(R.string.save_ok);
		mActivity.finish();
	}

	private void onRevUpdateDepartment(String json) {
		// Answers are ignored unless this screen is showing, is in the matching mode and the
		// answer's id matches, so another screen's request cannot close this one.
		if (!mActivity.isShowing() || editType != SelectedDepartActivity.Key_Flag_Edit_Depart_Type
				|| mJsonManager.getDepartId(json) != departId) {
			return;
		}
		mActivity.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		// A result below 20000 is success; 20036 has its own message, and any other result shows a
		// general failure.
		if (result < 20000) {
			DepartItem item = mApp.getDepartData().getDepartMap(departId);
			// Only now is the new parent written to memory and SQLite.
			item.setDepartUpId(mTreeData.getSelectListItem(0));
			mApp.getSQLiteHelper().updateDepart(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), item);
			onSaved();
		} else if (result == 20036) {
			mToast.showToast(R.string.team_depart_failure_prompt);
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}

	private void onRevUpdateEmployee(String json) {
		if (!mActivity.isShowing() || editType != SelectedDepartActivity.Key_Flag_Edit_Emp_Type
				|| mJsonManager.getStaffId(json) != staffId) {
			return;
		}
		mActivity.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000) {
			int pick = mTreeData.getSelectListItem(0);
			StaffItem item = mApp.getDepartData().getStaffMap(staffId);
			// The member's department id and name follow the pick in memory and in both SQLite
			// tables; if the member is the current user, the user info is updated too.
			item.setDepart_Id(pick);
			item.setDepart_name(mApp.getDepartData().getDepartMap(pick).getDepartName());
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().updateDepartStaffStaffId(mApp, team_id, user_id, item);
			mApp.getSQLiteHelper().updateStaff(mApp, team_id, user_id, item);
			if (staffId == user_id) {
				mApp.getUserInfo().setDepartment_id(pick);
				mApp.getUserInfo().setDepartment_name(item.getDepart_name());
			}
			onSaved();
		} else if (result == 20036) {
			mToast.showToast(R.string.team_user_failure_prompt);
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
