package com.quadalix.cn.pic;

import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

/**
 * A report's receivers and copied users as JSON: {"receiver_user_list":[{uid, uname}]} and
 * {"copy_user_list":[{uid, uname}]}, names URL-encoded. The same shape arrives inside the
 * report push, so the parsers also read that whole reply.
 */
public class UserJsonManager {

	private static final String RECV_LIST = "receiver_user_list";
	private static final String COPY_LIST = "copy_user_list";

	public String getReportRecvUserListJson(ArrayList<UserItem> list) {
		return getUserListJson(RECV_LIST, list);
	}

	public String getReportCopyUserListJson(ArrayList<UserItem> list) {
		return getUserListJson(COPY_LIST, list);
	}

	public ArrayList<UserItem> parseJsonReportRecvUserList(String json) {
		return parseUserList(RECV_LIST, json);
	}

	public ArrayList<UserItem> parseJsonReportCopyUserList(String json) {
		return parseUserList(COPY_LIST, json);
	}

	private String getUserListJson(String key, ArrayList<UserItem> list) {
		JSONObject person = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			if (list != null) {
				for (UserItem item : list) {
					JSONObject object = new JSONObject();
					object.put("uid", item.getUserId());
					object.put("uname", TextLogic.getInstance().enCodeUrl(
							item.getUserName() == null ? "" : item.getUserName()));
					array.put(object);
				}
			}
			person.put(key, array);
		} catch (Exception e) {
		}
		return person.toString();
	}

	/**
	 * Entries without a uid are skipped; a missing list or bad JSON gives an empty list.
	 */
	private ArrayList<UserItem> parseUserList(String key, String json) {
		ArrayList<UserItem> list = new ArrayList<UserItem>();
		try {
			JSONObject person = new JSONObject(json);
			if (person.isNull(key)) {
				return list;
			}
			JSONArray array = person.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.isNull("uid")) {
					continue;
				}
				UserItem item = new UserItem();
				item.setUserId(object.getInt("uid"));
				if (!object.isNull("uname")) {
					item.setUserName(TextLogic.getInstance().deCodeUrl(object.getString("uname")));
				}
				list.add(item);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
