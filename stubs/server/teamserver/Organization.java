package teamserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The stand-in's organisation requests: departments (104), staff list (105) and one member's card (108). */
public class Organization {

	private final TeamServer server;

	Organization(TeamServer server) {
		this.server = server;
		server.on(104, this::onDeparts);
		server.on(105, this::onStaffList);
		server.on(108, this::onStaffInfo);
	}

	/**
	 * Test-only: the team's whole stored state (departs, staff, groups, chat_messages, notices, reports,
	 * knowledge_folders...) as JSON text (the test's own org.json reads it).
	 */
	public static String team(int teamId) throws Exception {
		TeamServer server = TeamServer.start();
		synchronized (server) {
			return server.team(teamId).toString();
		}
	}

	private void onDeparts(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray departs = server.team(s.teamId).getJSONArray("departs");
		JSONArray list = new JSONArray();
		for (int i = 0; i < departs.length(); i++) {
			JSONObject d = departs.getJSONObject(i);
			list.put(new JSONObject().put("did", d.getInt("depart_id")).put("dname", TeamServer.enc(d.getString("depart_name")))
					.put("pdid", d.getInt("up_id")));
		}
		s.send(104, new JSONObject().put("result", 0).put("team_depart_list", list));
	}

	private void onStaffList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray staff = server.team(s.teamId).getJSONArray("staff");
		JSONArray list = new JSONArray();
		for (int i = 0; i < staff.length(); i++) {
			JSONObject u = staff.getJSONObject(i);
			list.put(new JSONObject().put("did", u.getInt("depart_id")).put("employee_id", u.getInt("user_id"))
					.put("employee_name", TeamServer.enc(u.getString("name"))).put("head_pic", TeamServer.enc(u.optString("head_pic")))
					.put("job_position", TeamServer.enc(u.optString("position"))).put("tele_phone", TeamServer.enc(u.optString("telephone")))
					.put("moblie_phone", TeamServer.enc(u.getString("phone"))).put("email_addr", TeamServer.enc(u.getString("account")))
					.put("user_email", TeamServer.enc(u.optString("email"))));
		}
		s.send(105, new JSONObject().put("result", 0).put("team_employee_list", list).put("is_finish_pkt", 1));
	}

	private void onStaffInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject u = server.staff(req.getInt("user_id"));
		if (u == null) {
			s.send(108, new JSONObject().put("result", 20036));
			return;
		}
		JSONObject depart = server.depart(server.team(s.teamId), u.getInt("depart_id"));
		s.send(108, new JSONObject().put("result", 0).put("user_id", u.getInt("user_id")).put("team_role", u.optInt("team_role", 0))
				.put("depart_name", TeamServer.enc(depart == null ? "" : depart.getString("depart_name")))
				.put("user_name", TeamServer.enc(u.getString("name"))).put("small_pic", TeamServer.enc(u.optString("head_pic")))
				.put("big_pic", TeamServer.enc(u.optString("big_pic"))).put("job_position", TeamServer.enc(u.optString("position")))
				.put("tele_phone", TeamServer.enc(u.optString("telephone"))).put("moblie_phone", TeamServer.enc(u.getString("phone")))
				.put("login_account", TeamServer.enc(u.getString("account"))).put("user_email", TeamServer.enc(u.optString("email"))));
	}
}
