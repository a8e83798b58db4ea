/*
 * Drives a department picker. A TreeData holds the rows on screen (the tree id list), the
 * breadcrumb trail of department ids (the up list, where -1 is the root entry) and the selected
 * department. initData fills the root level, onItemClick drills into a child and pushes it on the
 * trail, and onClickGroupView cuts the trail back to the clicked entry. Each step asks
 * SelectDidActivity to redraw. The registered SelectDidReceiver calls onRevTeamOrganization, which
 * rebuilds from the root when organization data arrives. Names and children are looked up by id in
 * the application's depart data.
 */
package com.quadalix.cn.depart.select;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class SelectDidLogic {

	private SelectDidActivity mSearch;
	private SelectDidReceiver mReceiver;
	private TeamApplication mApp;
	private TreeData mTreeData;
	private ArrayList<Integer> mSearchList;
	/**
	 * Department ids passed in under "dep_list". When the list is non-empty, the root level shows
	 * these departments instead of the user's top department.
	 */
	private ArrayList<Integer> mManageList;
	private boolean isManage = false;
	/** 选中部门ID */
	private int Did;
	
	public SelectDidLogic(SelectDidActivity mActivity) {
		this.mSearch = mActivity;
		mTreeData = new TreeData();
		mSearchList = new ArrayList<Integer>();
		mApp = (TeamApplication) mActivity.getApplication();
		mManageList = mActivity.getIntent().getIntegerArrayListExtra("dep_list");
		if (mManageList != null && mManageList.size() > 0) {
			isManage = true;
		}
		Did = -1;
		// The "Did" extra becomes the only preselected department, or 0 if the extra is absent.
		int depart_id = mActivity.getIntent().getIntExtra("Did", 0);
		mTreeData.clearSelectList();
		mTreeData.addSelectList(depart_id);
	}
	
	/**
	 * 获取部门群 顶级部门ID;
	 * @param did 部门ID
	 * @return 顶级部门ID
	 */
	private int getUpDepartmentId(int did) {
		// Walks parent links until it reaches a department whose parent id is 0. For example, 7
		// with parent 3, and 3 with parent 0, gives 3. Every id on the chain must be in the depart
		// map.
		DepartItem mItem = mApp.getDepartData().getDepartMap(did);
		return mItem.getDepartUpId() == 0 ? mItem.getDepartId() : getUpDepartmentId(mItem.getDepartUpId());
	}
	
	/** 注册广播接收器*/
	protected void onRegisterReceiver() {
		mReceiver = new SelectDidReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 a receiver must declare whether it is exported. Not exported means it gets
		// no broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mSearch.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mSearch.registerReceiver(mReceiver, filter);
		}
	}
	
	/** 注销广播接收器*/
	protected void onUnRegisterReceiver() {
		// Call only after onRegisterReceiver, since mReceiver is created there.
		mSearch.unregisterReceiver(mReceiver);
	}
	
	protected TreeData getTreeData() {
		return mTreeData;
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	protected void initData() {
		// In manage mode the root lists every managed department found in the depart map.
		// Otherwise it holds the single top-level department of the logged-in user.
		if (isManage) {
			onAddDepart();
		} else {
			mTreeData.clearTreeIdList();
			TreeItem item = new TreeItem();
			item.setId(getUpDepartmentId(mApp.getUserInfo().getDepartment_id()));
			item.setDepart(true);
			mTreeData.addTreeIdList(item);
		}
		// The trail restarts with only the -1 root entry, which is drawn as the directory label.
		mTreeData.clearUpList();
		mTreeData.addUpList(0, -1);
		mSearch.onChangedGroupView();
	}
	
	private void onAddDepart(){
		mTreeData.clearTreeIdList();
		for(int i = 0 ; i < mManageList.size() ; i++){
			int did = mManageList.get(i);
			// Ids missing from the depart map are skipped rather than shown.
			if(mApp.getDepartData().containsDepartMap(did)){
				TreeItem item = new TreeItem();
				item.setId(did);
				item.setDepart(true);
				mTreeData.addTreeIdList(item);
			}
		}
		mSearch.onNotifyDataSetChanged();
	}

	/**
	 * @Description 添加List信息
	 */
	private void onAddTreeId(DepartItem mItem) {
		// Replaces all rows with the direct child departments of mItem, in mItem's own order.
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			mTreeData.addTreeIdList(item);
		}
		mSearch.onNotifyDataSetChanged();
	}

	/** 
	 * 接收数据通知刷新
	 */
	protected void onRevTeamOrganization(String json) {
		// The json argument is not read. The tree is rebuilt from the application's depart data,
		// starting at the root.
		Did = -1;
		initData();
	}

	/** 
	 * @param group_layout 
	 * @Description 添加分组View
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApp.getResources();
		// The trail is rebuilt from scratch on each call. The "index_i" tag on each name tells
		// onClickGroupView which entry was clicked. With an empty trail nothing is added.
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View view = View.inflate(mSearch, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView)view.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView)view.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView)view.findViewById(R.id.group_arrow_image);
			
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			
			group_name_text.setOnClickListener(listener);
			
			group_layout.addView(view);

			group_name_text.setText("部门目录"); 

			group_name_text.setTag("index_0");
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {				
				View view = View.inflate(mSearch, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView)view.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView)view.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView)view.findViewById(R.id.group_arrow_image);
				// The last entry is the current level and is styled as selected. The first entry
				// gets its own arrow, and middle entries get a spacer colour.
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				} else {
					if(i == 0){
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				
				group_name_text.setOnClickListener(listener);
				
				group_layout.addView(view);
				
				int did = mTreeData.getUpListItem(i);
				// -1 marks the root and gets the fixed label. Any other id must be in the depart
				// map.
				if(did == -1){
					group_name_text.setText("部门目录"); 
				}else{
					DepartItem mItem = mApp.getDepartData().getDepartMap(did);
					group_name_text.setText(mItem.getDepartName());
				}
				
				group_name_text.setTag("index_" + i);
			}
		}
	}

	/** 
	 * @param tag 
	 * @Description 导航条item
	 */
	protected void onClickGroupView(String tag) {
		// Clicking the last entry, the current level, does nothing. Any parse or lookup exception
		// is swallowed.
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize() - 1) {
				// Copies the trail before clearing it, then keeps entries 0 to index. For example,
				// [-1, 3, 8, 12] clicked at index_1 becomes [-1, 3], and the children of 3 are
				// shown.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(
						mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mSearch.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				Did = mTreeData.getUpListItem(index);
				if (Did == -1 && isManage) {
					onAddDepart();
				} else if (Did == -1) {
					// This branch means the root was clicked outside manage mode. Entry 1 of the
					// old trail is the top department entered first, so it is shown again as the
					// only row. The check index < size - 1 guarantees the old trail had at least
					// two entries.
					int departId = mUpList.get(1);
					mTreeData.clearTreeIdList();
					TreeItem item = new TreeItem();
					item.setId(departId);
					item.setDepart(true);
					mTreeData.addTreeIdList(item);
					mSearch.onNotifyDataSetChanged();
				} else {
					DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
					onAddTreeId(mItem);
					mSearch.onSetFirstSelection();
				}
				mSearch.onSetFirstSelection();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * @param position 
	 * @Description 下一级目录
	 */
	protected void onItemClick(int position) {
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		// position indexes the rows without the header. The clicked department is pushed on the
		// trail, and its children replace the rows.
		Did = mTreeItem.getId();
		mTreeData.addUpList(Did);
		mSearch.onChangedGroupView();
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mSearch.onSetFirstSelection();
	}

	/**
	 * @param departId 
	 * @Description 选中部门
	 */
	protected void onClickDepart(int departId) {
		// The selection holds one department at a time. The activity is told of the choice after
		// the rows redraw.
		mTreeData.clearSelectList();
		mTreeData.addSelectList(departId);
		mSearch.onNotifyDataSetChanged();
		mSearch.onSelect(departId);
	}
}
