/*
 * Reads the local SQLite cache that DataBaseHelper exposes and turns its rows into the app's model
 * objects. The cached data covers logins, departments and staff, chat messages, daily reports and
 * their replies, labels, approvals, groups, notices, staff stars, task templates and tasks, orders
 * and essays. Each method opens a Cursor through mHelper.getCursor, using either table, columns
 * and selection arguments or a raw SQL string. It copies each row into a model object it returns
 * or into a data holder passed in, then closes the cursor before returning. Most queries scope
 * rows to one TeamId and UserID pair. Some methods call others per row: queryRecentNews calls
 * queryNewsItem, both queryDaily variants call queryDailyReply, and queryGroup calls
 * queryGroupIdToStaff.
 */
package org.talbenor.sql;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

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
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewsData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.newlyreply.NewlyReplyData;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarData;
import com.quadalix.cn.staffstar.StarItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.essay.ClassItem;
import com.lanvelin.essay.EssayData;
import com.lanvelin.essay.EssayItem;
import com.lanvelin.msg.MsgData;
import com.lanvelin.msg.MsgItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempData;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Declares no fields, so it keeps no state between calls. Every result ends up in the return value
 * or in the holder object the caller passes in.
 */
class QuerySQLite {

	/**
	 * Returns the most recently stored login row as a LoginItem, or null when LoginUser is empty.
	 * The seven values are read by position, so the order of the columns array must match the
	 * cursor.getX indexes below.
	 */
	protected LoginItem queryLoginInfo(DataBaseHelper mHelper) {

		String[] columns = new String[] { "TeamId", "UserID", "Email",
				"Password", "TeamName", "DepartId", "Time" };

		// With Time DESC the first row is the newest login, and it is the only row read even if
		// several are stored.
		Cursor cursor = mHelper.getCursor("LoginUser", columns, null, null,
				null, null, "Time" + " DESC");
		LoginItem item = null;

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				item = new LoginItem();
				int team_id = cursor.getInt(0);
				int user_id = cursor.getInt(1);
				String account = cursor.getString(2);
				String password = cursor.getString(3);
				String team_name = cursor.getString(4);
				int did = cursor.getInt(5);
				int time = cursor.getInt(6);

				item.setTeamId(team_id);
				item.setUser_id(user_id);
				item.setAccount(account);
				item.setPassword(password);
				item.setTeam_name(team_name);
				item.setDid(did);
				item.setTime(time);
				cursor.close();
			} else {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return item;
	}

	/**
	 * Bound ? arguments carry Email and TeamId, so TeamId is turned into text with + "" to fit the
	 * String[] of arguments. The result is the password of the newest matching row, or "" when no
	 * row matches.
	 */
	protected String queryLoginItemPass(DataBaseHelper mHelper, int TeamId,
			String Email) {

		Cursor cursor = mHelper.getCursor("LoginUser", null, "Email" + " =? AND "
				+ "TeamId" + " =? ", new String[] { Email,
				TeamId + "" }, null, null, "Time" + " DESC");

		String pass = "";

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				int PASSWORD = cursor.getColumnIndexOrThrow("Password");
				if (PASSWORD != -1) {
					pass = cursor.getString(PASSWORD);
				} else {
					pass = "";
				}
			}
		}
		cursor.close();

		return pass;
	}

	/**
	 * Returns true when LoginUser already holds at least one row for this account and team,
	 * matching on the same Email and TeamId pair that queryLoginItemPass uses.
	 */
	protected boolean queryIsLogin(DataBaseHelper mHelper, LoginItem item) {

		Cursor cursor = mHelper.getCursor("LoginUser", null, "Email" + " =? AND "
						+ "TeamId" + " =? ",
				new String[] { item.getAccount(),
						item.getTeam_id() + "" }, null, null, null);

		int size = cursor.getCount();
		cursor.close();

		return size > 0;
	}

	/**
	 * Rebuilds the department tree in data from the Depart rows of one user and team. Each row
	 * names a department and its parent (DepartUpId). The row's DepartId is added to the parent's
	 * child list, and then the department's own item gets its name, parent, staff id and finished
	 * flag.
	 */
	protected void queryDepart(DataBaseHelper mHelper, int teamId, int userId, DepartData data) {

		Cursor cursor = mHelper.getCursor("Depart", null, "UserID" + " = " + userId + " and "
						+ "TeamId" + " = " + teamId, null, null, null, null);

		// The map is cleared before loading so that departments removed from the table do not
		// survive a reload.
		data.clearDepartMap();

		if (cursor.getCount() > 0) {
			int DEPARTUPID = cursor.getColumnIndexOrThrow("DepartUpId");
			int DEPARTID = cursor.getColumnIndexOrThrow("DepartId");
			int DEPARTNAME = cursor.getColumnIndexOrThrow("DepartName");
			int IS_FINISHED = cursor.getColumnIndexOrThrow("is_finished");
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");

			while (cursor.moveToNext()) {
				int DepartUpId = (DEPARTUPID != -1) ? cursor.getInt(DEPARTUPID) : 0;
				String DepartName = (DEPARTNAME != -1) ? cursor.getString(DEPARTNAME) : "";
				int isFinished = (IS_FINISHED != -1) ? cursor.getInt(IS_FINISHED) : 0;
				int DepartId = (DEPARTID != -1) ? cursor.getInt(DEPARTID) : 0;
				int StaffId = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;

				// Example: the row (DepartUpId 0, DepartId 5, "Sales") adds 5 to the children of
				// item 0, and then item 5 gets the name "Sales" and parent 0. Children appear in
				// the order the cursor returns them, because no ORDER BY is given. The code calls
				// methods on what getDepartMap returns without a null check, so it relies on
				// getting an item back for any id.
				DepartItem item = data.getDepartMap(DepartUpId);
				item.addDepartList(DepartId);
				item = data.getDepartMap(DepartId);
				item.setDepartName(DepartName);
				item.setDepartUpId(DepartUpId);
				item.setStaffId(StaffId);
				// The stored flag counts as finished only when it equals exactly 1; every other
				// value becomes false.
				item.setFinished(isFinished == 1);
			}
		}
		cursor.close();
	}

	/**
	 * Attaches staff ids to their departments from Depart_Staff, ordered by the initial column. It
	 * also records each staff member's department and registers the staff id with data. Nothing is
	 * cleared first, so the lists are appended to.
	 */
	protected void queryDepartStaff(DataBaseHelper mHelper, int teamId, int userId, DepartData data) {

		Cursor cursor = mHelper.getCursor("Depart_Staff", null, "UserID" + " = " + userId + " and "
				+ "TeamId" + " = " + teamId, null, null, null, "initial" + " ASC");

		if (cursor.getCount() > 0) {
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			int DEPARTID = cursor.getColumnIndexOrThrow("DepartId");

			while (cursor.moveToNext()) {

				int StaffId = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;
				int departId = (DEPARTID != -1) ? cursor.getInt(DEPARTID) : 0;

				DepartItem item = data.getDepartMap(departId);

				// The signed-in user's own id is inserted at index 0 of the department's staff
				// list, while everyone else is appended in initial order. Example: with userId 7
				// and rows 3, 7, 9, the list becomes 7, 3, 9.
				if (StaffId == userId) {
					item.addStaffList(0, StaffId);
				} else {
					item.addStaffList(StaffId);
				}

				StaffItem mStaffItem = data.getStaffMap(StaffId);
				// A staff member who appears in several departments keeps the department id of the
				// last row read.
				mStaffItem.setDepart_Id(departId);
				data.addDepartStaff(StaffId);
			}
		}
		cursor.close();
	}

	/**
	 * Fills the StaffItem for every Staff row of this user and team with name, avatar URL,
	 * position, phone numbers, email and account. The initial and Screen columns go into the
	 * item's pinyin initials and full pinyin.
	 */
	protected void queryStaff(DataBaseHelper mHelper, int teamId, int userId, DepartData data) {

		Cursor cursor = mHelper.getCursor("Staff", null, "UserID" + " = " + userId + " and " + "TeamId"
				+ " = " + teamId, null, null, null, null);

		if (cursor.getCount() > 0) {
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			int STAFFURL = cursor.getColumnIndexOrThrow("StaffUrl");
			int STAFFNAME = cursor.getColumnIndexOrThrow("StaffName");
			int STAFFPOSITION = cursor.getColumnIndexOrThrow("StaffPosition");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int TELE_PHONE = cursor.getColumnIndexOrThrow("tele_phone");
			int MOBLIE_PHONE = cursor.getColumnIndexOrThrow("moblie_phone");
			int EMAIL = cursor.getColumnIndexOrThrow("Email");
			int ACCOUNT = cursor.getColumnIndexOrThrow("account");

			while (cursor.moveToNext()) {
				int StaffId = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;
				String StaffUrl = (STAFFURL != -1) ? cursor.getString(STAFFURL) : "";
				String StaffName = (STAFFNAME != -1) ? cursor.getString(STAFFNAME) : "";
				String StaffPosition = (STAFFPOSITION != -1) ? cursor.getString(STAFFPOSITION) : "";
				String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
				String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
				String tele = (TELE_PHONE != -1) ? cursor.getString(TELE_PHONE) : "";
				String phone = (MOBLIE_PHONE != -1) ? cursor.getString(MOBLIE_PHONE) : "";
				String email = (EMAIL != -1) ? cursor.getString(EMAIL) : "";
				String account = (ACCOUNT != -1) ? cursor.getString(ACCOUNT) : "";

				StaffItem item = data.getStaffMap(StaffId);

				item.setUserUrl(StaffUrl);
				item.setUserName(StaffName);
				item.setPinyinFull(Screen);
				item.setPinyinInitials(initial);
				item.setUserPosition(StaffPosition);
				item.setTelephone(tele);
				item.setPhone(phone);
				item.setEmail(email);
				item.setAccount(account);
			}
		}
		cursor.close();
	}

	/**
	 * Returns true when Depart holds a row with this DepartId for the user and team.
	 */
	protected boolean queryIsDepart(DataBaseHelper mHelper, int teamId, int userId, int DepartId) {

		Cursor cursor = mHelper.getCursor("Depart", null, "UserID" + " = " + userId + " AND "
				+ "TeamId" + " = " + teamId + " AND " + "DepartId" + " = " + DepartId, null, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Returns which of the given department ids already have a Depart row. The selection string is
	 * inserted as is inside IN ( ), so it must be a comma-separated id list such as "3,7,12". The
	 * ids come back in database order, not in the order of selection.
	 */
	protected ArrayList<Integer> queryDepartId(DataBaseHelper mHelper, int teamId, int userId, String selection) {

		String sql = "SELECT * FROM Depart" + " WHERE " + "TeamId" + " = " + teamId + " AND "
				+ "UserID" + " = " + userId
				+ " AND DepartId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			int DEPARTID = cursor.getColumnIndexOrThrow("DepartId");

			while (cursor.moveToNext()) {
				int device_id = (DEPARTID != -1) ? cursor.getInt(DEPARTID) : 0;
				mList.add(device_id);
			}
		}
		cursor.close();

		return mList;
	}

	/**
	 * Same pattern as queryDepartId but against Staff: it returns the subset of the StaffIds in
	 * selection, for example "4,8", that are stored for this user and team.
	 */
	protected ArrayList<Integer> queryStaffId(DataBaseHelper mHelper, int teamId, int userId, String selection) {

		String sql = "SELECT * FROM Staff" + " WHERE " + "TeamId" + " = " + teamId + " AND "
				+ "UserID" + " = " + userId
				+ " AND StaffId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");

			while (cursor.moveToNext()) {
				int device_id = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;
				mList.add(device_id);
			}
		}
		cursor.close();

		return mList;
	}

	/**
	 * Returns the StaffIds from selection that have at least one Depart_Staff row. A staff member
	 * linked to several departments appears once per row, so the list can hold repeats.
	 */
	protected ArrayList<Integer> queryDepartStaff(DataBaseHelper mHelper, int teamId, int userId, String selection) {

		String sql = "SELECT * FROM Depart_Staff"
				+ " WHERE " + "TeamId" + " = " + teamId + " AND " + "UserID" + " = " + userId
				+ " AND StaffId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");

			while (cursor.moveToNext()) {
				int user_id = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;
				mList.add(user_id);
			}
		}
		cursor.close();

		return mList;
	}

	/**
	 * Returns true when Staff holds this StaffId for the user and team.
	 */
	protected boolean queryIsStaff(DataBaseHelper mHelper, int teamId,
			int userId, int StaffId) {

		Cursor cursor = mHelper.getCursor("Staff", null, "UserID" + " = " + userId + " AND "
				+ "TeamId" + " = " + teamId + " AND " + "StaffId" + " = " + StaffId, null, null, null, null);

		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Returns true when Depart_Staff holds a row for this StaffId under the user and team.
	 */
	protected boolean queryIsDepartStaff(DataBaseHelper mHelper, int teamId, int userId, int departId, int StaffId) {

		Cursor cursor = mHelper.getCursor("Depart_Staff", null, "UserID" + " = " + userId + " AND "
				+ "TeamId" + " = " + teamId + " AND " + "StaffId" + " = " + StaffId, null, null, null, null);

		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Loads one conversation, chosen by StaffId and GroupId, into data in ascending Time order.
	 * Besides the real messages, it inserts synthetic time-header entries wherever the gap between
	 * neighbouring messages is large enough.
	 */
	protected void queryNews(TeamApplication ta, DataBaseHelper mHelper, int teamId, int userId, int staffId, int GroupId, NewsData data) {

		// Values are read by position, so this array order has to match the getInt, getString and
		// getDouble indexes in the loop.
		String[] columns = new String[] { "_id", "sendId", "Time", "isRead",
				"isSend", "isPlay", "type", "content", "small_pic", "big_pic",
				"width", "height", "audioTime", "latitude", "longitude", "Title", "file_size", "file_type" };

		Cursor cursor = mHelper.getCursor("Message",
				columns, "UserID" + " = " + userId + " AND " + "TeamId" + " = " + teamId +
				" AND " + "StaffId" + " = " + staffId + " AND " + "GroupId" + " = " + GroupId, null, null, null, "Time ASC", null);

		// Clearing first makes each call show exactly the current table contents for this
		// conversation.
		data.clearNewsList();

		if (cursor.getCount() > 0) {
			long start_time = 0;
			while (cursor.moveToNext()) {

				// Column 5 (isPlay) is read into audioPaly and stored through setAudioPaly further
				// down.
				int RowId = cursor.getInt(0);
				int sendId = cursor.getInt(1);
				int stime = cursor.getInt(2);
				int isRead = cursor.getInt(3);
				int isSend = cursor.getInt(4);
				int audioPaly = cursor.getInt(5);
				int type = cursor.getInt(6);
				String content = cursor.getString(7);
				String small_pic = cursor.getString(8);
				String big_pic = cursor.getString(9);
				int width = cursor.getInt(10);
				int height = cursor.getInt(11);
				int audioTime = cursor.getInt(12);
				double latitude = cursor.getDouble(13);
				double longitude = cursor.getDouble(14);
				String title = cursor.getString(15);
				int file_size = cursor.getInt(16);
				int file_type = cursor.getInt(17);

				NewsItem item = data.getNewsMap(RowId);

				item.setStaffId(staffId);
				item.setSendId(sendId);
				item.setTime(stime);
				item.setIsSend(isSend);
				item.setIsRead(isRead);
				item.setType(type);
				item.setContent(content);

				// A header is added when a message is more than 300 Time units after the previous
				// one. start_time begins at 0, so the first message normally gets a header.
				// Example: times 1000, 1100 and 1500 give headers before 1000 (gap 1000) and 1500
				// (gap 400), but not before 1100 (gap 100).
				if (stime - start_time > 300) {
					// The header is keyed by -stime, a negative number, which keeps it apart from
					// the message row ids used as keys. Type -1 marks it as a header rather than a
					// message.
					NewsItem mItem = data.getNewsMap(-stime);
					mItem.setTime(stime);
					mItem.setType(-1);
					data.addNewsList(-stime);
				}
				start_time = stime;

				// When a message has no thumbnail, content serves as the small picture source
				// instead.
				if (!TextUtils.isEmpty(small_pic)) {
					item.setSmall_pic(small_pic);
				} else {
					item.setSmall_pic(content);
				}

				item.setBig_pic(big_pic);
				item.setWidth(width);
				item.setHeight(height);
				item.setAudioTime(audioTime);
				item.setAudioPaly(audioPaly);
				item.setLatitude(latitude);
				item.setLongitude(longitude);
				// The display sequence is produced by FaceInfo.replaceString from the raw content
				// and stored beside the plain text.
				item.setSequence(FaceInfo.getInstance(ta).replaceString(ta, content));
				item.setTitle(title);
				item.setFile_size(file_size);
				item.setFile_type(file_type);
				// The message id is added after any header, so in the list each header comes just
				// before the message that triggered it.
				data.addNewsList(RowId);
			}
		}
		cursor.close();
	}

	/**
	 * Counts unread Message rows (isRead = 0) across all conversations of this user and team.
	 */
	protected int queryReadNews(DataBaseHelper mHelper, int teamId, int userId) {

		Cursor cursor = mHelper.getCursor("Message", null, "UserID" + " = "
				+ userId + " AND " + "TeamId" + " = " + teamId + " AND "
				+ "isRead" + " = 0", null, null, null, null);

		int size = cursor.getCount();
		cursor.close();
		return size;
	}

	/**
	 * Fills the caller's item from the Message row whose _id equals RowId. When no row matches,
	 * the item is left exactly as it was passed in.
	 */
	protected void queryNewsItem(Context mContext, DataBaseHelper mHelper, long RowId, NewsItem item) {

		String[] columns = new String[] { "StaffId", "GroupId",
				"sendId", "Time", "isRead", "isSend", "isPlay", "type",
				"content", "small_pic", "big_pic", "width", "height",
				"audioTime", "latitude", "longitude", "Title", "file_size", "file_type" };

		Cursor cursor = mHelper.getCursor("Message", columns,
				"_id" + " = " + RowId, null, null, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				int staffId = cursor.getInt(0);
				int groupId = cursor.getInt(1);
				int sendId = cursor.getInt(2);
				int stime = cursor.getInt(3);
				int isRead = cursor.getInt(4);
				int isSend = cursor.getInt(5);
				// Index 6 (isPlay) is skipped here, so the indexes jump from 5 to 7; the column
				// list must keep this order.
				int type = cursor.getInt(7);
				String content = cursor.getString(8);
				String small_pic = cursor.getString(9);
				String big_pic = cursor.getString(10);
				int width = cursor.getInt(11);
				int height = cursor.getInt(12);
				int audioTime = cursor.getInt(13);
				double latitude = cursor.getDouble(14);
				double longitude = cursor.getDouble(15);
				String title = cursor.getString(16);
				int file_size = cursor.getInt(17);
				int file_type = cursor.getInt(18);

				item.setRowId(RowId);
				item.setStaffId(staffId);
				item.setGroupId(groupId);
				item.setSendId(sendId);
				item.setIsSend(isSend);
				item.setTime(stime);
				item.setIsRead(isRead);
				item.setType(type);
				item.setLatitude(latitude);
				item.setLongitude(longitude);
				item.setContent(content);
				item.setSmall_pic(small_pic);
				item.setBig_pic(big_pic);
				item.setWidth(width);
				item.setHeight(height);
				item.setAudioTime(audioTime);
				item.setTitle(title);
				item.setFile_size(file_size);
				item.setFile_type(file_type);
				// As in queryNews, a display sequence is built from the content through FaceInfo,
				// using the Context that was passed in.
				item.setSequence(FaceInfo.getInstance(mContext)
						.replaceString(mContext, content));

				cursor.close();
			} else {
				cursor.close();
			}
		} else {
			cursor.close();
		}
	}

	/**
	 * Collects one picture source per type-20 message in a conversation, for example to page
	 * through its images. Each entry is small_pic, or content when small_pic is empty, after being
	 * passed through TextLogic.enCodeUrl.
	 */
	protected String[] queryNewsPics(Context mContext, DataBaseHelper mHelper, int teamId, int UserId, int StaffId, int GroupId) {

		Cursor cursor = mHelper.getCursor("Message", null,
				"UserID" + " = " + UserId + " AND " + "TeamId" + " = "
						+ teamId + " AND " + "StaffId" + " = " + StaffId
						+ " AND " + "GroupId" + " = " + GroupId + " AND "
						+ "type" + " = " + 20, null, null, null, null);

		// The array is sized from the row count before reading, so it holds exactly one slot per
		// row. For an empty conversation it has length 0, not null.
		String[] strs = new String[cursor.getCount()];

		int i = 0;
		if (cursor.getCount() > 0) {
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int SMALL_PIC = cursor.getColumnIndexOrThrow("small_pic");

			while (cursor.moveToNext()) {
				String content = (CONTENT != -1) ? cursor.getString(CONTENT) : "";
				String small_pic = (SMALL_PIC != -1) ? cursor.getString(SMALL_PIC) : "";

				if (TextUtils.isEmpty(small_pic)) {
					strs[i] = TextLogic.getInstance().enCodeUrl(content);
				} else {
					strs[i] = TextLogic.getInstance().enCodeUrl(small_pic);
				}
				i++;
			}
		}
		cursor.close();

		return strs;
	}

	/**
	 * Rebuilds the recent-conversation list from RecentMessage, newest first. Each entry gets an
	 * unread count and is filled with the full text of the referenced message.
	 */
	protected void queryRecentNews(Context mContext, DataBaseHelper mHelper, int teamId, int userId, MsgData data) {

		Cursor cursor = mHelper.getCursor("RecentMessage", null,
				"UserID" + " = " + userId + " and " + "TeamId" + " = "
						+ teamId, null, null, null, "Time DESC");

		data.clearRecentNewsList();

		if (cursor.getCount() > 0) {
			int ROW_ID = cursor.getColumnIndexOrThrow("_id");
			int MESSAGEID = cursor.getColumnIndexOrThrow("Msg_id");
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int TITLE = cursor.getColumnIndexOrThrow("Title");
			int CONTENT = cursor.getColumnIndexOrThrow("content");

			while (cursor.moveToNext()) {
				int RowId = (ROW_ID != -1) ? cursor.getInt(ROW_ID) : 0;
				int Msg_id = (MESSAGEID != -1) ? cursor.getInt(MESSAGEID) : 0;
				int staffId = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;
				int groupId = (GROUPID != -1) ? cursor.getInt(GROUPID) : 0;
				int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
				String content = (CONTENT != -1) ? cursor.getString(CONTENT) : "";
				String s = (TITLE != -1) ? cursor.getString(TITLE) : "";

				// A second cursor is opened per recent row to count unread messages in that
				// conversation. It is closed at the end of each iteration, so only two cursors are
				// ever open at once.
				Cursor c = mHelper.getCursor("Message", null,
						"UserID" + " = " + userId + " AND " + "TeamId"
								+ " = " + teamId + " AND " + "StaffId" + " = "
								+ staffId + " AND " + "GroupId" + " = "
								+ groupId + " AND " + "isRead" + " = 0", null,
						null, null, null);

				MsgItem item = data.getRecentNewsMap(RowId);
				data.addRecentNewsList(RowId);
				item.setUnreadCount(c.getCount());
				item.getItem().setTime(time);
				item.getItem().setStaffId(staffId);
				item.getItem().setGroupId(groupId);
				// Content and type are reset before queryNewsItem runs. If Msg_id points to a
				// message that no longer exists, queryNewsItem leaves the item alone, and these
				// neutral defaults stay instead of values from an earlier load.
				item.getItem().setContent("");
				item.getItem().setType(0);
				item.setContent(content);
				item.setTitle(s);
				// Msg_id is passed as the Message _id, and the matching message overwrites the
				// defaults set just above.
				queryNewsItem(mContext, mHelper, Msg_id, item.getItem());
				c.close();
			}
		}
		cursor.close();
	}

	/**
	 * Returns the RecentMessage entry for one conversation, or null when there is none. Only the
	 * first matching row is read.
	 */
	protected MsgItem queryRecentNewsItem(Context mContext, DataBaseHelper mHelper, int teamId, int userId, int StaffId, int GroupId) {

		Cursor cursor = mHelper.getCursor("RecentMessage", null,
				"UserID" + " = " + userId + " AND " + "TeamId" + " = "
						+ teamId + " AND " + "StaffId" + " = " + StaffId
						+ " AND " + "GroupId" + " = " + GroupId, null, null, null, null);

		MsgItem mItem = null;

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {

				int TIME = cursor.getColumnIndexOrThrow("Time");
				int ROW_ID = cursor.getColumnIndexOrThrow("_id");
				int TYPE = cursor.getColumnIndexOrThrow("type");
				int CONTENT = cursor.getColumnIndexOrThrow("content");
				int MESSAGEID = cursor.getColumnIndexOrThrow("Msg_id");

				int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
				int RowId = (ROW_ID != -1) ? cursor.getInt(ROW_ID) : 0;
				int Type = (TYPE != -1) ? cursor.getInt(TYPE) : 0;
				int MsgId = (MESSAGEID != -1) ? cursor.getInt(MESSAGEID) : 0;

				String string = (CONTENT != -1) ? cursor.getString(CONTENT) : "";
				// Null or empty content becomes "", so setContent and FaceInfo.replaceString
				// always receive a non-null string.
				if (TextUtils.isEmpty(string)) {
					string = "";
				}

				mItem = new MsgItem();
				mItem.setRowId(RowId);
				mItem.setType(Type);
				mItem.setContent(string);
				mItem.setSequence(FaceInfo.getInstance(mContext).replaceString(mContext, string));
				mItem.getItem().setTime(time);
				mItem.getItem().setStaffId(StaffId);
				mItem.getItem().setGroupId(GroupId);
				// The inner item's row id is set to Msg_id, linking this summary to its row in
				// Message.
				mItem.getItem().setRowId(MsgId);
			}
		}
		cursor.close();

		return mItem;
	}

	/**
	 * Returns update_time from the Finish row for this user, team and finish_Type, or -1 when no
	 * such row exists. Callers can therefore tell "never stored" apart from a stored time.
	 */
	protected int queryFristTime(DataBaseHelper mHelper, int teamId, int userId, int type) {

		Cursor cursor = mHelper.getCursor("Finish", null, "UserID" + " = " + userId + " AND "
				+ "TeamId" + " = " + teamId + " AND " + "finish_Type" + " = " + type, null, null, null, null);

		int update_time = -1;
		if (cursor.getCount() > 0) {
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			if (cursor.moveToNext()) {
				update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 1;
			}
		}
		cursor.close();
		return update_time;
	}

	/**
	 * Returns the is_finished value stored for this finish_Type, or -1 when there is no row. A
	 * stored 0 and a missing row give different results.
	 */
	protected int queryFinish(DataBaseHelper mHelper, int teamId, int userId, int type) {

		Cursor cursor = mHelper.getCursor("Finish", null, "UserID" + " = " + userId + " AND "
				+ "TeamId" + " = " + teamId + " AND " + "finish_Type" + " = " + type, null, null, null, null);

		int is_finished = -1;
		if (cursor.getCount() > 0) {
			int IS_FINISHED = cursor.getColumnIndexOrThrow("is_finished");
			if (cursor.moveToNext()) {
				is_finished = (IS_FINISHED != -1) ? cursor.getInt(IS_FINISHED) : 0;
			}
		}
		cursor.close();

		return is_finished;
	}

	/**
	 * Returns the largest reportId stored for this user, team and UserType. An aggregate query
	 * yields one row even when nothing matches, so the count check passes and the value is
	 * whatever getInt returns for that row. The 0 default applies only if the cursor comes back
	 * empty.
	 */
	protected int queryDailyMaxId(DataBaseHelper mHelper, int teamId,
			int userId, int userType) {
		int reportId = 0;

		String sqlStr = "select max(reportId) from Daily where UserID = "
				+ userId + " and " + "TeamId" + " = " + teamId
				+ " and UserType = " + userType;

		Cursor cursor = mHelper.getCursor(sqlStr);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				reportId = cursor.getInt(0);
			}
		}
		cursor.close();

		return reportId;
	}

	/**
	 * Returns a pair: index 0 is the newest replyTime among this report's replies for the user and
	 * team, and index 1 is the report's UserType. Either value stays 0 when its query returns no
	 * row.
	 */
	protected int[] queryDailyMaxReplyTime(DataBaseHelper mHelper, int team_id, int user_id, int reportId) {
		int[] arr = new int[2];
		String sqlStr = "select max(replyTime) from DailyReply where reportId = " + reportId + " and " + "TeamId" + " = "
				+ team_id + " and " + "UserID" + " = " + user_id;
		Cursor cursor = mHelper.getCursor(sqlStr);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				arr[0] = cursor.getInt(0);
			}
		}
		cursor.close();

		// This lookup filters Daily by reportId alone, without TeamId or UserID, and takes the
		// first row.
		cursor = mHelper.getCursor("Daily", new String[] { "UserType" }, "reportId" + " = " + reportId,
				null, null, null, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				arr[1] = cursor.getInt(0);
			}
		}
		cursor.close();

		return arr;
	}

	/**
	 * Loads one page of daily reports into rdManger, newest first, along with each report's
	 * replies. It returns true when this page is the last one. When userType and reporterId are
	 * greater than 0 they narrow the query; a value of 0 or less drops that filter.
	 */
	private boolean queryDaily(DataBaseHelper mHelper, int teamId, int userId, int userType, int reporterId, ReportDataManger rdManger, int idx, int size) {
		boolean isFinish = true;

		StringBuffer buffer = new StringBuffer("UserID" + " = " + userId + " and " + "TeamId" + " = " + teamId);
		if (userType > 0) {
			buffer.append(" and ");
			buffer.append("UserType" + " = " + userType);
		}

		if (reporterId > 0) {
			buffer.append(" and ");
			buffer.append("reporterId" + " = " + reporterId);
		}

		// The last argument is a LIMIT clause written as "offset, count". Example: idx 30 and size
		// 15 give "30, 15", which skips 30 rows and returns up to 15.
		Cursor cursor = mHelper.getCursor(
				"Daily",
				new String[] { "reportId", "reporterId", "sender_name",
						"reportContent", "reportPicJson", "reportTime",
						"isRead", "reportLebel", "isGet", "UserType",
						"UserJson", "CopyUserJson", "FileJson" },
				buffer.toString(), null, null, null, "reportTime DESC", idx + ", " + size);

		int count = cursor.getCount();
		// A page shorter than size means the end has been reached. Example: with size 15, 15 rows
		// gives false (more may follow) and 7 rows gives true. If exactly 15 rows remain, this
		// call returns false and the next call returns 0 rows and true.
		isFinish = (count == size) ? false : true;
		if (count > 0) {
			while (cursor.moveToNext()) {
				int reportId = cursor.getInt(0);
				int reporter = cursor.getInt(1);
				String reporterName = cursor.getString(2);
				String content = cursor.getString(3);
				String picJson = cursor.getString(4);
				int reportTime = cursor.getInt(5);
				int isRead = cursor.getInt(6);
				String lebel = cursor.getString(7);
				int isGet = cursor.getInt(8);
				int uType = cursor.getInt(9);
				String userJson = cursor.getString(10);
				String copyJson = cursor.getString(11);
				String fileJson = cursor.getString(12);

				// Only the report's fields are set on the item; its isRead value is stored through
				// setIsRead, unlike in the list-based queryDaily below.
				ReportItem item = rdManger.getReportItem(reportId);
				item.setUserType(uType);
				item.setIsRead(isRead);
				item.setReportId(reportId);
				item.setReporterId(reporter);
				item.setReporterName(reporterName);
				// Null JSON and text columns are stored as "" so later readers of the item never
				// see null.
				item.setReportContent(content == null ? "" : content);
				item.setReportPicJson(picJson == null ? "" : picJson);
				item.setReportTime(reportTime);
				item.setReportLebel(lebel);
				item.setIsGet(isGet);
				item.setUserJson(userJson == null ? "" : userJson);
				item.setCopyJson(copyJson == null ? "" : copyJson);
				item.setFileJson(fileJson == null ? "" : fileJson);

				// Each list is cleared before it is refilled, so reloading a report that is
				// already in rdManger does not duplicate its images, files, recipients or copy
				// users. The parser is called only when the JSON has non-blank text.
				PicJsonManager picJM = new PicJsonManager();
				item.clearImageUrls();
				if (!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0) {
					item.addImageUrls(picJM.parseJsonImageUrl(picJson));
				}

				item.clearFileList();
				if (!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0) {
					item.addFileData(picJM.parseJsonFileUrl(fileJson));
				}

				UserJsonManager userJM = new UserJsonManager();
				item.clearUserList();
				if (!TextUtils.isEmpty(userJson) && userJson.trim().length() > 0) {
					item.addUserList(userJM.parseJsonReportRecvUserList(userJson));
				}

				// When the signed-in user is among the recipients, that entry is moved to index 0
				// and the rest keep their order. The loop stops at the first match because
				// removing an element shifts the indexes.
				for (int i = 0; i < item.getUserList().size(); i++) {
					if (item.getUserList().get(i).getUserId() == userId) {
						UserItem userItem = item.getUserList().remove(i);
						item.addUserList(0, userItem);
						break;
					}
				}

				item.clearCopyList();
				if (!TextUtils.isEmpty(copyJson) && copyJson.trim().length() > 0) {
					item.addCopyList(userJM.parseJsonReportCopyUserList(copyJson));
				}

				// The same move-to-front is applied to the copy list. Here the entry goes back in
				// through addCopyUser(0, ...) rather than through addCopyList.
				for (int i = 0; i < item.getCopyList().size(); i++) {
					if (item.getCopyList().get(i).getUserId() == userId) {
						UserItem userItem = item.getCopyList().remove(i);
						item.addCopyUser(0, userItem);
						break;
					}
				}

				// Replies are reloaded for each report before its id is registered in the type and
				// reporter lists.
				queryDailyReply(mHelper, teamId, userId, reportId, rdManger);

				rdManger.addReportIdToList(uType, reportId);
				rdManger.addReportIdToReporterList(reporter, reportId);
			}
		}
		cursor.close();

		return isFinish;
	}

	/**
	 * Paged loading with a fixed page size of 15 starting at offset idx.
	 */
	protected boolean queryDaily(DataBaseHelper mHelper, int teamId, int userId, int userType, int reporterId, ReportDataManger rdManger, int idx) {
		return queryDaily(mHelper, teamId, userId, userType, reporterId, rdManger, idx, 15);
	}

	/**
	 * Loads the first size reports, starting at offset 0.
	 */
	protected boolean queryDailySpecifySize(DataBaseHelper mHelper, int teamId, int userId, int userType, int reporterId, ReportDataManger rdManger, int size) {
		return queryDaily(mHelper, teamId, userId, userType, reporterId, rdManger, 0, size);
	}

	/**
	 * Reloads the replies of one report, oldest first. The ids go into the report's reply list and
	 * the details into the shared reply items held by rdManger.
	 */
	protected void queryDailyReply(DataBaseHelper mHelper, int team_id,
			int user_id, int reportId, ReportDataManger rdManger) {
		Cursor cursor = mHelper.getCursor(
				"DailyReply",
				new String[] { "replyId", "replyerId", "sender_name",
						"replyRecverId", "receiver_name", "replyContent",
						"replyType", "replyTime", "replyStatus" },
				"reportId" + " = " + reportId + " and " + "TeamId" + " = "
						+ team_id + " and " + "UserID" + " = " + user_id, null,
				null, null, "replyTime ASC");

		// The reply list of this report is emptied first, so a reload reflects deletions and does
		// not repeat ids.
		rdManger.getReplyList(reportId).clear();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int replyId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				int replyRecverId = cursor.getInt(3);
				String replyRecverName = cursor.getString(4);
				String replyContent = cursor.getString(5);
				int replyType = cursor.getInt(6);
				int replyTime = cursor.getInt(7);
				int replyStatus = cursor.getInt(8);

				rdManger.addReplyIdToList(reportId, replyId);

				ReportReplyItem mItem = rdManger.getReplyItem(replyId);
				mItem.setReplyId(replyId);
				mItem.setReplyerId(replyerId);
				mItem.setReplyerName(replyerName);
				mItem.setReplyRecverId(replyRecverId);
				mItem.setReplyRecverName(replyRecverName);
				mItem.setReplyContent(replyContent);
				mItem.setReplyType(replyType);
				mItem.setReplyTime(replyTime);

				// A stored status of 1 is turned into 2 before it reaches the item; every other
				// status passes through unchanged.
				if (replyStatus == 1) {
					replyStatus = 2;
				}

				mItem.setReplyStatus(replyStatus);
			}
		}
		cursor.close();
	}

	/**
	 * Returns a pair: index 0 is the number of NewReply rows with this read state and report type,
	 * and index 1 is the replyerId of the newest one. Index 1 stays 0 when there are none.
	 */
	protected int[] queryNewlyReplyNum(DataBaseHelper mHelper, int teamId, int userId, int isRead, int type) {
		Cursor cursor = mHelper.getCursor("NewReply",
				new String[] { "replyerId" }, "UserID" + " = " + userId + " AND "
						+ "TeamId" + " = " + teamId + " AND " + "isRead" + " = "
						+ isRead + " AND " + "reportType" + " = " + type,
				null, null, null, "replyTime DESC");

		int[] arr = new int[2];
		arr[0] = cursor.getCount();

		if (arr[0] > 0) {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndexOrThrow("replyerId");
			arr[1] = cursor.getInt(idx);
		}
		cursor.close();

		return arr;
	}

	/**
	 * Reads NewReply rows of one read state and report type, newest first. It returns true when no
	 * further page is expected. Only rows of report type 1 are added to data; rows of other types
	 * are read but discarded.
	 */
	protected boolean queryNewlyReply(DataBaseHelper mHelper, int teamId, int userId, NewlyReplyData data, int isRead, int type, int size) {

		String[] columns = new String[] { "_id", "reportId", "replyerId",
				"replyContent", "replyTime" };

		String selection = "UserID" + " = " + userId + " AND " + "TeamId"
				+ " = " + teamId + " AND " + "isRead" + " = " + isRead
				+ " AND " + "reportType" + " = " + type;

		Cursor c;
		// Unread rows (isRead 0) are all fetched with no limit. For other states, size is used as
		// the offset of a 15-row page. Example: size 30 gives "30, 15".
		if (isRead == 0) {
			c = mHelper.getCursor("NewReply", columns, selection,
					null, null, null, "replyTime DESC");
		} else {
			c = mHelper.getCursor("NewReply", columns, selection,
					null, null, null, "replyTime DESC", size + ", " + 15);
		}

		int count = c.getCount();
		// The last-page test compares with the fixed page size 15. For the unlimited unread query
		// this means exactly 15 rows still returns false.
		boolean isFinish = (count == 15) ? false : true;
		if (count > 0) {

			while (c.moveToNext()) {
				int _id = c.getInt(0);
				int reportId = c.getInt(1);
				int replyerId = c.getInt(2);
				String replyContent = c.getString(3);
				int replyTime = c.getInt(4);

				ReportReplyItem item = new ReportReplyItem();
				item.setReplyId(_id);
				item.setReportId(reportId);
				item.setReplyerId(replyerId);
				item.setReplyContent(replyContent);
				item.setReplyTime(replyTime);

				if (type == 1) {
					data.addDailyReplyData(item);
				}
			}
		}
		c.close();

		return isFinish;
	}

	/**
	 * Returns the local _id of the Daily row for this report, or -1 when it is not stored. The id
	 * is read with getInt and then widened to long.
	 */
	protected long queryIsDailyExist(DataBaseHelper mHelper, int teamId, int userId, int reportId) {

		Cursor cursor = mHelper.getCursor("Daily",
				new String[] { "_id" }, "UserID" + " = " + userId
						+ " AND " + "TeamId" + " = " + teamId + " AND "
						+ "reportId" + " = " + reportId, null, null, null, null);

		long _id = -1;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			_id = cursor.getInt(0);
		}
		cursor.close();

		return _id;
	}

	/**
	 * Returns the reportIds from selection, a comma-separated list such as "101,102", that already
	 * exist in Daily for this user and team.
	 */
	protected ArrayList<Integer> queryDailyId(DataBaseHelper mHelper, int teamId, int userId, String selection) {
		String sql = "SELECT reportId FROM Daily" + " WHERE " + "TeamId" + " = " + teamId + " AND "
				+ "UserID" + " = " + userId
				+ " AND reportId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mDailyIdList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int report_id = cursor.getInt(0);
				mDailyIdList.add(report_id);
			}
		}
		cursor.close();

		return mDailyIdList;
	}

	/**
	 * Lists every stored reply of this user and team as "reportId_replyId" keys. Example: report
	 * 12 with reply 345 gives "12_345", which can be checked for membership without a query per
	 * reply.
	 */
	protected ArrayList<String> queryIsDailyReplyExist(DataBaseHelper mHelper, int team_id, int user_id) {
		Cursor c = mHelper.getCursor("DailyReply",
				new String[] { "reportId", "replyId" }, "TeamId" + " = "
						+ team_id + " and " + "UserID" + " = " + user_id, null, null, null, null);

		ArrayList<String> list = new ArrayList<String>();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				list.add(c.getInt(0) + "_" + c.getInt(1));
			}
		}
		c.close();

		return list;
	}

	/**
	 * Returns the _id of the DailyReply row for this report and reply pair, or -1 when it is
	 * missing.
	 */
	protected long queryIsDailyReplyExist(DataBaseHelper mHelper, int team_id, int user_id, int reportId, int replyId) {
		Cursor c = mHelper.getCursor("DailyReply",
				new String[] { "_id" }, "reportId" + " = " + reportId + " AND "
						+ "replyId" + " = " + replyId + " and " + "TeamId" + " = " + team_id
						+ " and " + "UserID" + " = " + user_id, null, null, null, null);

		long _id = -1;
		if (c.getCount() > 0) {
			if (c.moveToNext()) {
				_id = c.getInt(0);
			}
		}
		c.close();

		return _id;
	}

	/**
	 * Returns the replyIds from selection that already exist in DailyReply, in database order.
	 */
	protected ArrayList<Integer> queryDailyReplyId(DataBaseHelper mHelper, int teamId, int userId, String selection) {
		String sql = "SELECT replyId FROM DailyReply"
				+ " WHERE " + "TeamId" + " = " + teamId + " AND " + "UserID" + " = " + userId
				+ " AND replyId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mDailyReplyIdList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int reply_id = cursor.getInt(0);
				mDailyReplyIdList.add(reply_id);
			}
		}
		cursor.close();

		return mDailyReplyIdList;
	}

	/**
	 * Returns the _id of the cached draft for report type 1, or -1 when no draft is stored.
	 */
	protected int queryDailyCacheIsExist(DataBaseHelper mHelper, int teamId, int userId) {
		Cursor c = mHelper.getCursor("ReportCache",
				new String[] { "_id" }, "UserID" + " = " + userId + " and "
						+ "TeamId" + " = " + teamId + " and " + "reportType"
						+ " = 1", null, null, null, null);

		int _id = -1;
		if (c.getCount() > 0) {
			c.moveToFirst();
			_id = c.getInt(0);
		}
		c.close();

		return _id;
	}

	/**
	 * Returns the cached draft text for report type 1, or "" when none is stored.
	 */
	protected String queryDailyCache(DataBaseHelper mHelper, int teamId, int userId) {
		Cursor c = mHelper.getCursor("ReportCache",
				new String[] { "cacheContent" }, "UserID" + " = " + userId
						+ " and " + "TeamId" + " = " + teamId + " and "
						+ "reportType" + " = 1", null, null, null, null);

		String str = "";
		if (c.getCount() > 0) {
			c.moveToFirst();
			str = c.getString(0);
		}
		c.close();

		return str;
	}

	/**
	 * Returns the reporterId of the newest unread report whose UserType is 1 or 3, or -1 when
	 * there is none.
	 */
	protected int queryNewlyDailyReporter(DataBaseHelper mHelper, int teamId, int myUserId) {
		Cursor c = mHelper.getCursor("Daily",
				new String[] { "reporterId" }, "UserID" + " = " + myUserId
						+ " and " + "TeamId" + " = " + teamId
						+ " and UserType IN (1, 3) and "
						+ "isRead" + " = 0", null, null, null,
				"reportTime desc");

		int reporter = -1;
		if (c.getCount() > 0) {
			c.moveToFirst();
			reporter = c.getInt(0);
		}
		c.close();

		return reporter;
	}

	/**
	 * Loads reports chosen by id into rdManger, together with their replies. isPutFirst chooses
	 * both the sort direction and whether the id is placed at the front of the type list. An empty
	 * id list does nothing.
	 */
	protected void queryDaily(DataBaseHelper mHelper, ArrayList<Integer> reportIds, int teamId, int userId, ReportDataManger rdManger, boolean isPutFirst) {

		if (reportIds.size() > 0) {
			// Builds an SQL list from the ids. Example: [5, 9, 12] becomes "(5,9,12)" and [5]
			// becomes "(5)"; the parentheses are included here, unlike the selection strings used
			// elsewhere.
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < reportIds.size(); i++) {
				if (i == 0) {
					buffer.append("(");
				}
				buffer.append(reportIds.get(i));
				if (i == reportIds.size() - 1) {
					buffer.append(")");
				} else {
					buffer.append(",");
				}
			}

			// This query filters Daily by reportId only, not by TeamId or UserID.
			Cursor c = mHelper.getCursor("Daily",
					new String[] { "reporterId", "sender_name",
							"reportContent", "reportPicJson", "reportTime",
							"reportLebel", "isGet", "UserType", "reportId",
							"UserJson", "CopyUserJson", "FileJson" },
					"reportId IN " + buffer.toString(), null, null,
					null, "reportTime" + (isPutFirst ? " ASC" : " DESC"));

			// Only the first row of the ordered result is loaded. With isPutFirst that is the
			// oldest matching report (ASC); otherwise it is the newest (DESC).
			if (c.getCount() > 0) {
				c.moveToFirst();
				int reporter = c.getInt(0);
				String reporterName = c.getString(1);
				String content = c.getString(2);
				String picJson = c.getString(3);
				int reportTime = c.getInt(4);
				String lebel = c.getString(5);
				int isGet = c.getInt(6);
				int userType = c.getInt(7);
				int reportId = c.getInt(8);
				String userJson = c.getString(9);
				String copyJson = c.getString(10);
				String fileJson = c.getString(11);

				ReportItem item = rdManger.getReportItem(reportId);
				item.setUserType(userType);
				item.setReportId(reportId);
				item.setReporterId(reporter);
				item.setReporterName(reporterName);
				item.setReportContent(content == null ? "" : content);
				item.setReportPicJson(picJson == null ? "" : picJson);
				item.setReportTime(reportTime);
				item.setReportLebel(lebel);
				item.setIsGet(isGet);
				item.setUserJson(userJson == null ? "" : userJson);
				item.setCopyJson(copyJson == null ? "" : copyJson);
				item.setFileJson(fileJson == null ? "" : fileJson);

				PicJsonManager picJM = new PicJsonManager();

				item.clearImageUrls();
				if (!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0) {
					item.addImageUrls(picJM.parseJsonImageUrl(picJson));
				}

				item.clearFileList();
				if (!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0) {
					item.addFileData(picJM.parseJsonFileUrl(fileJson));
				}

				UserJsonManager userJM = new UserJsonManager();

				// Unlike the paged queryDaily, this path does not move the signed-in user to the
				// front of the recipient or copy lists, and it does not set isRead.
				item.clearUserList();
				if (!TextUtils.isEmpty(userJson) && userJson.trim().length() > 0) {
					item.addUserList(userJM.parseJsonReportRecvUserList(userJson));
				}

				item.clearCopyList();
				if (!TextUtils.isEmpty(copyJson) && copyJson.trim().length() > 0) {
					item.addCopyList(userJM.parseJsonReportCopyUserList(copyJson));
				}

				queryDailyReply(mHelper, teamId, userId, reportId, rdManger);

				// With isPutFirst the id is passed with index 0, so it goes ahead of the ids
				// already listed; otherwise it is appended.
				if (isPutFirst) {
					rdManger.addReportIdToList(userType, 0, reportId);
				} else {
					rdManger.addReportIdToList(userType, reportId);
				}
				rdManger.addReportIdToReporterList(reporter, reportId);
			}
			c.close();
		}
	}

	/**
	 * Returns every stored report label of this user and team in database order; duplicates stay
	 * if the table holds them.
	 */
	protected ArrayList<String> queryReportLebel(DataBaseHelper mHelper, int teamId, int myUserId) {
		Cursor c = mHelper.getCursor("ReportLebel",
				new String[] { "reportLebel" }, "UserID" + " = " + myUserId
						+ " and " + "TeamId" + " = " + teamId, null, null, null, null);

		ArrayList<String> list = new ArrayList<String>();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				String lebel = c.getString(0);
				list.add(lebel);
			}
		}
		c.close();

		return list;
	}

	/**
	 * Appends each stored label of the given type to manager without clearing it first, so calling
	 * it twice adds the labels twice unless manager guards against it.
	 */
	protected void queryLebel(DataBaseHelper mHelper, int teamId, int myUserId, int lebelType, LebelManager manager) {

		Cursor c = mHelper.getCursor("Lebel", new String[] { "Lebel_Str" },
				"UserID" + " = " + myUserId + " and " + "TeamId" + " = "
						+ teamId + " and " + "Lebel_Type" + " = " + lebelType, null, null, null, null);

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				manager.addLebel(c.getString(0));
			}
		}
		c.close();
	}

	/**
	 * Returns the _id of the Lebel row with this exact text and type, or -1 when none exists. The
	 * label text goes in as a bound ? argument, while the numeric filters are joined into the
	 * string.
	 */
	protected long queryIsExistLebel(DataBaseHelper mHelper, int teamId, int myUserId, int lebelType, String lebel) {

		Cursor c = mHelper.getCursor("Lebel", new String[] { "_id" }, "UserID" + " = "
				+ myUserId + " and " + "TeamId" + " = " + teamId + " and "
				+ "Lebel_Type" + " = " + lebelType + " and " + "Lebel_Str"
				+ " = ?", new String[] { lebel }, null, null, null);

		long _id = -1;
		if (c.getCount() > 0) {
			c.moveToFirst();
			_id = c.getLong(0);
		}
		c.close();

		return _id;
	}

	/**
	 * Returns the local row id of the Apply row with this ApplyID and model type, or -1 when it is
	 * missing.
	 */
	protected long queryIsApprovalIsExsit(DataBaseHelper mHelper, int teamId,
			int userId, int applyId, int modelType) {

		Cursor cursor = mHelper.getCursor("Apply",
				new String[] { "_id" },
				"UserID" + " = " + userId + " AND " + "TeamId" + " = " + teamId
						+ " AND " + "ApplyID" + " = " + applyId + " AND "
						+ "ApplyModelType" + " = " + modelType, null, null,
				null, null);

		long rowId = -1;

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				rowId = cursor.getInt(0);
			}
		}
		cursor.close();

		return rowId;
	}

	/**
	 * Returns the ApplyIDs from selection, a comma-separated id list, that are already stored for
	 * this user and team.
	 */
	protected ArrayList<Integer> queryApprovalId(DataBaseHelper mHelper, int teamId, int userId, String selection) {

		String sql = "SELECT ApplyID FROM Apply" + " WHERE " + "TeamId" + " = " + teamId + " AND "
				+ "UserID" + " = " + userId
				+ " AND ApplyID in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mApplyIdList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int apply_id = cursor.getInt(0);
				mApplyIdList.add(apply_id);
			}
		}
		cursor.close();

		return mApplyIdList;
	}

	/**
	 * Returns the local _id of every Apply row of this user and team, read as long values.
	 */
	protected ArrayList<Long> queryApprovalRowIdList(DataBaseHelper mHelper, int teamId, int userId) {

		Cursor cursor = mHelper.getCursor("Apply",
				new String[] { "_id" }, "TeamId" + " = " + teamId + " AND "
						+ "UserID" + " = " + userId, null, null, null, null);

		ArrayList<Long> rowIdList = new ArrayList<Long>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				long id_ = cursor.getLong(0);
				rowIdList.add(id_);
			}
		}
		cursor.close();

		return rowIdList;
	}

	/**
	 * Loads every group listed for this user and team by joining Group_List with Group_Info on
	 * GroupId. It fills each group's item and then loads that group's members.
	 */
	protected void queryGroup(DataBaseHelper mHelper, int teamId, int userId, GroupData data) {

		String sql = "SELECT * FROM Group_List a,Group_Info b WHERE a."
				+ "UserID" + " = " + userId + " AND b." + "UserID" + " = " + userId
				+ " AND a." + "TeamId" + " = " + teamId + " AND b." + "TeamId" + " = " + teamId +
				" AND a." + "GroupId" + " = b." + "GroupId";

		Cursor cursor = mHelper.getCursor(sql);

		if (cursor.getCount() > 0) {
			// SELECT * over the join returns GroupId, UserID and TeamId from both tables.
			// getColumnIndexOrThrow picks one of the same-named columns, which makes no difference
			// here because the WHERE clause forces both copies to be equal.
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
			int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");

			while (cursor.moveToNext()) {
				int GroupId = (GROUPID != -1) ? cursor.getInt(GROUPID) : 0;
				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int system_group_flag = (SYSTEM_GROUP_FLAG != -1) ? cursor.getInt(SYSTEM_GROUP_FLAG) : 0;
				int creater_id = (CREATER_ID != -1) ? cursor.getInt(CREATER_ID) : 0;
				String s = (GROUPNAME != -1) ? cursor.getString(GROUPNAME) : "";

				// The group id is added to the list before the item is filled, so the list follows
				// cursor order.
				data.addGroupList(GroupId);
				GroupItem item = data.getGroupMap(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);
				// Members are loaded right away, after creater_id has been set.
				// queryGroupIdToStaff uses that id to decide who goes first.
				queryGroupIdToStaff(mHelper, teamId, userId, GroupId, item);
			}
		}
		cursor.close();
	}

	/**
	 * Returns a new GroupItem for one group from Group_Info, or null when the group is not stored.
	 * Unlike queryGroup, it leaves the member list unloaded.
	 */
	protected GroupItem queryGroupInfo(DataBaseHelper mHelper, int teamId, int userId, int GroupId) {

		Cursor cursor = mHelper.getCursor("Group_Info", null,
				"UserID" + " = " + userId + " AND " + "TeamId" + " = " + teamId
						+ " AND " + "GroupId" + " = " + GroupId, null, null,
				null, null);

		GroupItem item = null;

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {

				int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
				int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
				int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
				int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");

				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int system_group_flag = (SYSTEM_GROUP_FLAG != -1) ? cursor.getInt(SYSTEM_GROUP_FLAG) : 0;
				int creater_id = (CREATER_ID != -1) ? cursor.getInt(CREATER_ID) : 0;
				String s = (GROUPNAME != -1) ? cursor.getString(GROUPNAME) : "";

				item = new GroupItem();
				item.setGroupId(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);
			}
		}
		cursor.close();

		return item;
	}

	/**
	 * Returns new GroupItems for the ids in selection, keyed by GroupId. The LinkedHashMap keeps
	 * the cursor's row order. If a GroupId appears in two rows, the later row replaces the earlier
	 * one.
	 */
	protected LinkedHashMap<Integer, GroupItem> queryGroupInfo(DataBaseHelper mHelper, int teamId, int userId, String selection) {

		String sql = "SELECT * FROM Group_Info" + " WHERE " + "TeamId" + " = " + teamId + " AND "
				+ "UserID" + " = " + userId
				+ " AND GroupId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		LinkedHashMap<Integer, GroupItem> mHashMap = new LinkedHashMap<Integer, GroupItem>();

		if (cursor.getCount() > 0) {
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
			int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");

			while (cursor.moveToNext()) {

				int GroupId = (GROUPID != -1) ? cursor.getInt(GROUPID) : 0;
				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int system_group_flag = (SYSTEM_GROUP_FLAG != -1) ? cursor.getInt(SYSTEM_GROUP_FLAG) : 0;
				int creater_id = (CREATER_ID != -1) ? cursor.getInt(CREATER_ID) : 0;
				String s = (GROUPNAME != -1) ? cursor.getString(GROUPNAME) : "";

				GroupItem item = new GroupItem();
				item.setGroupId(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);

				mHashMap.put(GroupId, item);
			}
		}
		cursor.close();

		return mHashMap;
	}

	/**
	 * Appends the stored members of one group to item. The group creator is inserted at index 0
	 * and everyone else keeps table order. Example: creator 4 with rows 2, 4, 6 gives 4, 2, 6. The
	 * list is not cleared first.
	 */
	protected void queryGroupIdToStaff(DataBaseHelper mHelper, int teamId, int userId, int GroupId, GroupItem item) {

		Cursor cursor = mHelper.getCursor("Group_Staff", null,
				"UserID" + " = " + userId + " AND " + "TeamId" + " = " + teamId +
				" AND " + "GroupId" + " = " + GroupId, null, null, null, null);

		if (cursor.getCount() > 0) {
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			while (cursor.moveToNext()) {
				int StaffId = (STAFFID != -1) ? cursor.getInt(STAFFID) : 0;
				if (item.getCreater_id() == StaffId) {
					item.addStaffList(0, StaffId);
				} else {
					item.addStaffList(StaffId);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Returns true when Group_List holds this groupId for the user and team.
	 */
	protected boolean queryIsGroupList(DataBaseHelper mHelper, int teamId,
			int userId, int groupId) {

		Cursor cursor = mHelper.getCursor("Group_List", null,
				"UserID" + " = " + userId + " AND " + "TeamId" + " = " + teamId +
				" AND " + "GroupId" + " = " + groupId, null, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * Returns true when Group_Staff links this StaffId to this group for the user and team.
	 */
	protected boolean queryIsGroupStaff(DataBaseHelper mHelper, int teamId,
			int userId, int GroupId, int StaffId) {

		Cursor cursor = mHelper.getCursor("Group_Staff", null,
				"UserID" + " = " + userId + " AND " + "TeamId" + " = " + teamId +
				" AND " + "StaffId" + " = " + StaffId + " AND " + "GroupId" + " = " + GroupId, null, null, null, null);

		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Returns the local _id of the public notice with this Msg_id, or -1 when it is missing. Note
	 * that userId comes before teamId in this signature.
	 */
	protected long queryMsgPubNoticeIsExits(DataBaseHelper mHelper,
			int userId, int teamId, int msgId) {

		Cursor c = mHelper.getCursor("MsgPubNotice",
				new String[] { "_id" }, "UserID" + " = " + userId
						+ " and " + "TeamId" + " = " + teamId + " and "
						+ "Msg_id" + " = " + msgId, null, null, null, null);

		long id_ = -1;
		if (c.getCount() > 0) {
			c.moveToFirst();
			id_ = c.getLong(0);
		}
		c.close();

		return id_;
	}

	/**
	 * Rebuilds the notice list, newest first by create_time. Each entry is a new NoticeData
	 * carrying only the summary columns; the body and counts come later from
	 * queryMsgPubNoticeInfo.
	 */
	protected void queryMsgPubNoticeList(DataBaseHelper mHelper, int userId,
			int teamId, NoticeDataManager manager) {

		Cursor c = mHelper.getCursor("MsgPubNotice",
				new String[] { "_id", "Msg_id", "create_time", "creater_id",
						"creator_name", "isRead", "Title" }, "UserID" + " = "
						+ userId + " and " + "TeamId" + " = " + teamId, null,
				null, null, "create_time" + " desc");

		manager.clearNoticeDataList();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				long rowId = c.getLong(0);
				int msgId = c.getInt(1);
				int createTime = c.getInt(2);
				int creatorId = c.getInt(3);
				String creatorName = c.getString(4);
				int readFlag = c.getInt(5);
				String title = c.getString(6);

				NoticeData mData = new NoticeData();
				mData.setRowId(rowId);
				mData.setMsgId(msgId);
				mData.setCreateTime(createTime);
				mData.setCreatorId(creatorId);
				mData.setCreatorUserName(creatorName);
				mData.setReadFlag(readFlag);
				mData.setTitle(title);
				manager.addNoticeData(mData);
			}
		}
		c.close();
	}

	/**
	 * Completes a NoticeData by its local row id (getRowId), adding sender and read counts, the
	 * body and attached files. If no row has that id, the object stays unchanged.
	 */
	protected void queryMsgPubNoticeInfo(DataBaseHelper mHelper, NoticeData mData) {

		Cursor c = mHelper.getCursor("MsgPubNotice", new String[] { "Msg_id",
				"create_time", "creater_id", "creator_name", "send_num",
				"read_num", "Title", "content", "FileJson" }, "_id" + " = "
				+ mData.getRowId(), null, null, null, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			int msgId = c.getInt(0);
			int createTime = c.getInt(1);
			int creatorId = c.getInt(2);
			String creatorName = c.getString(3);
			int sendNum = c.getInt(4);
			int readNum = c.getInt(5);
			String title = c.getString(6);
			String content = c.getString(7);
			String fileJson = c.getString(8);

			mData.setMsgId(msgId);
			mData.setCreateTime(createTime);
			mData.setCreatorId(creatorId);
			mData.setCreatorUserName(creatorName);
			mData.setSendNum(sendNum);
			mData.setReadNum(readNum);
			mData.setTitle(title);
			// The content column is stored through setContentUrl, and the FileJson text is handed
			// to addFileList as raw JSON.
			mData.setContentUrl(content);
			mData.addFileList(fileJson);
		}
		c.close();
	}

	/**
	 * Counts unread notices (isRead = 0) for this user and team.
	 */
	protected int queryUnreadPubNoticeNum(DataBaseHelper mHelper, int userId, int teamId) {

		Cursor c = mHelper.getCursor("MsgPubNotice",
				new String[] { "_id" }, "TeamId" + " = " + teamId + " AND "
						+ "UserID" + " = " + userId + " AND " + "isRead"
						+ " = 0", null, null, null, null);

		int num = c.getCount();
		c.close();

		return num;
	}

	/**
	 * Returns the StaffIds starred in one class of this team. Star tables are filtered by TeamId
	 * only, with no UserID.
	 */
	public ArrayList<Integer> queryStarInfoIsExits(DataBaseHelper mHelper, int team_id, int class_id) {
		Cursor c = mHelper.getCursor("star_info",
				new String[] { "StaffId" }, "TeamId" + " = " + team_id
						+ " AND " + "classId" + " = " + class_id, null, null, null, null);

		ArrayList<Integer> mIntegers = new ArrayList<Integer>();

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				int star_id = c.getInt(0);
				mIntegers.add(star_id);
			}
		}
		c.close();

		return mIntegers;
	}

	/**
	 * Rebuilds the star class list from star_class_list joined with star_class_info, newest
	 * created first. a.classId is named explicitly because both tables have a classId column.
	 */
	public void queryStarClass(DataBaseHelper mHelper, int teamId, StarData mStarData) {
		String sql = "SELECT  a.classId,className,create_time,update_time FROM star_class_list a,star_class_info b WHERE a."
				+ "TeamId"
				+ " = "
				+ teamId
				+ " AND b."
				+ "TeamId"
				+ " = "
				+ teamId
				+ " AND a."
				+ "classId"
				+ " = b."
				+ "classId" + " ORDER BY b." + "create_time" + " DESC";

		Cursor cursor = mHelper.getCursor(sql);

		mStarData.clearStarClassList();

		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int class_id = cursor.getInt(0);
				String clsName = cursor.getString(1);
				int createTime = cursor.getInt(2);
				int updateTime = cursor.getInt(3);

				StarClassItem item = mStarData.getStarClassMap(class_id);
				item.setClass_id(class_id);
				item.setClass_name(clsName);
				item.setCreate_time(createTime);
				item.setUpdate_time(updateTime);

				mStarData.addStarClassList(class_id);
			}
		}
		cursor.close();
	}

	/**
	 * Returns which classIds in clsIdStr are stored in star_class_info. The string goes directly
	 * after "in", so it must already include its parentheses, for example "(1,2,3)", unlike the
	 * selection arguments of the other id helpers.
	 */
	public ArrayList<Integer> queryStarClassInfoIsExits(DataBaseHelper mHelper, int teamId, String clsIdStr) {
		Cursor c = mHelper.getCursor("star_class_info",
				new String[] { "classId" }, "TeamId" + " = " + teamId
						+ " and " + "classId" + " in " + clsIdStr, null, null, null, null);

		ArrayList<Integer> clsIdList = new ArrayList<Integer>();

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				clsIdList.add(c.getInt(0));
			}
		}
		c.close();

		return clsIdList;
	}

	/**
	 * Reloads the starred staff of one class into mStarData. The items are keyed by class and
	 * staff through getStarMap.
	 */
	public void queryStarInfoList(DataBaseHelper mHelper, int teamId,
			int class_id, StarData mStarData) {

		Cursor c = mHelper
				.getCursor(
						"star_info",
						new String[] { "StaffId", "StaffName", "staffTag",
								"small_pic", "big_pic", "staffNote" },
						"TeamId" + " = " + teamId + " AND " + "classId" + " = "
								+ class_id, null, null, null, null);

		mStarData.clearStarList();

		// The class id is recorded before reading, so it is set even when the class has no starred
		// staff.
		mStarData.setClass_id(class_id);

		if (c.getCount() > 0) {

			while (c.moveToNext()) {
				int star_id = c.getInt(0);
				String staffName = c.getString(1);
				String staffTag = c.getString(2);
				String small = c.getString(3);
				String big_pic = c.getString(4);
				String note = c.getString(5);

				StarItem item = mStarData.getStarMap(class_id, star_id);
				item.setStar_id(star_id);
				item.setUser_name(staffName);
				item.setTag_name(staffTag);
				item.setSmall_pic(small);
				item.setBig_pic(big_pic);
				item.setNote(note);

				mStarData.addStarList(star_id);
			}
		}
		c.close();
	}

	/**
	 * Returns a pair: index 0 is the number of starred staff in the class, and index 1 is the
	 * single StaffId only when there is exactly one. Otherwise index 1 stays 0.
	 */
	public int[] queryStaffStarInfoListNumByClsId(DataBaseHelper mHelper, int teamId, int class_id) {

		Cursor c = mHelper.getCursor("star_info",
				new String[] { "StaffId" }, "TeamId" + " = " + teamId +
				" and " + "classId" + " = " + class_id, null, null, null, null);

		int[] arr = new int[2];
		arr[0] = c.getCount();

		if (arr[0] == 1) {
			c.moveToFirst();
			arr[1] = c.getInt(0);
		}
		c.close();

		return arr;
	}

	/**
	 * Returns new TemplateItems for the tids in selection, keyed by tid in cursor order. Each item
	 * carries only update_time and update_type, which is enough to compare with newer versions.
	 */
	protected LinkedHashMap<Integer, TemplateItem> queryTaskTemplateId(
			DataBaseHelper mHelper, int team_id, int user_id, String selection) {
		String sql = "SELECT tid," + "update_time" + "," + "update_type"
				+ " FROM dx_task_template" + " WHERE " + "TeamId" + " = "
				+ team_id + " AND " + "UserID" + " = " + user_id + " AND "
				+ "tid" + " in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		LinkedHashMap<Integer, TemplateItem> mHashMap = new LinkedHashMap<Integer, TemplateItem>();

		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int tid = cursor.getInt(0);
				long update_time = cursor.getLong(1);
				long update = cursor.getLong(2);

				TemplateItem item = new TemplateItem();
				item.setTid(tid);
				item.setUpdate_time(update_time);
				item.setUpdate(update);

				mHashMap.put(tid, item);
			}
		}
		cursor.close();

		return mHashMap;
	}

	/**
	 * Fills the rest of a template item from dx_task_template, matched on item.getTid(). When no
	 * row exists, the item is not changed.
	 */
	protected void queryTaskTemplateInfo(DataBaseHelper mHelper, int team_id,
			int user_id, TemplateItem item) {

		Cursor cursor = mHelper.getCursor("dx_task_template", new String[] {
				"update_time", "update_type", "tname", "tjson", "status" },
				"TeamId" + " = " + team_id + " AND " + "UserID" + " = "
						+ user_id + " AND " + "tid" + " = " + item.getTid(),
				null, null, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {

				long update_time = cursor.getLong(0);
				long update = cursor.getLong(1);
				String tname = cursor.getString(2);
				String json = cursor.getString(3);
				int status = cursor.getInt(4);

				item.setTname(tname);
				item.setUpdate(update);
				item.setUpdate_time(update_time);
				item.setJson(json);
				item.setStatus(status);
			}
		}
		cursor.close();
	}

	/**
	 * Reloads task templates by joining dx_task_template_id with dx_task_template, most recently
	 * updated first. Every row updates its map item, but only templates with status 1 enter the
	 * visible list.
	 */
	protected void queryTaskTemplate(DataBaseHelper mHelper, int team_id,
			int user_id, TemplateData mData) {
		String sql = "SELECT b.tid , update_time , tname , tjson , status , b.update_type FROM dx_task_template_id a,"
				+ "dx_task_template"
				+ " b WHERE a."
				+ "UserID"
				+ " = "
				+ user_id
				+ " AND b."
				+ "UserID"
				+ " = "
				+ user_id
				+ " AND a."
				+ "TeamId"
				+ " = "
				+ team_id
				+ " AND b."
				+ "TeamId"
				+ " = "
				+ team_id
				+ " AND a."
				+ "tid"
				+ " = b."
				+ "tid"
				+ " ORDER BY "
				+ "update_time"
				+ " DESC";

		Cursor cursor = mHelper.getCursor(sql);

		mData.clearTemplateList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int tid = cursor.getInt(0);
				long update_time = cursor.getLong(1);
				// update_type is column 5 of the SELECT, after status, so it is read out of order
				// compared with the other fields.
				long update = cursor.getLong(5);
				String tname = cursor.getString(2);
				String json = cursor.getString(3);
				int status = cursor.getInt(4);

				TemplateItem item = mData.getTemplateMap(tid);

				item.setTname(tname);
				item.setUpdate(update);
				item.setUpdate_time(update_time);
				item.setJson(json);
				item.setStatus(status);

				if (status == 1) {
					mData.addTemplateList(tid);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Returns the TaskIds from selection that are listed in dx_task_id for this user and team.
	 */
	protected ArrayList<Integer> queryDxTaskId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
		String sql = "SELECT TaskId FROM dx_task_id WHERE " + "TeamId" + " = " + team_id + " AND "
				+ "UserID" + " = " + user_id
				+ " AND TaskId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int task_id = cursor.getInt(0);
				mList.add(task_id);
			}
		}
		cursor.close();

		return mList;
	}

	/**
	 * Returns new DxTaskItems for the TaskIds in selection, keyed in cursor order. Each item
	 * carries only update_type and the unread count.
	 */
	protected LinkedHashMap<Integer, DxTaskItem> queryDxTask(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
		String sql = "SELECT TaskId," + "update_type" + "," + "unread" + " FROM dx_task WHERE "
				+ "TeamId" + " = " + team_id + " AND " + "UserID" + " = " + user_id
				+ " AND TaskId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, DxTaskItem> mHashMap = new LinkedHashMap<Integer, DxTaskItem>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int task_id = cursor.getInt(0);
				long update = cursor.getLong(1);
				int unread = cursor.getInt(2);

				DxTaskItem item = new DxTaskItem();
				item.setTask_id(task_id);
				item.setUpdate(update);
				item.setUnread(unread);

				mHashMap.put(task_id, item);
			}
		}
		cursor.close();

		return mHashMap;
	}

	/**
	 * Reloads every task listed for this user and team, most recently updated first, and sorts
	 * each task into one of three lists. Which list a task goes to depends on its status and on
	 * how its start time compares with sys_time.
	 */
	protected void queryTaskInfoList(DataBaseHelper mHelper, int team_id, int user_id, DxTaskData mTaskData, long sys_time) {

		String sql = "SELECT a.TaskId , Title , creater_id , creator_name , receiver , receiver_name , tid , Time , "
				+ "start_time , end_time , update_time , unread , status"
				+ " FROM "
				+ "dx_task"
				+ " a,"
				+ "dx_task_id"
				+ " b WHERE a."
				+ "UserID"
				+ " = "
				+ user_id
				+ " AND b."
				+ "UserID"
				+ " = "
				+ user_id
				+ " AND a."
				+ "TeamId"
				+ " = "
				+ team_id
				+ " AND b."
				+ "TeamId"
				+ " = "
				+ team_id
				+ " AND a."
				+ "TaskId"
				+ " = b." + "TaskId" + " ORDER BY " + "update_time" + " DESC";

		Cursor cursor = mHelper.getCursor(sql);

		mTaskData.clearAllDxTaskList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int task_id = cursor.getInt(0);
				String title = cursor.getString(1);
				int creator = cursor.getInt(2);
				String cname = cursor.getString(3);
				int receiver = cursor.getInt(4);
				String rname = cursor.getString(5);
				int tid = cursor.getInt(6);
				long ctime = cursor.getLong(7);
				long stime = cursor.getLong(8);
				long etime = cursor.getLong(9);
				long utime = cursor.getLong(10);
				int unread = cursor.getInt(11);
				int status = cursor.getInt(12);

				DxTaskItem item = mTaskData.getTaskMap(task_id);

				item.setTask_id(task_id);
				item.setTitle(title);
				item.setCreator(creator);
				item.setCname(cname);
				item.setReceiver(receiver);
				item.setRname(rname);
				item.setTid(tid);
				item.setCtime(ctime);
				item.setStime(stime);
				item.setEtime(etime);
				item.setUtime(utime);
				item.setUnread(unread);
				item.setStatus(status);

				// list 2: finished, 1: not started yet, 0: in progress
				if (status == 2) {
					mTaskData.addDxTaskList(2, task_id);
					continue;
				}

				// Example with sys_time 1000: a task that is not status 2 and starts at 1200 goes
				// to list 1, and one starting at 900 or at exactly 1000 goes to list 0. A status 2
				// task reached the continue above no matter when it starts.
				if (stime > sys_time) {
					mTaskData.addDxTaskList(1, task_id);
				} else {
					mTaskData.addDxTaskList(0, task_id);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Reloads the tasks whose start_time falls between start_time and end_time, both inclusive.
	 * Every match goes into list 0, whatever its status.
	 */
	protected void queryTaskInfoList(DataBaseHelper mHelper, int team_id, int user_id, DxTaskData mTaskData, long start_time, long end_time) {

		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append("SELECT ");
		mBuffer.append("a.TaskId ");
		mBuffer.append(", receiver ");
		mBuffer.append(", start_time ");
		mBuffer.append(", end_time ");
		mBuffer.append(", status ");

		mBuffer.append("FROM ");
		mBuffer.append("dx_task a");
		mBuffer.append(",dx_task_id b ");

		mBuffer.append("WHERE a." + "UserID" + " = " + user_id);
		mBuffer.append(" AND b." + "UserID" + " = " + user_id);
		mBuffer.append(" AND a." + "TeamId" + " = " + team_id);
		mBuffer.append(" AND b." + "TeamId" + " = " + team_id);
		mBuffer.append(" AND a." + "TaskId" + " = b." + "TaskId");

		mBuffer.append(" AND ");
		mBuffer.append("start_time" + " <= " + end_time);
		mBuffer.append(" AND ");
		mBuffer.append("start_time" + " >= " + start_time);

		Cursor cursor = mHelper.getCursor(mBuffer.toString());

		mTaskData.clearAllDxTaskList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int task_id = cursor.getInt(0);
				int receiver = cursor.getInt(1);
				long stime = cursor.getLong(2);
				long etime = cursor.getLong(3);
				int status = cursor.getInt(4);

				DxTaskItem item = mTaskData.getTaskMap(task_id);
				item.setTask_id(task_id);
				item.setReceiver(receiver);
				item.setStime(stime);
				item.setEtime(etime);
				item.setStatus(status);
				mTaskData.addDxTaskList(0, task_id);
			}
		}
		cursor.close();
	}

	/**
	 * Counts tasks of this user and team that have unread > 0. The selected columns only shape the
	 * rows; just the count is used.
	 */
	protected int queryDxTaskRead(DataBaseHelper mHelper, int team_id, int user_id) {

		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append("SELECT ");
		mBuffer.append("a.TaskId ");
		mBuffer.append(", receiver ");
		mBuffer.append(", Time ");
		mBuffer.append(", start_time ");
		mBuffer.append(", end_time ");
		mBuffer.append(", status ");

		mBuffer.append("FROM ");
		mBuffer.append("dx_task a");
		mBuffer.append(",dx_task_id b ");

		mBuffer.append("WHERE ");
		mBuffer.append("a." + "UserID" + " = " + user_id);
		mBuffer.append(" AND ");
		mBuffer.append("b." + "UserID" + " = " + user_id);
		mBuffer.append(" AND ");
		mBuffer.append("a." + "TeamId" + " = " + team_id);
		mBuffer.append(" AND ");
		mBuffer.append("b." + "TeamId" + " = " + team_id);
		mBuffer.append(" AND ");
		mBuffer.append("a." + "TaskId" + " = b." + "TaskId");
		mBuffer.append(" AND ");
		mBuffer.append("a." + "unread" + " > 0");

		Cursor cursor = mHelper.getCursor(mBuffer.toString());
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Counts tasks with unread > 0 in one of the lists that queryTaskInfoList(sys_time) builds.
	 * The bucket rules here mirror that method, so the badge counts match the lists.
	 */
	protected int queryDxTaskRead(DataBaseHelper mHelper, int team_id, int user_id, long sys_time, int type) {

		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append("SELECT ");
		mBuffer.append("* ");

		mBuffer.append("FROM ");
		mBuffer.append("dx_task a");
		mBuffer.append(",dx_task_id b ");

		mBuffer.append("WHERE ");
		mBuffer.append("a." + "UserID" + " = " + user_id);
		mBuffer.append(" AND ");
		mBuffer.append("b." + "UserID" + " = " + user_id);
		mBuffer.append(" AND ");
		mBuffer.append("a." + "TeamId" + " = " + team_id);
		mBuffer.append(" AND ");
		mBuffer.append("b." + "TeamId" + " = " + team_id);
		mBuffer.append(" AND ");
		mBuffer.append("a." + "TaskId" + " = b." + "TaskId");
		mBuffer.append(" AND ");
		mBuffer.append("a." + "unread" + " > 0");
		mBuffer.append(" AND ");

		// type 2 counts finished tasks, type 1 counts unfinished tasks that start after sys_time,
		// and any other type counts unfinished tasks that have already started. Example: sys_time
		// 1000, status 0 and start 1000 count under the last case.
		if (type == 2) {
			mBuffer.append("a." + "status" + " = " + 2);
		} else if (type == 1) {
			mBuffer.append("a." + "status" + " <> " + 2);
			mBuffer.append(" AND ");
			mBuffer.append("a." + "start_time" + " > " + sys_time);
		} else {
			mBuffer.append("a." + "status" + " <> " + 2);
			mBuffer.append(" AND ");
			mBuffer.append("a." + "start_time" + " <= " + sys_time);
		}

		Cursor cursor = mHelper.getCursor(mBuffer.toString());

		int count = cursor.getCount();

		cursor.close();

		return count;
	}

	/**
	 * Returns the replyIds from selection that are already stored for one task of this user and
	 * team.
	 */
	protected ArrayList<Integer> queryDxTaskReply(DataBaseHelper mHelper, int team_id,
			int user_id, int task_id, String selection) {

		String sql = "SELECT replyId FROM dx_task_reply WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id + " AND " + "TaskId"
				+ " = " + task_id + " AND replyId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mReplyList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int reply_id = cursor.getInt(0);
				mReplyList.add(reply_id);
			}
		}
		cursor.close();

		return mReplyList;
	}

	/**
	 * Reloads all replies of one task, newest first by create_time, into mReplyData. Its JSON
	 * columns are stored as raw text on each item.
	 */
	protected void queryDxTaskReplyList(DataBaseHelper mHelper, int team_id,
			int user_id, int task_id, ReplyData mReplyData) {

		String[] columns = { "replyId", "creater_id", "creator_name",
				"create_time", "content", "longitude", "latitude", "address",
				"UserJson", "picJson", "FileJson" };
		Cursor cursor = mHelper.getCursor("dx_task_reply", columns, "TeamId"
				+ " = " + team_id + " AND " + "UserID" + " = " + user_id
				+ " AND " + "TaskId" + " = " + task_id, null, null, null,
				"create_time" + " DESC", null);

		mReplyData.clearReplyList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int reply_id = cursor.getInt(0);
				int creator_id = cursor.getInt(1);
				String cname = cursor.getString(2);
				long ctime = cursor.getLong(3);
				String content = cursor.getString(4);
				double lnt = cursor.getDouble(5);
				double lat = cursor.getDouble(6);
				String addr = cursor.getString(7);
				String user_json = cursor.getString(8);
				String pic_json = cursor.getString(9);
				String file_json = cursor.getString(10);

				ReplyItem item = mReplyData.getReplyMap(reply_id);

				item.setCreator_id(creator_id);
				item.setCreator_name(cname);
				item.setCreate_time(ctime);
				item.setContent(content);
				item.setLongitude(lnt);
				item.setLatitude(lat);
				item.setDetail_addr(addr);
				item.setUserJson(user_json);
				item.setPicJson(pic_json);
				item.setFileJson(file_json);

				mReplyData.addReplyList(reply_id);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the newest update_time among one task's replies, or 0 when it has none.
	 */
	protected long queryDxTaskReplyTime(DataBaseHelper mHelper, int team_id,
			int user_id, int task_id) {

		String[] columns = { "update_time" };
		Cursor cursor = mHelper.getCursor("dx_task_reply", columns, "TeamId" + " = " + team_id
						+ " AND " + "UserID" + " = " + user_id + " AND " + "TaskId"
						+ " = " + task_id, null, null, null, "update_time DESC", null);

		long time = 0;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				time = cursor.getLong(0);
			}
		}
		cursor.close();

		return time;
	}

	/**
	 * Returns the stored image bytes for a small picture URL, or null when there is none. All
	 * three filters go in as bound ? arguments, with the ids turned into text.
	 */
	protected byte[] queryUrlToPic(DataBaseHelper mHelper, int teamId,
			int userId, String url) {

		Cursor cursor = mHelper.getCursor("SmallPic",
				new String[] { "data" }, "TeamId =? AND UserID =? AND small_pic =? ",
				new String[] { teamId + "", userId + "", url }, null,
				null, null);

		byte[] data = null;

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				data = cursor.getBlob(0);
			}
		}
		cursor.close();

		return data;
	}

	/**
	 * Returns true when SmallPic holds at least one row for this URL, user and team.
	 */
	protected boolean queryIsUrlToPic(DataBaseHelper mHelper, int teamId,
			int userId, String url) {

		Cursor cursor = mHelper.getCursor("SmallPic", null,
				"TeamId =? AND UserID =? AND small_pic =? ", new String[] {
						teamId + "", userId + "", url }, null, null,
				null);

		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Fills a template item from order_temp, matched on item.getTid(). It leaves the item
	 * unchanged when no row matches.
	 */
	protected void queryTaskTempInfo(DataBaseHelper mHelper, int team_id, int user_id, TempItem item) {

		Cursor cursor = mHelper.getCursor("order_temp", new String[] { "update_time", "update_type", "tname",
				"tjson", "status", "share_url", "eday", "etime", "remark" },
				"TeamId" + " = " + team_id + " AND " + "UserID" + " = "
						+ user_id + " AND " + "tid" + " = " + item.getTid(),
				null, null, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {

				long update_time = cursor.getLong(0);
				long update = cursor.getLong(1);
				String tname = cursor.getString(2);
				String json = cursor.getString(3);
				int status = cursor.getInt(4);
				String share_url = cursor.getString(5);
				int eday = cursor.getInt(6);
				String etime = cursor.getString(7);
				String remark = cursor.getString(8);

				item.setTname(tname);
				item.setUpdate(update);
				item.setUpdate_time(update_time);
				item.setJson(json);
				item.setStatus(status);
				item.setShare_url(share_url);
				item.setEday(eday);
				item.setEtime(etime);
				item.setRemark(remark);
			}
		}
		cursor.close();
	}
	/**
	 * Runs the same query as queryTaskTempInfo and fills the TempItem in the same way.
	 */
	protected void queryOrderTempInfo(DataBaseHelper mHelper, int team_id, int user_id, TempItem item) {

		Cursor cursor = mHelper.getCursor("order_temp", new String[] { "update_time", "update_type", "tname",
				"tjson", "status", "share_url", "eday", "etime", "remark" },
				"TeamId" + " = " + team_id + " AND " + "UserID" + " = "
						+ user_id + " AND " + "tid" + " = " + item.getTid(),
				null, null, null, null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {

				long update_time = cursor.getLong(0);
				long update = cursor.getLong(1);
				String tname = cursor.getString(2);
				String json = cursor.getString(3);
				int status = cursor.getInt(4);
				String share_url = cursor.getString(5);
				int eday = cursor.getInt(6);
				String etime = cursor.getString(7);
				String remark = cursor.getString(8);

				item.setTname(tname);
				item.setUpdate(update);
				item.setUpdate_time(update_time);
				item.setJson(json);
				item.setStatus(status);
				item.setShare_url(share_url);
				item.setEday(eday);
				item.setEtime(etime);
				item.setRemark(remark);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the bill_ids from selection that already exist in t_order for this user and team.
	 */
	protected ArrayList<Integer> queryOrderId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {

		String sql = "SELECT bill_id FROM t_order WHERE TeamId = " + team_id + " AND UserID = " + user_id
				+ " AND bill_id in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mOrderList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int bill_id = cursor.getInt(0);
				mOrderList.add(bill_id);
			}
		}
		cursor.close();

		return mOrderList;
	}

	/**
	 * Returns new TempItems for the tids in selection, keyed in cursor order, each carrying only
	 * update_time and update_type.
	 */
	protected LinkedHashMap<Integer, TempItem> queryOrderTemp(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
		String sql = "SELECT tid,update_time,update_type FROM order_temp WHERE TeamId = " + team_id  + " AND UserID = " + user_id
				+ " AND tid in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		LinkedHashMap<Integer, TempItem> mHashMap = new LinkedHashMap<Integer, TempItem>();

		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				int tid = cursor.getInt(0);
				long update_time = cursor.getLong(1);
				long update = cursor.getLong(2);

				TempItem item = new TempItem();
				item.setTid(tid);
				item.setUpdate_time(update_time);
				item.setUpdate(update);

				mHashMap.put(tid, item);
			}
		}
		cursor.close();

		return mHashMap;
	}

	/**
	 * Reloads order templates by joining order_temp_id with order_temp, most recently updated
	 * first. Both the active and disabled lists are cleared first, and every template goes into
	 * exactly one of them.
	 */
	protected void queryOrderTemplate(DataBaseHelper mHelper, int team_id, int user_id, TempData mTempData) {

		String sql = "SELECT b.tid , update_time , tname , tjson , status , share_url , eday , etime , remark , b.update_type" +
				" FROM order_temp_id a,order_temp b WHERE a.UserID = " + user_id + " AND b.UserID = " + user_id +
				" AND a.TeamId = " + team_id + " AND b.TeamId = " + team_id + " AND a.tid = b.tid" +
				" ORDER BY update_time DESC";

		Cursor cursor = mHelper.getCursor(sql);

		mTempData.clearTempList();
		mTempData.clearDisableList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int tid = cursor.getInt(0);
				long update_time = cursor.getLong(1);
				// b.update_type is the last selected column (index 9), so it is read out of
				// sequence.
				long update = cursor.getLong(9);
				String tname = cursor.getString(2);
				String json = cursor.getString(3);
				int status = cursor.getInt(4);
				String share_url = cursor.getString(5);
				int eday = cursor.getInt(6);
				String etime = cursor.getString(7);
				String remark = cursor.getString(8);

				TempItem item = mTempData.getTempMap(tid);

				item.setTname(tname);
				item.setUpdate(update);
				item.setUpdate_time(update_time);
				item.setJson(json);
				item.setStatus(status);
				item.setShare_url(share_url);
				item.setEday(eday);
				item.setEtime(etime);
				item.setRemark(remark);

				// Only status 1 counts as active; every other status value goes into the disabled
				// list.
				if (status == 1) {
					mTempData.addTempList(tid);
				} else {
					mTempData.addDisableList(tid);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Returns the stored order Time for this user and team, or -1 when none has been stored.
	 */
	protected long queryOrderTime(DataBaseHelper mHelper, int team_id, int user_id) {
		String sql = "SELECT Time FROM order_time WHERE TeamId = " + team_id + " AND UserID = " + user_id;

		Cursor cursor = mHelper.getCursor(sql);
		long time = -1;

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				time = cursor.getLong(0);
			}
		}
		cursor.close();

		return time;
	}

	/**
	 * Reloads all orders of this user and team, most recently updated first, into mOrderData keyed
	 * by bill_id.
	 */
	protected void queryOrder(DataBaseHelper mHelper, int team_id, int user_id, OrderData mOrderData) {

		String[] columns = { "bill_id", "tid", "checker", "Title", "start_time", "end_time", "update_time", "status", "is_urgent",
				"UserJson", "serial_no" };
		Cursor cursor = mHelper.getCursor("t_order", columns, "UserID" +
				" = " + user_id + " AND " + "TeamId" + " = " + team_id, null, null, null,
				"update_time" + " DESC");

		mOrderData.clearOrderList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int bill_id = cursor.getInt(0);
				int tid = cursor.getInt(1);
				int checker = cursor.getInt(2);
				String title = cursor.getString(3);
				long stime = cursor.getLong(4);
				long etime = cursor.getLong(5);
				long utime = cursor.getLong(6);
				int status = cursor.getInt(7);
				int is_urgent = cursor.getInt(8);
				String json = cursor.getString(9);
				String serial_no = cursor.getString(10);

				OrderItem item = mOrderData.getOrderMap(bill_id);

				item.setTid(tid);
				item.setChecker(checker);
				item.setTitle(title);
				item.setStime(stime);
				item.setEtime(etime);
				item.setUtime(utime);
				item.setStatus(status);
				item.setIs_urgent(is_urgent);
				item.setSerial_no(serial_no);

				// The UserJson column is passed to onSetProce as the order's process data.
				item.onSetProce(json);

				mOrderData.addOrderList(bill_id);
			}
		}
		cursor.close();
	}

	/**
	 * Adds process steps and their users to the orders already held in mOrderData, reading
	 * order_proce in ascending sort order. Each row stands for one user on one step, so a step
	 * with several users arrives as several rows.
	 */
	protected void queryOrderProce(DataBaseHelper mHelper, int team_id, int user_id, OrderData mOrderData) {

		String[] columns = { "bill_id", "sort", "Title", "uid", "uname", "is_checked", "update_time", "node_type" };
		Cursor cursor = mHelper.getCursor("order_proce", columns,
				"UserID" + " = " + user_id + " AND " + "TeamId" + " = " + team_id, null, null, null, "sort" + " ASC");

		mOrderData.clearOrderProceList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int bill_id = cursor.getInt(0);
				int sort = cursor.getInt(1);
				String title = cursor.getString(2);
				int uid = cursor.getInt(3);
				String uname = cursor.getString(4);
				int is_checked = cursor.getInt(5);
				long utime = cursor.getLong(6);
				int node_type = cursor.getInt(7);

				OrderItem item = mOrderData.getOrderMap(bill_id);
				ProceItem mItem = item.getProceMap(sort);
				mItem.setTitle(title);
				mItem.setNode_type(node_type);
				// The step's time is kept as the latest utime seen over all of its user rows.
				// Example: rows with 50 and 80 leave 80, whichever comes first.
				if (mItem.getUtime() < utime) {
					mItem.setUtime(utime);
				}
				ProceUserItem mUserItem = mItem.getUserMap(uid);
				mUserItem.setUname(uname);
				mUserItem.setUtime(utime);
				mUserItem.setSort(sort);
				mUserItem.setIs_checked(is_checked);

				// A uid of 0 still creates the user entry above but never enters the step's user
				// list.
				if (uid != 0){
					mItem.addUserList(uid);
				}

				// Called once per row, so a step with three user rows reaches addProceList three
				// times.
				item.addProceList(sort);
			}
		}
		cursor.close();
	}

	/**
	 * Returns an OrderItem for one bill. It never returns null: when the order is not stored, the
	 * item has only bill_id set.
	 */
	protected OrderItem queryOrderItem(DataBaseHelper mHelper, int team_id, int user_id, int bill_id) {

		String[] columns = {"bill_id", "tid", "checker", "Title", "start_time", "end_time", "update_time", "status",
				"is_urgent", "serial_no"};

		Cursor cursor = mHelper.getCursor("t_order", columns,
				"UserID" + " = " + user_id + " AND " + "TeamId" + " = " + team_id + " AND " + "bill_id" + " = " + bill_id,
				null, null, null, "update_time" + " DESC");

		OrderItem item = new OrderItem();
		item.setBill_id(bill_id);

		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {

				int tid = cursor.getInt(1);
				int checker = cursor.getInt(2);
				String title = cursor.getString(3);
				long stime = cursor.getLong(4);
				long etime = cursor.getLong(5);
				long utime = cursor.getLong(6);
				int status = cursor.getInt(7);
				int is_urgent = cursor.getInt(8);
				String serial_no = cursor.getString(9);

				item.setTid(tid);
				item.setChecker(checker);
				item.setTitle(title);
				item.setStime(stime);
				item.setEtime(etime);
				item.setUtime(utime);
				item.setStatus(status);
				item.setIs_urgent(is_urgent);
				item.setSerial_no(serial_no);
			}
		}
		cursor.close();

		return item;
	}

	/**
	 * Returns the replyIds from selection that are already stored for one order.
	 */
	protected ArrayList<Integer> queryOrderReply(DataBaseHelper mHelper, int team_id, int user_id, int bill_id, String selection) {

		String sql = "SELECT replyId FROM order_reply WHERE TeamId = " + team_id + " AND UserID = " + user_id
				+ " AND bill_id = " + bill_id + " AND replyId in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mReplyList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int reply_id = cursor.getInt(0);
				mReplyList.add(reply_id);
			}
		}
		cursor.close();

		return mReplyList;
	}

	/**
	 * Reloads one order's replies, newest first. Each reply's content is kept as raw JSON and also
	 * unpacked into the item's fields by OrderPackage.onUnPackageReply.
	 */
	protected void queryOrderReplyList(DataBaseHelper mHelper, Context mContext, int team_id, int user_id,
	                                   int bill_id, com.lanvelin.order.info.ReplyData mReplyData) {

		String[] columns = { "replyId", "creater_id", "creator_name", "create_time", "content" };
		Cursor cursor = mHelper.getCursor("order_reply", columns, "TeamId" + " = " + team_id + " AND " + "UserID" + " = " + user_id + " AND " + "bill_id" + " = " + bill_id,
				null, null, null, "create_time" + " DESC", null);

		mReplyData.clearReplyList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int reply_id = cursor.getInt(0);
				int creator_id = cursor.getInt(1);
				String cname = cursor.getString(2);
				long ctime = cursor.getLong(3);
				String json = cursor.getString(4);

				com.lanvelin.order.info.ReplyItem item = mReplyData.getReplyMap(reply_id);

				item.setCreator_id(creator_id);
				item.setCreator_name(cname);
				item.setCreate_time(ctime);
				item.setJson(json);
				OrderPackage.getInstance(mContext).onUnPackageReply(json, item);
				mReplyData.addReplyList(reply_id);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the newest update_time among one order's replies, or 0 when it has none.
	 */
	protected long queryOrderReplyTime(DataBaseHelper mHelper, int team_id,
	                                   int user_id, int bill_id) {

			String[] columns = { "update_time" };
			Cursor cursor = mHelper.getCursor("order_reply", columns, "TeamId" + " = " + team_id
					+ " AND " + "UserID" + " = " + user_id + " AND " + "bill_id"
					+ " = " + bill_id, null, null, null, "update_time DESC", null);

			long time = 0;
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					time = cursor.getLong(0);
				}
			}
			cursor.close();

			return time;
	}

	/**
	 * Reloads the order activity feed across all orders, newest first, keyed by each row's _id. It
	 * also adds the number of unread rows to mReplyData's read_size.
	 */
	protected void queryOrderNewly(DataBaseHelper mHelper, Context mContext, int team_id,int user_id, com.lanvelin.order.info.ReplyData mReplyData) {

		String[] columns = { "bill_id", "Title", "_id", "isRead", "creater_id", "creator_name", "create_time", "content" };
		Cursor cursor = mHelper.getCursor("order_newly", columns, "TeamId" + " = " + team_id + " AND "
				+ "UserID" + " = " + user_id, null, null, null, "create_time" + " DESC", null);

		mReplyData.clearReplyList();

		// The count starts from whatever getRead_size returns after clearReplyList. Example: 2
		// with three unread rows ends at 5.
		int read_size = mReplyData.getRead_size();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int bill_id = cursor.getInt(0);
				String title = cursor.getString(1);
				int row_id = cursor.getInt(2);
				int is_read = cursor.getInt(3);
				int cid = cursor.getInt(4);
				String cname = cursor.getString(5);
				long ctime = cursor.getLong(6);
				String json = cursor.getString(7);

				com.lanvelin.order.info.ReplyItem item = mReplyData.getReplyMap(row_id);

				item.setBill_id(bill_id);
				item.setTitle(title);
				item.setCreator_id(cid);
				item.setCreator_name(cname);
				item.setCreate_time(ctime);
				item.setJson(json);
				OrderPackage.getInstance(mContext).onUnPackageReply(json, item);
				mReplyData.addReplyList(row_id);

				if (is_read == 0){
					read_size += 1;
				}
			}
		}
		mReplyData.setRead_size(read_size);
		cursor.close();
	}

	/**
	 * Replaces the contents of the caller's list with the StaffIds stored in order_user_follow for
	 * this user and team.
	 */
	protected void queryOrderUser(DataBaseHelper mHelper, Context mContext, int team_id, int user_id, ArrayList<Integer> mUserList) {

		String[] columns = { "StaffId" };
		Cursor cursor = mHelper.getCursor("order_user_follow", columns, "TeamId" + " = " + team_id + " AND "
				+ "UserID" + " = " + user_id, null, null, null, null, null);

		mUserList.clear();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int sid = cursor.getInt(0);
				mUserList.add(sid);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the class_ids from selection that are already stored in essay_class_info.
	 */
	protected ArrayList<Integer> queryEssayClassInfo(DataBaseHelper mHelper, int team_id,
													 int user_id, String selection) {

		String sql = "SELECT class_id FROM essay_class_info WHERE TeamId = " + team_id + " AND UserID = " + user_id
				+ " AND class_id in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mEssayList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int class_id = cursor.getInt(0);
				mEssayList.add(class_id);
			}
		}
		cursor.close();

		return mEssayList;
	}

	/**
	 * Reloads essay classes by joining essay_class_list with essay_class_info, in the list table's
	 * _id order.
	 */
	protected void queryEssayClass(DataBaseHelper mHelper, int team_id, int user_id, EssayData mEssayData) {
		
		String sql = "SELECT b.class_id , class_name , update_time , update_type , is_fix , back_spic , back_bpic" +
				" FROM essay_class_list a,essay_class_info b WHERE a.UserID = " + user_id + " AND b.UserID = " + user_id +
				" AND a.TeamId = " + team_id + " AND b.TeamId = " + team_id + " AND a.class_id = b.class_id ORDER BY a._id ASC";
		
		Cursor cursor = mHelper.getCursor(sql);
		
		mEssayData.clearClassList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				
				int class_id = cursor.getInt(0);
				String class_name = cursor.getString(1);
				long update_time = cursor.getLong(2);
				long utime = cursor.getLong(3);
				int is_fix = cursor.getInt(4);
				String back_spic = cursor.getString(5);
				String back_bpic = cursor.getString(6);

				ClassItem item = mEssayData.getClassMap(class_id);

				item.setClass_name(class_name);
				item.setUpdate_time(update_time);
				item.setUtime(utime);
				item.setIs_fix(is_fix);
				item.setBack_spic(back_spic);
				item.setBack_bpic(back_bpic);

				// A class with is_fix 1 is kept apart as mEssayData's class id and left out of the
				// list. If several rows have is_fix 1, the last one read wins.
				if (is_fix == 1){
					mEssayData.setClass_id(class_id);
				} else {
					mEssayData.addClassList(class_id);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Returns the essay_ids from selection that are listed in essay_list for one class.
	 */
	protected ArrayList<Integer> queryEssayList(DataBaseHelper mHelper, int team_id, int user_id, int class_id, String selection) {
		String sql = "SELECT essay_id FROM essay_list WHERE TeamId = " + team_id + " AND UserID = " + user_id
				+ " AND class_id = " + class_id + " AND essay_id in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mEssayList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int essay_id = cursor.getInt(0);
				mEssayList.add(essay_id);
			}
		}
		cursor.close();

		return mEssayList;
	}

	/**
	 * Returns the essay_ids from selection that have details in essay_info for one class.
	 */
	protected ArrayList<Integer> queryEssayInfo(DataBaseHelper mHelper, int team_id, int user_id, int class_id, String selection) {

		String sql = "SELECT essay_id FROM essay_info WHERE TeamId = " + team_id + " AND UserID = " + user_id
				+ " AND class_id = " + class_id + " AND essay_id in (" + selection + ")";

		Cursor cursor = mHelper.getCursor(sql);

		ArrayList<Integer> mEssayList = new ArrayList<Integer>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int essay_id = cursor.getInt(0);
				mEssayList.add(essay_id);
			}
		}
		cursor.close();

		return mEssayList;
	}
	/**
	 * Reloads the essays of mClassItem by joining essay_list with essay_info on essay_id, newest
	 * first by ctime. Both tables are filtered on the item's class id.
	 */
	protected void queryEssayInfo(DataBaseHelper mHelper, int team_id, int user_id, ClassItem mClassItem) {

		String sql = "SELECT b.essay_id , Title , intro , cover_spic , cover_bpic , ctime , url" +
				" FROM essay_list a,essay_info b WHERE a.UserID = " + user_id + " AND b.UserID = " + user_id +
				" AND a.TeamId = " + team_id + " AND b.TeamId = " + team_id + " AND a.class_id = " +
				mClassItem.getClass_id() + " AND b.class_id = " + mClassItem.getClass_id() +
				" AND a.essay_id = b.essay_id ORDER BY ctime DESC";

		Cursor cursor = mHelper.getCursor(sql);

		mClassItem.clearEssayList();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				int essay_id = cursor.getInt(0);
				String title = cursor.getString(1);
				String intro = cursor.getString(2);
				String cover_spic = cursor.getString(3);
				String cover_bpic = cursor.getString(4);
				long ctime = cursor.getLong(5);
				String url = cursor.getString(6);

				EssayItem item = mClassItem.getEssayMap(essay_id);

				item.setTitle(title);
				item.setIntro(intro);
				item.setCover_spic(cover_spic);
				item.setCover_bpic(cover_bpic);
				item.setCtime(ctime);
				item.setUrl(url);

				mClassItem.addEssayList(essay_id);
			}
		}
		cursor.close();
	}
}
