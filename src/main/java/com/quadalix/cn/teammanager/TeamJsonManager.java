package com.quadalix.cn.teammanager;

import android.content.Context;

import com.clientlib.teamjni.OUT_REQUEST_DATA;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Builds the team management requests (136-142) and reads their replies. A result below 20000
 * means success; a missing result reads as 20000.
 *
 * The code that called this class names no field of these ids; the names below follow the
 * department (104: did, dname, pdid) and member (108) replies, and the stand-in server uses the
 * same ones. Texts are URL-encoded (TextLogic):
 * <pre>
 * 136 managers      → {}                                   ⇐ {result, manager_list:[{user_id}]}
 * 137 create depart → {dname(enc), pdid}                   ⇐ {result, did}
 * 138 create member → {MEMBER, password}                   ⇐ {result, user_id}
 * 139 edit depart   → {did, dname(enc), pdid, leader_id}   ⇐ {result, did}
 * 140 edit member   → {user_id, MEMBER}                    ⇐ {result, user_id}
 * 141 delete member → {user_id, did}                      ⇐ {result, user_id, old_depart_leader}
 * 142 delete depart → {did}                                ⇐ {result, did}
 * MEMBER = did, user_name, login_account, moblie_phone, tele_phone, user_email, job_position (all enc
 *          but did), team_role (0 sees all, 1 own department, 2 self)
 * </pre>
 */
public class TeamJsonManager {

	private Context mContext;

	/**
	 * Only keeps the context: JsonLogic builds this before the application's other parts exist.
	 */
	public TeamJsonManager(Context mContext) {
		this.mContext = mContext;
	}

	private TeamApplication getApp() {
		if (mContext instanceof TeamApplication) {
			return (TeamApplication) mContext;
		}
		return (TeamApplication) mContext.getApplicationContext();
	}

	private byte[] onCreatePacket(int request_id, JSONObject person) {
		byte[] bs = null;
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (getApp().getClientAPI().onCreatePacket(outData, request_id, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}

	private int getInt(String json, String key, int def) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull(key)) {
				return person.getInt(key);
			}
		} catch (Exception e) {
		}
		return def;
	}

	/**
	 * 136
	 */
	public byte[] getTeamManagerList() {
		return onCreatePacket(136, new JSONObject());
	}

	/**
	 * 136: fills TeamUserManager when the result is a success.
	 */
	public void onRevGetTeamManagerList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.optInt("result", 20000) >= 20000) {
				return;
			}
			ArrayList<Integer> mList = new ArrayList<Integer>();
			if (!person.isNull("manager_list")) {
				JSONArray array = person.getJSONArray("manager_list");
				for (int i = 0; i < array.length(); i++) {
					mList.add(array.getJSONObject(i).getInt("user_id"));
				}
			}
			TeamUserManager.getInstance().setUserList(mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 137
	 */
	public byte[] getCreateDepartment(String depart_name, int departUpId) {
		try {
			JSONObject person = new JSONObject();
			person.put("dname", TextLogic.getInstance().enCodeUrl(depart_name));
			person.put("pdid", departUpId);
			return onCreatePacket(137, person);
		} catch (Exception e) {
		}
		return null;
	}

	private void putMember(JSONObject person, StaffItem item, int departId) throws Exception {
		TextLogic mText = TextLogic.getInstance();
		person.put("did", departId);
		person.put("user_name", mText.enCodeUrl(item.getUserName()));
		person.put("login_account", mText.enCodeUrl(item.getAccount()));
		person.put("moblie_phone", mText.enCodeUrl(item.getPhone()));
		person.put("tele_phone", mText.enCodeUrl(item.getTelephone()));
		person.put("user_email", mText.enCodeUrl(item.getEmail()));
		person.put("job_position", mText.enCodeUrl(item.getUserPosition()));
	}

	/**
	 * 138
	 */
	public byte[] getCreateEmployee(StaffItem item, String password) {
		try {
			JSONObject person = new JSONObject();
			putMember(person, item, item.getDepart_Id());
			person.put("team_role", item.getTeam_role());
			person.put("password", password);
			return onCreatePacket(138, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 139
	 */
	public byte[] getUpdateDepartment(DepartItem item, int staffId) {
		try {
			JSONObject person = new JSONObject();
			person.put("did", item.getDepartId());
			person.put("dname", TextLogic.getInstance().enCodeUrl(item.getDepartName()));
			person.put("pdid", item.getDepartUpId());
			person.put("leader_id", staffId);
			return onCreatePacket(139, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 140. An edited copy of a member carries no view role (its editor copies none), so a copy
	 * sends the role of the stored member; the stored member itself sends its own.
	 */
	public byte[] getUpdateEmployee(StaffItem item, int departId) {
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", item.getUserId());
			putMember(person, item, departId);
			StaffItem stored = getApp().getDepartData().getStaffMap(item.getUserId());
			person.put("team_role", stored == item ? item.getTeam_role() : stored.getTeam_role());
			return onCreatePacket(140, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 141
	 */
	public byte[] getDeleteEmployee(int userId, int departId) {
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", userId);
			person.put("did", departId);
			return onCreatePacket(141, person);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 142
	 */
	public byte[] getDeleteDepartment(int departId) {
		try {
			JSONObject person = new JSONObject();
			person.put("did", departId);
			return onCreatePacket(142, person);
		} catch (Exception e) {
		}
		return null;
	}

	public int getJsonResult(String json) {
		return getInt(json, "result", 20000);
	}

	public int getDepartId(String json) {
		return getInt(json, "did", 0);
	}

	public int getStaffId(String json) {
		return getInt(json, "user_id", 0);
	}

	public int getOldDepartLeader(String json) {
		return getInt(json, "old_depart_leader", 0);
	}
}
