package teamserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's chat requests. Messages: one-to-one (110, client_flag echoed; the receiver gets 111 and fetches
 * with 112), a member's unread one-to-one messages in pages of get_num (112, is_finish_pkt 0 while more are left),
 * group message (120, client_flag echoed; the other members get 121 and fetch with 122) and a member's unread
 * messages of a group in pages (122). Kinds: 1 text (faces are text), 2 picture, 3 voice, 4 location, 5 file,
 * 6 share; pictures, voices and files are uploaded to the file server first and come as URLs in the content and as
 * paths in file_path_list. Users without an open connection get a push-service message.
 * Group chats: create (113), add members (115), my groups (116), group infos in packets (117), rename (123) and the
 * group changes a member missed while offline (127). The other members of a group get 114 (members changed; the
 * app that made the change records it itself) and all members 124 (renamed) on their open connections, or find
 * them in 127 later; a member removed from the team gets 126 for each of its groups. Team changes (TeamAdmin) call
 * memberJoined and memberLeft.
 * State under the team: "chat_messages" [{msg_id, sender, receiver (0 for a group message), group_id (0 for
 * one-to-one), type, content (URL-encoded, as the app sends it), file_path_list, stime, unread [uid]}];
 * "groups" [{group_id, group_name, creater_id, update_time, system_group_flag, member_list [uid]}] (the system group
 * has no member_list: its members are the whole staff; seeded, and made for a team that has no "groups" yet);
 * "group_logs" [{user_id, log}] (114/124 payloads with their log_type, kept for members who were offline).
 */
class Chat {

	private static final String[] KINDS = { "", "", "[图片]", "[语音]", "[位置]", "[文件]", "[分享]" };

	private final TeamServer server;

	Chat(TeamServer server) {
		this.server = server;
		server.on(110, this::onSend);
		server.on(112, this::onUnread);
		server.on(120, this::onSendGroup);
		server.on(122, this::onUnreadGroup);
		server.on(113, this::onCreateGroup);
		server.on(115, this::onAddMembers);
		server.on(116, this::onMyGroups);
		server.on(117, this::onGroupInfo);
		server.on(123, this::onRename);
		server.on(127, this::onChangeLog);
	}

	private static JSONObject result(int result) throws Exception {
		return new JSONObject().put("result", result);
	}

	/** A URL-encoded text field, decoded (a stray '%' is kept as it came, as the app's TextLogic does). */
	static String text(JSONObject req, String key) {
		String value = req.optString(key);
		try {
			return TeamServer.dec(value).trim();
		} catch (IllegalArgumentException e) {
			return value.trim();
		}
	}

	static boolean isStaff(JSONObject team, int userId) throws Exception {
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") == userId) {
				return true;
			}
		}
		return false;
	}

	// ---- groups ----

	/** The team's groups; a team without any yet (a newly registered one) gets its system group of all staff. */
	static JSONArray groups(JSONObject team) throws Exception {
		if (!team.has("groups")) {
			int admin = 0;
			JSONArray staff = team.getJSONArray("staff");
			for (int i = 0; i < staff.length() && admin == 0; i++) {
				admin = staff.getJSONObject(i).optInt("is_admin") == 1 ? staff.getJSONObject(i).getInt("user_id") : 0;
			}
			team.put("groups", new JSONArray().put(new JSONObject().put("group_id", team.getInt("team_id"))
					.put("group_name", team.getString("team_name")).put("creater_id", admin).put("update_time", 1)
					.put("system_group_flag", 1)));
		}
		return team.getJSONArray("groups");
	}

	static JSONObject group(JSONObject team, int groupId) throws Exception {
		JSONArray groups = groups(team);
		for (int i = 0; i < groups.length(); i++) {
			if (groups.getJSONObject(i).getInt("group_id") == groupId) {
				return groups.getJSONObject(i);
			}
		}
		return null;
	}

	/** A group's members: its member_list, or the whole staff for a system group without one. */
	static List<Integer> members(JSONObject team, JSONObject g) throws Exception {
		List<Integer> members = new ArrayList<Integer>();
		JSONArray list = g.optJSONArray("member_list");
		if (list == null) {
			JSONArray staff = team.getJSONArray("staff");
			for (int i = 0; i < staff.length(); i++) {
				members.add(staff.getJSONObject(i).getInt("user_id"));
			}
			return members;
		}
		for (int i = 0; i < list.length(); i++) {
			Object o = list.get(i);
			members.add(o instanceof JSONObject ? ((JSONObject) o).getInt("user_id") : list.getInt(i));
		}
		return members;
	}

	/** The members of the team's group, or null when there is no such group. */
	static List<Integer> groupMembers(JSONObject team, int groupId) throws Exception {
		JSONObject g = group(team, groupId);
		return g == null ? null : members(team, g);
	}

	private static boolean dynamic(JSONObject g) {
		return !g.has("member_list");
	}

	/** A change moves the group's update_time on (116 tells the app which infos to fetch again). */
	private static void touch(JSONObject g) throws Exception {
		g.put("update_time", Math.max(TeamServer.now(), g.optLong("update_time") + 1));
	}

	/** GROUP as 114, 117 and 127 carry it. */
	private static JSONObject groupJson(JSONObject team, JSONObject g) throws Exception {
		JSONArray list = new JSONArray();
		for (int uid : members(team, g)) {
			list.put(new JSONObject().put("user_id", uid));
		}
		return new JSONObject().put("group_id", g.getInt("group_id")).put("group_name", TeamServer.enc(g.getString("group_name")))
				.put("creater_id", g.getInt("creater_id")).put("update_time", g.getLong("update_time"))
				.put("system_group_flag", g.optInt("system_group_flag")).put("member_list", list);
	}

	/** Sends a group change (114/124) to the users' open connections; those offline find it in 127 later. */
	private static void tell(TeamServer server, JSONObject team, List<Integer> users, int id, JSONObject payload) throws Exception {
		int teamId = team.getInt("team_id");
		for (int uid : users) {
			if (server.sessionsOf(teamId, uid).isEmpty()) {
				Customers.list(team, "group_logs").put(new JSONObject().put("user_id", uid)
						.put("log", new JSONObject(payload.toString()).put("log_type", id)));
			} else {
				server.sendToUser(teamId, uid, id, payload);
			}
		}
	}

	private static void tellMembers(TeamServer server, JSONObject team, JSONObject g, int handlerId, List<Integer> users) throws Exception {
		tell(server, team, users, 114, groupJson(team, g).put("handler_id", handlerId));
	}

	/** The users but the one who made the change (its app records the change itself on 113/115). */
	private static List<Integer> others(List<Integer> users, int handlerId) {
		List<Integer> others = new ArrayList<Integer>(users);
		others.remove(Integer.valueOf(handlerId));
		return others;
	}

	/** A new staff member joined the team: the other members of the system group learn its new member list. */
	static void memberJoined(TeamServer server, JSONObject team, int userId, int handlerId) throws Exception {
		JSONArray groups = groups(team);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (dynamic(g)) {
				touch(g);
				List<Integer> others = members(team, g);
				others.remove(Integer.valueOf(userId));
				tellMembers(server, team, g, handlerId, others);
			}
		}
	}

	/**
	 * A staff member left the team (it is already out of the staff): it leaves each of its groups (126 on its open
	 * connections), the others get the new member list (114), a group left without members goes with its messages,
	 * and a group whose creator left passes to its first remaining member.
	 */
	static void memberLeft(TeamServer server, JSONObject team, int userId, int handlerId) throws Exception {
		int teamId = team.getInt("team_id");
		JSONArray groups = groups(team);
		for (int i = groups.length() - 1; i >= 0; i--) {
			JSONObject g = groups.getJSONObject(i);
			List<Integer> members = members(team, g);
			if (!dynamic(g)) {
				if (!members.remove(Integer.valueOf(userId))) {
					continue;
				}
				g.put("member_list", new JSONArray(members));
			}
			server.sendToUser(teamId, userId, 126, result(0).put("group_id", g.getInt("group_id")).put("handler_id", handlerId));
			if (members.isEmpty()) {
				groups.remove(i);
				JSONArray messages = Customers.list(team, "chat_messages");
				for (int j = messages.length() - 1; j >= 0; j--) {
					if (messages.getJSONObject(j).getInt("group_id") == g.getInt("group_id")) {
						messages.remove(j);
					}
				}
				continue;
			}
			if (g.getInt("creater_id") == userId) {
				g.put("creater_id", members.get(0));
			}
			touch(g);
			tellMembers(server, team, g, handlerId, members);
		}
		JSONArray logs = Customers.list(team, "group_logs");
		for (int j = logs.length() - 1; j >= 0; j--) {
			if (logs.getJSONObject(j).getInt("user_id") == userId) {
				logs.remove(j);
			}
		}
	}

	private static List<Integer> ids(JSONObject team, JSONArray list) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; list != null && i < list.length(); i++) {
			Object o = list.get(i);
			int uid = o instanceof JSONObject ? ((JSONObject) o).optInt("user_id") : list.optInt(i);
			if (isStaff(team, uid) && !ids.contains(uid)) {
				ids.add(uid);
			}
		}
		return ids;
	}

	/** 113: a group of the creator and the picked members (at least one other); the others get 114. */
	private void onCreateGroup(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		List<Integer> members = ids(team, req.optJSONArray("member_list"));
		members.remove(Integer.valueOf(s.userId));
		members.add(0, s.userId);
		String name = text(req, "group_name");
		if (members.size() < 2) {
			s.send(113, result(20036));
			return;
		}
		if (name.isEmpty()) {
			for (int uid : members) {
				name += (name.isEmpty() ? "" : ",") + server.staff(uid).getString("name");
			}
		}
		JSONObject g = new JSONObject().put("group_id", server.nextId("last_group_id")).put("group_name", name)
				.put("creater_id", s.userId).put("update_time", 0).put("system_group_flag", 0)
				.put("member_list", new JSONArray(members));
		touch(g);
		groups(team).put(g);
		s.send(113, result(0).put("group_id", g.getInt("group_id")));
		tellMembers(server, team, g, s.userId, others(members, s.userId));
	}

	/**
	 * 115: a member adds staff to an ordinary group (the system group holds the whole staff already); the others get
	 * 114.
	 */
	private void onAddMembers(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int groupId = req.optInt("group_id");
		JSONObject g = group(team, groupId);
		JSONObject reply = new JSONObject().put("group_id", groupId);
		if (g == null || dynamic(g) || !members(team, g).contains(s.userId)) {
			s.send(115, reply.put("result", 20036));
			return;
		}
		List<Integer> members = members(team, g);
		boolean added = false;
		for (int uid : ids(team, req.optJSONArray("member_list"))) {
			if (!members.contains(uid)) {
				members.add(uid);
				added = true;
			}
		}
		s.send(115, reply.put("result", 0));
		if (added) {
			g.put("member_list", new JSONArray(members));
			touch(g);
			tellMembers(server, team, g, s.userId, others(members, s.userId));
		}
	}

	/** 116: the user's groups, each with its update_time and whether unread messages wait. */
	private void onMyGroups(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray groups = groups(team);
		JSONArray list = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (members(team, g).contains(s.userId)) {
				list.put(new JSONObject().put("group_id", g.getInt("group_id")).put("update_time", g.getLong("update_time"))
						.put("system_group_flag", g.optInt("system_group_flag"))
						.put("has_new_msg", anyUnread(team, s.userId, g.getInt("group_id")) ? 1 : 0));
			}
		}
		s.send(116, result(0).put("group_list", list));
	}

	/** 117: the infos of the asked groups the user belongs to, in packets (is_finish_pkt 1 on the last). */
	private void onGroupInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray asked = req.optJSONArray("group_id_list");
		JSONArray infos = new JSONArray();
		for (int i = 0; asked != null && i < asked.length(); i++) {
			Object o = asked.get(i);
			JSONObject g = group(team, o instanceof JSONObject ? ((JSONObject) o).optInt("group_id") : asked.optInt(i));
			if (g != null && members(team, g).contains(s.userId)) {
				infos.put(groupJson(team, g));
			}
		}
		Customers.sendPages(s, 117, result(0), "group_info_list", infos);
	}

	/** 123: a member renames an ordinary group (the system group: admins and team managers only); all get 124. */
	private void onRename(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int groupId = req.optInt("group_id");
		JSONObject g = group(team, groupId);
		String name = text(req, "group_name");
		JSONObject reply = new JSONObject().put("group_id", groupId);
		if (g == null || !members(team, g).contains(s.userId)
				|| (g.optInt("system_group_flag") != 0 && !TeamAdmin.isManager(team, s.userId))) {
			s.send(123, reply.put("result", 20036));
			return;
		}
		if (name.isEmpty()) {
			s.send(123, reply.put("result", 20001));
			return;
		}
		g.put("group_name", name);
		touch(g);
		s.send(123, reply.put("result", 0));
		tell(server, team, members(team, g), 124, new JSONObject().put("group_id", groupId).put("handler_id", s.userId)
				.put("group_name", TeamServer.enc(name)));
	}

	/** 127: the group changes (114/124) the user missed while offline, oldest first; they are then dropped. */
	private void onChangeLog(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray logs = Customers.list(team, "group_logs");
		JSONArray list = new JSONArray();
		for (int i = 0; i < logs.length(); i++) {
			if (logs.getJSONObject(i).getInt("user_id") == s.userId) {
				list.put(logs.getJSONObject(i).getJSONObject("log"));
				logs.remove(i--);
			}
		}
		s.send(127, result(0).put("log_list", list));
	}

	// ---- messages ----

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
			if (type == 5) {
				return KINDS[5] + new JSONObject(text).optString("file_name");
			}
		} catch (Exception e) {
			// shown by its kind alone
		}
		return type > 0 && type < KINDS.length ? KINDS[type] : "";
	}

	/** Pictures, voices and files carry the uploaded paths (two for a picture, one otherwise). */
	private static boolean validKind(int type, String content, JSONArray paths) {
		if (type < 1 || type > 6 || content == null) {
			return false;
		}
		int need = type == 2 ? 2 : (type == 3 || type == 5) ? 1 : 0;
		return need == 0 || (paths != null && paths.length() >= need);
	}

	/** 110: a message to one member (type 6 carries a shared essay); the reply echoes client_flag. */
	private void onSend(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int receiver = req.optInt("receiver_id");
		int type = req.optInt("type", 1);
		JSONObject reply = new JSONObject().put("client_flag", req.opt("client_flag")).put("receiver_id", receiver);
		if (!isStaff(team, receiver) || receiver == s.userId) {
			s.send(110, reply.put("result", 20036));
			return;
		}
		if (!validKind(type, req.optString("content", null), req.optJSONArray("file_path_list"))) {
			s.send(110, reply.put("result", 20001));
			return;
		}
		List<Integer> receivers = new ArrayList<Integer>();
		receivers.add(receiver);
		JSONObject msg = store(s, team, receiver, 0, type, req.getString("content"), req.optJSONArray("file_path_list"), receivers);
		s.send(110, reply.put("result", 0).put("msg_id", msg.getInt("msg_id")).put("stime", msg.getLong("stime")));
	}

	/** 120: a message to a group's members; the reply echoes client_flag. */
	private void onSendGroup(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int groupId = req.optInt("group_id");
		int type = req.optInt("message_type", 1);
		List<Integer> members = groupMembers(team, groupId);
		JSONObject reply = new JSONObject().put("client_flag", req.opt("client_flag")).put("group_id", groupId);
		if (members == null || !members.contains(s.userId)) {
			s.send(120, reply.put("result", 20036));
			return;
		}
		if (!validKind(type, req.optString("scontent", null), req.optJSONArray("file_path_list"))) {
			s.send(120, reply.put("result", 20001));
			return;
		}
		JSONObject msg = store(s, team, 0, groupId, type, req.getString("scontent"), req.optJSONArray("file_path_list"), members);
		s.send(120, reply.put("result", 0).put("msg_id", msg.getInt("msg_id")).put("stime", msg.getLong("stime")));
	}

	/** Takes up to getNum of the user's unread messages of the group (0: one-to-one), oldest first, marking them read. */
	private static List<JSONObject> take(JSONObject team, int userId, int groupId, int getNum) throws Exception {
		JSONArray all = Customers.list(team, "chat_messages");
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length() && page.size() < getNum; i++) {
			JSONObject m = all.getJSONObject(i);
			JSONArray unread = m.getJSONArray("unread");
			for (int j = 0; m.getInt("group_id") == groupId && j < unread.length(); j++) {
				if (unread.getInt(j) == userId) {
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
		s.send(112, result(0).put("user_id", s.userId).put("is_finish_pkt", anyUnread(team, s.userId, 0) ? 0 : 1)
				.put("unread_msg_list", list));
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
		s.send(122, result(group(team, groupId) == null ? 20036 : 0).put("group_id", groupId)
				.put("is_finish_pkt", anyUnread(team, s.userId, groupId) ? 0 : 1).put("message_list", list));
	}
}
