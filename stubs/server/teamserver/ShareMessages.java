package teamserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat requests as far as essay sharing needs them (a chat class may register the same ids later and take
 * over): one-to-one message (110, client_flag echoed; the receiver gets 111 and fetches with 112), unread
 * one-to-one messages in pages (112), group message (120, client_flag echoed; the members get 121 and fetch with
 * 122) and a group's unread messages (122). Users without an open connection get a push-service message.
 * State under the team: "chat_messages" [{msg_id, sender, receiver (0 for a group message), group_id (0 for
 * one-to-one), type, content (URL-encoded, as the app sends it), file_path_list, stime, unread [uid]}]; group members
 * are read from the team's "groups" [{group_id, member_list [{user_id}] or [uid], system_group_flag}].
 */
class ShareMessages {

	private static final String[] KINDS = { "", "", "[图片]", "[语音]", "[位置]", "[文件]", "[分享]" };

	private final TeamServer server;

	ShareMessages(TeamServer server) {
		this.server = server;
		server.on(110, this::onSend);
		server.on(112, this::onUnread);
		server.on(120, this::onSendGroup);
		server.on(122, this::onUnreadGroup);
	}

	/** The members of the team's group, or null when there is no such group (a system group with no list: all staff). */
	static List<Integer> groupMembers(JSONObject team, int groupId) throws Exception {
		JSONArray groups = Customers.list(team, "groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (g.optInt("group_id") != groupId) {
				continue;
			}
			JSONArray list = g.has("member_list") ? g.getJSONArray("member_list") : g.optJSONArray("members");
			if (list == null && g.optInt("system_group_flag") != 0) {
				list = team.getJSONArray("staff");
			}
			List<Integer> members = new ArrayList<Integer>();
			for (int j = 0; list != null && j < list.length(); j++) {
				Object o = list.get(j);
				members.add(o instanceof JSONObject ? ((JSONObject) o).getInt("user_id") : list.getInt(j));
			}
			return members;
		}
		return null;
	}

	private static boolean member(JSONObject team, int userId) throws Exception {
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") == userId) {
				return true;
			}
		}
		return false;
	}

	/** Stores a message unread by the receivers, then tells them: 111/121 on open connections, else a push. */
	private JSONObject store(TeamServer.Session s, JSONObject team, int receiver, int groupId, int type, String content,
			JSONArray paths, List<Integer> receivers) throws Exception {
		JSONArray unread = new JSONArray();
		for (int uid : receivers) {
			if (uid != s.userId) {
				unread.put(uid);
			}
		}
		JSONObject msg = new JSONObject().put("msg_id", server.nextId("last_msg_id")).put("sender", s.userId)
				.put("receiver", receiver).put("group_id", groupId).put("type", type).put("content", content)
				.put("stime", TeamServer.now()).put("unread", unread);
		if (paths != null) {
			msg.put("file_path_list", paths);
		}
		Customers.list(team, "chat_messages").put(msg);
		String preview = server.staff(s.userId).getString("name") + ": " + preview(type, content);
		for (int i = 0; i < unread.length(); i++) {
			int uid = unread.getInt(i);
			if (server.sessionsOf(s.teamId, uid).isEmpty()) {
				server.queuePush(uid, preview, msg.getInt("msg_id"), type, groupId);
			} else if (groupId == 0) {
				server.sendToUser(s.teamId, uid, 111, new JSONObject().put("result", 0).put("sender", s.userId)
						.put("msg_id", msg.getInt("msg_id")).put("type", type));
			} else {
				server.sendToUser(s.teamId, uid, 121, new JSONObject().put("result", 0).put("group_id", groupId)
						.put("sid", s.userId).put("msg_id", msg.getInt("msg_id")).put("mtype", type));
			}
		}
		return msg;
	}

	private static String preview(int type, String content) {
		try {
			String text = TeamServer.dec(content);
			if (type == 1) {
				return text;
			}
			if (type == 6) {
				return KINDS[6] + TeamServer.dec(new JSONObject(text).optString("title"));
			}
		} catch (Exception e) {
			// shown by its kind alone
		}
		return type > 0 && type < KINDS.length ? KINDS[type] : "";
	}

	/** 110: a message to one member (type 6 carries a shared essay); the reply echoes client_flag. */
	private void onSend(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int receiver = req.optInt("receiver_id");
		JSONObject reply = new JSONObject().put("client_flag", req.opt("client_flag")).put("receiver_id", receiver);
		if (!member(team, receiver) || !req.has("content")) {
			s.send(110, reply.put("result", 20036));
			return;
		}
		List<Integer> receivers = new ArrayList<Integer>();
		receivers.add(receiver);
		JSONObject msg = store(s, team, receiver, 0, req.optInt("type", 1), req.getString("content"),
				req.optJSONArray("file_path_list"), receivers);
		s.send(110, reply.put("result", 0).put("msg_id", msg.getInt("msg_id")).put("stime", msg.getLong("stime")));
	}

	/** 120: a message to a group's members; the reply echoes client_flag. */
	private void onSendGroup(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int groupId = req.optInt("group_id");
		List<Integer> members = groupMembers(team, groupId);
		JSONObject reply = new JSONObject().put("client_flag", req.opt("client_flag")).put("group_id", groupId);
		if (members == null || !members.contains(s.userId) || !req.has("scontent")) {
			s.send(120, reply.put("result", members == null ? 20036 : 20001));
			return;
		}
		JSONObject msg = store(s, team, 0, groupId, req.optInt("message_type", 1), req.getString("scontent"),
				req.optJSONArray("file_path_list"), members);
		s.send(120, reply.put("result", 0).put("msg_id", msg.getInt("msg_id")).put("stime", msg.getLong("stime")));
	}

	/** Takes up to getNum of the user's unread messages of the group (0: one-to-one), oldest first, marking them read. */
	private static List<JSONObject> take(JSONObject team, int userId, int groupId, int getNum) throws Exception {
		JSONArray all = Customers.list(team, "chat_messages");
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length() && page.size() < getNum; i++) {
			JSONObject m = all.getJSONObject(i);
			JSONArray unread = m.getJSONArray("unread");
			for (int j = 0; j < unread.length(); j++) {
				if (m.getInt("group_id") == groupId && unread.getInt(j) == userId) {
					unread.remove(j);
					page.add(m);
					break;
				}
			}
		}
		return page;
	}

	private static boolean anyUnread(JSONObject team, int userId, int groupId) throws Exception {
		JSONArray all = Customers.list(team, "chat_messages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			for (int j = 0; m.getInt("group_id") == groupId && j < m.getJSONArray("unread").length(); j++) {
				if (m.getJSONArray("unread").getInt(j) == userId) {
					return true;
				}
			}
		}
		return false;
	}

	/** 112: the user's unread one-to-one messages, get_num a page; is_finish_pkt 1 once none are left. */
	private void onUnread(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray list = new JSONArray();
		for (JSONObject m : take(team, s.userId, 0, Math.max(1, req.optInt("get_num", 20)))) {
			JSONObject sender = server.staff(m.getInt("sender"));
			list.put(new JSONObject().put("sender", m.getInt("sender")).put("type", m.getInt("type"))
					.put("scontent", m.getString("content")).put("stime", m.getLong("stime"))
					.put("sname", TeamServer.enc(sender == null ? "" : sender.getString("name")))
					.put("spic", TeamServer.enc(sender == null ? "" : sender.optString("head_pic"))));
		}
		s.send(112, new JSONObject().put("result", 0).put("user_id", s.userId)
				.put("is_finish_pkt", anyUnread(team, s.userId, 0) ? 0 : 1).put("unread_msg_list", list));
	}

	/** 122: the user's unread messages of a group, get_num a page; is_finish_pkt 1 once none are left. */
	private void onUnreadGroup(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int groupId = req.optInt("group_id");
		JSONArray list = new JSONArray();
		for (JSONObject m : take(team, s.userId, groupId, Math.max(1, req.optInt("get_num", 20)))) {
			list.put(new JSONObject().put("mtype", m.getInt("type")).put("sid", m.getInt("sender"))
					.put("scontent", m.getString("content")).put("sdate", m.getLong("stime")));
		}
		s.send(122, new JSONObject().put("result", groupMembers(team, groupId) == null ? 20036 : 0).put("group_id", groupId)
				.put("is_finish_pkt", anyUnread(team, s.userId, groupId) ? 0 : 1).put("message_list", list));
	}
}
