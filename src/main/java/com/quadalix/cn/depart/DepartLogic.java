/*
 * Drives a department browser: it keeps the visible rows and the breadcrumb path in one TreeData,
 * filters rows by the user's team role, runs staff search and reacts to data broadcasts. initData
 * registers a DepartReceiver, and its callbacks re-enter onNotifyDataSetChanged to rebuild from
 * the user's own department. Row clicks and breadcrumb clicks move the view and rebuild rows
 * through onAddTreeId, which then asks the activity to redraw. The activity renders from
 * getTreeData and getSearchList, so each rebuild changes lists the activity is reading.
 */
package com.quadalix.cn.depart;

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

import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.teammanager.TeamManagerActivity;
import com.quadalix.cn.teammanager.TeamUserManager;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;

public class DepartLogic {

	private DepartActivity mActivity;
	private TeamApplication mApp;
	private TreeData mTreeData;
	private DepartReceiver mReceiver;
	private DepartJsonManager mJsonManager;
	private LoginJsonManager mLoginJsonManager;

	/**
	 * Id of the department whose rows are shown; a full rebuild resets it to the user's own
	 * department, and row and breadcrumb clicks move it.
	 */
	private int Did;
	/**
	 * User ids that matched the last query, in department staff order; the activity reads this
	 * same instance through getSearchList.
	 */
	private ArrayList<Integer> mSearchList;
	private SystemConfig mConfig;

	public DepartLogic(DepartActivity activity) {
		this.mActivity = activity;

		this.mTreeData = new TreeData();
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mJsonManager = new DepartJsonManager(mApp);
		this.mLoginJsonManager = new LoginJsonManager(mApp.getClientAPI());
		this.mSearchList = new ArrayList<>();
		this.mConfig = SystemConfig.getIntence(mApp);
	}

	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}

	/**
	 * From API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts
	 * sent by other apps from reaching the receiver.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new DepartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
        filter.addAction("org.talbenor.data.Create_Updata");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Call once, after onRegisterReceiver; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Registering first lets later data broadcasts trigger rebuilds. Only users in
	 * TeamUserManager's list or with is_admin 1 see the management entry, and only they can get
	 * the guide, shown when isGuide_2 is true, with setGuide_2 called just before.
	 */
	protected void initData() {
		onRegisterReceiver();
		onNotifyDataSetChanged();
		if (TeamUserManager.getInstance().containsUserList(mApp.getUserInfo().getUserId()) ||
						mApp.getUserInfo().getIs_admin() == 1) {
			if (mConfig.isGuide_2()) {
				mConfig.setGuide_2();
				mActivity.onShowGuide(true);
			} else {
				mActivity.onShowGuide(false);
			}
			mActivity.onSetVisibility(View.VISIBLE);
		} else {
			mActivity.onShowGuide(false);
			mActivity.onSetVisibility(View.GONE);
		}
	}

	/**
	 * Full reset to the user's department: rows are rebuilt, then the breadcrumb is cleared and
	 * refilled from that department up its parent chain.
	 */
	protected void onNotifyDataSetChanged(){
		Did = mApp.getUserInfo().getDepartment_id();
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);

		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(mItem.getDepartId());

		mActivity.onChangedGroupView();
	}
	
	/**
	 * Lists staff first, then sub-departments. Team role 0 sees all staff; role 1 sees all staff
	 * of the user's own department but only itself elsewhere; any other role sees only itself.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem treeItem = new TreeItem();
			int id = mItem.getStaffListItem(i);
			treeItem.setId(id);
			if(mApp.getUserInfo().getTeam_role() == 0){
				mTreeData.addTreeIdList(treeItem);
			}else if(mApp.getUserInfo().getTeam_role() == 1){
                if(mItem.getDepartId() == mApp.getUserInfo().getDepartment_id()){
                    mTreeData.addTreeIdList(treeItem);
                }else if(id == mApp.getUserInfo().getUserId()){
                    mTreeData.addTreeIdList(treeItem);
                }
            }else if(id == mApp.getUserInfo().getUserId()){
				mTreeData.addTreeIdList(treeItem);
			}
		}
		// The user's department plus all its ancestors; below, it marks which sub-departments lie
		// on the user's own path.
		int did = mApp.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		
		// Staff count before any department is added; departments on the user's path go in at this
		// position, others are appended for role 0 and left out for every other role.
		int size = mTreeData.getTreeIdListSize();
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem treeItem = new TreeItem();
			int id = mItem.getDepartListItem(i);
			treeItem.setId(id);
			treeItem.setDepart(true);
			if(mApp.getUserInfo().getTeam_role() == 0) {
				if (list.contains(id)) {
					mTreeData.addTreeIdList(size, treeItem);
				} else {
					mTreeData.addTreeIdList(treeItem);
				}
			}else{
				if (list.contains(id)) {
					mTreeData.addTreeIdList(size, treeItem);
				}
			}
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Adds each parent id while did is positive, so the root's parent 0 closes the list: 7 under 3
	 * under the root gives [7, 3, 0]. Every id visited must be in the department map.
	 */
	private void addUpId(ArrayList<Integer> list, int did) {
		if(did > 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(did);
			list.add(mItem.getDepartUpId());
			addUpId(list, mItem.getDepartUpId());
		}
	}
	
	/**
	 * Same parent walk as addUpId, but an id of 0 is never recorded; 7 under 3 records 7, then 3.
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId != 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getDepartUpId());
		}
	}
	
	/**
	 * One inflated item per breadcrumb entry, tagged index_i for onClickGroupView to parse. A
	 * single entry gets the selected style; with more, only the last is selected, the first uses
	 * group_arrow_4 and middle ones a spacer colour. An empty list leaves the layout empty.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		Resources res = mApp.getResources();
		
		View convertView = null;
		TextView group_pre_img = null;
		TextView group_name_text = null;
		ImageView group_arrow_image = null;
		
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if(size == 1){
			convertView = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			group_pre_img = (TextView) convertView.findViewById(R.id.group_pre_img);
			group_name_text = (TextView) convertView.findViewById(R.id.group_name_text);
			group_arrow_image = (ImageView) convertView.findViewById(R.id.group_arrow_image);
			
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			
			group_name_text.setOnClickListener(listener);
			
			group_layout.addView(convertView);
			DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(mItem.getDepartName());
			group_name_text.setTag("index_" + 0);
		}else if(size > 1){
			for(int i = 0; i < size; i++){
				convertView = View.inflate(mActivity, R.layout.list_depart_group_item, null);
				group_pre_img = (TextView) convertView.findViewById(R.id.group_pre_img);
				group_name_text = (TextView) convertView.findViewById(R.id.group_name_text);
				group_arrow_image = (ImageView) convertView.findViewById(R.id.group_arrow_image);
				
				if(i == size - 1){
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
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
				
				group_layout.addView(convertView);
				DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(mItem.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}
	
	/**
	 * Clicking the last entry does nothing. A tag that isn't index_ plus a number raises
	 * NumberFormatException, which is caught, so nothing changes.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try{
			int index = Integer.valueOf(s);
			if(index < mTreeData.getUpListSize() - 1){
				// Copied because the next line clears the list it reads. Example: up list [1, 4,
				// 9] with tag index_1 keeps [1, 4] and shows department 4.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUpList.size(); i++){
					if(i <= index){
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				
				mActivity.onChangedGroupView();
				
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				
				onAddTreeId(mItem);
				mActivity.onSetFirstSelection();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Negative indexes are ignored. A department row is pushed onto the breadcrumb and shown; a
	 * staff row opens StaffInfoActivity with its StaffItem as an extra, which putExtra accepts
	 * only as Parcelable or Serializable.
	 */
	protected void onItemClick(int index){
		if(index >= 0){
			TreeItem item =	mTreeData.getTreeIdListItem(index);
			if(item.isDepart()){
				Did = item.getId();
				mTreeData.addUpList(Did);
				
				mActivity.onChangedGroupView();
				
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				
				onAddTreeId(mItem);
				
				mActivity.onSetFirstSelection();
			}else{
				StaffItem mItem = mApp.getDepartData().getStaffMap(item.getId());
				Intent intent = new Intent(mActivity, StaffInfoActivity.class);
				intent.putExtra(StaffInfoActivity.STAFFITEM, mItem);
				mActivity.startActivity(intent);
			}
		}
	}

	protected void onSearchItemClick(int index){
		int uid = mSearchList.get(index);
		StaffItem mItem = mApp.getDepartData().getStaffMap(uid);
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra(StaffInfoActivity.STAFFITEM, mItem);
		mActivity.startActivity(intent);
	}
	
	protected TreeData getTreeData(){
		return mTreeData;
	}
	
	/**
	 * Only a getJsonResult value below 20000 causes a rebuild.
	 */
	protected void onRevTeamOrganization(String json){
		int result = mJsonManager.getJsonResult(json);
		if(result < 20000){
			onNotifyDataSetChanged();
		}
	}

	protected void onRevTeamEmployeeList(){
		onNotifyDataSetChanged();
	}

	protected void onRevGetMiscInfo(){
		mActivity.onRefreshComplete();
	}

	/**
	 * Queues the request carrying the app's version code and returns at once; the refresh
	 * indicator ends only when onRevGetMiscInfo runs.
	 */
	public void onHeadLoading(){
		byte[] data = mLoginJsonManager.getMiscInfo(AndroidSystem.getInstance().getiVersionCode(mApp));
		mApp.getTcpManager().onAddSendData(false, data);
	}

    protected void onUpdataTeam(){
        onNotifyDataSetChanged();
    }

	/**
	 * The match is a case-sensitive substring test on the name, the user id digits, getPinyinFull or
	 * getPinyinInitials. An empty query just clears the results and leaves the empty-view visibility
	 * unchanged.
	 */
	protected void onSearchList(String search){
		mSearchList.clear();
		if(!TextUtils.isEmpty(search)) {
			// Covers all staff in the department data, not only those the team-role filter shows
			// in the rows.
			for (int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++) {
				int UserId = mApp.getDepartData().getDepartStaffItem(i);
				StaffItem mItem = mApp.getDepartData().getStaffMap(UserId);
				if (mItem.getUserName().indexOf(search) != -1 ||
						String.valueOf(mItem.getUserId()).indexOf(search) != -1||
						mItem.getPinyinFull().indexOf(search) != -1 ||
						mItem.getPinyinInitials().indexOf(search) != -1) {
					mSearchList.add(mItem.getUserId());
				}
			}

			// The empty view shows only when a non-empty query matched nobody.
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mActivity.onNotifySearchDataSetChanged();
		}else{
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	protected void onGotManage() {
        Intent intent = new Intent(mActivity, TeamManagerActivity.class);
        mActivity.startActivity(intent);
	}
}
