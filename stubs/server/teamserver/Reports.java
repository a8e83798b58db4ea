package teamserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's daily reports: create (128, pushed to the checkers and copied users as 129), replies (130, pushed to
 * the reply's receiver as 131), the id lists by user type (132: 1 to check, 2 mine, 3 copied to me), reports by id
 * (133) and newer replies (134), whose client_flag is echoed (the app sends the report's user type in it), and the
 * replies that reached a user while offline (135). Kept under the team as "reports" and "report_unread".
 */
class Reports {

	private final TeamServer server;

	Reports(TeamServer server) {
		this.server = server;
		server.on(128, this::onCreate);
		server.on(130, this::onReply);
		server.on(132, this::onIdList);
		server.on(133, this::onReports);
		server.on(134, this::onNewReplies);
		server.on(135, this::onUnreadReplies);
	}

	static JSONArray list(JSONObject team, String key) throws JSONException {
		if (!team.has(key)) {
			team.put(key, new JSONArray());
		}
		return team.getJSONArray(key);
	}

	static boolean contains(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	static boolean isMember(JSONObject team, int userId) throws JSONException {
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") == userId) {
				return true;
			}
		}
		return false;
	}

	private String name(int userId) throws JSONException {
		JSONObject u = server.staff(userId);
		return u == null ? "" : u.getString("name");
	}

	private JSONObject report(JSONObject team, int reportId) throws JSONException {
		JSONArray reports = list(team, "reports");
		for (int i = 0; i < reports.length(); i++) {
			if (reports.getJSONObject(i).getInt("report_id") == reportId) {
				return reports.getJSONObject(i);
			}
		}
		return null;
	}

	/** 1 when the user checks the report, 3 when copied (and not a checker), 2 when the sender, else 0. */
	private static int userType(JSONObject r, int userId) throws JSONException {
		if (contains(r.getJSONArray("receivers"), userId)) {
			return 1;
		}
		if (contains(r.getJSONArray("copies"), userId)) {
			return 3;
		}
		return r.getInt("sender_id") == userId ? 2 : 0;
	}

	private JSONArray users(JSONArray ids) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			list.put(new JSONObject().put("uid", ids.getInt(i)).put("uname", TeamServer.enc(name(ids.getInt(i)))));
		}
		return list;
	}

	private JSONObject progress(JSONObject p) throws JSONException {
		return new JSONObject().put("reply_id", p.getInt("reply_id")).put("reply_uid", p.getInt("reply_uid"))
				.put("reply_uname", TeamServer.enc(name(p.getInt("reply_uid")))).put("receiver_id", p.getInt("receiver_id"))
				.put("receiver_name", TeamServer.enc(name(p.getInt("receiver_id")))).put("reply_type", p.getInt("reply_type"))
				.put("reply_time", p.getLong("reply_time")).put("reply_content", TeamServer.enc(p.getString("reply_content")));
	}

	/** The time of the report's latest reply, 0 without replies. */
	private static long lastReplyTime(JSONObject r) throws JSONException {
		JSONArray replies = r.getJSONArray("replies");
		return replies.length() == 0 ? 0 : replies.getJSONObject(replies.length() - 1).getLong("reply_time");
	}

	/** 128: stores the report; its checkers and copied users get it (129) or, when offline, a push message. */
	private void onCreate(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		if (team == null || s.userId == 0) {
			s.send(128, new JSONObject().put("result", 20036));
			return;
		}
		JSONArray receivers = new JSONArray();
		JSONArray copies = new JSONArray();
		JSONArray in = req.optJSONArray("receiver_list_info");
		for (int i = 0; in != null && i < in.length(); i++) {
			int uid = in.getJSONObject(i).optInt("receiver");
			if (isMember(team, uid) && !contains(receivers, uid)) {
				receivers.put(uid);
			}
		}
		in = req.optJSONArray("copy_user_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			int uid = in.getJSONObject(i).optInt("user_id");
			if (isMember(team, uid) && !contains(receivers, uid) && !contains(copies, uid)) {
				copies.put(uid);
			}
		}
		if (receivers.length() == 0 || TeamServer.dec(req.optString("title")).trim().isEmpty()) {
			s.send(128, new JSONObject().put("result", 20036));
			return;
		}
		JSONArray files = new JSONArray();
		in = req.optJSONArray("file_path_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			files.put(TeamServer.dec(in.getJSONObject(i).optString("path")));
		}
		long now = TeamServer.now();
		int reportId = server.nextId("last_report_id");
		JSONObject r = new JSONObject().put("report_id", reportId).put("sender_id", s.userId)
				.put("title", TeamServer.dec(req.optString("title"))).put("content", TeamServer.dec(req.optString("content")))
				.put("create_time", now).put("receivers", receivers).put("copies", copies).put("files", files)
				.put("readers", new JSONArray().put(s.userId)).put("replies", new JSONArray());
		list(team, "reports").put(r);
		s.send(128, new JSONObject().put("result", 0).put("report_id", reportId).put("create_time", now));
		JSONObject push = new JSONObject().put("report_id", reportId).put("sender_id", s.userId)
				.put("sender_name", TeamServer.enc(name(s.userId))).put("title", TeamServer.enc(r.getString("title")))
				.put("content", TeamServer.enc(r.getString("content"))).put("update_time", now)
				.put("receiver_user_list", users(receivers)).put("copy_user_list", users(copies));
		List<Integer> targets = new ArrayList<Integer>();
		for (int i = 0; i < receivers.length(); i++) {
			targets.add(receivers.getInt(i));
		}
		for (int i = 0; i < copies.length(); i++) {
			targets.add(copies.getInt(i));
		}
		for (int uid : targets) {
			if (uid == s.userId) {
				continue;
			}
			if (server.sessionsOf(s.teamId, uid).isEmpty()) {
				server.queuePush(uid, name(s.userId) + "提交了一条新汇报给您,请查收", reportId, 0, 0);
			} else {
				server.sendToUser(s.teamId, uid, 129, push);
			}
		}
	}

	/**
	 * 130: a reply to the report (type 1) or to one of its repliers (type 2). The receiver gets it (131) or, when
	 * offline, finds it in 135. last_reply_time is the report's latest reply time before this one, so a client that
	 * holds less asks 134 for what it missed.
	 */
	private void onReply(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int reportId = req.optInt("report_id");
		int clientFlag = req.optInt("client_flag");
		JSONObject r = team == null ? null : report(team, reportId);
		JSONObject reply = new JSONObject().put("client_flag", clientFlag).put("report_id", reportId);
		if (r == null) {
			s.send(130, reply.put("result", 20047).put("reply_id", 0));
			return;
		}
		if (userType(r, s.userId) == 0) {
			s.send(130, reply.put("result", 20036).put("reply_id", 0));
			return;
		}
		int receiver = req.optInt("receiver");
		if (receiver == 0 || !isMember(team, receiver)) {
			receiver = r.getInt("sender_id");
		}
		long last = lastReplyTime(r);
		long now = Math.max(TeamServer.now(), last);
		int replyId = server.nextId("last_report_reply_id");
		JSONObject p = new JSONObject().put("reply_id", replyId).put("reply_uid", s.userId).put("receiver_id", receiver)
				.put("reply_type", req.optInt("reply_type", 1)).put("reply_time", now)
				.put("reply_content", TeamServer.dec(req.optString("reply_content")));
		r.getJSONArray("replies").put(p);
		s.send(130, reply.put("result", 0).put("reply_id", replyId).put("reply_type", p.getInt("reply_type"))
				.put("receiver", receiver).put("last_reply_time", last));
		if (receiver == s.userId || userType(r, receiver) == 0) {
			return;
		}
		if (server.sessionsOf(s.teamId, receiver).isEmpty()) {
			list(team, "report_unread").put(new JSONObject().put("uid", receiver).put("report_id", reportId).put("reply_id", replyId));
			server.queuePush(receiver, name(s.userId) + "发送了一条汇报回复消息给您,请查收", replyId, 0, 0);
		} else {
			server.sendToUser(s.teamId, receiver, 131, new JSONObject().put("report_id", reportId).put("last_reply_time", last)
					.put("reply_id", replyId).put("sender_id", s.userId).put("sender_name", TeamServer.enc(name(s.userId)))
					.put("update_time", now).put("reply_content", TeamServer.enc(p.getString("reply_content")))
					.put("reply_type", p.getInt("reply_type")));
		}
	}

	/** 132: one page of the user's report ids of a type, newest first; is_finished 1 on the last page. */
	private void onIdList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int type = req.optInt("user_type");
		int start = Math.max(0, req.optInt("start_idx"));
		int num = req.optInt("get_num", 200);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONArray reports = team == null ? new JSONArray() : list(team, "reports");
		for (int i = reports.length() - 1; i >= 0; i--) {
			if (userType(reports.getJSONObject(i), s.userId) == type) {
				mine.add(reports.getJSONObject(i));
			}
		}
		JSONArray ids = new JSONArray();
		int end = Math.min(mine.size(), start + Math.max(num, 1));
		for (int i = start; i < end; i++) {
			JSONObject r = mine.get(i);
			ids.put(new JSONObject().put("rid", r.getInt("report_id")).put("create_uid", r.getInt("sender_id"))
					.put("ctime", r.getLong("create_time")).put("is_read", contains(r.getJSONArray("readers"), s.userId) ? 1 : 0));
		}
		s.send(132, new JSONObject().put("result", 0).put("user_type", type).put("user_id", req.optInt("user_id", s.userId))
				.put("start_idx", start).put("get_num", num).put("is_finished", end >= mine.size() ? 1 : 0)
				.put("report_id_list", ids));
	}

	/** 133: the reports asked for (those the user takes part in), with all their replies; they count as read. */
	private void onReports(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray list = new JSONArray();
		JSONArray in = req.optJSONArray("report_id_list");
		for (int i = 0; team != null && in != null && i < in.length(); i++) {
			JSONObject r = report(team, in.getJSONObject(i).optInt("rid"));
			if (r == null || userType(r, s.userId) == 0) {
				continue;
			}
			markRead(r, s.userId);
			JSONArray progress = new JSONArray();
			JSONArray replies = r.getJSONArray("replies");
			for (int j = 0; j < replies.length(); j++) {
				progress.put(progress(replies.getJSONObject(j)));
			}
			list.put(new JSONObject().put("uid", r.getInt("sender_id")).put("rid", r.getInt("report_id"))
					.put("send_name", TeamServer.enc(name(r.getInt("sender_id")))).put("rtime", r.getLong("create_time"))
					.put("content", TeamServer.enc(r.getString("content"))).put("title", TeamServer.enc(r.getString("title")))
					.put("receiver_user_list", users(r.getJSONArray("receivers"))).put("copy_user_list", users(r.getJSONArray("copies")))
					.put("progress_list", progress));
		}
		s.send(133, new JSONObject().put("result", 0).put("client_flag", req.optInt("client_flag")).put("is_first_pkt", 1)
				.put("is_finish_pkt", 1).put("report_info_list", list));
	}

	/** 134: for each report, its replies from utime on (the app drops the ones it holds); they count as read. */
	private void onNewReplies(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray list = new JSONArray();
		JSONArray in = req.optJSONArray("report_id_list");
		for (int i = 0; team != null && in != null && i < in.length(); i++) {
			JSONObject r = report(team, in.getJSONObject(i).optInt("rid"));
			if (r == null || userType(r, s.userId) == 0) {
				continue;
			}
			markRead(r, s.userId);
			long since = in.getJSONObject(i).optLong("utime");
			JSONArray progress = new JSONArray();
			JSONArray replies = r.getJSONArray("replies");
			for (int j = 0; j < replies.length(); j++) {
				if (replies.getJSONObject(j).getLong("reply_time") >= since) {
					progress.put(progress(replies.getJSONObject(j)));
				}
			}
			list.put(new JSONObject().put("rid", r.getInt("report_id")).put("progress_list", progress));
		}
		s.send(134, new JSONObject().put("result", 0).put("client_flag", req.optInt("client_flag")).put("report_info_list", list));
	}

	private static void markRead(JSONObject r, int userId) throws JSONException {
		if (!contains(r.getJSONArray("readers"), userId)) {
			r.getJSONArray("readers").put(userId);
		}
	}

	/** 135: the replies addressed to the user while offline; handed over once. */
	private void onUnreadReplies(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray list = new JSONArray();
		JSONArray kept = new JSONArray();
		JSONArray unread = team == null ? new JSONArray() : list(team, "report_unread");
		for (int i = 0; i < unread.length(); i++) {
			JSONObject u = unread.getJSONObject(i);
			if (u.getInt("uid") != s.userId) {
				kept.put(u);
				continue;
			}
			JSONObject r = report(team, u.getInt("report_id"));
			JSONArray replies = r == null ? new JSONArray() : r.getJSONArray("replies");
			for (int j = 0; j < replies.length(); j++) {
				JSONObject p = replies.getJSONObject(j);
				if (p.getInt("reply_id") == u.getInt("reply_id")) {
					list.put(new JSONObject().put("report_id", r.getInt("report_id")).put("reply_id", p.getInt("reply_id"))
							.put("reply_uid", p.getInt("reply_uid")).put("reply_time", p.getLong("reply_time"))
							.put("reply_content", TeamServer.enc(p.getString("reply_content"))));
				}
			}
		}
		if (team != null) {
			team.put("report_unread", kept);
		}
		s.send(135, new JSONObject().put("result", 0).put("unread_msg_list", list));
	}
}
