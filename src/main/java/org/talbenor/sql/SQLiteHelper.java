/*
 * Wraps a local SQLite store so that every read and write for logins, departments, staff, groups,
 * chat news, daily reports, labels, notices, staff stars, tasks, templates, orders and essays runs
 * through one static lock. Each locked call opens the shared DataBaseHelper with a Context, hands
 * it to the matching QuerySQLite, UpDateSQLite, InsertSQLite or DeleteSQLite helper, and closes it
 * again before returning. Batch methods wrap their work in beginTransaction/endTransaction. They
 * first read the ids already stored for the incoming rows, then send each row to a reused insert
 * or update StatementSQLite, and close those statements before the transaction ends. Callers must
 * pass plain result holders (DepartData, GroupData, ReportDataManger and the like), which the
 * query helpers fill in place. queryRecentNews alone runs on a single worker thread and reports
 * back through a Handler.
 */
package org.talbenor.sql;

import android.content.Context;
import android.os.Handler;

import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskData;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.dx.task.TemplateData;
import com.quadalix.cn.dx.task.TemplateItem;
import com.quadalix.cn.dx.task.info.ReplyData;
import com.quadalix.cn.dx.task.info.ReplyItem;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.news.NewsData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarData;
import com.quadalix.cn.staffstar.StarItem;
import com.lanvelin.R;
import com.lanvelin.essay.ClassItem;
import com.lanvelin.essay.EssayData;
import com.lanvelin.essay.EssayItem;
import com.lanvelin.msg.MsgData;
import com.lanvelin.msg.MsgItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempData;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

public class SQLiteHelper {


	/**
	 * Shared database handle from DataBaseHelper.getInstance(); every locked method opens it
	 * before delegating and closes it afterwards, so the helpers below only ever see it in the
	 * open state.
	 */
	private DataBaseHelper mHelper  = DataBaseHelper.getInstance();
	/**
	 * Read-side delegate; it fills the caller's data holders or returns ids and flags that the
	 * upsert methods use to choose between insert and update.
	 */
	private QuerySQLite  mQuery  = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();

	/**
	 * Zero-length array used only as a monitor. Because it is static, every instance of this class
	 * shares it, so two instances never have the helper open at the same time through these
	 * methods. Reads take it as well as writes. Every public method except initMemorandumLebel and
	 * initReporyLebel synchronizes on it, and those two reach the database only through methods
	 * that do.
	 */
	private final static byte[]  _writeLock = new byte[0];

	public SQLiteHelper(){
	}

	/**
	 * The item comes from mQuery.queryLoginInfo, and the helper is closed before the result leaves
	 * the lock.
	 */
	public LoginItem queryLoginInfo(Context mContext){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			LoginItem mItem = mQuery.queryLoginInfo(mHelper);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}
	

	public String queryLoginItemPass(Context mContext,int TeamId,String Email){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			String pass = mQuery.queryLoginItemPass(mHelper,TeamId,Email);
			mHelper.closeSqlHelper();
			return pass;
		}
	}

	/**
	 * Returns the query helper's answer for the given login item unchanged.
	 */
	public boolean queryIsLogin(Context mContext,LoginItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean is_login = mQuery.queryIsLogin(mHelper,mItem);
			mHelper.closeSqlHelper();
			return is_login;
		}
	}

	/**
	 * Runs deleteLoginInfo for this item before inserting, so a repeated save replaces whatever
	 * row that delete matches instead of stacking a second one. The returned flag is whatever
	 * insertLoginInfo reports.
	 */
	public boolean insertLoginInfo(Context mContext,LoginItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper,mItem);
			boolean contain = mInsert.insertLoginInfo(mHelper,mItem);
			mHelper.closeSqlHelper();
			return contain;
		}
	}

	public void updateLoginPassword(Context mContext,LoginItem mLoginItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateLoginPassword(mHelper,mLoginItem);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteLoginInfo(Context mContext, LoginItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper,mItem);
			mHelper.closeSqlHelper();
		}
	}
	/**
	 * Fills DepartData in two passes, departments first and then the department-staff links,
	 * within one open session. Because the lock is held throughout, no writer can change the
	 * tables between the two reads.
	 */
	public void queryDepart(Context mContext, int team_id, int user_id, DepartData DepartData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDepart(mHelper, team_id, user_id, DepartData);
			mQuery.queryDepartStaff(mHelper, team_id, user_id, DepartData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Clears both the department rows and the department-staff rows for the team/user pair in one
	 * locked call.
	 */
	public void deleteDepart(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepart(mHelper, team_id, user_id);
			mDelete.deleteDepartStaff(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteDepartStaff(Context mContext, int team_id, int user_id, int StaffId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepartStaff(mHelper, team_id, user_id, StaffId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Runs three steps in a fixed order. It deletes the department depart_id, moves the
	 * department-staff rows that point at depart_id onto depart_up_id, and then calls
	 * updateDepartItem with the same pair of ids. These steps are not inside a transaction.
	 */
	public void updateDepartItem(Context mContext, int team_id, int user_id, int depart_id, int depart_up_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepartItem(mHelper, team_id, user_id, depart_id);
			mUpDate.updateDepartStaffDepartId(mHelper, team_id, user_id, depart_id, depart_up_id);
			mUpDate.updateDepartItem(mHelper, team_id, user_id, depart_id, depart_up_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Single-row upsert: queryIsDepart decides whether the department is inserted or its name,
	 * parent and staff id are updated.
	 */
	public void insertDepart(Context mContext, int team_id, int user_id,int DepartId,String dname,int UpDepartId,int mid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean is_contain = mQuery.queryIsDepart(mHelper, team_id, user_id, DepartId);
			if (!is_contain) {
				mInsert.insertDepart(mHelper, team_id, user_id, DepartId, dname, UpDepartId, mid);
			}else {
				mUpDate.updateDepart(mHelper, team_id, user_id, DepartId, dname, UpDepartId, mid);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Batch upsert of departments. detIdList holds the ids that the caller's sql filter finds
	 * already stored. For example, if it is [3,5] and data_list carries ids 3 and 7, id 3 goes to
	 * the update statement and id 7 to the insert statement. After the loop it marks the finish
	 * row for destId 1 and reloads DepartData inside the same transaction, so the holder reflects
	 * the rows just written.
	 */
	public void insertDepart(Context mContext,int team_id,int user_id,ArrayList<DepartItem> data_list,String sql, DepartData DepartData){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> detIdList = mQuery.queryDepartId(mHelper, team_id, user_id, sql);
				// Each StatementSQLite is prepared once by its onInit_ method and reused for every
				// row of the loop; both are closed before the finish flag and the reload run.
				StatementSQLite mInsertDepart = new StatementSQLite();
				mInsertDepart.onInit_InsertDepart(mHelper);
				StatementSQLite mUpdateDepart = new StatementSQLite();
				mUpdateDepart.onInit_UpdateDepart(mHelper);
				for (int i = 0; i < data_list.size(); i++) {
					DepartItem item = data_list.get(i);
					if (!detIdList.contains(item.getDepartId())) {
						mInsertDepart.insertDepart(team_id, user_id, item);
					}else {
						mUpdateDepart.updateDepart(team_id, user_id, item);
					}
				}
				mInsertDepart.close();
				mUpdateDepart.close();
				// The finish row is keyed by destId 1 here. queryFinish returns -1 when no row
				// exists yet, which selects insert over update.
				int destId = 1;
				int is_finish = mQuery.queryFinish(mHelper,team_id,user_id,destId);
				if (is_finish == -1) {
					mInsert.insertFinish(mHelper, team_id, user_id,destId, 1);
				}else {
					mUpDate.updateFinish(mHelper, team_id,user_id,destId, 1);
				}
				mQuery.queryDepart(mHelper, team_id, user_id, DepartData);
				mQuery.queryDepartStaff(mHelper, team_id, user_id, DepartData);
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Batch upsert of staff. Each item is checked against two id lists, both keyed by user id: one
	 * for the staff table and one for the department-staff table. A user can therefore be inserted
	 * into one table and updated in the other in the same pass. Afterwards the first-time row for
	 * destId 1 is written with update_time, and DepartData is reloaded.
	 */
	public void insertStaff(Context mContext,int team_id,int user_id,ArrayList<StaffItem> data_list,String sql,int update_time, DepartData DepartData){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> staffIdList = mQuery.queryStaffId(mHelper, team_id, user_id, sql);
				ArrayList<Integer> departStaffList = mQuery.queryDepartStaff(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				StatementSQLite mUpdateStaff = new StatementSQLite();
				mUpdateStaff.onInit_UpdateStaff(mHelper);
				StatementSQLite mInsertDepartStaff = new StatementSQLite();
				mInsertDepartStaff.onInit_InsertDepartStaff(mHelper);
				StatementSQLite mUpdateDepartStaff = new StatementSQLite();
				mUpdateDepartStaff.onInit_UpdateDepartStaff(mHelper);
				for (int i = 0; i < data_list.size(); i++) {
					StaffItem item = data_list.get(i);
					if (!staffIdList.contains(item.getUserId())) {
						mInsertStaff.insertStaff(team_id, user_id, item);
					}else {
						mUpdateStaff.updateStaff(team_id, user_id, item);
					}
					if (!departStaffList.contains(item.getUserId())) {
						mInsertDepartStaff.insertDepartStaff(team_id, user_id, item);
					}else {
						mUpdateDepartStaff.updateDepartStaff(team_id, user_id, item);
					}
				}
				mInsertStaff.close();
				mUpdateStaff.close();
				mInsertDepartStaff.close();
				mUpdateDepartStaff.close();
				int destId = 1;
				// queryFristTime returns -1 when no time row exists, so the first sync inserts and
				// later syncs overwrite through updateFinishTime.
				int time = mQuery.queryFristTime(mHelper, team_id,user_id,destId);
				if (time == -1) {
					mInsert.insertFristTime(mHelper, team_id, user_id, update_time, destId);
				}else {
					mUpDate.updateFinishTime(mHelper, team_id, user_id, update_time, destId);
				}
				mQuery.queryDepart(mHelper, team_id, user_id, DepartData);
				mQuery.queryDepartStaff(mHelper, team_id, user_id, DepartData);
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void updateDepart(Context mContext, int team_id, int user_id, DepartItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepart(mHelper, team_id, user_id, item.getDepartId(), item.getDepartName(), item.getDepartUpId(), item.getStaffId());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Passes destId and is_finished straight to the update helper; no row is created if none
	 * exists, unlike insertFinish.
	 */
	public void updateDepartFinished(Context mContext, int team_id, int user_id, int destId, int is_finished) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepartFinished(mHelper, team_id, user_id, destId, is_finished);
			mHelper.closeSqlHelper();
		}
	}

	public void queryStaff(Context mContext, int team_id, int user_id, DepartData departData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStaff(mHelper, team_id, user_id, departData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two independent upserts. The staff row is matched by user id. The department-staff row is
	 * matched by DepartId plus user id, but its update branch passes only the user id and pinyin
	 * initials, so it does not change the department.
	 */
	public void insertStaff(Context mContext, int team_id, int user_id,int DepartId,StaffItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsStaff(mHelper, team_id, user_id, item.getUserId())) {
				mInsert.insertStaff(mHelper, team_id, user_id, item);
			}else {
				mUpDate.updateStaff(mHelper, team_id, user_id, item);
			}
			if (!mQuery.queryIsDepartStaff(mHelper, team_id, user_id, DepartId, item.getUserId())) {
				mInsert.insertDepartStaff(mHelper, team_id, user_id, DepartId, item.getUserId(), item.getPinyinInitials());
			}else {
				mUpDate.updateDepartStaff(mHelper, team_id, user_id, item.getUserId(), item.getPinyinInitials());
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Keeps the pinyin initials on the department-staff row in step with the staff row, because
	 * both updates run under the same lock.
	 */
	public void updateStaff(Context mContext, int team_id, int user_id,StaffItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateStaff(mHelper, team_id, user_id, item);
			mUpDate.updateDepartStaff(mHelper, team_id, user_id, item.getUserId(), item.getPinyinInitials());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Rewrites the department id of this user's department-staff row using the item's
	 * getDepart_Id.
	 */
	public void updateDepartStaffStaffId(Context mContext,int team_id,int user_id,StaffItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepartStaffStaffId(mHelper, team_id, user_id, item.getDepart_Id(),item.getUserId());
			mHelper.closeSqlHelper();
		}
	}

	public void queryGroup(Context mContext, int team_id,int user_id,GroupData mGroupData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryGroup(mHelper, team_id, user_id, mGroupData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteGroupList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteGroupList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteGroup(Context mContext,int team_id, int user_id,int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteGroup(mHelper, team_id, user_id, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts only when queryIsGroupList finds no row for GroupId. There is no update branch, so a
	 * duplicate call leaves the table unchanged.
	 */
	public void insertGroupList(Context mContext, int team_id,int user_id,int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupList(mHelper, team_id, user_id, GroupId)) {
				mInsert.insertGroupList(mHelper, team_id, user_id, GroupId);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns whatever item queryGroupInfo yields for GroupId.
	 */
	public GroupItem queryGroupInfo(Context mContext,int team_id,int user_id,int GroupId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			GroupItem mItem = mQuery.queryGroupInfo(mHelper, team_id, user_id, GroupId);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}

	public void insertGroupInfo(Context mContext,int team_id,int user_id,GroupItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertGroupInfo(mHelper, team_id, user_id, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Rebuilds the group list. All list rows for the team/user pair are deleted first and one row
	 * is re-inserted per item in mList order, so the list table mirrors mList. A group already in
	 * mGroupMap keeps its stored fields and takes only the system group flag from the incoming
	 * item before being updated. A new group is inserted whole.
	 */
	public void insertGroupList(Context mContext,int team_id,int user_id,ArrayList<GroupItem> mList,String sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteGroupList(mHelper, team_id, user_id);
				// The existing groups are read after the list delete, so this map comes from the
				// group info rows that the caller's sql selects, not from the list table.
				LinkedHashMap<Integer, GroupItem> mGroupMap = mQuery.queryGroupInfo(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertGroupList = new StatementSQLite();
				mInsertGroupList.onInit_InsertGroupList(mHelper);
				StatementSQLite mInsertGroup = new StatementSQLite();
				mInsertGroup.onInit_InsertGroup(mHelper);
				StatementSQLite mUpdateGroup = new StatementSQLite();
				mUpdateGroup.onInit_UpdateGroup(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					GroupItem item = mList.get(i);
					mInsertGroupList.insertGroupList(team_id, user_id, item);
					if (!mGroupMap.containsKey(item.getGroupId())) {
						mInsertGroup.insertGroup(team_id, user_id, item);
					}else {
						GroupItem mItem = mGroupMap.get(item.getGroupId());
						mItem.setSystem_group_flag(item.getSystem_group_flag());
						mUpdateGroup.updateGroup(team_id, user_id, mItem);
					}
				}
				mInsertGroupList.close();
				mInsertGroup.close();
				mUpdateGroup.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Batch sync of group details and members. The stored groups are read before the group-staff
	 * rows selected by sql are deleted. For an existing group, only creator, name and update time
	 * are copied from the incoming item onto the stored one. Members are then re-inserted from
	 * each item's staff list, so membership follows the incoming data.
	 */
	public void insertGroupInfo(Context mContext,int team_id,int user_id,ArrayList<GroupItem> mList,String sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, GroupItem> mGroupMap = mQuery.queryGroupInfo(mHelper, team_id, user_id, sql);
				mDelete.deleteGroupStaff(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertGroup = new StatementSQLite();
				mInsertGroup.onInit_InsertGroup(mHelper);
				StatementSQLite mUpdateGroup = new StatementSQLite();
				mUpdateGroup.onInit_UpdateGroup(mHelper);
				StatementSQLite mInsertGroupStaff = new StatementSQLite();
				mInsertGroupStaff.onInit_InsertGroupStaff(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					GroupItem item = mList.get(i);
					if (!mGroupMap.containsKey(item.getGroupId())) {
						mInsertGroup.insertGroup(team_id, user_id, item);
					}else {
						GroupItem mItem = mGroupMap.get(item.getGroupId());
						mItem.setCreater_id(item.getCreater_id());
						mItem.setGroupName(item.getGroupName());
						mItem.setUpdate_time(item.getUpdate_time());
						mUpdateGroup.updateGroup(team_id, user_id, mItem);
					}
					// Runs for inserted and updated groups alike. An item with an empty staff list
					// leaves that group with no member rows after the earlier delete.
					for (int j = 0; j < item.getStaffListSize(); j++) {
						mInsertGroupStaff.insertGroupStaff(team_id, user_id, item.getGroupId(), item.getStaffListItem(j));
					}
				}
				mInsertGroup.close();
				mUpdateGroup.close();
				mInsertGroupStaff.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void updateGroupInfo(Context mContext, int team_id, int user_id, GroupItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateGroupInfo(mHelper, team_id, user_id, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Adds the member only if queryIsGroupStaff reports it absent; an existing pair is left as is.
	 */
	public void insertGroupStaff(Context mContext,int team_id,int user_id,int GroupId,int StaffId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupStaff(mHelper, team_id, user_id, GroupId, StaffId)) {
				mInsert.insertGroupStaff(mHelper, team_id, user_id, GroupId, StaffId);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Passes the application both as the Context for opening and as an argument the query helper
	 * uses while filling NewsData.
	 */
	public void queryNews(TeamApplication mApplication,int team_id,int user_id,int StaffId,int GroupId,NewsData NewsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mApplication);
			mQuery.queryNews(mApplication, mHelper, team_id, user_id, StaffId, GroupId, NewsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the count from queryReadNews unchanged.
	 */
	public int queryReadNews(Context mContext,int team_id,int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int size = mQuery.queryReadNews(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			return size;
		}
	}

	public void queryNewsItem(Context mContext,long RowId,NewsItem itme) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryNewsItem(mContext,mHelper, RowId, itme);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * May return null when no recent-news row exists for the staff/group pair; insertNews relies
	 * on that null to decide whether to insert.
	 */
	public MsgItem queryRecentNewsItem(Context mContext,int team_id,int user_id,int StaffId,int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			MsgItem mItem = mQuery.queryRecentNewsItem(mContext,mHelper, team_id, user_id, StaffId, GroupId);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}

	/**
	 * Stores the message, then keeps the recent-news summary in step. The row id returned by the
	 * insert is written into the item first, so the summary can carry it. With no summary the
	 * title and item are inserted. Otherwise the summary changes only when the new item's time is
	 * strictly later. For example, if stored time is 100 and new time is 120, the title is
	 * replaced; if the new time is also 100, nothing changes. Returns the new row id.
	 */
	public long insertNews(Context mContext ,int team_id,int user_id,String title,NewsItem itme) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long RowId = mInsert.insertNews(mHelper, team_id, user_id, itme);
			itme.setRowId(RowId);
			MsgItem mItem = mQuery.queryRecentNewsItem(mContext,mHelper, team_id, user_id, itme.getStaffId(), itme.getGroupId());
			if (mItem == null) {
				mInsert.insertRecentNews(mHelper, team_id, user_id, title, itme);
			}else {
				if (itme.getTime() > mItem.getItem().getTime()) {
					mItem.setTitle(title);
					// A type of -2 updates the title and time but keeps the stored item in the
					// summary.
					if (itme.getType() != -2) {
						mItem.setItem(itme);
					}
					mUpDate.updateRecentNews(mHelper, mItem,true);
				}
			}
			mHelper.closeSqlHelper();
			return RowId;
		}
	}

	/**
	 * isUpdateTime is passed straight through; insertNews always calls the update helper with
	 * true.
	 */
	public void updateRecentNews(Context mContext,MsgItem mItem,boolean isUpdateTime) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRecentNews(mHelper, mItem,isUpdateTime);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsRead(Context mContext,int team_id,int user_id,int StaffId,int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsRead(mHelper, team_id, user_id, StaffId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Forwards type and key for the recent-news row matched by StaffId and GroupId.
	 */
	public void updateRecentNewsKey(Context mContext,int team_id,int user_id,int StaffId,int GroupId,int type,String key) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRecentNewsKey(mHelper, team_id, user_id, StaffId, GroupId, type, key);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Sets the send flag on one message row, looked up by row id.
	 */
	public void updateNewsSend(Context mContext, long rowId,int flag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsSend(mHelper, rowId,flag);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsSetRead(Context mContext, long rowId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsSetRead(mHelper, rowId);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNews(Context mContext,NewsItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNews(mHelper, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns at once. The outer lock only covers building and submitting the task. The task takes
	 * the same lock again on the worker thread, so it waits until no other call holds the
	 * database. MsgData is filled on that worker thread, and the listener is invoked later on the
	 * Handler's thread. With a single worker, queued calls run in submission order.
	 */
	public void queryRecentNews(final Context mContext,final int team_id,final int user_id,final MsgData mMsgData,
								final OnSqlHelperListener mOnSqlHelper) {
		synchronized (_writeLock) {
			// Uses the application context so the queued task does not keep the caller's possibly
			// short-lived Context alive.
			final Context context = mContext.getApplicationContext();
			Runnable mRunnable = new Runnable() {

				@Override
				public void run() {
					synchronized (_writeLock) {
						mHelper.openSqlHelper(context);
						mQuery.queryRecentNews(context,mHelper, team_id, user_id, mMsgData);
						mHelper.closeSqlHelper();
					}
					// Called after the lock is released, so the posted callback never waits on the
					// database. The value delivered to the listener is Boolean false.
					onSendSqlHelper(mOnSqlHelper,false);
				}
			};
			mExecutorService.submit(mRunnable);
		}
	}

	/**
	 * Deletes one message row by row id; the recent-news summary is left as it is.
	 */
	public void deleteNews(Context mContext,long rowid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteNewsItem(mHelper, rowid);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Maps the -1 no-row result to 0, so callers always get a non-negative time when nothing is
	 * stored. For example, a missing row gives 0 and a stored 1700 gives 1700.
	 */
	public int queryFristTime(Context mContext,int team_id, int user_id,int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryFristTime(mHelper, team_id,user_id,type);
			mHelper.closeSqlHelper();
			if (time == -1) {
				time = 0;
			}
			return time;
		}
	}

	/**
	 * Upsert keyed by team, user and type; an existing row is overwritten through
	 * updateFinishTime.
	 */
	public void insertFristTime(Context mContext, int team_id, int user_id, int update_time,int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryFristTime(mHelper, team_id,user_id,type);
			if (time == -1) {
				mInsert.insertFristTime(mHelper, team_id, user_id, update_time,type);
			}else {
				mUpDate.updateFinishTime(mHelper, team_id, user_id, update_time, type);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Same upsert pattern for the finish flag. The -1 from queryFinish means no row, so the first
	 * call inserts and later calls update.
	 */
	public void insertFinish(Context mContext, int team_id, int user_id, int is_finished, int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int finished = mQuery.queryFinish(mHelper, team_id,user_id,type);
			if (finished == -1) {
				mInsert.insertFinish(mHelper, team_id, user_id, is_finished, type);
			}else {
				mUpDate.updateFinish(mHelper, team_id, user_id, is_finished, type);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * True only when the stored value is exactly 1. A missing row (-1), a 0 or any other value
	 * gives false.
	 */
	public boolean queryFinish(Context mContext, int team_id, int user_id, int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int finished = mQuery.queryFinish(mHelper, team_id, user_id, type);
			mHelper.closeSqlHelper();
			return finished == 1;
		}
	}

	/**
	 * Batch upsert of the report list. Report ids found by the caller's sql go to the update
	 * statement, the rest to the insert statement.
	 */
	public void insertDailyList(Context mContext,int team_id,int user_id,ArrayList<ReportItem> mList,String sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mDailyList = mQuery.queryDailyId(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertDaily = new StatementSQLite();
				mInsertDaily.onInit_InsertDailyList(mHelper);
				StatementSQLite mUpdateDaily = new StatementSQLite();
				mUpdateDaily.onInit_UpdateDailyList(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					ReportItem mItem = mList.get(i);
					if (!mDailyList.contains(mItem.getReportId())) {
						mInsertDaily.insertDailyList(team_id, user_id, mItem);
					}else {
						mUpdateDaily.updateDailyList(team_id, user_id, mItem);
					}
				}
				mInsertDaily.close();
				mUpdateDaily.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two independent upserts in one transaction, one for reports and one for their replies. Each
	 * section, including its id query, is skipped when its list is empty, so an empty report list
	 * still lets replies be written.
	 */
	public void insertDaily(Context mContext, int team_id, int user_id, ArrayList<ReportItem> mList,
			String daily_sql,ArrayList<ReportReplyItem> mReplyList,String reply_sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if(mList.size() > 0){
					ArrayList<Integer> mDailyList = mQuery.queryDailyId(mHelper, team_id, user_id, daily_sql);
					StatementSQLite mInsertDaily = new StatementSQLite();
					mInsertDaily.onInit_InsertDailyInfo(mHelper);
					StatementSQLite mUpdateDaily = new StatementSQLite();
					mUpdateDaily.onInit_UpdateDailyInfo(mHelper);
					for (int i = 0; i < mList.size(); i++) {
						ReportItem mItem = mList.get(i);
						if (!mDailyList.contains(mItem.getReportId())) {
							mInsertDaily.insertDailyInfo(team_id, user_id, mItem);
						}else {
							mUpdateDaily.updateDailyInfo(team_id, user_id, mItem);
						}
					}
					mInsertDaily.close();
					mUpdateDaily.close();
				}
				if(mReplyList.size() > 0){
					ArrayList<Integer> mDailyReplyList = mQuery.queryDailyReplyId(mHelper, team_id, user_id, reply_sql);
					StatementSQLite mInsertDailyReply = new StatementSQLite();
					mInsertDailyReply.onInit_InsertDailyReply(mHelper);
					StatementSQLite mUpdateDailyReply = new StatementSQLite();
					mUpdateDailyReply.onInit_UpdateDailyReply(mHelper);
					for (int i = 0; i < mReplyList.size(); i++) {
						ReportReplyItem mItem = mReplyList.get(i);
						if (!mDailyReplyList.contains(mItem.getReplyId())) {
							mInsertDailyReply.insertDailyReply(team_id, user_id, mItem);
						}else {
							mUpdateDailyReply.updateDailyReply(team_id, user_id, mItem);
						}
					}
					mInsertDailyReply.close();
					mUpdateDailyReply.close();
				}
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * queryIsDailyExist returns a row id, or -1 when the report is not stored, and that -1 selects
	 * insert.
	 */
	public void insertDaily(Context mContext, int team_id, int user_id, ReportItem mReportItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long rowId = mQuery.queryIsDailyExist(mHelper, team_id, user_id, mReportItem.getReportId());
			if (rowId == -1) {
				mInsert.insertDaily(mHelper, team_id, user_id, mReportItem);
			}else {
				mUpDate.updateDaily(mHelper, team_id, user_id, mReportItem);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void updateDaily(Context mContext, int team_id, int user_id,ReportItem mReportItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDaily(mHelper, team_id, user_id, mReportItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Builds the parenthesized id list the update helper expects. For example, [4,9] becomes
	 * "(4,9)" and [7] becomes "(7)". A null or empty list returns without opening the database.
	 */
	public void updateDailyReadStatus(Context mContext, int team_id, int user_id,ArrayList<Integer> mIdList,int is_read){
		synchronized (_writeLock) {
			if (mIdList != null && mIdList.size() > 0) {
				StringBuffer mBuffer = new StringBuffer();
				for (int i = 0; i < mIdList.size(); i++) {
					if (i == 0) {
						mBuffer.append("(");
					}
					mBuffer.append(mIdList.get(i));
					if (i == mIdList.size() -1) {
						mBuffer.append(")");
					}else {
						mBuffer.append(",");
					}
				}
				mHelper.openSqlHelper(mContext);
				mUpDate.updateDailyReadStatus(mHelper, team_id, user_id, mBuffer.toString(), is_read);
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * Replies grouped by report id. The stored replies come back as "reportId_replyId" strings, so
	 * each incoming reply is matched by the same composite key. For example, report 12 with reply
	 * 3 is checked as "12_3". A null or empty map skips everything, and null or empty inner lists
	 * are passed over.
	 */
	public void insertDailyReply(Context mContext, int team_id, int user_id, LinkedHashMap<Integer, ArrayList<ReportReplyItem>> mReplyMap){
		synchronized (_writeLock) {
			if (mReplyMap != null && mReplyMap.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					ArrayList<String> mJudgeIdsList = mQuery.queryIsDailyReplyExist(mHelper, team_id, user_id);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertDailyReply(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdateDailyReply(mHelper);
					Iterator<Map.Entry<Integer, ArrayList<ReportReplyItem>>> iter = mReplyMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, ArrayList<ReportReplyItem>> entry = iter.next();
						int report_id = entry.getKey();
						ArrayList<ReportReplyItem> mList = entry.getValue();
						if (mList != null && mList.size() > 0) {
							for (int i = 0; i < mList.size(); i++) {
								ReportReplyItem mItem = mList.get(i);
								// The map key, not the item's own report id, forms the lookup key;
								// the item alone is handed to the statement.
								if (mJudgeIdsList.contains(report_id+"_"+mItem.getReplyId())) {
									sql_update.updateDailyReply(team_id, user_id, mItem);
								}else {
									sql_insert.insertDailyReply(team_id, user_id, mItem);
								}
							}
						}
					}

					sql_insert.close();
					sql_update.close();
				} catch (Exception e) {}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * Single-reply upsert matched on report id and reply id together; -1 means the pair is not
	 * stored.
	 */
	public void insertDailyReply(Context mContext, int team_id, int user_id, ReportReplyItem mReplyItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long rowId = mQuery.queryIsDailyReplyExist(mHelper, team_id, user_id, mReplyItem.getReportId(), mReplyItem.getReplyId());
			if (rowId == -1) {
				mInsert.insertDailyReply(mHelper, team_id, user_id, mReplyItem);
			}else {
				mUpDate.updateDailyReply(mHelper, team_id, user_id, mReplyItem);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The literal 1 is the same type argument that queryNewlyDailyReplyNum, queryNewlyDailyReply
	 * and updateNewlyReplyDailyStatus pass, so rows written here are the ones those methods read.
	 * The team id is passed before the user id, unlike this method's parameter order.
	 */
	public void insertDailyNewlyReply(Context context,int userId,int teamId,ReportReplyItem mReplyItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mInsert.insertNewlyReply(mHelper, teamId, userId, 1,mReplyItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts every reply with no existence check, so sending the same reply twice stores it
	 * twice. A null or empty list skips the database entirely.
	 */
	public void insertDailyNewlyReply(Context context,int userId,
			int teamId,ArrayList<ReportReplyItem> mReplyList){
		synchronized (_writeLock) {
			if (mReplyList != null && mReplyList.size() > 0) {
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertNewlyReply(mHelper);
					for (int i = 0; i < mReplyList.size(); i++) {
						ReportReplyItem mItem = mReplyList.get(i);
						sql_insert.insertNewlyReply(teamId, userId, 1,mItem);
					}
					sql_insert.close();
				} catch (Exception e) {}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	public int queryDailyMaxId(Context mContext, int team_id, int user_id,int dateDaily){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int daily_id = mQuery.queryDailyMaxId(mHelper, team_id, user_id,dateDaily);
			mHelper.closeSqlHelper();
			return daily_id;
		}
	}

	/**
	 * Returns the array from the query helper as is; its layout is defined by
	 * queryDailyMaxReplyTime.
	 */
	public int[] queryDailyMaxReplyTime(Context mContext, int team_id, int user_id, int report_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int[] arr = mQuery.queryDailyMaxReplyTime(mHelper, team_id, user_id, report_id);
			mHelper.closeSqlHelper();
			return arr;
		}
	}

	/**
	 * Fills dataManger and returns the query helper's flag, which it names is_finish.
	 */
	public boolean queryDaily(Context mContext, int team_id, int user_id, int updateType, int createType,
							  ReportDataManger dataManger, int dateDaily){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean is_finish = mQuery.queryDaily(mHelper, team_id, user_id, updateType,createType,dataManger,dateDaily);
			mHelper.closeSqlHelper();
			return is_finish;
		}
	}

	public boolean queryDailySpecifySize(Context mContext, int team_id, int user_id, int updateType, int createType,
										 ReportDataManger dataManger, int dateDaily){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean is_finish = mQuery.queryDailySpecifySize(mHelper, team_id, user_id, updateType, createType, dataManger,dateDaily);
			mHelper.closeSqlHelper();
			return is_finish;
		}
	}

	/**
	 * The query returns a pair: data[0] is the count and data[1] is a replier id. Only when the
	 * count is positive and unread replies (is_read 0) were asked for are both stored on the
	 * application's new-report-reply data. The count is returned in every case. Team and user ids
	 * come from the application's user info.
	 */
	public int queryNewlyDailyReplyNum(TeamApplication ta, int is_read) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			int[] data = mQuery.queryNewlyReplyNum(mHelper, ta.getUserInfo().getTeamId(), 
					ta.getUserInfo().getUserId(), is_read,1);
			mHelper.closeSqlHelper();
			if (data[0] > 0) {
				if (is_read == 0) {
					ta.getNewReportReplayData().setDailyNotReadNum(data[0]);
					ta.getNewReportReplayData().setDailyReplyerId(data[1]);
				}
			}
			return data[0];
		}
	}

	/**
	 * Fills the application's new-report-reply data starting from FirstId, using type 1 as the
	 * other newly-reply methods do, and returns the helper's finished flag.
	 */
	public boolean queryNewlyDailyReply(TeamApplication ta,int is_read,int FirstId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			boolean is_finished = mQuery.queryNewlyReply(mHelper, ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), ta.getNewReportReplayData(),is_read,1,FirstId);
			mHelper.closeSqlHelper();
			return is_finished;
		}		
	}

	public void updateNewlyReplyDailyStatus(TeamApplication ta, int is_read) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mUpDate.updateNewlyReplyStatus(mHelper, ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), is_read, 1);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Runs one bulk update for the current team and user taken from the application.
	 */
	public void updateNewsSendFailedAll(TeamApplication mApplication) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mApplication);
			mUpDate.updateNewsSendFailedAll(mHelper, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores playFlag on one message row by row id.
	 */
	public void updateNewsAudioPlay(Context mContext, long row_id,int playFlag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsAudioPlay(mHelper, row_id,playFlag);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Keeps at most one cached draft title per team/user through this method:
	 * queryDailyCacheIsExist returning -1 inserts, anything else updates.
	 */
	public void insertDailyCache(TeamApplication ta, String title) {
		synchronized (_writeLock) {
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			int status = mQuery.queryDailyCacheIsExist(mHelper, team_id,user_id);
			if(status == -1){
				mInsert.intsertDailyCache(mHelper, team_id, user_id, title);
			}else{
				mUpDate.updateDailyCache(mHelper, team_id, user_id, title);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void deleteDailyCache(TeamApplication ta) {
		synchronized (_writeLock) {
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			mDelete.deleteDailyCache(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the cached text from the query helper for the current team and user.
	 */
	public String queryDailyCache(TeamApplication ta) {
		synchronized (_writeLock) {
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			String data = mQuery.queryDailyCache(mHelper,team_id,user_id);
			mHelper.closeSqlHelper();
			return data;
		}
	}

	public int queryNewlyDailyReporter(TeamApplication ta){
		synchronized (_writeLock) {
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			int data = mQuery.queryNewlyDailyReporter(mHelper,team_id,user_id);
			mHelper.closeSqlHelper();
			return data;
		}
	}

	/**
	 * Team and user come from the application's user info; is_push is forwarded to the query
	 * helper.
	 */
	public void queryDaily(TeamApplication ta, ArrayList<Integer> mIdList,ReportDataManger mReportDataManger,
                                           boolean is_push){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mQuery.queryDaily(mHelper, mIdList, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mReportDataManger,is_push);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Unlike its neighbours, this takes team and user ids explicitly and uses the application only
	 * as the Context.
	 */
	public void queryDailyReply(TeamApplication ta, int team_id, int user_id, int report_id,ReportDataManger mReportDataManger) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mQuery.queryDailyReply(mHelper, team_id, user_id, report_id, mReportDataManger);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the row id found for the bill and module type, as reported by the query helper.
	 */
	public long queryIsApprovalIsExsit(Context mContext,int teamId,int userId,int bill_id,int module_type){
		synchronized(_writeLock){
			mHelper.openSqlHelper(mContext);
			long rowId = mQuery.queryIsApprovalIsExsit(mHelper, teamId, userId, bill_id, module_type);
			mHelper.closeSqlHelper();
			return rowId;
		}
	}

	/**
	 * Returns the id found before any insert, so -1 means the label was absent and has just been
	 * added; the new row's id is not returned. Inserting a label that already exists changes
	 * nothing.
	 */
	public long insertLebel(Context mContext,int teamId,int myUserId,int lebelType,String matterLebel){
		synchronized(_writeLock){
			mHelper.openSqlHelper(mContext);
			long _id = mQuery.queryIsExistLebel(mHelper, teamId, myUserId, lebelType, matterLebel);
			if(_id == -1){
				mInsert.insertLebel(mHelper, teamId, myUserId, lebelType, matterLebel);
			}
			mHelper.closeSqlHelper();
			return _id;
		}
	}
	public void queryLebel(Context mContext,int teamId,int myUserId,int lebelType,LebelManager manager){
		synchronized(_writeLock){
			mHelper.openSqlHelper(mContext);
			mQuery.queryLebel(mHelper, teamId, myUserId, lebelType, manager);
			mHelper.closeSqlHelper();
		}
	}
	/**
	 * Takes the user id before the team id and passes them to the delete helper in that order.
	 */
	public void deleteLebel(Context mContext,int myUserId,int teamId,int lebelType,String matterLebel){
		synchronized(_writeLock){
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLebel(mHelper, myUserId, teamId, lebelType, matterLebel);
			mHelper.closeSqlHelper();
		}
	}
	public long queryIsExistLebel(Context context,int teamId,int myUserId,int lebelType,String matterLebel){
		synchronized(_writeLock){
			mHelper.openSqlHelper(context);
			long _id = mQuery.queryIsExistLebel(mHelper, teamId, myUserId, lebelType, matterLebel);
			mHelper.closeSqlHelper();
			return _id;
		}
	}

	/**
	 * Runs only while the per-user config says the memorandum labels are not initialized. Each
	 * string from the resource array is added as label type 10. Because insertLebel skips labels
	 * that already exist, a repeated run adds no duplicates. Each insert takes the lock
	 * separately, so the loop is not one atomic unit.
	 */
	public void initMemorandumLebel(Context mContext,int teamId,int myUserId){
		if(!UserConfig.getInstance(mContext, teamId, myUserId).isInitMemorandumLebel()){
			String[] lebelArr = mContext.getResources().getStringArray(R.array.memorandum_lebel);
			for(int i = 0;i < lebelArr.length;i++){
				insertLebel(mContext,teamId,myUserId,10,lebelArr[i]);
			}
		}else{
			return;
		}
	}


	/**
	 * Reads labels kept in the report label table so initReporyLebel can move them into the
	 * general label table.
	 */
	private ArrayList<String> queryReportLebel(Context context,int teamId,int myUserId){
		synchronized(_writeLock){
			mHelper.openSqlHelper(context);
			ArrayList<String> mList = mQuery.queryReportLebel(mHelper,teamId,myUserId);
			mHelper.closeSqlHelper();
			return mList;
		}
	}

	private void deleteReportLebel(Context context,int teamId,int myUserId){
		synchronized(_writeLock){
			mHelper.openSqlHelper(context);
			mDelete.deleteReportLebel(mHelper, teamId, myUserId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Moves report labels into the general table as type 20, then deletes the originals. This
	 * works as a one-time migration: once the source is empty, later calls do nothing. The read,
	 * the inserts and the delete each take the lock on their own.
	 */
	public void initReporyLebel(Context mContext,int teamId,int myUserId){
		ArrayList<String> mList = queryReportLebel(mContext, teamId, myUserId);
		if(mList.size() > 0){
			for(int i = 0;i < mList.size();i++){
				insertLebel(mContext, teamId, myUserId, 20, mList.get(i));
			}
			deleteReportLebel(mContext, teamId, myUserId);
			mList.clear();
		}
	}

	public void deleteWorkReport(Context mContext, int team_id, int user_id) {
		synchronized(_writeLock){
			mHelper.openSqlHelper(mContext);
			mDelete.deleteWorkReport(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Collects this user's approval row ids and deletes them by an "(id1,id2,...)" list. For
	 * example, rows 8 and 11 give "(8,11)". With no rows the delete helper is not called.
	 */
	public void deleteApply(Context mContext, int team_id, int user_id) {
		synchronized(_writeLock){
			mHelper.openSqlHelper(mContext);
			ArrayList<Long> mIdList = mQuery.queryApprovalRowIdList(mHelper,team_id,user_id);
			if(mIdList.size() > 0){
				StringBuffer sBuffer = new StringBuffer("(");
				for(int i= 0;i < mIdList.size();i++){
					long rowId = mIdList.get(i);
					sBuffer.append(rowId);
					if(i == mIdList.size() - 1){
						sBuffer.append(")");
					}else{
						sBuffer.append(",");
					}
				}
				mDelete.deleteApply(mHelper, team_id, user_id,sBuffer.toString());
			}
			mHelper.closeSqlHelper();
		}
	}

	public void deleteApply(Context context,long row_id) {
		synchronized(_writeLock){
			mHelper.openSqlHelper(context);
			mDelete.deleteApply(mHelper, row_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts every notice through one prepared statement with no existence check; a null or empty
	 * list skips the database.
	 */
	public void insertPubNoticeList(Context mContext,int userId,int teamId,ArrayList<NoticeData> mList){
		synchronized (_writeLock) {
			if(mList != null && mList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertPubNoticeList(mHelper);
					for(int i = 0;i < mList.size();i++){
						NoticeData mData = mList.get(i);
						sql_insert.insertPubNoticeList(teamId, userId, mData);
					}
					sql_insert.close();
				} catch (Exception e) {}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * Single notice written through the same prepared-statement path and transaction as the batch
	 * form, again without an existence check.
	 */
	public void insertPubNoticeList(Context mContext,int userId,int teamId,NoticeData mData){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_InsertPubNoticeList(mHelper);
				sql_insert.insertPubNoticeList(teamId, userId, mData);
				sql_insert.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void updatePubNotice(Context mContext,NoticeData mData){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgPubNotice(mHelper, mData);
			mHelper.closeSqlHelper();
		}
	}

	public void updatePubNoticeReadFlag(Context mContext,long rowId,int is_read){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgPubNoticeReadFlag(mHelper, rowId, is_read);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Takes the user id before the team id; the returned id is whatever the query helper yields
	 * for notice_id.
	 */
	public long queryPubNoticeIsExits(Context mContext,int userId,int teamId,int notice_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long id_ = mQuery.queryMsgPubNoticeIsExits(mHelper, userId, teamId, notice_id);
			mHelper.closeSqlHelper();
			return id_;
		}
	}
	
	public void queryPubNoticeList(Context mContext,int userId,int teamId,NoticeDataManager mNoticeDM){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgPubNoticeList(mHelper, userId, teamId, mNoticeDM);
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryPubNoticeInfo(Context mContext,NoticeData mData){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgPubNoticeInfo(mHelper,mData);
			mHelper.closeSqlHelper();
		}
	}

	public int queryPubNoticeUnreadNum(Context mContext,int userId,int teamId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int num = mQuery.queryUnreadPubNoticeNum(mHelper, userId, teamId);
			mHelper.closeSqlHelper();
			return num;
		}
	}

	/**
	 * Hands the whole id list to the update helper, which sets the unread flags for those notices.
	 */
	public void updatePublicNoticeUnreadFlag(Context mContext,int userId,int teamId,ArrayList<Integer> mList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updatePublicNoticeUnreadFlag(mHelper, userId, teamId, mList);
			mHelper.closeSqlHelper();
		}
	}

	public void deletePubNotice(Context mContext, long row_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNotice(mHelper, row_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Removes every notice row for the team/user pair, unlike deletePubNotice, which removes one
	 * row by id.
	 */
	public void deletePubNoticeList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNoticeList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Syncs star classes, which are keyed by team only. The whole method, including the
	 * first-packet delete of the class list, is skipped when the list is null or empty. Every
	 * class gets a list row. Its info row is updated when clsIdStr finds it stored and inserted
	 * otherwise.
	 */
	public void insertStarClass(Context mContext, int team_id, int is_first_pkt, ArrayList<StarClassItem> mClsDataList,
			String clsIdStr) {
		synchronized (_writeLock) {
			if(mClsDataList != null && mClsDataList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					if(is_first_pkt == 1){
						mDelete.deleteStarClassList(mHelper, team_id);
					}
					ArrayList<Integer> mStarClassList = mQuery.queryStarClassInfoIsExits(mHelper, team_id, clsIdStr);
					StatementSQLite mSQL_update = new StatementSQLite();
					mSQL_update.onInit_UpdateStarClassInfo(mHelper);
					StatementSQLite mSQL_insert = new StatementSQLite();
					mSQL_insert.onInit_InsertStarClassInfo(mHelper);
					StatementSQLite mSQL_intserList = new StatementSQLite();
					mSQL_intserList.onInit_InsertStarClassList(mHelper);
					for(int i = 0;i < mClsDataList.size();i++){
						StarClassItem Item = mClsDataList.get(i);
						mSQL_intserList.insertStarClassList(mHelper, team_id, Item.getClass_id());
						if(mStarClassList.contains(Item.getClass_id())){
							mSQL_update.updateStarClassInfo(mHelper, team_id, Item);
						}else{
							mSQL_insert.insertStarClassInfo(mHelper, team_id, Item);
						}
					}
					mSQL_update.close();
					mSQL_insert.close();
					mSQL_intserList.close();
				} catch (Exception e) {}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * On the first packet, the class's stars are cleared and the class's last time is set to
	 * sys_time even when the list is empty. These two steps run before and outside the
	 * transaction. Star rows are then upserted by star id.
	 */
	public void insertStarInfoList(Context mContext, int team_id, int class_id, int is_first_pkt, ArrayList<StarItem> mList,int sys_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if(is_first_pkt == 1){
				mDelete.deleteStarInfoList(mHelper, team_id, class_id);
				mUpDate.updateStarClassLastTime(mHelper,team_id,class_id,sys_time);
			}
			if(mList != null && mList.size() > 0){
				mHelper.beginTransaction();
				try {
					ArrayList<Integer> mIntegers = mQuery.queryStarInfoIsExits(mHelper, team_id, class_id);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertStaffStarInfo(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdateStaffStarInfo(mHelper);
					for(int i = 0;i < mList.size();i++){
						StarItem item = mList.get(i);
						if(mIntegers.contains(item.getStar_id())){
							sql_update.updateStaffStarInfo(team_id, item);
						}else{
							sql_insert.insertStaffStarInfo(team_id, item);
						}
					}
					sql_insert.close();
					sql_update.close();
				} catch (Exception e) {}
				mHelper.endTransaction();
			}
			mHelper.closeSqlHelper();
		}
	}

	public void deleteStaffStarClass(Context mContext, int team_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteStarClassList(mHelper, team_id);
			mHelper.closeSqlHelper();
		}
	}

	public void queryStarClass(Context mContext, int team_id,StarData mStarData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStarClass(mHelper, team_id, mStarData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryStarInfoList(Context mContext,int team_id,int class_id,StarData mStarData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStarInfoList(mHelper, team_id, class_id, mStarData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteStarInfoList(Context mContext,int team_id,int class_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteStarInfoList(mHelper, team_id, class_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The count and the sole star id are read before the star is removed, because after
	 * deleteStaffStarInfo the check could no longer see it.
	 */
	public void deleteStaffStarInfo(Context mContext, int team_id, int class_id, int star_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int[] arr = mQuery.queryStaffStarInfoListNumByClsId(mHelper, team_id, class_id);
			// the class goes too when its only star is the one being deleted
			if(arr[0] == 1 && arr[1] == star_id){
				mDelete.deleteStarClassList(mHelper, team_id, class_id);
			}
			mDelete.deleteStaffStarInfo(mHelper, team_id, class_id, star_id);
			mHelper.closeSqlHelper();
		}
		
	}

	/**
	 * Rebuilds the template id list and returns the template ids whose details need fetching: ids
	 * not stored yet, and ids whose stored update time is older than the incoming one. For
	 * example, stored 50 against incoming 60 is returned, while an equal 60 is not. Existing
	 * templates are still updated in both cases, and every template gets an id row again in
	 * mTemplateData order.
	 */
	public ArrayList<Integer> insertTaskTemplateList(Context mContext, int team_id, int user_id,
			TemplateData mTemplateData,String sql) {
		synchronized (_writeLock) {
			ArrayList<Integer> mTemplateList = new ArrayList<>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteTaskTemplateId(mHelper, team_id, user_id);
				LinkedHashMap<Integer, TemplateItem> mMap = mQuery.queryTaskTemplateId(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertList = new StatementSQLite();
				mInsertList.onInit_insertTemplateList(mHelper);

				StatementSQLite mInsertId = new StatementSQLite();
				mInsertId.onInit_insertTemplateIdList(mHelper);

				StatementSQLite mUpdate = new StatementSQLite();
				mUpdate.onInit_updateTemplateList(mHelper);

				for(int i = 0;i < mTemplateData.getTemplateListSize();i++){
					int tid = mTemplateData.getTemplateListItem(i);
					TemplateItem item = mTemplateData.getTemplateMap(tid);
					if(!mMap.containsKey(tid)){
						mInsertList.insertTemplateList(mHelper, team_id, user_id, item);
						mTemplateList.add(tid);
					}else{
						mUpdate.updateTemplateList(mHelper, team_id, user_id, item);
						TemplateItem mItem = mMap.get(tid);
						if(mItem.getUpdate() < item.getUpdate_time()){
							mTemplateList.add(tid);
						}
					}
					mInsertId.insertTemplateIdList(mHelper, team_id, user_id, item);
				}
				mInsertList.close();
				mInsertId.close();
				mUpdate.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
		    mHelper.closeSqlHelper();
			return mTemplateList;
		}
	}

	/**
	 * Reads the stored template into a fresh item that carries only tem_id. The json is then
	 * written with the update time that is already stored, so this call never changes that time
	 * itself.
	 */
	public void insertTaskTemplateInfo(Context mContext, int team_id, int user_id, int tem_id, String json) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			TemplateItem item = new TemplateItem();
			item.setTid(tem_id);
			mQuery.queryTaskTemplateInfo(mHelper, team_id, user_id, item);
			mUpDate.updateTaskTemplateInfo(mHelper, team_id, user_id, tem_id, item.getUpdate_time(), json);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTaskTemplate(Context mContext, int team_id, int user_id, TemplateData mTData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTaskTemplate(mHelper, team_id, user_id, mTData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTaskTemplateInfo(Context mContext, int team_id, int user_id, TemplateItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTaskTemplateInfo(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Syncs one packet of tasks and returns the ids that are new or whose stored update time is
	 * older. On the first packet the id list is cleared even when the list is empty. Id rows are
	 * added only for tasks missing from mTaskId, so repeated packets do not duplicate them.
	 */
	public ArrayList<Integer> insertDxTaskList(Context mContext,
			int team_id, int user_id, ArrayList<DxTaskItem> mList,
			String sql,int is_first_pkt) {
		synchronized (_writeLock) {
			ArrayList<Integer> mTaskList = new ArrayList<>();
			mHelper.openSqlHelper(mContext);
			if(is_first_pkt == 1){
				mDelete.deleteDxTaskId(mHelper, team_id, user_id);
			}
			if(mList.size() > 0){
				mHelper.beginTransaction();
				try {
					LinkedHashMap<Integer, DxTaskItem> mMap = mQuery.queryDxTask(mHelper, team_id, user_id, sql);
					ArrayList<Integer> mTaskId = mQuery.queryDxTaskId(mHelper, team_id, user_id, sql);
					StatementSQLite mInsertId = new StatementSQLite();
					mInsertId.onInit_insertTaskIdList(mHelper);

					StatementSQLite mInsert = new StatementSQLite();
					mInsert.onInit_insertTaskList(mHelper);

					StatementSQLite mUpdate = new StatementSQLite();
					mUpdate.onInit_updateTaskList(mHelper);
					for(int i = 0;i < mList.size();i++){
						DxTaskItem item = mList.get(i);
						if(!mMap.containsKey(item.getTask_id())){
							// A new task with unread -1 is stored as 0, so the stored value is
							// never -1 for tasks inserted here.
							if(item.getUnread() == -1){
								item.setUnread(0);
							}
							mInsert.insertTaskList(mHelper, team_id, user_id, item);
							mTaskList.add(item.getTask_id());
						}else{
							DxTaskItem mItem = mMap.get(item.getTask_id());
							if(mItem.getUpdate() < item.getUpdate()){
								mTaskList.add(item.getTask_id());
							}
							// -1 means the unread state was not sent, keep the stored one
							if(item.getUnread() == -1){
								item.setUnread(mItem.getUnread());
							}
							mUpdate.updateTaskList(mHelper, team_id, user_id, item);
						}
						if(!mTaskId.contains(item.getTask_id())){
							mInsertId.insertTaskIdList(mHelper, team_id, user_id, item);
						}
                    }
					mInsertId.close();
					mInsert.close();
					mUpdate.close();
				} catch (Exception e) {}
				mHelper.endTransaction();
			}
			mHelper.closeSqlHelper();
			return mTaskList;
		}
	}

	/**
	 * Only updates details of tasks that the caller's sql finds already stored; items for unknown
	 * tasks are dropped, not inserted.
	 */
	public void insertDxTaskInfoList(Context mContext,int team_id,
			int user_id,ArrayList<DxTaskItem> mList,
			String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, DxTaskItem> mMap = mQuery.queryDxTask(mHelper, team_id, user_id, sql);

				StatementSQLite mUpdate = new StatementSQLite();
				mUpdate.onInit_updateTaskInfoList(mHelper);

				for(int i = 0;i < mList.size();i++){
					DxTaskItem item = mList.get(i);
					if(mMap.containsKey(item.getTask_id())){
						mUpdate.updateTaskInfoList(mHelper, team_id, user_id, item);
					}
				}

				mUpdate.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Writes the id row and then the info row with no existence check; callers must not pass a
	 * task that is already stored.
	 */
	public void insertDxTaskInfo(Context mContext, int team_id, int user_id, DxTaskItem mDxTaskItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertDxTaskId(mHelper, team_id, user_id, mDxTaskItem);
			mInsert.insertDxTaskInfo(mHelper, team_id, user_id, mDxTaskItem);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTaskInfoList(Context mContext, int team_id, int user_id, DxTaskData mTaskData,long sys_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTaskInfoList(mHelper, team_id, user_id, mTaskData,sys_time);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTaskInfoList(Context mContext, int team_id, int user_id, DxTaskData mTaskData,long start_time,long end_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTaskInfoList(mHelper, team_id, user_id, mTaskData,start_time,end_time);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two overloads; this one counts with team and user only, and the other also passes sys_time
	 * and data_judge to the helper.
	 */
	public int queryDxTaskRead(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int size = mQuery.queryDxTaskRead(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			return size;
		}
	}

	public int queryDxTaskRead(Context mContext, int team_id, int user_id, long sys_time, int data_judge) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int size = mQuery.queryDxTaskRead(mHelper, team_id, user_id,sys_time,data_judge);
			mHelper.closeSqlHelper();
			return size;
		}
	}

	/**
	 * Upserts a task's replies by reply id. The stored ids come from the task plus the caller's
	 * key filter, and each item is routed to the update or insert statement.
	 */
	public void insertDxTaskReplyList(Context mContext, int team_id, int user_id, int task_id,
			ArrayList<ReplyItem> mList, String key) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mReplyList = mQuery.queryDxTaskReply(mHelper, team_id, user_id, task_id, key);

				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_insertTaskReplyList(mHelper);

				StatementSQLite mUpdate = new StatementSQLite();
				mUpdate.onInit_updateTaskReplyList(mHelper);

				for(int i = 0;i < mList.size();i++){
					ReplyItem item = mList.get(i);
					if(mReplyList.contains(item.getReply_id())){
						mUpdate.updateTaskReplyList(mHelper, team_id, user_id, task_id,item);
					}else{
						mInsert.insertTaskReplyList(mHelper, team_id, user_id, task_id, item);
					}
				}
				mUpdate.close();
				mInsert.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryDxTaskReplyList(Context mContext, int team_id, int user_id, int task_id, ReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDxTaskReplyList(mHelper, team_id, user_id, task_id, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the helper's reply time for the task with no adjustment, unlike queryOrderTime,
	 * which clamps to 0.
	 */
	public long queryDxTaskReplyTime(Context mContext, int team_id, int user_id, int task_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long time = mQuery.queryDxTaskReplyTime(mHelper, team_id, user_id, task_id);
			mHelper.closeSqlHelper();
			return time;
		}
	}

	/**
	 * Inserts a single reply with no existence check; the batch method is the one that upserts.
	 */
	public void insertDxTaskReply(Context mContext, int team_id, int user_id, int task_id, ReplyItem mReplyItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertDxTaskReply(mHelper, team_id, user_id, task_id, mReplyItem);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteDxTaskId(Context mContext, int team_id, int user_id, int task_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDxTaskId(mHelper, team_id, user_id, task_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * These three updates each forward the whole DxTaskItem; which columns change is decided by
	 * the update helper.
	 */
	public void updateDxTaskStatus(Context mContext, int team_id, int user_id, DxTaskItem mDxTaskItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDxTaskStatus(mHelper, team_id, user_id, mDxTaskItem);
			mHelper.closeSqlHelper();
		}
	}

	public void updateDxTaskUnread(Context mContext, int team_id, int user_id, DxTaskItem mDxTaskItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDxTaskUnread(mHelper, team_id, user_id, mDxTaskItem);
			mHelper.closeSqlHelper();
		}
	}

	public void updateDxTaskInfo(Context mContext,int team_id, int user_id, DxTaskItem mDxTaskItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDxTaskInfo(mHelper, team_id, user_id, mDxTaskItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The order matters. Image urls are read from the conversation's messages before deleteNews
	 * removes those messages, so cached images of the conversation are deleted first. The summary
	 * row is removed up front.
	 */
	public void deleteRecentNews(Context mContext, int teamId, int UserId, int StaffId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRecentNews(mHelper, teamId, UserId, StaffId, GroupId);
			String[] picUrls = mQuery.queryNewsPics(mContext,mHelper, teamId, UserId, StaffId, GroupId);
			mDelete.deleteUrlToPic(mHelper, teamId, UserId, picUrls);
			mDelete.deleteNews(mHelper, teamId, UserId, StaffId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The url is encoded with TextLogic.enCodeUrl, the same encoding used by queryUrlToPic and
	 * insertUrlToPic, so keys match across the three.
	 */
	public void deleteUrlToPic(Context mContext, int teamId, int userId, String url_path) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteUrlToPic(mHelper, teamId, userId, new String[]{TextLogic.getInstance().enCodeUrl(url_path)});
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the helper's byte array for the encoded url as is. Note the userId-before-teamId
	 * parameter order, which the helper call reverses.
	 */
	public byte[] queryUrlToPic(Context mContext, int userId, int teamId, String url) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			byte[] data = mQuery.queryUrlToPic(mHelper, teamId, userId, TextLogic.getInstance().enCodeUrl(url));
			mHelper.closeSqlHelper();
			return data;
		}
	}

	/**
	 * Stores image bytes only when the encoded url is absent; an existing entry keeps its old
	 * data.
	 */
	public void insertUrlToPic(Context mContext, int teamId, int userId, String url, byte[] data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsUrlToPic(mHelper, teamId, userId, TextLogic.getInstance().enCodeUrl(url))) {
				mInsert.insertUrlToPic(mHelper, teamId, userId, TextLogic.getInstance().enCodeUrl(url), data);

			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Order templates synced the same way as task templates. The id list is rebuilt in mTempData
	 * order, existing rows are updated, and the ids that are new or carry a later update time are
	 * returned for detail fetching.
	 */
	public ArrayList<Integer> insertOrderTempList(Context mContext,int team_id,int user_id,
                                                  TempData mTempData,String sql) {
		synchronized (_writeLock) {
			ArrayList<Integer> mTempList = new ArrayList<>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteOrderTempId(mHelper, team_id, user_id);
				LinkedHashMap<Integer, TempItem> mMap = mQuery.queryOrderTemp(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertList = new StatementSQLite();
				mInsertList.onInit_insertTempList(mHelper);

				StatementSQLite mInsertId = new StatementSQLite();
				mInsertId.onInit_insertTempIdList(mHelper);

				StatementSQLite mUpdate = new StatementSQLite();
				mUpdate.onInit_updateTempList(mHelper);

				for(int i = 0;i < mTempData.getTempListSize();i++){
					int tid = mTempData.getTempListItem(i);
					TempItem item = mTempData.getTempMap(tid);
					if(!mMap.containsKey(tid)){
						mInsertList.insertTempList(mHelper, team_id, user_id, item);
						mTempList.add(tid);
					}else{
						mUpdate.updateTempList(mHelper, team_id, user_id, item);
						TempItem mItem = mMap.get(tid);
						if(mItem.getUpdate() < item.getUpdate_time()){
							mTempList.add(tid);
						}
					}
					mInsertId.insertTempIdList(mHelper, team_id, user_id, item);
				}
				mInsertList.close();
				mInsertId.close();
				mUpdate.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
		    mHelper.closeSqlHelper();
			return mTempList;
		}
	}

	/**
	 * Keeps the stored update time, read into a fresh TempItem, while writing the new json for
	 * tem_id.
	 */
	public void insertTaskTempInfo(Context mContext, int team_id, int user_id, int tem_id, String json) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			TempItem item = new TempItem();
			item.setTid(tem_id);
			mQuery.queryTaskTempInfo(mHelper, team_id, user_id, item);
			mUpDate.updateTaskTempInfo(mHelper, team_id, user_id, tem_id, item.getUpdate_time(), json);
			mHelper.closeSqlHelper();
		}
	}

	public void queryOrderTempInfo(Context mContext, int team_id, int user_id, TempItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderTempInfo(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	public void queryOrderTemplate(Context mContext, int team_id, int user_id, TempData mTData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderTemplate(mHelper, team_id, user_id, mTData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upserts orders by bill id, then rebuilds their step-user rows. The rows selected by id_sql
	 * are deleted first, and one row is inserted for every user of every step of every order. For
	 * example, an order with steps of 3 and 1 users gives 4 rows. The order sync time is then
	 * upserted, with -1 meaning no row yet.
	 */
	public void insertOrderList(Context mContext, int team_id, int user_id,
                                ArrayList<OrderItem> mOrderList,
                                String id_sql,long update_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mArrayList = mQuery.queryOrderId(mHelper, team_id, user_id, id_sql);
				mDelete.deleteOrderProce(mHelper, team_id, user_id, id_sql);
				StatementSQLite mStInsert = new StatementSQLite();
				mStInsert.onInit_insertOrderList(mHelper);

				StatementSQLite mStUpdate = new StatementSQLite();
				mStUpdate.onInit_updateOrderList(mHelper);

				StatementSQLite mPrInsert = new StatementSQLite();
				mPrInsert.onInit_insertOrderProce(mHelper);

				for(int i = 0;i < mOrderList.size();i++){
					OrderItem item = mOrderList.get(i);
					if (!mArrayList.contains(item.getBill_id())) {
						mStInsert.insertOrderList(mHelper, team_id, user_id, item);
					} else {
						mStUpdate.updateOrderList(mHelper, team_id, user_id, item);
					}
					for(int j = 0;j < item.getProceListSize();j++){
						int sort = item.getProceListItem(j);
						ProceItem mItem = item.getProceMap(sort);
						for(int k = 0;k < mItem.getUserListSize();k++){
							int uid = mItem.getUserListItem(k);
							ProceUserItem mUserItem = mItem.getUserMap(uid);
							mPrInsert.insertOrderProce(mHelper, team_id, user_id, item.getBill_id(), mItem, mUserItem);
						}
					}
				}
				mStInsert.close();
				mStUpdate.close();
				mPrInsert.close();
				long time = mQuery.queryOrderTime(mHelper, team_id, user_id);
				if(time == -1){
					mInsert.insertOrderTime(mHelper, team_id, user_id, update_time);
				}else{
					mUpDate.updateOrderTime(mHelper, team_id, user_id, update_time);
				}
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Both the -1 no-row result and any other non-positive value become 0.
	 */
	public long queryOrderTime(Context mContext,int team_id,int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long time = mQuery.queryOrderTime(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			if(time <= 0){
				time = 0;
			}
			return time;
		}
	}

	/**
	 * Fills OrderData with orders first and then their step rows, under the same session so the
	 * two reads match.
	 */
	public void queryOrder(Context mContext, int team_id, int user_id, OrderData mOrderData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrder(mHelper, team_id, user_id, mOrderData);
			mQuery.queryOrderProce(mHelper, team_id, user_id, mOrderData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Deletes one order by bill id; the delete helper decides whether its step rows are removed
	 * too.
	 */
	public void deleteOrder(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrder(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the item the query helper builds for bill_id.
	 */
	public OrderItem queryOrderItem(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			OrderItem item = mQuery.queryOrderItem(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	/**
	 * Upserts an order's replies by reply id, using the same pattern as insertDxTaskReplyList with
	 * the order reply statements.
	 */
	public void insertOrderReplyList(Context mContext, int team_id, int user_id, int bill_id,
                                     ArrayList<com.lanvelin.order.info.ReplyItem> mList, String key) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mReplyList = mQuery.queryOrderReply(mHelper, team_id, user_id, bill_id, key);

				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_insertOrderReplyList(mHelper);

				StatementSQLite mUpdate = new StatementSQLite();
				mUpdate.onInit_updateOrderReplyList(mHelper);

				for(int i = 0;i < mList.size();i++){
					com.lanvelin.order.info.ReplyItem item = mList.get(i);
					if(mReplyList.contains(item.getReply_id())){
						mUpdate.updateOrderReplyList(mHelper, team_id, user_id, bill_id,item);
					}else{
						mInsert.insertOrderReplyList(mHelper, team_id, user_id, bill_id, item);
					}
				}
				mUpdate.close();
				mInsert.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryOrderReplyList(Context mContext, int team_id, int user_id,
                                    int bill_id, com.lanvelin.order.info.ReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderReplyList(mHelper, mContext, team_id, user_id, bill_id, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the helper's reply time for the bill as is.
	 */
	public long queryOrderReplyTime(Context mContext,
                                    int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long time = mQuery.queryOrderReplyTime(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
			return time;
		}
	}

	/**
	 * Single order reply inserted with no existence check.
	 */
	public void insertOrderReply(Context mContext,
                                 int team_id, int user_id, int bill_id, com.lanvelin.order.info.ReplyItem mReplyItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertOrderReply(mHelper, team_id, user_id, bill_id, mReplyItem);
			mHelper.closeSqlHelper();
		}
	}

	public void queryOrderNewly(Context mContext,
                                int team_id, int user_id, com.lanvelin.order.info.ReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderNewly(mHelper, mContext, team_id, user_id, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	public void updateOrderNewly(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateOrderNewly(mHelper, mContext, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts every item with no existence check; the list must be non-null, because its size is
	 * read inside the try block.
	 */
	public void insertOrderNewly(Context mContext, int team_id, int user_id,
								 ArrayList<com.lanvelin.order.info.ReplyItem> mList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_insertOrderNewly(mHelper);

				for(int i = 0;i < mList.size();i++){
					com.lanvelin.order.info.ReplyItem item = mList.get(i);
					mInsert.insertOrderNewly(mHelper, team_id, user_id, item);
				}
				mInsert.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two overloads: this one removes one row by id, and the next one removes all rows for the
	 * team/user pair.
	 */
	public void deleteOrderNewly(Context mContext, long row_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrderNewly(mHelper, row_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteOrderNewly(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrderNewly(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Replaces the stored user list. The delete runs before beginTransaction, so it is outside the
	 * transaction, and then each uid is inserted in list order.
	 */
	public void insertOrderUser(Context mContext, int team_id, int user_id,
                                ArrayList<Integer> mUserList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrderUser(mHelper, team_id, user_id);
			mHelper.beginTransaction();
			try {
				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_insertOrderUser(mHelper);

				for(int i = 0;i < mUserList.size();i++){
					int uid = mUserList.get(i);
					mInsert.insertOrderUser(mHelper, team_id, user_id, uid);
				}
				mInsert.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills the caller's list in place; nothing is returned.
	 */
	public void queryOrderUser(Context mContext, int team_id, int user_id,
                               ArrayList<Integer> mUserList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderUser(mHelper, mContext, team_id, user_id, mUserList);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Syncs essay classes. On the first packet the stored classes are cleared inside the
	 * transaction. Every class in mEssayData gets a list row, and its info row is upserted by
	 * class id.
	 */
	public void insertEssayClass(Context mContext, int team_id, int user_id,
                                 EssayData mEssayData, String sql,int is_first_pkt) {
		synchronized(_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deleteEssayClass(mHelper,team_id,user_id);
				}
				ArrayList<Integer> mArrayList = mQuery.queryEssayClassInfo(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertList = new StatementSQLite();
				mInsertList.onInit_insertEssayClassList(mHelper);

				StatementSQLite mInsertInfo = new StatementSQLite();
				mInsertInfo.onInit_insertEssayClassInfo(mHelper);

				StatementSQLite mUpdateInfo = new StatementSQLite();
				mUpdateInfo.onInit_updateEssayClassInfo(mHelper);

				for(int i = 0;i < mEssayData.getClassListSize();i++){
					int class_id = mEssayData.getClassListItem(i);
					ClassItem item = mEssayData.getClassMap(class_id);
					mInsertList.insertEssayClassList(mHelper, team_id, user_id, item);
					if(!mArrayList.contains(class_id)){
						mInsertInfo.insertEssayClassInfo(mHelper, team_id, user_id, item);
					}else{
						mUpdateInfo.updateEssayClassInfo(mHelper, team_id, user_id, item);
					}
				}
				mInsertList.close();
				mInsertInfo.close();
				mUpdateInfo.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryEssayClass(Context mContext, int team_id, int user_id,EssayData mEssayData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryEssayClass(mHelper, team_id, user_id, mEssayData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of essays for a class. On the finishing packet the class row is updated
	 * first. List and info rows are inserted only when missing, so essays already stored are never
	 * updated here.
	 */
	public void insertEssay(Context mContext, int team_id, int user_id,
                            ClassItem mCItem, String sql,int is_first_pkt,
                            int is_finish_pkt) {
		synchronized(_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if(is_finish_pkt == 1){
					mUpDate.updateEssayClass(mHelper, team_id, user_id, mCItem);
				}
				ArrayList<Integer> mList = mQuery.queryEssayList(mHelper, team_id, user_id, mCItem.getClass_id(), sql);
				ArrayList<Integer> mArrayList = mQuery.queryEssayInfo(mHelper, team_id, user_id, mCItem.getClass_id(), sql);
				StatementSQLite mInsertList = new StatementSQLite();
				mInsertList.onInit_insertEssayList(mHelper);

				StatementSQLite mInsertInfo = new StatementSQLite();
				mInsertInfo.onInit_insertEssayInfo(mHelper);


				for(int i = 0;i < mCItem.getEssayListSize();i++){
					int essay_id = mCItem.getEssayListItem(i);
					EssayItem item  = mCItem.getEssayMap(essay_id);
					if(!mList.contains(essay_id)){
						mInsertList.insertEssayList(mHelper, team_id, user_id,mCItem.getClass_id(), essay_id);
					}
					if(!mArrayList.contains(essay_id)){
						mInsertInfo.insertEssayInfo(mHelper, team_id, user_id, mCItem.getClass_id(), item);
					}
				}
				mInsertList.close();
				mInsertInfo.close();

			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills the class item in place with its stored essays.
	 */
	public void queryEssayInfo(Context mContext, int team_id, int user_id, ClassItem mClassItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryEssayInfo(mHelper, team_id, user_id, mClassItem);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteEssayInfo(Context mContext, int team_id,
			int user_id, int essay_id) {
		synchronized(_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteEssayInfo(mHelper, team_id, user_id, essay_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Does nothing when no listener is given. Otherwise it runs the listener on the Handler's
	 * thread, not on the worker that finished the query.
	 */
	private void onSendSqlHelper(final OnSqlHelperListener mOnSqlHelper,final Object object){
		if (mOnSqlHelper != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					mOnSqlHelper.onSqlHelper(object);
				}
			});
		}
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds this object. Construction on a thread without a Looper throws.
	 */
	private Handler handler = new Handler();

	/**
	 * A single worker thread, so tasks from queryRecentNews run one at a time, in the order they
	 * were submitted.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

	/**
	 * Callback for asynchronous reads; queryRecentNews passes Boolean false as the object.
	 */
	public static interface OnSqlHelperListener{
		void onSqlHelper(Object object);
	}

}
