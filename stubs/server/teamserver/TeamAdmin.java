package teamserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's team management requests: a member's own card (109), the team managers (136), create department
 * (137), create member (138; 20017 when the account is taken, 25010 when the team is full), edit department (139:
 * name, parent, leader), edit member (140), delete member (141; 20055 for an admin) and delete department (142;
 * 20046 while it has members, its sub-departments move up). Only admins (is_admin 1) and team managers change the
 * organisation (20036 otherwise). Every change moves the team's update_time on (reply 106) and is pushed to the
 * team's other open connections as 107 (change_info_type 1 departments, 2 members: the app fetches 104 and 105 again;
 * 4 to an edited member: it fetches its own 108). Members joining or leaving also change the groups (Chat).
 * State under the team: "team_managers" [uid] (seeded: the admin); departs get "leader_id"; staff get team_role
 * (0 sees all, 1 own department, 2 self), telephone, email, head_pic, big_pic.
 */
class TeamAdmin {

	/** The initial password of a new member when the request carries none (the app sends this one). */
	static final String INITIAL_PASSWORD = "123456";

	private final TeamServer server;

	TeamAdmin(TeamServer server) {
		this.server = server;
		server.on(109, this::onUpdateCard);
		server.on(136, this::onManagers);
		server.on(137, this::onCreateDepart);
		server.on(138, this::onCreateMember);
		server.on(139, this::onEditDepart);
		server.on(140, this::onEditMember);
		server.on(141, this::onDeleteMember);
		server.on(142, this::onDeleteDepart);
	}

	private static JSONObject result(int result) throws Exception {
		return new JSONObject().put("result", result);
	}

	/** Admins and the team's managers may change the organisation. */
	static boolean isManager(JSONObject team, int userId) throws Exception {
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") == userId && staff.getJSONObject(i).optInt("is_admin") == 1) {
				return true;
			}
		}
		JSONArray managers = Customers.list(team, "team_managers");
		for (int i = 0; i < managers.length(); i++) {
			if (managers.getInt(i) == userId) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject teamMember(JSONObject team, int userId) throws Exception {
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") == userId) {
				return staff.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The organisation changed: update_time moves on and the team's other open connections get 107 (the app that
	 * made the change updates its own copy from the reply).
	 */
	private void changed(TeamServer.Session changer, JSONObject team, int type) throws Exception {
		team.put("update_time", Math.max(TeamServer.now(), team.optLong("update_time") + 1));
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			for (TeamServer.Session other : server.sessionsOf(team.getInt("team_id"), staff.getJSONObject(i).getInt("user_id"))) {
				try {
					if (other != changer) {
						other.send(107, new JSONObject().put("change_info_type", type));
					}
				} catch (java.io.IOException e) {
					// closed meanwhile
				}
			}
		}
	}

	/** Sets the staff key from the URL-encoded request field, when the request has it. */
	private static void copy(JSONObject req, String field, JSONObject user, String key) throws Exception {
		if (req.has(field)) {
			user.put(key, Chat.text(req, field));
		}
	}

	/** 109: a member's own pictures, phones and mail. */
	private void onUpdateCard(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int userId = req.optInt("user_id", s.userId);
		JSONObject user = teamMember(team, userId);
		if (user == null || userId != s.userId) {
			s.send(109, result(20036).put("user_id", userId));
			return;
		}
		copy(req, "small_pic", user, "head_pic");
		copy(req, "big_pic", user, "big_pic");
		copy(req, "tele_phone", user, "telephone");
		copy(req, "moblie_phone", user, "phone");
		copy(req, "user_email", user, "email");
		s.send(109, result(0).put("user_id", userId));
		changed(s, team, 2);
	}

	/** 136: the team's managers (they see the team management entry). */
	private void onManagers(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray managers = Customers.list(server.team(s.teamId), "team_managers");
		JSONArray list = new JSONArray();
		for (int i = 0; i < managers.length(); i++) {
			list.put(new JSONObject().put("user_id", managers.getInt(i)));
		}
		s.send(136, result(0).put("manager_list", list));
	}

	/** 137: a department under an existing one. */
	private void onCreateDepart(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		String name = Chat.text(req, "dname");
		int upId = req.optInt("pdid");
		if (!isManager(team, s.userId) || server.depart(team, upId) == null) {
			s.send(137, result(20036));
			return;
		}
		if (name.isEmpty()) {
			s.send(137, result(20001));
			return;
		}
		int departId = server.nextId("last_depart_id");
		team.getJSONArray("departs").put(new JSONObject().put("depart_id", departId).put("depart_name", name)
				.put("up_id", upId).put("leader_id", 0));
		s.send(137, result(0).put("did", departId));
		changed(s, team, 1);
	}

	/** True when candidate is departId itself or lies below it. */
	private boolean within(JSONObject team, int candidate, int departId) throws Exception {
		for (int id = candidate, n = 0; id != 0 && n < 1000; n++) {
			if (id == departId) {
				return true;
			}
			JSONObject d = server.depart(team, id);
			id = d == null ? 0 : d.getInt("up_id");
		}
		return false;
	}

	/** 139: a department's name, parent (not itself nor below itself; the top one stays on top) and leader. */
	private void onEditDepart(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int departId = req.optInt("did");
		JSONObject d = server.depart(team, departId);
		JSONObject reply = new JSONObject().put("did", departId);
		if (!isManager(team, s.userId) || d == null) {
			s.send(139, reply.put("result", 20036));
			return;
		}
		int upId = req.optInt("pdid", d.getInt("up_id"));
		boolean top = d.getInt("up_id") == 0;
		if (top ? upId != 0 : (server.depart(team, upId) == null || within(team, upId, departId))) {
			s.send(139, reply.put("result", 20036));
			return;
		}
		String name = req.has("dname") ? Chat.text(req, "dname") : d.getString("depart_name");
		int leader = req.optInt("leader_id", d.optInt("leader_id"));
		if (name.isEmpty() || (leader != 0 && teamMember(team, leader) == null)) {
			s.send(139, reply.put("result", 20001));
			return;
		}
		d.put("depart_name", name).put("up_id", upId).put("leader_id", leader);
		s.send(139, reply.put("result", 0));
		changed(s, team, 1);
	}

	/** 142: an empty department (no members) goes; its sub-departments move to its parent. */
	private void onDeleteDepart(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int departId = req.optInt("did");
		JSONObject d = server.depart(team, departId);
		JSONObject reply = new JSONObject().put("did", departId);
		if (!isManager(team, s.userId) || d == null || d.getInt("up_id") == 0) {
			s.send(142, reply.put("result", 20036));
			return;
		}
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("depart_id") == departId) {
				s.send(142, reply.put("result", 20046));
				return;
			}
		}
		JSONArray departs = team.getJSONArray("departs");
		for (int i = departs.length() - 1; i >= 0; i--) {
			JSONObject other = departs.getJSONObject(i);
			if (other.getInt("depart_id") == departId) {
				departs.remove(i);
			} else if (other.getInt("up_id") == departId) {
				other.put("up_id", d.getInt("up_id"));
			}
		}
		s.send(142, reply.put("result", 0));
		changed(s, team, 1);
	}

	/** 138: a new member with the sent password (the app sends 123456); it joins the system group. */
	private void onCreateMember(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		String phone = Chat.text(req, "moblie_phone");
		String account = req.has("login_account") && !Chat.text(req, "login_account").isEmpty() ? Chat.text(req, "login_account") : phone;
		String name = Chat.text(req, "user_name");
		int departId = req.optInt("did");
		if (!isManager(team, s.userId)) {
			s.send(138, result(20036));
			return;
		}
		if (name.isEmpty() || account.isEmpty() || server.depart(team, departId) == null) {
			s.send(138, result(20001));
			return;
		}
		if (server.member(team, account) != null) {
			s.send(138, result(20017));
			return;
		}
		if (team.getJSONArray("staff").length() >= team.optInt("max_user_count", Integer.MAX_VALUE)) {
			s.send(138, result(25010));
			return;
		}
		String password = req.optString("password");
		int userId = server.nextId("last_user_id");
		JSONObject user = new JSONObject().put("user_id", userId).put("account", account)
				.put("password", password.isEmpty() ? INITIAL_PASSWORD : password).put("name", name)
				.put("phone", phone.isEmpty() ? account : phone).put("depart_id", departId)
				.put("position", Chat.text(req, "job_position")).put("is_admin", 0).put("team_role", req.optInt("team_role"))
				.put("telephone", Chat.text(req, "tele_phone")).put("email", Chat.text(req, "user_email"));
		team.getJSONArray("staff").put(user);
		s.send(138, result(0).put("user_id", userId));
		changed(s, team, 2);
		Chat.memberJoined(server, team, userId, s.userId);
	}

	/** 140: a member's name, account, phones, mail, position, department and view role. */
	private void onEditMember(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int userId = req.optInt("user_id");
		JSONObject user = teamMember(team, userId);
		JSONObject reply = new JSONObject().put("user_id", userId);
		JSONObject me = teamMember(team, s.userId);
		if (!isManager(team, s.userId) || user == null || (user.optInt("is_admin") == 1 && me.optInt("is_admin") != 1)) {
			s.send(140, reply.put("result", 20036));
			return;
		}
		int departId = req.optInt("did", user.getInt("depart_id"));
		String account = req.has("login_account") ? Chat.text(req, "login_account") : user.getString("account");
		if (account.isEmpty()) {
			account = user.getString("account");
		}
		String name = req.has("user_name") ? Chat.text(req, "user_name") : user.getString("name");
		if (name.isEmpty() || server.depart(team, departId) == null) {
			s.send(140, reply.put("result", 20001));
			return;
		}
		JSONObject other = server.member(team, account);
		if (other != null && other != user) {
			s.send(140, reply.put("result", 20017));
			return;
		}
		if (departId != user.getInt("depart_id")) {
			JSONObject old = server.depart(team, user.getInt("depart_id"));
			if (old != null && old.optInt("leader_id") == userId) {
				old.put("leader_id", 0);
			}
		}
		user.put("name", name).put("account", account).put("depart_id", departId);
		copy(req, "moblie_phone", user, "phone");
		copy(req, "tele_phone", user, "telephone");
		copy(req, "user_email", user, "email");
		copy(req, "job_position", user, "position");
		if (req.has("team_role")) {
			user.put("team_role", req.optInt("team_role"));
		}
		s.send(140, reply.put("result", 0));
		changed(s, team, 2);
		server.sendToUser(s.teamId, userId, 107, new JSONObject().put("change_info_type", 4));
	}

	/**
	 * 141: a member leaves the team (not an admin: 20055; not oneself: 20036). old_depart_leader is its department's
	 * leader afterwards (0 when it was the leader). It leaves its groups, and its open connections are logged out.
	 */
	private void onDeleteMember(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int userId = req.optInt("user_id");
		JSONObject user = teamMember(team, userId);
		JSONObject reply = new JSONObject().put("user_id", userId);
		if (!isManager(team, s.userId) || user == null || userId == s.userId) {
			s.send(141, reply.put("result", user != null && user.optInt("is_admin") == 1 ? 20055 : 20036));
			return;
		}
		if (user.optInt("is_admin") == 1) {
			s.send(141, reply.put("result", 20055));
			return;
		}
		JSONArray staff = team.getJSONArray("staff");
		for (int i = staff.length() - 1; i >= 0; i--) {
			if (staff.getJSONObject(i).getInt("user_id") == userId) {
				staff.remove(i);
			}
		}
		JSONArray managers = Customers.list(team, "team_managers");
		for (int i = managers.length() - 1; i >= 0; i--) {
			if (managers.getInt(i) == userId) {
				managers.remove(i);
			}
		}
		JSONObject depart = server.depart(team, user.getInt("depart_id"));
		if (depart != null && depart.optInt("leader_id") == userId) {
			depart.put("leader_id", 0);
		}
		s.send(141, reply.put("result", 0).put("old_depart_leader", depart == null ? 0 : depart.optInt("leader_id")));
		Chat.memberLeft(server, team, userId, s.userId);
		for (TeamServer.Session old : server.sessionsOf(s.teamId, userId)) {
			old.send(99, new JSONObject().put("kick_type", 2).put("type", 1).put("notice", TeamServer.enc("你已被移出团队")));
			old.userId = 0;
		}
		changed(s, team, 2);
	}
}
