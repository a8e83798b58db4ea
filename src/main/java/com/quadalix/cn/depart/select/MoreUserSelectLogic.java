/*
 * Drives a user picker over a department tree held in the application's department data, in either
 * single-pick or multi-pick mode. The constructor seeds a TreeData with preselected user ids and
 * optional-list ids from the launching intent. initData and each navigation step rebuild two
 * TreeData lists: the tree list, which holds the rows of the department being shown, and the up
 * list, the breadcrumb from the topmost department down to it. Each rebuild then tells
 * MoreUserSelectActivity to refresh. Clicks on rows, department ticks, breadcrumb entries, picked
 * users and search hits all edit the shared select list and re-notify the activity, while
 * optional-list ids never enter the tree or search results and can't be toggled.
 */
package com.quadalix.cn.depart.select;

import android.content.Context;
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

public class MoreUserSelectLogic {

	private MoreUserSelectActivity mActivity;
	private MoreUserSelectReceiver mReceiver;
	/**
	 * User ids matching the last non-empty search, indexed by search row position in
	 * onSearchItemClick.
	 */
	private ArrayList<Integer> mSearchList;
	private TreeData mTreeData;
	private TeamApplication mApp;
	
	/**
	 * When false, isAddUser lets every staff member through; when true, the signed-in user's team
	 * role limits which staff appear and which ones a department tick adds.
	 */
	private boolean isRole = false;
	/**
	 * True puts the picker in single-pick mode, where a staff click reports the id to the activity
	 * and replaces the whole selection with it.
	 */
	private boolean isSelect = false;
	private boolean isShowSelect = true;
	/**
	 * Department whose rows are shown; it starts at the signed-in user's department and moves with
	 * drill-down, breadcrumb clicks and organization refreshes.
	 */
	private int Did ;
	
	public MoreUserSelectLogic(MoreUserSelectActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mTreeData = new TreeData();
		mApp = (TeamApplication) mActivity.getApplication();
		mSearchList = new ArrayList<Integer>();
		Did = mApp.getUserInfo().getDepartment_id();
		// Both intent lists are optional; a missing extra leaves the matching TreeData list
		// untouched.
		ArrayList<Integer> list = mActivity.getIntent().getIntegerArrayListExtra("SelectList");
		if (list != null) {
			mTreeData.addAllSelectList(list);
		}
		ArrayList<Integer> mArrayList = mActivity.getIntent().getIntegerArrayListExtra("OptionalList");
		if (mArrayList != null) {
			mTreeData.addAllOptionalList(mArrayList);
		}
	}
	
	protected void onAddOptional(int uid){
		mTreeData.addOptionalList(uid);
	}
	
	protected void onAddSelectList(int uid){
		mTreeData.addSelectList(uid);
	}
	
	protected void setRole(boolean isRole) {
		this.isRole = isRole;
	}

	protected void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	protected boolean isSelect() {
		return isSelect;
	}
	
	protected void setShowSelect(boolean isShowSelect) {
		this.isShowSelect = isShowSelect;
	}

	protected boolean isShowSelect() {
		return isShowSelect;
	}
	
	
	/**
	 * Listens for the data client's broadcast action; from API 33 the receiver is registered as
	 * not exported, so only broadcasts from this app reach it.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new MoreUserSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must only follow onRegisterReceiver, since mReceiver is created there and Android rejects
	 * unregistering a receiver that isn't registered.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void initData(){
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		// The breadcrumb is rebuilt from scratch, so addDepartId pushes Did and all its ancestors
		// root-first.
		mTreeData.clearUpList();
		addDepartId(Did);
		mActivity.onChangedGroupView();
		mActivity.onNotifyDataSetAddChanged();
		// The count passed here includes users preselected through the intent.
		mActivity.onShowCreate(mTreeData.getSelectListSize());
	}
	
	/**
	 * Role 0 sees everyone, role 1 only staff of a department whose id equals the user's own
	 * department id, and role 2 only the user themself; with isRole set, any other role is refused
	 * every id. Example: a role-1 user in department 7 viewing department 9 gets false for all its
	 * staff.
	 */
	private boolean isAddUser(DepartItem mItem , int uid){
		if (!isRole 
				|| mApp.getUserInfo().getTeam_role() == 0
				|| (mApp.getUserInfo().getTeam_role() == 1 
				&& mApp.getUserInfo().getDepartment_id() == mItem.getDepartId()) 
				|| (mApp.getUserInfo().getTeam_role() == 2 
				&& mApp.getUserInfo().getUserId() == uid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Refills the tree list for mItem in two passes. Staff rows come first, in staff-list order,
	 * skipping ids refused by isAddUser or in the optional list. Then one row is added per child
	 * department, with its tick state from isDepartSelect, and the activity is asked to redraw the
	 * list, the picked strip and the search results.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		int size = 0;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if (isAddUser(mItem, id)) {
				if (!mTreeData.containsOptionalList(id)) {
					item.setId(id);
					// size counts the staff rows actually added, so it is the index of the first
					// department slot.
					++size;
					mTreeData.addTreeIdList(item);
				}
			}
		}
		
		// The user's own department and its ancestors are placed right after the staff entries
		int did = mApp.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		// The chain also gains the topmost department's parent id, the value at which the
		// recursion stops.
		addUpId(list, did);
		
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));
			// Each chain department is inserted at the same index, so these departments appear in
			// reverse of child-list order. Example: with 3 staff rows and children A (in chain), B
			// and C (in chain), the rows end as staff, C, A, B.
			if (list.contains(id)) {
				mTreeData.addTreeIdList(size, item);
			}else {
				mTreeData.addTreeIdList(item);
			}
		}
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifyDataSetAddChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Appends the parent of did and recurses upward until an id of zero or below; each positive id
	 * on the way up is looked up and dereferenced, so the department map must hold it.
	 */
	private void addUpId(ArrayList<Integer> list , int did){
		if (did > 0) {
			DepartItem item = mApp.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * Counts optional-list ids as picked as well as select-list ids, so fixed users never make a
	 * department look partly selected.
	 */
	private boolean isStaffSelect(int StaffId){
		return mTreeData.containsOptionalList(StaffId) || mTreeData.containsSelectList(StaffId);
	}
	
	// 0: not fully selected, 1: fully selected, 2: nothing selectable (all fixed or empty)
	private int isDepartSelect(int DepartId){
		int Staff = 0;
		int Depart = 0;
		DepartItem item = mApp.getDepartData().getDepartMap(DepartId);
		if (item.getStaffListSize() == 0 && item.getDepartListSize() == 0) {
			return 2;
		}
		for (int i = 0; i < item.getStaffListSize(); i++) {
			int id = item.getStaffListItem(i);
			if (!isStaffSelect(id)) {
				return 0;
			}else {
				if (mTreeData.containsOptionalList(id) || id == mApp.getUserInfo().getUserId()) {
					++Staff;
				}
			}
		}
		for (int i = 0; i < item.getDepartListSize(); i++) {
			int id = item.getDepartListItem(i);
			int isSelection = isDepartSelect(id);
			if (isSelection == 0) {
				return 0;
			}else if (isSelection == 2) {
				++Depart;
			}
		}
		if ((item.getStaffListSize()-Staff == 0) && (Depart == item.getDepartListSize())) {
			return 2;
		}
		return 1;
	}
	
	/**
	 * Inserts each id at the front while climbing, so the up list reads from the topmost
	 * department down to the start id; climbing stops at id 0.
	 */
	private void addDepartId(int DepartUpId){
		if (DepartUpId != 0) {
			DepartItem item = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}
	
	/**
	 * Draws the breadcrumb from the up list. A single entry is drawn highlighted on its own. With
	 * several, the last (current) entry is highlighted, the first gets its own lead-in arrow, and
	 * middle entries get a plain spacer. An empty up list leaves the layout empty.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApp.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View child = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			DepartItem item = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			// The index_N tag is what onClickGroupView parses to know which level was tapped.
			group_name_text.setTag("index_" + 0);
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View child = View.inflate(mActivity, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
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
				group_name_text.setOnClickListener(listener);
				group_layout.addView(child);
				DepartItem item = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}
	
	/**
	 * Tapping breadcrumb index N truncates the up list to entries 0..N and shows department N,
	 * while tapping the last (current) entry does nothing. Example: up list [1, 4, 9] with tag
	 * index_1 leaves [1, 4], and Did becomes 4. A tag that doesn't parse as an int is swallowed by
	 * the catch.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize()-1) {
				// Copied first because clearUpList empties the list being read.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}else {
						break;
					}
				}
				mActivity.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Staff rows in the optional list ignore clicks. In multi-pick mode a click toggles the id in
	 * the select list; isStaffSelect acts as a plain select-list test here because optional ids
	 * were already filtered out. Department rows drill down: the id is pushed onto the breadcrumb
	 * and becomes Did.
	 */
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			if (!mTreeData.containsOptionalList(mTreeItem.getId())) {
				if (isSelect) {
					mActivity.onItemClick(mTreeItem.getId());
					// Single-pick mode keeps at most one id in the select list.
					mTreeData.clearSelectList();
					mTreeData.addSelectList(mTreeItem.getId());
					mActivity.onNotifyDataSetChanged();
					mActivity.onNotifyDataSetAddChanged();
				}else {
					if (isStaffSelect(mTreeItem.getId())) {
						mTreeData.removeSelectList(mTreeItem.getId());
					}else {
						mTreeData.addSelectList(mTreeItem.getId());
					}
					mActivity.onNotifyDataSetChanged();
					mActivity.onNotifyDataSetAddChanged();
					mActivity.onShowCreate(mTreeData.getSelectListSize());
				}
			}
		} else {
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mActivity.onChangedGroupView();
			DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mActivity.onSetFirstSelection();
		}
	}
	
	/**
	 * A tick state of 2 ignores the tap, 1 unticks the whole subtree and 0 ticks it. The row's
	 * state is set directly rather than recomputed with isDepartSelect.
	 */
	protected void onItemClickDepart(TreeItem item){
		
		if (item.getSelect()!=2) {
			if (item.getSelect() == 1) {
				removeSelect(item.getId());
				item.setSelect(0);
			}else if (item.getSelect() == 0) {
				addSelect(item.getId());
				item.setSelect(1);
			}
			mActivity.onShowCreate(mTreeData.getSelectListSize());
			mActivity.onNotifyDataSetChanged();
			mActivity.onNotifyDataSetAddChanged();
		}
	}
	
	/**
	 * Recursively adds every staff member in the subtree who passes isAddUser for their own
	 * department and is neither already selected nor optional, so repeated ticks never duplicate
	 * ids.
	 */
	private void addSelect(int departId){
		DepartItem mItem = mApp.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (!mTreeData.containsSelectList(id) && isAddUser(mItem, id)) {
				if (!mTreeData.containsOptionalList(id)) {
					mTreeData.addSelectList(id);
				}
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}
	
	/**
	 * Removes every non-optional staff id in the subtree, without the isAddUser check that
	 * addSelect applies.
	 */
	private void removeSelect(int departId){
		DepartItem mItem = mApp.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (!mTreeData.containsOptionalList(id)) {
				mTreeData.removeSelectList(id);
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}
	}
	
	/**
	 * position indexes the select list, not the tree; the tree is rebuilt afterwards so department
	 * ticks reflect the removal.
	 */
	protected void onPicItemClick(int position){
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		mActivity.onShowCreate(mTreeData.getSelectListSize());
		onAddTreeId(mItem);
	}
	
	/**
	 * Same as the staff branch of onItemClick, with the id taken from the search results.
	 */
	protected void onSearchItemClick(int position){
		int user_id = mSearchList.get(position);
		if (!mTreeData.containsOptionalList(user_id)) {
			if (isSelect) {
				mActivity.onItemClick(user_id);
				mTreeData.clearSelectList();
				mTreeData.addSelectList(user_id);
				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifyDataSetAddChanged();
			}else {
				if (isStaffSelect(user_id)) {
					mTreeData.removeSelectList(user_id);
				}else {
					mTreeData.addSelectList(user_id);
				}
				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifyDataSetAddChanged();
				mActivity.onShowCreate(mTreeData.getSelectListSize());
			}
		}
	}
	
	protected TreeData getTreeData() {
		return mTreeData;
	}
	
	protected void onClickSave(){
		mActivity.onClickSave(mTreeData.getSelectList());
	}
	
	/**
	 * Case-sensitive substring match, across all staff except optional ids, on name, decimal user
	 * id, full pinyin and pinyin initials. Example: searching "12" matches user 3120. The empty
	 * view shown through onShowVisibility is updated only for non-empty queries.
	 */
	protected void onSearchList(String search) {
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++) {
				int UserId = mApp.getDepartData().getDepartStaffItem(i);
				if (!mTreeData.containsOptionalList(UserId)) {
					StaffItem item = mApp.getDepartData().getStaffMap(UserId);
					if (item.getUserName().indexOf(search) != -1 || ("" + item.getUserId()).indexOf(search) != -1 || item.getPinyinFull().indexOf(search) != -1 || item.getPinyinInitials().indexOf(search) != -1) {
						mSearchList.add(item.getUserId());
					}
				}
			}
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mActivity.onNotifySearchDataSetChanged();
		} else {
			mSearchList.clear();
			mActivity.onNotifySearchDataSetChanged();
		}
	}
	
	protected void onRevTeamOrganization(String json){
		// Any organization update sends the view back to the user's own department and rebuilds
		// the tree, breadcrumb and counts from the application's department data.
		Did = mApp.getUserInfo().getDepartment_id();
		initData();
	}
	
}
