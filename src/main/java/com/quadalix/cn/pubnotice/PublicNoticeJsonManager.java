package com.quadalix.cn.pubnotice;

import android.content.Context;

import com.clientlib.teamjni.OUT_REQUEST_DATA;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Builds the public notice requests and parses their replies. Texts are URL-encoded both ways
 * (TextLogic); a result below 20000 is success.
 *
 * The code names only the ids of 143, 146, 147, 149 and 152 and what their callers read; the
 * field names below, and the ids 144 (list), 145 (create) and 148 (readers), are this client's
 * own choice, and the stand-in server uses the same:
 * <pre>
 * 143 {user_id}                       -> {result, unread_num}
 * 144 {user_id}                       -> {result, notice_list[{notice_id, title, create_time,
 *                                         creator_id, creator_name, is_read}]}
 * 145 {title, content}               -> {result, notice_id, create_time}; the others get 146
 * 146 push                            {notice_id, title, create_time, creator_id, creator_name}
 * 147 {notice_id}                     -> {result, notice_id, title, create_time, creator_id,
 *                                         creator_name, read_num, send_num, content_url,
 *                                         file_list[{file_name, file_url, file_size}]}
 * 148 {notice_id}                     -> {result, notice_id, read_list[{user_id}],
 *                                         unread_list[{user_id}]}
 * 149 {notice_id}                     -> {result, notice_id}
 * 152 {}                              -> {result, manager_list[{user_id}]}
 * </pre>
 * JsonLogic builds this class inside TcpManager's constructor, before the application's other
 * fields exist, so the constructor only keeps the application context and everything else is
 * looked up when used.
 */
public class PublicNoticeJsonManager {

	private Context mContext;
	private TextLogic logic;

	public PublicNoticeJsonManager(Context context) {
		this.mContext = context.getApplicationContext();
		this.logic = TextLogic.getInstance();
	}

	private TeamApplication getApp() {
		return (TeamApplication) mContext;
	}

	private byte[] onCreatePacket(int requestId, JSONObject person) {
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (getApp().getClientAPI().onCreatePacket(outData, requestId, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	private JSONObject onParse(String json) {
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				return (JSONObject) value;
			}
		} catch (Exception e) {
		}
		return new JSONObject();
	}

	private String getText(JSONObject object, String key) {
		if (object.isNull(key)) {
			return "";
		}
		return logic.deCodeUrl(object.optString(key, ""));
	}

	/** 143 */
	public byte[] getJsonGetUnReadPublicMsgSum() {
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", getApp().getUserInfo().getUserId());
			return onCreatePacket(143, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 143: stores the unread count in UserInfo. */
	public void paserJsonGetUnReadPublicMsgSum(String json) {
		JSONObject person = onParse(json);
		if (person.optInt("result", 20000) < 20000 && !person.isNull("unread_num")) {
			getApp().getUserInfo().setUnread_pubnotice_count(person.optInt("unread_num", 0));
		}
	}

	/** 144 */
	public byte[] getJsonGetPublicNoticeList() {
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", getApp().getUserInfo().getUserId());
			return onCreatePacket(144, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 144: the reply is the whole list, so the stored list is replaced by it, and the unread count
	 * is recounted. Returns the result.
	 */
	public int paserJsonGetPublicNoticeList(String json) {
		JSONObject person = onParse(json);
		int result = person.optInt("result", 20000);
		if (result >= 20000) {
			return result;
		}
		TeamApplication ta = getApp();
		int userId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		ArrayList<NoticeData> list = new ArrayList<NoticeData>();
		int unread = 0;
		JSONArray array = person.optJSONArray("notice_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null || item.isNull("notice_id")) {
					continue;
				}
				NoticeData data = new NoticeData();
				onParseNotice(item, data);
				data.setReadFlag(item.optInt("is_read", 0));
				if (data.getReadFlag() != 1) {
					unread++;
				}
				list.add(data);
			}
		}
		ta.getSQLiteHelper().deletePubNoticeList(ta, teamId, userId);
		ta.getSQLiteHelper().insertPubNoticeList(ta, userId, teamId, list);
		ta.getUserInfo().setUnread_pubnotice_count(unread);
		return result;
	}

	private void onParseNotice(JSONObject item, NoticeData data) {
		data.setMsgId(item.optInt("notice_id", data.getMsgId()));
		if (!item.isNull("title")) {
			data.setTitle(getText(item, "title"));
		}
		if (!item.isNull("create_time")) {
			data.setCreateTime(item.optInt("create_time", 0));
		}
		if (!item.isNull("creator_id")) {
			data.setCreatorId(item.optInt("creator_id", 0));
		}
		if (!item.isNull("creator_name")) {
			data.setCreatorUserName(getText(item, "creator_name"));
		}
	}

	/** 145 */
	public byte[] getJsonCreatePublicNotice(String title, String content) {
		try {
			JSONObject person = new JSONObject();
			person.put("title", logic.enCodeUrl(title));
			person.put("content", logic.enCodeUrl(content));
			return onCreatePacket(145, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 145: the create time of the reply, 0 when missing. */
	public int getCreate_time(String json) {
		return onParse(json).optInt("create_time", 0);
	}

	/**
	 * 146: stores the pushed notice as unread (unless it is stored already) and returns its
	 * creator id, 0 when missing.
	 */
	public int paserJsonOnlineReceivePublicNotice(String json) {
		JSONObject person = onParse(json);
		int creator = person.optInt("creator_id", 0);
		int noticeId = person.optInt("notice_id", 0);
		TeamApplication ta = getApp();
		int userId = ta.getUserInfo().getUserId();
		if (noticeId != 0 && creator != userId) {
			int teamId = ta.getUserInfo().getTeamId();
			if (ta.getSQLiteHelper().queryPubNoticeIsExits(ta, userId, teamId, noticeId) == -1) {
				NoticeData data = new NoticeData();
				onParseNotice(person, data);
				data.setReadFlag(0);
				ta.getSQLiteHelper().insertPubNoticeList(ta, userId, teamId, data);
			}
		}
		return creator;
	}

	/** 147 */
	public byte[] getJsonGetPublicNoticeInfo(int msgId) {
		try {
			JSONObject person = new JSONObject();
			person.put("notice_id", msgId);
			return onCreatePacket(147, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 147: fills data from the reply and stores the details. Returns the result (20000 when
	 * missing or unreadable, 20047 when the notice was deleted).
	 */
	public int paserJsonGetPublicNoticeInfo(String json, NoticeData data) {
		JSONObject person = onParse(json);
		int result = person.optInt("result", 20000);
		if (result >= 20000) {
			return result;
		}
		if (person.optInt("notice_id", data.getMsgId()) != data.getMsgId()) {
			return 20000;
		}
		onParseNotice(person, data);
		data.setReadNum(person.optInt("read_num", 0));
		data.setSendNum(person.optInt("send_num", 0));
		data.setContentUrl(getText(person, "content_url"));
		JSONArray files = new JSONArray();
		JSONArray array = person.optJSONArray("file_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null) {
					continue;
				}
				try {
					JSONObject file = new JSONObject();
					file.put("file_name", getText(item, "file_name"));
					file.put("file_url", getText(item, "file_url"));
					file.put("file_size", item.optLong("file_size", 0));
					files.put(file);
				} catch (Exception e) {
				}
			}
		}
		data.addFileList(files.toString());
		data.setReadFlag(1);
		if (data.getRowId() > 0) {
			getApp().getSQLiteHelper().updatePubNotice(getApp(), data);
		}
		return result;
	}

	/** 148 */
	public byte[] getJsonGetPublicNoticeReadList(int msgId) {
		try {
			JSONObject person = new JSONObject();
			person.put("notice_id", msgId);
			return onCreatePacket(148, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 148: fills the user ids that have read and that have not read the notice. Returns the
	 * result.
	 */
	public int paserJsonGetPublicNoticeReadList(String json, ArrayList<Integer> readList,
			ArrayList<Integer> unreadList) {
		JSONObject person = onParse(json);
		int result = person.optInt("result", 20000);
		if (result < 20000) {
			onParseUserList(person.optJSONArray("read_list"), readList);
			onParseUserList(person.optJSONArray("unread_list"), unreadList);
		}
		return result;
	}

	private void onParseUserList(JSONArray array, ArrayList<Integer> list) {
		list.clear();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null && !item.isNull("user_id")) {
					list.add(item.optInt("user_id"));
				}
			}
		}
	}

	/** 149 */
	public byte[] getJsonDeletePublicNotice(int msgId) {
		try {
			JSONObject person = new JSONObject();
			person.put("notice_id", msgId);
			return onCreatePacket(149, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** The notice id of a 145/147/148/149 reply, 0 when missing. */
	public int getNotice_id(String json) {
		return onParse(json).optInt("notice_id", 0);
	}

	/** The result of a reply, 20000 when missing. */
	public int getResult(String json) {
		return onParse(json).optInt("result", 20000);
	}

	/** 152 */
	public byte[] getJsonGetPublicNoticeManagerList() {
		return onCreatePacket(152, new JSONObject());
	}

	/** 152: the user may publish and delete notices when listed. */
	public void onRevGetPublicNoticeManagerList(String json) {
		JSONObject person = onParse(json);
		if (person.optInt("result", 20000) >= 20000) {
			return;
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		onParseUserList(person.optJSONArray("manager_list"), list);
		getApp().getUserInfo().setNoticeManager(list.contains(getApp().getUserInfo().getUserId()));
	}
}
