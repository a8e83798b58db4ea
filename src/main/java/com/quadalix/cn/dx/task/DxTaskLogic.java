/*
 * Coordinates the task center screen. It owns the three task-list fragments, the shared DxTaskData
 * of task ids and items, and the current filter (title index, department or staff member, date).
 * Stored tasks are read through the application's SQLite helper. onHeadLoading sends a request
 * over the TCP manager, and broadcasts reaching DxTaskReceiver come back into the onRevPritaBex
 * methods. Each change ends in a fan-out to all three fragments: onSetDataChanged for filter or
 * in-memory changes, or onRevDataChanged, which first re-reads the database.
 */
package com.quadalix.cn.dx.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.quadalix.cn.dx.task.statistics.StatisticsActivity;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class DxTaskLogic {

	private UnderFragment mUnder;
	private NotStartFragment mNotStart;
	private CompletedFragment mCompleted;

	private TeamApplication mApp;
	private DxTaskActivity mActivity;

	private DxTaskReceiver mReceiver;

	private final String[] titles;
	private final String[] mUsers;

	private DxTaskData mDxTaskData;
	private DxTaskJsonManager mJsonManager;

	/**
	 * Negative markers stored in title_type for a picked department or staff member, so they never
	 * collide with an index into titles.
	 */
	protected static final int staff_type = -1;
	protected static final int did_type = -2;

	private int title_type;
	private int screen_time;

	private int year, month, day;

	/**
	 * did and user_id are exclusive: onActivityResult zeroes one whenever it sets the other.
	 */
	private int did;
	private int user_id;

	/**
	 * Staff under the picked department, cleared and refilled on each department pick.
	 */
	private ArrayList<Integer> mUnderList;

	protected DxTaskLogic(DxTaskActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mUnder = new UnderFragment();
		mNotStart = new NotStartFragment();
		mCompleted = new CompletedFragment();
		titles = mActivity.getResources().getStringArray(R.array.task_title);
		mUsers = mActivity.getResources().getStringArray(R.array.sale_funnel_search);
		mDxTaskData = new DxTaskData();
		mJsonManager = DxTaskJsonManager.getInstance(mApp);
		mUnderList = new ArrayList<Integer>();
	}

	/**
	 * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
	 * app reach it; older releases take no such flag.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new DxTaskReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected UnderFragment getUnder() {
		return mUnder;
	}

	protected NotStartFragment getNotStart() {
		return mNotStart;
	}

	protected CompletedFragment getCompleted() {
		return mCompleted;
	}

	protected DxTaskData getDxTaskData() {
		return mDxTaskData;
	}

	protected String[] getTitles() {
		return titles;
	}

	protected String[] getUsers() {
		return mUsers;
	}

	protected boolean isCrmManage() {
		return mApp.getUserInfo().getCrmManageListSize() > 0;
	}

	protected int getTitle_type() {
		return title_type;
	}

	/**
	 * Maps the two markers past the end of titles. With 5 titles, the department marker gives 5,
	 * the staff marker gives 6, and a normal index is returned unchanged.
	 */
	protected int getTitle_index() {
		if(title_type == staff_type){
			return titles.length + 1;
		} else if(title_type == did_type){
			return titles.length;
		}
		return title_type;
	}

	protected int getScreen_time() {
		return screen_time;
	}

	protected int getUser_id() {
		return user_id;
	}

	protected ArrayList<Integer> getUnderList() {
		return mUnderList;
	}

	protected int getYear() {
		return year;
	}

	protected int getMonth() {
		return month;
	}

	protected int getDay() {
		return day;
	}

	/**
	 * The database is read first, so the lists show stored tasks at once. The receiver is
	 * registered before onHeadLoading sends its request, so broadcasts arriving after the send are
	 * handled.
	 */
	protected void onInitData() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryTaskTemplate(mApp, team_id, user_id, mApp.getTemplateData());
		// Index 0 shows a fixed heading instead of titles[0].
		if(title_type == 0){
			mActivity.onShowTitle("任务中心");
		} else {
			mActivity.onShowTitle(titles[title_type]);
		}
		mApp.getSQLiteHelper().queryTaskInfoList(mApp, team_id, user_id, mDxTaskData, mApp.getSystermTime());
		onShowUnread();
		onSetDataChanged();
		onRegisterReceiver();
		onHeadLoading();
	}

	/**
	 * Out-of-range indexes and re-picks of the current title are ignored, so fragments refresh
	 * only on a real change. The two negative markers can't be chosen here.
	 */
	protected void onSiftTitle(int index) {
		if(index >= 0 && index < titles.length && title_type != index){
			title_type = index;
			if(title_type == 0){
				mActivity.onShowTitle("任务中心");
			} else {
				mActivity.onShowTitle(titles[title_type]);
			}
			onSetDataChanged();
		}
	}

	protected void onSiftUser(int index) {

	}

	/**
	 * Fragments refresh only when at least one of year, month or day differs from the stored
	 * value.
	 */
	protected void onShowData(int year, int month, int day) {
		if(this.year != year || this.month != month || this.day != day){
			this.year = year;
			this.month = month;
			this.day = day;
			onSetDataChanged();
		}
	}


	protected void onHeadLoading() {
		byte[] data = mJsonManager.getJsonPritaBexGetTaskIdList();
		mApp.getTcpManager().onAddSendData(false, data);
	}

	/**
	 * Resets the user's task count. A non-empty id list leads to a details request; a null or
	 * empty one just reloads the lists from the database.
	 */
	protected void onRevPritaBexGetTaskIdList(String json) {
		ArrayList<Integer> mTaskList = mJsonManager.onRevPritaBexGetTaskIdList(json);
		mApp.getUserInfo().setTask_count(0);
		if(mTaskList != null && mTaskList.size() > 0){
			byte[] data = mJsonManager.getJsonPritaBexGetTaskInfoByIdList(mTaskList);
			mApp.getTcpManager().onAddSendData(false, data);
		} else {
			onRevDataChanged();
		}
	}

	protected void onRevPritaBexGetTaskInfoByIdList(String json) {
		mJsonManager.onRevPritaBexGetTaskInfoByIdList(json);
		onRevDataChanged();
	}

	/**
	 * A task already held locally is marked unread, stamped with system time, saved and re-placed.
	 * An unknown id triggers a full reload through onHeadLoading.
	 */
	protected void onRevPritaBexOnlineReceiveTaskReply(String json) {
		mApp.getUserInfo().setTask_count(0);
		int task_id = mJsonManager.getJsonTask_id(json);
		if(mDxTaskData.containsDxTaskList(task_id)){
			DxTaskItem item = mDxTaskData.getTaskMap(task_id);
			item.setUnread(1);
			item.setUtime(mApp.getSystermTime());
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().updateDxTaskUnread(mApp, team_id, user_id, item);
			onUpdata(item);
		} else {
			onHeadLoading();
		}
	}

	/**
	 * Tasks whose creator is the current user are skipped. Otherwise the user becomes receiver
	 * with status 0 and the row is stored. The id goes to list 1 while its start time is ahead of
	 * system time, else to list 0.
	 */
	protected void onRevPritaBexOnlineReceiveTask(String json) {
		DxTaskItem item = mJsonManager.onRevPritaBexOnlineReceiveTask(json);
		if(item.getCreator() != mApp.getUserInfo().getUserId()){
			item.setReceiver(mApp.getUserInfo().getUserId());
			item.setRname(mApp.getUserInfo().getNick_name());
			item.setStatus(0);
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().insertDxTaskInfo(mApp, team_id, user_id, item);
			if(item.getStime() > mApp.getSystermTime()){
				mDxTaskData.addDxTaskList(1, 0, item.getTask_id());
			} else {
				mDxTaskData.addDxTaskList(0, 0, item.getTask_id());
			}
			mDxTaskData.putTaskMap(item);
			onSetDataChanged();
		}
	}

	protected void onRevPritaBexGetTaskTemplateInfo() {
		mActivity.onSetItem();
	}

	/**
	 * Unlike onSetDataChanged, this re-queries the task list and unread counts from the database
	 * before telling the fragments.
	 */
	private void onRevDataChanged(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryTaskInfoList(mApp, team_id, user_id, mDxTaskData, mApp.getSystermTime());
		onShowUnread();
		mUnder.onRevDataChanged();
		mNotStart.onRevDataChanged();
		mCompleted.onRevDataChanged();
	}

	protected void onSetDataChanged() {
		mUnder.onSetDataChanged();
		mNotStart.onSetDataChanged();
		mCompleted.onSetDataChanged();
	}

	protected void onGotStatistics() {
		mActivity.startActivity(new Intent(mActivity, StatisticsActivity.class));
	}

	/**
	 * Runs one unread query per list (0, 1, 2) and stores each count. That tab's new flag shows
	 * only when its count is above zero.
	 */
	private void onShowUnread() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		int size = mApp.getSQLiteHelper().queryDxTaskRead(mApp, team_id, user_id, mApp.getSystermTime(), 0);
		mDxTaskData.setUn_read_under(size);
		if(size > 0){
			mActivity.onShowUnderNewFlag(View.VISIBLE);
		} else {
			mActivity.onShowUnderNewFlag(View.GONE);
		}
		size = mApp.getSQLiteHelper().queryDxTaskRead(mApp, team_id, user_id, mApp.getSystermTime(), 1);
		mDxTaskData.setUn_read_not_start(size);
		if(size > 0){
			mActivity.onShowNotStartNewFlag(View.VISIBLE);
		} else {
			mActivity.onShowNotStartNewFlag(View.GONE);
		}
		size = mApp.getSQLiteHelper().queryDxTaskRead(mApp, team_id, user_id, mApp.getSystermTime(), 2);
		mDxTaskData.setUn_read_completed(size);
		if(size > 0){
			mActivity.onShowCompletedNewFlag(View.VISIBLE);
		} else {
			mActivity.onShowCompletedNewFlag(View.GONE);
		}
	}

	/**
	 * The id is removed first and then added to exactly one list. Status 2 goes to list 2.
	 * Otherwise a start time after system time means list 1, else list 0; status 1 with a past
	 * start time lands in list 0.
	 */
	private void onUpdata(DxTaskItem item){
		mDxTaskData.removeAllDxTaskList(item.getTask_id());
		if(item.getStatus() == 2){
			mDxTaskData.addDxTaskList(2, 0, item.getTask_id());
		} else {
			if(item.getStime() > mApp.getSystermTime()){
				mDxTaskData.addDxTaskList(1, 0, item.getTask_id());
			} else {
				mDxTaskData.addDxTaskList(0, 0, item.getTask_id());
			}
		}
		onShowUnread();
		onSetDataChanged();
	}

	/**
	 * The filter branches act only when data is present and the id is positive. The create, redo,
	 * modify and receipt branches replace the cached item and re-place it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == IntentKey.result_code_did && data != null){
			did = data.getIntExtra("Did", 0);
			if(did > 0){
				user_id = 0;
				title_type = did_type;
				mUnderList.clear();
				mApp.getDepartData().getUnderStaffList(mUnderList, did);
				String name = mApp.getDepartData().getDepartMap(did).getDepartName();
				// Names longer than four characters are cut to four plus an ellipsis, so
				// "Marketing" becomes "Mark...".
				if(name.length() > 4){
					name = name.substring(0, 4) + "...";
				}
				mActivity.onShowTitle(name + "的任务");
				onSetDataChanged();
			}
		} else if(resultCode == IntentKey.result_code_select_user && data != null){
			user_id = data.getIntExtra("Staff_Id", 0);
			if(user_id > 0){
				did = 0;
				title_type = staff_type;
				String name = mApp.getDepartData().getStaffMap(user_id).getUserName();
				if(name.length() > 4){
					name = name.substring(0, 4) + "...";
				}
				mActivity.onShowTitle(name + "的任务");
				onSetDataChanged();
			}
		} else if(resultCode == IntentKey.result_code_dx_task_create){
			DxTaskItem item = data.getParcelableExtra("task_info");
			mDxTaskData.putTaskMap(item);
			onUpdata(item);
		} else if(resultCode == IntentKey.result_code_dx_task_delete){
			int task_id = data.getIntExtra("task_id", 0);
			mDxTaskData.removeAllDxTaskList(task_id);
			onSetDataChanged();
			onShowUnread();
		} else if(resultCode == IntentKey.result_code_dx_task_redo){
			DxTaskItem item = data.getParcelableExtra("task_info");
			mDxTaskData.putTaskMap(item);
			onUpdata(item);
		} else if(resultCode == IntentKey.result_code_dx_task_modify){
			DxTaskItem item = data.getParcelableExtra("task_info");
			mDxTaskData.putTaskMap(item);
			onUpdata(item);
		} else if(resultCode == IntentKey.result_code_dx_task_read){
			DxTaskItem item = data.getParcelableExtra("task_info");
			mDxTaskData.putTaskMap(item);
			onShowUnread();
			onSetDataChanged();
		} else if(resultCode == IntentKey.result_code_dx_task_receipt){
			DxTaskItem item = data.getParcelableExtra("task_info");
			mDxTaskData.putTaskMap(item);
			onUpdata(item);
		}
	}

}
