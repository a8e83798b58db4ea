package com.quadalix.cn.group;

import android.text.TextUtils;

import com.clientlib.teamjni.OUT_REQUEST_DATA;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.NewsItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Builds the group chat requests and parses their replies and pushes. A result below 20000 means
 * success; a missing result reads as 20000.
 *
 * The code that called this class names no field of these ids, so the names below are this
 * class's own choice (the stand-in server uses the same ones). Texts are URL-encoded (TextLogic):
 * <pre>
 * 113 create     → {user_id, group_name(enc), member_list:[{user_id}]}      ⇐ {result, group_id}
 * 115 add member → {user_id, group_id, member_list:[{user_id}]}             ⇐ {result, group_id}
 * 116 my groups  → {}  ⇐ {result, group_list:[{group_id, update_time, system_group_flag, has_new_msg}]}
 * 117 group info → {group_id_list:[{group_id}]}
 *                  ⇐ {result, is_finish_pkt, group_info_list:[GROUP]}
 * 123 rename     → {group_id, group_name(enc)}                              ⇐ {result, group_id}
 * 127 change log → {}  ⇐ {result, log_list:[{log_type:114, GROUP...} | {log_type:124, group_id, handler_id, group_name}]}
 * 114 push (members or owner changed) = {handler_id, GROUP...}
 * 124 push (renamed) = {group_id, handler_id, group_name(enc)}
 * GROUP = group_id, group_name(enc), creater_id, update_time, system_group_flag, member_list:[{user_id}]
 * </pre>
 */
public class GroupJsonManager {

	private TeamApplication mApp;

	/**
	 * Only keeps the application: JsonLogic builds this before the application's other parts exist.
	 */
	public GroupJsonManager(TeamApplication mApplication) {
		this.mApp = mApplication;
	}

	private byte[] onCreatePacket(int request_id, JSONObject person){
		byte[] bs = null;
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApp.getClientAPI().onCreatePacket(outData, request_id, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}

	private JSONArray getIdArray(String key, ArrayList<Integer> ids) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject item = new JSONObject();
			item.put(key, ids.get(i).intValue());
			array.put(item);
		}
		return array;
	}

	private JSONObject getJson(String json) throws Exception {
		JSONTokener jsonParser = new JSONTokener(json);
		return (JSONObject) jsonParser.nextValue();
	}

	/**
	 * 116
	 */
	public byte[] getGroupChatIdListJson() {
		return onCreatePacket(116, new JSONObject());
	}

	/**
	 * 117
	 */
	public byte[] getGroupChatInfoJson(ArrayList<Integer> mGroupIds) {
		try {
			JSONObject person = new JSONObject();
			person.put("group_id_list", getIdArray("group_id", mGroupIds));
			return onCreatePacket(117, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 127
	 */
	public byte[] getGetHandleGroupChatLogListJson() {
		return onCreatePacket(127, new JSONObject());
	}

	/**
	 * 113
	 */
	public byte[] getCreateGroupChatJson(int user_id, String group_name, ArrayList<Integer> mUserIds) {
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("group_name", TextLogic.getInstance().enCodeUrl(group_name));
			person.put("member_list", getIdArray("user_id", mUserIds));
			return onCreatePacket(113, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 115
	 */
	public byte[] getAddMemberToGroupChatJson(int user_id, int group_id, ArrayList<Integer> mUserIds) {
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("group_id", group_id);
			person.put("member_list", getIdArray("user_id", mUserIds));
			return onCreatePacket(115, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 123
	 */
	public byte[] getUpdateGroupChatNameJson(int group_id, String group_name) {
		try {
			JSONObject person = new JSONObject();
			person.put("group_id", group_id);
			person.put("group_name", TextLogic.getInstance().enCodeUrl(group_name));
			return onCreatePacket(123, person);
		} catch (Exception e) {
		}
		return null;
	}

	public int getJsonResult(String json) {
		try {
			JSONObject person = getJson(json);
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
		}
		return 20000;
	}

	public int getJsonGroupId(String json) {
		try {
			JSONObject person = getJson(json);
			if (!person.isNull("group_id")) {
				return person.getInt("group_id");
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public int getIs_finish_pkt(String json) {
		try {
			JSONObject person = getJson(json);
			if (!person.isNull("is_finish_pkt")) {
				return person.getInt("is_finish_pkt");
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 116: stores the group list (memory and database), fills mGroupIds with the groups whose
	 * stored info is missing or older than the reply's update_time, and mGroupMsgList with the
	 * groups that have messages waiting. Returns the result.
	 */
	public int getJsonGroupChatIdList(String json, ArrayList<Integer> mGroupIds, ArrayList<Integer> mGroupMsgList) {
		int result = 20000;
		try {
			JSONObject person = getJson(json);
			if (person.isNull("result")) {
				return result;
			}
			result = person.getInt("result");
			if (result >= 20000) {
				return result;
			}
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			ArrayList<GroupItem> mList = new ArrayList<GroupItem>();
			String sql = "";
			if (!person.isNull("group_list")) {
				JSONArray array = person.getJSONArray("group_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject mPerson = array.getJSONObject(i);
					GroupItem item = new GroupItem();
					item.setGroupId(mPerson.optInt("group_id"));
					item.setUpdate_time(mPerson.optInt("update_time"));
					item.setSystem_group_flag(mPerson.optInt("system_group_flag"));
					if (item.getGroupId() == 0) {
						continue;
					}
					mList.add(item);
					sql += (TextUtils.isEmpty(sql) ? "" : ",") + item.getGroupId();
					GroupItem stored = mApp.getSQLiteHelper().queryGroupInfo(mApp, team_id, user_id, item.getGroupId());
					if (stored == null || stored.getUpdate_time() < item.getUpdate_time()) {
						mGroupIds.add(item.getGroupId());
					}
					if (mPerson.optInt("has_new_msg") != 0) {
						mGroupMsgList.add(item.getGroupId());
					}
				}
			}
			// The caller reloads the groups from the database next, so the old list goes first.
			mApp.getGroupData().clearAll();
			if (mList.size() > 0) {
				mApp.getSQLiteHelper().insertGroupList(mApp, team_id, user_id, mList, sql);
			} else {
				mApp.getSQLiteHelper().deleteGroupList(mApp, team_id, user_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads one GROUP object into the shared group data (creator first among the members).
	 */
	private GroupItem onReadGroup(JSONObject mPerson, GroupData mGroupData) throws Exception {
		int group_id = mPerson.getInt("group_id");
		GroupItem item = mGroupData.getGroupMap(group_id);
		if (!mPerson.isNull("group_name")) {
			item.setGroupName(TextLogic.getInstance().deCodeUrl(mPerson.getString("group_name")));
		}
		if (!mPerson.isNull("creater_id")) {
			item.setCreater_id(mPerson.getInt("creater_id"));
		}
		if (!mPerson.isNull("update_time")) {
			item.setUpdate_time(mPerson.getInt("update_time"));
		}
		if (!mPerson.isNull("system_group_flag")) {
			item.setSystem_group_flag(mPerson.getInt("system_group_flag"));
		}
		if (!mPerson.isNull("member_list")) {
			item.clearStaffList();
			JSONArray array = mPerson.getJSONArray("member_list");
			for (int i = 0; i < array.length(); i++) {
				int uid = array.getJSONObject(i).getInt("user_id");
				if (uid == item.getCreater_id()) {
					item.addStaffList(0, uid);
				} else {
					item.addStaffList(uid);
				}
			}
		}
		return item;
	}

	/**
	 * 117: one packet of group infos, into memory and the database. Returns the result.
	 */
	public int getJsonGroupChatInfo(String json, GroupData mGroupData) {
		int result = 20000;
		try {
			JSONObject person = getJson(json);
			if (person.isNull("result")) {
				return result;
			}
			result = person.getInt("result");
			if (result >= 20000) {
				return result;
			}
			ArrayList<GroupItem> mList = new ArrayList<GroupItem>();
			String sql = "";
			if (!person.isNull("group_info_list")) {
				JSONArray array = person.getJSONArray("group_info_list");
				for (int i = 0; i < array.length(); i++) {
					GroupItem item = onReadGroup(array.getJSONObject(i), mGroupData);
					mGroupData.addGroupList(item.getGroupId());
					mList.add(item);
					sql += (TextUtils.isEmpty(sql) ? "" : ",") + item.getGroupId();
				}
			}
			if (mList.size() > 0) {
				mApp.getSQLiteHelper().insertGroupInfo(mApp, mApp.getUserInfo().getTeamId(),
						mApp.getUserInfo().getUserId(), mList, sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 127: replays each logged change as its push would.
	 */
	public void onRevGetHandleGroupChatLogList(String json) {
		try {
			JSONObject person = getJson(json);
			if (person.isNull("log_list") || person.optInt("result", 20000) >= 20000) {
				return;
			}
			JSONArray array = person.getJSONArray("log_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mPerson = array.getJSONObject(i);
				if (mPerson.optInt("log_type") == 124) {
					onRevOnlineGroupChatNameChanged(mPerson.toString());
				} else {
					onRevGroupChatInfoChanged(mPerson.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getNames(ArrayList<Integer> mIds) {
		String names = "";
		for (int i = 0; i < mIds.size(); i++) {
			StaffItem mItem = mApp.getDepartData().getStaffMap(mIds.get(i));
			names += (i == 0 ? "" : ",") + mItem.getUserName();
		}
		return names;
	}

	/**
	 * Writes a read notice row (type -2) into the group's history; returns its row id.
	 */
	private long onInsertNotice(GroupItem item, String content) {
		NewsItem mItem = new NewsItem();
		mItem.setContent(content);
		mItem.setGroupId(item.getGroupId());
		mItem.setTime(mApp.getCurrSystermTime());
		mItem.setType(-2);
		mItem.setIsRead(1);
		return mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(),
				mApp.getUserInfo().getUserId(), item.getGroupName(), mItem);
	}

	/**
	 * 114: the group's members (or owner) changed. Stores the new state and writes a notice row
	 * naming who joined and who left; returns the row id (0 when nothing was written).
	 */
	public long onRevGroupChatInfoChanged(String json) {
		long RowId = 0;
		try {
			JSONObject person = getJson(json);
			if (person.isNull("group_id")) {
				return RowId;
			}
			GroupData mGroupData = mApp.getGroupData();
			int group_id = person.getInt("group_id");
			GroupItem item = mGroupData.getGroupMap(group_id);
			ArrayList<Integer> mOldList = new ArrayList<Integer>();
			for (int i = 0; i < item.getStaffListSize(); i++) {
				mOldList.add(item.getStaffListItem(i));
			}
			onReadGroup(person, mGroupData);
			int myId = mApp.getUserInfo().getUserId();
			int team_id = mApp.getUserInfo().getTeamId();
			ArrayList<Integer> mAddList = new ArrayList<Integer>();
			ArrayList<Integer> mNewList = new ArrayList<Integer>();
			for (int i = 0; i < item.getStaffListSize(); i++) {
				int uid = item.getStaffListItem(i);
				mNewList.add(uid);
				if (!mOldList.contains(uid) && uid != myId) {
					mAddList.add(uid);
				}
			}
			ArrayList<Integer> mLeaveList = new ArrayList<Integer>();
			for (int i = 0; i < mOldList.size(); i++) {
				if (!mNewList.contains(mOldList.get(i))) {
					mLeaveList.add(mOldList.get(i));
				}
			}
			if (!mNewList.contains(myId)) {
				mGroupData.removeGroupList(group_id);
				mApp.getSQLiteHelper().deleteGroup(mApp, team_id, myId, group_id);
				return RowId;
			}
			mGroupData.addGroupList(group_id);
			mApp.getSQLiteHelper().insertGroupList(mApp, team_id, myId, group_id);
			ArrayList<GroupItem> mList = new ArrayList<GroupItem>();
			mList.add(item);
			mApp.getSQLiteHelper().insertGroupInfo(mApp, team_id, myId, mList, String.valueOf(group_id));

			String handler = mApp.getDepartData().getStaffMap(person.optInt("handler_id", item.getCreater_id())).getUserName();
			String content = "";
			if (mAddList.size() > 0) {
				content = mApp.getString(R.string.group_join_team, handler, getNames(mAddList));
			}
			if (mLeaveList.size() > 0) {
				content += (TextUtils.isEmpty(content) ? "" : "\n")
						+ mApp.getString(R.string.group_leave_team, getNames(mLeaveList));
			}
			if (!TextUtils.isEmpty(content)) {
				RowId = onInsertNotice(item, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RowId;
	}

	/**
	 * 124: the group was renamed. Stores the name and writes a notice row; returns its row id.
	 */
	public long onRevOnlineGroupChatNameChanged(String json) {
		long RowId = 0;
		try {
			JSONObject person = getJson(json);
			if (person.isNull("group_id") || person.isNull("group_name")) {
				return RowId;
			}
			GroupItem item = mApp.getGroupData().getGroupMap(person.getInt("group_id"));
			item.setGroupName(TextLogic.getInstance().deCodeUrl(person.getString("group_name")));
			mApp.getSQLiteHelper().updateGroupInfo(mApp, mApp.getUserInfo().getTeamId(),
					mApp.getUserInfo().getUserId(), item);
			String handler = mApp.getDepartData().getStaffMap(person.optInt("handler_id")).getUserName();
			RowId = onInsertNotice(item, mApp.getString(R.string.group_rename_team, handler, item.getGroupName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RowId;
	}
}
