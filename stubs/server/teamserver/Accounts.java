package teamserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's account requests: login address (13), login (100, a second login of the same user kicks the first
 * with 99), heartbeat (1), server time (97), logout (101), misc info (106), SMS codes (10, 11; the SMS gateway is
 * the server's log), team sign-up (12), password reset (14) and change (98), feedback (102), push switch (103).
 */
public class Accounts {

	private static Accounts instance;

	private final TeamServer server;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Set<String> verifiedPhones = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();

	Accounts(TeamServer server) {
		this.server = server;
		instance = this;
		server.on(1, (s, req, pwd) -> s.send(1, new JSONObject()));
		server.on(13, this::onLoginAddr);
		server.on(100, this::onLogin);
		server.on(97, (s, req, pwd) -> s.send(97, new JSONObject().put("system_time", TeamServer.now())));
		server.on(101, (s, req, pwd) -> s.userId = 0);
		server.on(106, this::onMiscInfo);
		server.on(10, this::onSmsCode);
		server.on(11, this::onVerifyCode);
		server.on(12, this::onRegisterTeam);
		server.on(14, this::onResetPassword);
		server.on(98, this::onChangePassword);
		server.on(102, this::onFeedback);
		server.on(103, (s, req, pwd) -> server.staff(s.userId).put("push_type", req.getInt("push_type")));
	}

	/** Test-only: the SMS gateway's outbox, the last code sent to the phone (null if none). */
	public static String lastSmsCode(String phone) {
		synchronized (instance.server) {
			return instance.smsCodes.get(phone);
		}
	}

	/** Test-only: the stored member of a team with that account (password, push_type...) as JSON text, or null. */
	public static String member(int teamId, String account) throws JSONException {
		synchronized (instance.server) {
			JSONObject team = instance.server.team(teamId);
			JSONObject user = team == null ? null : instance.server.member(team, account);
			return user == null ? null : user.toString();
		}
	}

	/** Test-only: whether a connection is logged in as the user. */
	public static boolean online(int teamId, int userId) {
		return !instance.server.sessionsOf(teamId, userId).isEmpty();
	}

	/** Test-only: the feedback kept (102), oldest first, as JSON text. */
	public static String feedback() {
		synchronized (instance.server) {
			return String.valueOf(instance.server.state.optJSONArray("feedback"));
		}
	}

	private static JSONObject result(int result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	/** 13: the teams the account belongs to, each naming this server as its team server. */
	private void onLoginAddr(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		String account = TeamServer.dec(req.optString("user_account"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < server.teams().length(); i++) {
			JSONObject team = server.teams().getJSONObject(i);
			if (server.member(team, account) != null) {
				list.put(new JSONObject().put("team_id", team.getInt("team_id"))
						.put("team_name", TeamServer.enc(team.getString("team_name")))
						.put("login_ip", TeamServer.enc(TeamServer.TEAM_HOST)).put("login_port", TeamServer.TCP_PORT)
						.put("expire_time", team.getLong("expire_time")).put("system_time", TeamServer.now())
						.put("enabled", 1));
			}
		}
		s.send(13, result(list.length() > 0 ? 0 : 20036).put("team_info_list", list));
	}

	/** 100: the password is checked; on success the session belongs to the user, and the user's older sessions are kicked. */
	private void onLogin(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(req.optInt("team_id"));
		JSONObject user = team == null ? null : server.member(team, TeamServer.dec(req.optString("login_user_name")));
		if (user == null) {
			s.send(100, result(20036));
			return;
		}
		if (!user.getString("password").equals(pwd)) {
			s.send(100, result(20023));
			return;
		}
		int teamId = team.getInt("team_id");
		int userId = user.getInt("user_id");
		for (TeamServer.Session old : server.sessionsOf(teamId, userId)) {
			if (old != s) {
				old.send(99, new JSONObject().put("kick_type", 1).put("type", 1)
						.put("notice", TeamServer.enc("你的账号已在其他设备登录")));
				old.userId = 0;
			}
		}
		s.teamId = teamId;
		s.userId = userId;
		JSONObject depart = server.depart(team, user.getInt("depart_id"));
		boolean first = !user.optBoolean("logged_in");
		user.put("logged_in", true);
		s.send(100, result(1).put("user_id", userId).put("dep_id", user.getInt("depart_id"))
				.put("dep_name", TeamServer.enc(depart == null ? "" : depart.getString("depart_name")))
				.put("nick_name", TeamServer.enc(user.getString("name"))).put("head_pic_url", "")
				.put("team_name", TeamServer.enc(team.getString("team_name"))).put("system_time", TeamServer.now())
				.put("push_type", user.optInt("push_type", 1)).put("is_admin", user.getInt("is_admin"))
				.put("team_role", user.optInt("team_role", 0)).put("expire_time", team.getLong("expire_time"))
				.put("max_user_count", team.getInt("max_user_count"))
				.put("cur_user_count", team.getJSONArray("staff").length()).put("is_first_login", first ? 1 : 0));
		server.loggedIn(s);
	}

	/** 106: the current version, the file server's URLs and the team's organisation time. */
	private void onMiscInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONObject app = server.state.optJSONObject("app");
		s.send(106, result(0).put("last_version", app == null ? 1 : app.getInt("last_version"))
				.put("last_version_url", TeamServer.enc(FileServer.url("/files/app/team.apk")))
				.put("version_notice", TeamServer.enc(app == null ? "" : app.getString("version_notice")))
				.put("upload_url", TeamServer.enc(FileServer.url("/upload")))
				.put("download_url", TeamServer.enc(FileServer.url("/files")))
				.put("update_team_time", team == null ? 0 : team.optInt("update_time", 1)));
	}

	/** 10: a new SMS code for the phone, written to the log (the SMS gateway stand-in). */
	private void onSmsCode(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		String phone = TeamServer.dec(req.getString("mobile_phone"));
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("teamserver SMS to " + phone + ": " + code);
		s.send(10, result(0));
	}

	/** 11: checks the code; the reply lists the teams the phone belongs to (for the password reset). */
	private void onVerifyCode(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		String phone = TeamServer.dec(req.getString("mobile_phone"));
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(TeamServer.dec(req.getString("verify_code")))) {
			s.send(11, result(20049));
			return;
		}
		verifiedPhones.add(phone);
		JSONArray list = new JSONArray();
		for (int i = 0; i < server.teams().length(); i++) {
			JSONObject team = server.teams().getJSONObject(i);
			if (server.memberByPhone(team, phone) != null) {
				list.put(new JSONObject().put("team_id", team.getInt("team_id"))
						.put("team_name", TeamServer.enc(team.getString("team_name")))
						.put("expire_time", team.getLong("expire_time")).put("enabled", 1));
			}
		}
		s.send(11, result(0).put("team_info_list", list));
	}

	/** 12: a new team with the verified phone as its admin account; its paid period is already over. */
	private void onRegisterTeam(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		String phone = TeamServer.dec(req.getString("mobile_phone"));
		if (!verifiedPhones.remove(phone)) {
			s.send(12, result(20049));
			return;
		}
		int teamId = server.nextId("last_team_id");
		int departId = server.nextId("last_depart_id");
		String teamName = TeamServer.dec(req.getString("team_name"));
		JSONObject admin = new JSONObject().put("user_id", server.nextId("last_user_id")).put("account", phone)
				.put("password", TeamServer.dec(req.getString("password"))).put("name", TeamServer.dec(req.getString("user_name")))
				.put("phone", phone).put("depart_id", departId).put("position", "").put("is_admin", 1);
		JSONObject team = new JSONObject().put("team_id", teamId).put("team_name", teamName).put("max_user_count", 10)
				.put("expire_time", TeamServer.now() - 1).put("update_time", 1)
				.put("departs", new JSONArray().put(new JSONObject().put("depart_id", departId).put("depart_name", teamName).put("up_id", 0)))
				.put("staff", new JSONArray().put(admin));
		server.teams().put(team);
		s.send(12, result(0).put("team_id", teamId).put("login_ip", TeamServer.enc(TeamServer.TEAM_HOST))
				.put("login_port", TeamServer.TCP_PORT).put("expire_time", team.getLong("expire_time")));
	}

	/** 14: sets a new password for the verified phone's member of the team. */
	private void onResetPassword(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		String phone = TeamServer.dec(req.getString("mobile_phone"));
		JSONObject team = server.team(req.optInt("group_id"));
		JSONObject user = team == null ? null : server.memberByPhone(team, phone);
		if (!verifiedPhones.contains(phone)) {
			s.send(14, result(20049));
		} else if (user == null) {
			s.send(14, result(20036));
		} else {
			user.put("password", TeamServer.dec(req.getString("password")));
			s.send(14, result(0));
		}
	}

	/** 98: changes the logged-in user's password when the old one matches. */
	private void onChangePassword(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject user = server.staff(s.userId);
		if (user == null || !user.getString("password").equals(TeamServer.dec(req.getString("old_passwd")))) {
			s.send(98, result(20023));
			return;
		}
		user.put("password", TeamServer.dec(req.getString("new_passwd")));
		s.send(98, result(0));
	}

	/** 102: keeps the feedback. */
	private void onFeedback(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		if (!server.state.has("feedback")) {
			server.state.put("feedback", new JSONArray());
		}
		server.state.getJSONArray("feedback").put(new JSONObject().put("user_id", s.userId)
				.put("content", TeamServer.dec(req.getString("content"))).put("time", TeamServer.now()));
		s.send(102, result(0));
	}
}
