/*
 * Drives the group-chat member picker: it walks the application's department tree, keeps the staff
 * chosen so far in a TreeData, and either creates a new group or adds members to an existing one.
 * The screen calls the constructor, then onRegisterReceiver and initData, and must call
 * onUnRegisterReceiver before it is destroyed. Row, checkbox, breadcrumb, selected-strip and
 * search clicks edit the select list and rebuild the visible rows through onAddTreeId.
 * onClickCreate sends a JSON request over TCP, and the reply comes back through
 * CreateGroupReceiver into onRevCreateGroupChat or onRevAddMember.
 */
package com.quadalix.cn.group;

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
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.cn.news.NewsItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateGroupLogic {

	private CreateGroupActivity mCreateGroup;
	private CreateGroupReceiver mReceiver;
	private TeamApplication mApp;
	private TreeData mTreeData;
	private GroupJsonManager mJsonManager;
	
	/**
	 * Ids of staff that matched the last non-empty search; positions in the search list index into
	 * it.
	 */
	private ArrayList<Integer> mSearchList;
	
	private TeamToast mToast;
	
	/**
	 * Department whose contents the list shows; it starts as the user's own department and changes
	 * on drill-in or breadcrumb clicks.
	 */
	private int Did;
	/**
	 * Nonzero means members are being added to that existing group; 0 means a new group is being
	 * created.
	 */
	private int GroupId;
	/**
	 * When true, a newly created group does not open its chat screen after the server confirms.
	 */
	private boolean isSelect;
	
	public CreateGroupLogic(CreateGroupActivity mCreateGroup) {

		this.mCreateGroup = mCreateGroup;
		
		mTreeData = new TreeData();
		mApp = (TeamApplication) mCreateGroup.getApplication();
		mSearchList = new ArrayList<Integer>();
		Did = mApp.getUserInfo().getDepartment_id();
		mJsonManager = new GroupJsonManager(mApp);
		GroupId = mCreateGroup.getIntent().getIntExtra("GroupId", 0);
		isSelect = mCreateGroup.getIntent().getBooleanExtra("isSelect", false);
		mToast = TeamToast.getToast(mCreateGroup);
		
		// Existing members go into the optional list, which every toggle path skips, so they show
		// as chosen but cannot be removed.
		if (GroupId != 0) {
			
			GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
			
			for (int i = 0; i < item.getStaffListSize(); i++) {
				int id = item.getStaffListItem(i);
				mTreeData.addOptionalList(id);
			}
			mCreateGroup.onShowTitle(R.string.add_group_chat_text);
		} else {
			mCreateGroup.onShowCreate(true,mTreeData.getSelectListSize());
		}

	}
	
	protected void onRegisterReceiver() {
		mReceiver = new CreateGroupReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCreateGroup.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCreateGroup.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mCreateGroup.unregisterReceiver(mReceiver);
	}

	/**
	 * Rows are built first, then the breadcrumb list is cleared and refilled from the root down to
	 * Did; clearing matters because addDepartId only inserts.
	 */
	protected void initData() {
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mCreateGroup.onChangedGroupView();
	}

	/**
	 * Rebuilds the rows for one department: first the staff the user may add (never the user),
	 * then sub-departments with their computed check state, and finally refreshes all three
	 * adapters. Sub-departments on the user's own ancestor chain go in at index size, right after
	 * the staff rows. Role 0 sees every sub-department; other roles see only those on that chain.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if (id != mApp.getUserInfo().getUserId()) {
				item.setId(id);
				if (isAddUser(mItem.getDepartId(), id)) {
					mTreeData.addTreeIdList(item);
				}
				
			}
		}
		
		// Collects the user's department and every ancestor, ending with the 0 parent id that
		// addUpId appends before it stops.
		int did = mApp.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list,did);
		
		int size = mTreeData.getTreeIdListSize();
		
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));
			if (mApp.getUserInfo().getTeam_role() == 0) {
				
				if (list.contains(id)) {
					// Every chain department is inserted at the same index, so each later one
					// lands above the ones inserted before it.
					mTreeData.addTreeIdList(size,item);
				}else {
					mTreeData.addTreeIdList(item);
				}
				
			}else if (list.contains(id)) {
				mTreeData.addTreeIdList(size,item);
			}
			
		}
		
		mCreateGroup.onNotifyDataSetChanged();
		mCreateGroup.onNotifyDataSetAddChanged();
		mCreateGroup.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Recurses up parent ids until the id is not positive, appending each parent, including the
	 * terminating one.
	 */
	private void addUpId(ArrayList<Integer> list,int did){
		if (did > 0) {
			DepartItem item = mApp.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list,item.getDepartUpId());
		}
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * True for existing members, new choices and the current user, so all three show as checked.
	 */
	private boolean isStaffSelect(int StaffId) {
		return mTreeData.containsOptionalList(StaffId)
				|| mTreeData.containsSelectList(StaffId)
				|| StaffId == mApp.getUserInfo().getUserId();
	}

	// 0: not everyone selected, 1: all selected, 2: all already members (or empty)
	private int isDepartSelect(int DepartId) {
		DepartItem item = mApp.getDepartData().getDepartMap(DepartId);
		// A department with no staff and no sub-departments counts as fully taken, so its checkbox
		// cannot be toggled.
		if (item.getStaffListSize() == 0 && item.getDepartListSize() == 0) {
			return 2;
		}
		// Size counts staff who are existing members or the user; a single unchosen person, here
		// or in a nested department, makes the whole department 0.
		int Size = 0;
		for (int j = 0; j < item.getStaffListSize(); j++) {
			int id = item.getStaffListItem(j);
			if (!isStaffSelect(id)) {
				return 0;
			}
			if (mTreeData.containsOptionalList(id)
					|| id == mApp.getUserInfo().getUserId()) {
				Size++;
			}
		}
		int size = 0;
		for (int k = 0; k < item.getDepartListSize(); k++) {
			int Select = isDepartSelect(item.getDepartListItem(k));
			if (Select == 0) {
				return 0;
			}
			if (Select == 2) {
				size++;
			}
		}
		// State 2 needs every staff member to be an existing member or the user and every
		// sub-department to be 2. Example: A is a member, B is newly chosen and there are no
		// sub-departments; Size is 1 of 2, so the result is 1.
		if (item.getStaffListSize() - Size == 0
				&& size == item.getDepartListSize()) {
			return 2;
		}
		return 1;
	}

	/**
	 * Walks from a department up to the root, inserting each id at index 0, so the list reads root
	 * first: starting at 9 in the chain 1 > 5 > 9 gives [1, 5, 9]. A parent id of 0 stops the
	 * walk.
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId == 0) {
			return;
		} else {
			DepartItem item = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	/**
	 * Draws the breadcrumb from the up list and tags each name with index_i so onClickGroupView
	 * can recover its position. The last crumb gets the selected colours. A lone crumb uses its
	 * own start arrow; with several crumbs, the first uses a different start image from the middle
	 * ones.
	 */
	protected void addGroupView(LinearLayout group_layout,
			View.OnClickListener listener) {

		Resources res = mApp.getResources();
		group_layout.removeAllViews();

		int size = mTreeData.getUpListSize();
		
		if (size == 1) {
			View child = View.inflate(mCreateGroup,
					R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child
					.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child
					.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child
					.findViewById(R.id.group_arrow_image);

			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text
					.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res
					.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);

			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);

			DepartItem item = mApp.getDepartData().getDepartMap(
					mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_" + 0);

			return;
		}
		
		if (size > 1) {

			for (int i = 0; i < size; i++) {

				View child = View.inflate(mCreateGroup,
						R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child
						.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child
						.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child
						.findViewById(R.id.group_arrow_image);

				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res
							.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res
							.getColor(R.color.group_selected_textcolor));
					group_arrow_image
							.setBackgroundResource(R.drawable.group_arrow_2);
				} else {

					if (i == 0) {
						group_pre_img
								.setBackgroundResource(R.drawable.group_arrow_4);
					} else {
						group_pre_img.setBackgroundColor(res
								.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res
							.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res
							.getColor(R.color.group_selectno_textcolor));
					group_arrow_image
							.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(listener);
				group_layout.addView(child);

				DepartItem item = mApp.getDepartData().getDepartMap(
						mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	protected void onClickGroupView(String tag) {

		String s = tag.replace("index_", "");
		// A tag that doesn't parse as a number lands in the empty catch and is ignored.
		try {
			int index = Integer.valueOf(s);
			// Clicking the last crumb, the department already shown, does nothing. Otherwise the
			// list is cut to entries 0 through index: with [1, 5, 9], a click on index_1 leaves
			// [1, 5] and shows department 5.
			if (index < mTreeData.getUpListSize() - 1) {

				// A separate list holds the old entries while the up list is cleared and refilled.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(
						mTreeData.getUpList());

				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i > index) {
						break;
					}
					mTreeData.addUpList(mUpList.get(i));
				}

				mCreateGroup.onChangedGroupView();
				
				Did = mTreeData.getUpListItem(index);
				
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mCreateGroup.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	protected void onItemClick(int position) {

		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		// A staff row toggles its selection unless the person is an existing member. A department
		// row drills in by pushing its id onto the breadcrumb and rebuilding the rows.
		if (!mTreeItem.isDepart()) {

			if (!mTreeData.containsOptionalList(mTreeItem.getId())) {

				if (isStaffSelect(mTreeItem.getId())) {

					mTreeData.removeSelectList(mTreeItem.getId());
				} else {

					mTreeData.addSelectList(mTreeItem.getId());
				}
				mCreateGroup.onNotifyDataSetChanged();
				mCreateGroup.onNotifyDataSetAddChanged();
				// Passes the screen whether a new group is being made, together with the current
				// number of choices.
				mCreateGroup.onShowCreate(GroupId == 0,mTreeData.getSelectListSize());
			}

		} else {

			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mCreateGroup.onChangedGroupView();
			
			DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mCreateGroup.onSetFirstSelection();
		}
	}
	
	protected void onItemClickDepart(TreeItem item) {
		// State 2 ignores the click. State 1 clears the department's new choices recursively and
		// state 0 selects all eligible staff in it; the row's state is set directly rather than
		// recomputed.
		if (item.getSelect() != 2) {
			if (item.getSelect() == 1) {
				removeSelect(item.getId());
				item.setSelect(0);
			} else if (item.getSelect() == 0 ) {
				addSelect(item.getId());
				item.setSelect(1);
			}
			mCreateGroup.onShowCreate(GroupId == 0,mTreeData.getSelectListSize());
			mCreateGroup.onNotifyDataSetChanged();
			mCreateGroup.onNotifyDataSetAddChanged();
		}
		
	}
	
	/**
	 * Recursively adds each staff member of the department and its sub-departments, except the
	 * user, those already chosen, existing members and anyone isAddUser rejects for this
	 * department id; the duplicate check keeps the select list free of repeats.
	 */
	private void addSelect(int departId) {
		DepartItem mItem = mApp.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (id != mApp.getUserInfo().getUserId() && !mTreeData.containsSelectList(id)
					&& !mTreeData.containsOptionalList(id) 
					&& isAddUser(departId, id)) {
				mTreeData.addSelectList(id);
			}
		}
		for (int j = 0; j < mItem.getDepartListSize(); j++) {
			int id = mItem.getDepartListItem(j);
			addSelect(id);
		}		
	}
	
	/**
	 * Recursively drops new choices only; existing members in the optional list stay.
	 */
	private void removeSelect(int departId) {
		DepartItem mItem = mApp.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);

			if (!mTreeData.containsOptionalList(id)) {
				mTreeData.removeSelectList(id);
			}
		}
		for (int j = 0; j < mItem.getDepartListSize(); j++) {
			int id = mItem.getDepartListItem(j);
			removeSelect(id);
		}
	}

	protected void onPicItemClick(int position) {
		// Removes the entry at this position of the selected strip, then rebuilds the rows so the
		// department check states follow the change.
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		mCreateGroup.onShowCreate(GroupId == 0,mTreeData.getSelectListSize());
		onAddTreeId(mItem);
	}

	protected void onSearchItemClick(int position) {

		int UserId = mSearchList.get(position);
		// Same toggle rule as a staff row, keyed by the search result's user id; existing members
		// are ignored.
		if (!mTreeData.containsOptionalList(UserId)) {
			if (isStaffSelect(UserId)) {

				mTreeData.removeSelectList(UserId);
			} else {

				mTreeData.addSelectList(UserId);
			}
			DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mCreateGroup.onShowCreate(GroupId == 0,mTreeData.getSelectListSize());
		}
	}

	protected TreeData getTreeData() {

		return mTreeData;
	}

	protected void onClickCreate() {
		
		if (GroupId != 0) {
			
			// When nobody new is chosen, adding members just closes the screen.
			if (mTreeData.getSelectListSize() > 0) {
				mCreateGroup.onShowProgressDialog();
				byte []data = mJsonManager.getAddMemberToGroupChatJson(mApp.getUserInfo().getUserId(), GroupId, mTreeData.getSelectList());
				mApp.getTcpManager().onAddSendData(true, data);
			}else {
				mCreateGroup.finish();
			}
		}else {
			
			if (mTreeData.getSelectListSize() > 0) {
				
				mCreateGroup.onShowProgressDialog();

				// The group name starts with the nickname and a comma, and the chosen names
				// follow, joined by commas.
				String executors = mApp.getUserInfo().getNick_name() + ",";
				for (int i = 0; i < mTreeData.getSelectListSize(); i++) {

					StaffItem mItem = mApp.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
					executors += mItem.getUserName();
					if (i < mTreeData.getSelectListSize() - 1) {

						executors += ",";
					}
				}
				// Names longer than 8 characters are cut and given an ellipsis: nickname Ann with
				// Bob and Carl gives Ann,Bob,Carl, which becomes Ann,Bob,...
				if (executors.length() > 8) {
					executors = executors.substring(0, 8) + "...";
				}
				
				byte []data = mJsonManager.getCreateGroupChatJson(mApp.getUserInfo().getUserId(), executors, mTreeData.getSelectList());
				mApp.getTcpManager().onAddSendData(true, data);				
			}else {
				// Creating a group with nobody chosen only shows a hint.
				mToast.showToast(R.string.staff_executors_hint);
			}
		}
		
	}

	protected void onSearchList(String search) {

		if (!TextUtils.isEmpty(search)) {

			mSearchList.clear();
			// Scans all staff, skipping the user and anyone isAddUser rejects for that person's
			// own department.
			for (int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++) {

				int user_id = mApp.getDepartData().getDepartStaffItem(i);
				if (user_id != mApp.getUserInfo().getUserId()) {
				
					StaffItem item = mApp.getDepartData().getStaffMap(user_id);
					// Matches by case-sensitive substring on name, numeric user id, or either of
					// the two pinyin fields.
					if (isAddUser(item.getDepart_Id(), user_id) && (item.getUserName()
							.indexOf(search) != -1
							|| (item.getUserId() + "").indexOf(search) != -1
							|| item.getPinyinFull().indexOf(search) != -1
							|| item.getPinyinInitials().indexOf(search) != -1)) {

						mSearchList.add(item.getUserId());
					}
				}
			}
			
			// The empty-result hint shows only when nothing matched.
			mCreateGroup.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mCreateGroup.onNotifySearchDataSetChanged();
		} else {

			// An empty query clears the results but leaves the hint's visibility as it was.
			mSearchList.clear();
			mCreateGroup.onNotifySearchDataSetChanged();
		}
	}
	
	// Role 0 may add anyone, role 1 only staff of its own department, role 2 only itself
	private boolean isAddUser(int did,int uid){
		return (mApp.getUserInfo().getTeam_role() == 0
				|| (mApp.getUserInfo().getTeam_role() == 1 && mApp.getUserInfo().getDepartment_id() == did)
				|| (mApp.getUserInfo().getTeam_role() == 2 && mApp.getUserInfo().getUserId() == uid));
	}
	
	protected void onRevCreateGroupChat(String json){
		mCreateGroup.onCancelProgressDialog();
		// Result codes below 20000 count as success. On any other code only the progress dialog
		// closes and the screen stays open.
		if (mJsonManager.getJsonResult(json) < 20000) {
			
			int group_id = mJsonManager.getJsonGroupId(json);
			// Registers the new group locally with the user as creator and first member, then adds
			// each chosen person.
			mApp.getGroupData().addGroupList(group_id);
			GroupItem item = mApp.getGroupData().getGroupMap(group_id);
			item.setCreater_id(mApp.getUserInfo().getUserId());
			item.addStaffList(mApp.getUserInfo().getUserId());
			String content = "";
			
			// content lists at most the first 10 names, with commas only between them. With 12
			// chosen it holds names 0 to 9 and no trailing comma, because the comma test also
			// needs i < 9.
			for (int i = 0; i < mTreeData.getSelectListSize(); i++) {

				StaffItem mItem = mApp.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
				if (i < 10) {
					content += mItem.getUserName();
					if (i < mTreeData.getSelectListSize() -1 && i < 9) {
						content += ",";
					}
				}
				item.addStaffList(mItem.getUserId());
			}
			
			// The group name is built from the capped name list before the count wording is added,
			// then cut to 8 characters plus an ellipsis.
			String executors = mApp.getUserInfo().getNick_name() + "," + content;
			if (executors.length() > 8) {
				executors = executors.substring(0, 8) + "...";
			}
			
			// Above 10 choices, the text is rewrapped with the total count.
			if (mTreeData.getSelectListSize() > 10) {
				content = mApp.getString(R.string.group_changed_team, content,mTreeData.getSelectListSize());
			}
			item.setGroupName(executors);
			// A type -2 news row, already marked read, records the event in the chat history; its
			// database row id is kept on the item.
			NewsItem mItem = new NewsItem();
			mItem.setContent(mCreateGroup.getString(R.string.group_create_team, content));
			mItem.setGroupId(group_id);
			mItem.setTime(mApp.getCurrSystermTime());
			mItem.setType(-2);
			mItem.setIsRead(1);
			long RowId = mApp.getSQLiteHelper().insertNews(mApp,mApp.getUserInfo().getTeamId(), 
					mApp.getUserInfo().getUserId(), item.getGroupName(), mItem);
			mItem.setRowId(RowId);
			
			// With isSelect set, the screen closes without opening the new chat.
			if (!isSelect) {
				
				Intent intent = new Intent(mCreateGroup, GroupNewsActivity.class);
				intent.putExtra("GroupId", group_id);
				mCreateGroup.startActivity(intent);
			}
			mCreateGroup.finish();
		}
	}
	
	protected void onRevAddMember(String json){
		mCreateGroup.onCancelProgressDialog();
		// Uses the same success test and message building as creation, but adds the people to the
		// existing group and leaves its name unchanged.
		if (mJsonManager.getJsonResult(json) < 20000) {
			
			GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
			
			String content = "";
			for (int i = 0; i < mTreeData.getSelectListSize(); i++) {
				item.addStaffList(mTreeData.getSelectListItem(i));
				StaffItem mItem = mApp.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
				if (i < 10) {
					content += mItem.getUserName();
					if (i < mTreeData.getSelectListSize() -1 && i < 9) {
						content += ",";
					}
				}
			}
			
			if (mTreeData.getSelectListSize() > 10) {
				
				content = mApp.getString(R.string.group_changed_team, content,mTreeData.getSelectListSize());
			}
			
			NewsItem mItem = new NewsItem();
			mItem.setContent(mCreateGroup.getString(R.string.group_create_team, content));
			mItem.setGroupId(GroupId);
			mItem.setTime(mApp.getCurrSystermTime());
			mItem.setType(-2);
			mItem.setIsRead(1);
			long RowId = mApp.getSQLiteHelper().insertNews(mApp,mApp.getUserInfo().getTeamId(), 
					mApp.getUserInfo().getUserId(), item.getGroupName(), mItem);
			mItem.setRowId(RowId);
			
			mCreateGroup.finish();
		}
	}
}
