package teamserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's public notices: unread count (143), the user's list (144), publish (145, the team's other members
 * get 146 or, when offline, a push message), one notice (147, which marks it read; its text is a page on the file
 * server, content_url), who has read it (148), delete (149) and the notice managers (152, seeded by the console as the
 * team's "notice_managers"). Kept under the team as "notices": each with the members it went to and who has read it.
 */
public class Notices {

	private static Notices instance;

	private final TeamServer server;

	Notices(TeamServer server) {
		instance = this;
		this.server = server;
		server.on(143, this::onUnreadCount);
		server.on(144, this::onList);
		server.on(145, this::onCreate);
		server.on(147, this::onInfo);
		server.on(148, this::onReaders);
		server.on(149, this::onDelete);
		server.on(152, this::onManagers);
	}

	/**
	 * Test-only: a notice the creator published on the web console, to every other member, with one attached
	 * file of the given text (stored on the file server); its notice_id.
	 */
	public static int publish(int teamId, int creatorId, String title, String content, String fileName, String fileText)
			throws Exception {
		synchronized (instance.server) {
			JSONObject team = instance.server.team(teamId);
			JSONArray receivers = new JSONArray();
			JSONArray staff = team.getJSONArray("staff");
			for (int i = 0; i < staff.length(); i++) {
				if (staff.getJSONObject(i).getInt("user_id") != creatorId) {
					receivers.put(staff.getJSONObject(i).getInt("user_id"));
				}
			}
			byte[] data = fileText.getBytes(StandardCharsets.UTF_8);
			JSONArray files = new JSONArray().put(new JSONObject().put("file_name", fileName).put("file_size", data.length)
					.put("file_url", FileServer.url("/files" + FileServer.instance.store(teamId, fileName, data))));
			JSONObject n = new JSONObject().put("notice_id", instance.server.nextId("last_notice_id")).put("title", title)
					.put("content", content).put("creator_id", creatorId).put("create_time", TeamServer.now())
					.put("receivers", receivers).put("readers", new JSONArray()).put("files", files);
			Reports.list(team, "notices").put(n);
			return n.getInt("notice_id");
		}
	}

	private static JSONObject result(int result) throws Exception {
		return new JSONObject().put("result", result);
	}

	private String name(int userId) throws Exception {
		JSONObject u = server.staff(userId);
		return u == null ? "" : u.getString("name");
	}

	private JSONObject notice(JSONObject team, int noticeId) throws Exception {
		JSONArray notices = Reports.list(team, "notices");
		for (int i = 0; i < notices.length(); i++) {
			if (notices.getJSONObject(i).getInt("notice_id") == noticeId) {
				return notices.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean isManager(JSONObject team, int userId) throws Exception {
		return Reports.contains(Reports.list(team, "notice_managers"), userId);
	}

	private static boolean sees(JSONObject n, int userId) throws Exception {
		return n.getInt("creator_id") == userId || Reports.contains(n.getJSONArray("receivers"), userId);
	}

	private static boolean isRead(JSONObject n, int userId) throws Exception {
		return n.getInt("creator_id") == userId || Reports.contains(n.getJSONArray("readers"), userId);
	}

	private JSONObject head(JSONObject n) throws Exception {
		return new JSONObject().put("notice_id", n.getInt("notice_id")).put("title", TeamServer.enc(n.getString("title")))
				.put("create_time", n.getLong("create_time")).put("creator_id", n.getInt("creator_id"))
				.put("creator_name", TeamServer.enc(name(n.getInt("creator_id"))));
	}

	/** 143: how many of the notices sent to the user are unread. */
	private void onUnreadCount(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray notices = team == null ? new JSONArray() : Reports.list(team, "notices");
		int unread = 0;
		for (int i = 0; i < notices.length(); i++) {
			if (sees(notices.getJSONObject(i), s.userId) && !isRead(notices.getJSONObject(i), s.userId)) {
				unread++;
			}
		}
		s.send(143, result(0).put("unread_num", unread));
	}

	/** 144: every notice the user published or was sent, newest first, with its read flag. */
	private void onList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray notices = team == null ? new JSONArray() : Reports.list(team, "notices");
		JSONArray list = new JSONArray();
		for (int i = notices.length() - 1; i >= 0; i--) {
			JSONObject n = notices.getJSONObject(i);
			if (sees(n, s.userId)) {
				list.put(head(n).put("is_read", isRead(n, s.userId) ? 1 : 0));
			}
		}
		s.send(144, result(0).put("notice_list", list));
	}

	/** 145: a notice manager publishes to the whole team. */
	private void onCreate(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		String title = TeamServer.dec(req.optString("title")).trim();
		String content = TeamServer.dec(req.optString("content"));
		if (team == null || !isManager(team, s.userId)) {
			s.send(145, result(20036).put("notice_id", 0));
			return;
		}
		if (title.isEmpty() || content.trim().isEmpty()) {
			s.send(145, result(20000).put("notice_id", 0));
			return;
		}
		JSONArray receivers = new JSONArray();
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") != s.userId) {
				receivers.put(staff.getJSONObject(i).getInt("user_id"));
			}
		}
		long now = TeamServer.now();
		int noticeId = server.nextId("last_notice_id");
		JSONObject n = new JSONObject().put("notice_id", noticeId).put("title", title).put("content", content)
				.put("creator_id", s.userId).put("create_time", now).put("receivers", receivers).put("readers", new JSONArray())
				.put("files", new JSONArray());
		n.put("content_url", page(s.teamId, n));
		Reports.list(team, "notices").put(n);
		s.send(145, result(0).put("notice_id", noticeId).put("create_time", now));
		JSONObject push = head(n);
		for (int i = 0; i < receivers.length(); i++) {
			int uid = receivers.getInt(i);
			if (server.sessionsOf(s.teamId, uid).isEmpty()) {
				server.queuePush(uid, name(s.userId) + "发布了一条公告：" + title, noticeId, 0, 0);
			} else {
				server.sendToUser(s.teamId, uid, 146, push);
			}
		}
	}

	/** 147: one notice; reading it marks it read. 20047 when it was deleted (or never was). */
	private void onInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int noticeId = req.optInt("notice_id");
		JSONObject n = team == null ? null : notice(team, noticeId);
		if (n == null || !sees(n, s.userId)) {
			s.send(147, result(20047).put("notice_id", noticeId));
			return;
		}
		if (!isRead(n, s.userId)) {
			n.getJSONArray("readers").put(s.userId);
		}
		if (n.optString("content_url").isEmpty()) {
			n.put("content_url", page(s.teamId, n));
		}
		JSONArray files = new JSONArray();
		JSONArray stored = n.getJSONArray("files");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject f = stored.getJSONObject(i);
			files.put(new JSONObject().put("file_name", TeamServer.enc(f.getString("file_name")))
					.put("file_url", TeamServer.enc(f.getString("file_url"))).put("file_size", f.optLong("file_size")));
		}
		s.send(147, result(0).put("notice_id", noticeId).put("title", TeamServer.enc(n.getString("title")))
				.put("create_time", n.getLong("create_time")).put("creator_id", n.getInt("creator_id"))
				.put("creator_name", TeamServer.enc(name(n.getInt("creator_id"))))
				.put("read_num", n.getJSONArray("readers").length()).put("send_num", n.getJSONArray("receivers").length())
				.put("content_url", TeamServer.enc(n.optString("content_url"))).put("file_list", files));
	}

	/** 148: who of those the notice went to has read it and who has not. */
	private void onReaders(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int noticeId = req.optInt("notice_id");
		JSONObject n = team == null ? null : notice(team, noticeId);
		if (n == null) {
			s.send(148, result(20047).put("notice_id", noticeId));
			return;
		}
		JSONArray read = new JSONArray();
		JSONArray unread = new JSONArray();
		JSONArray receivers = n.getJSONArray("receivers");
		for (int i = 0; i < receivers.length(); i++) {
			int uid = receivers.getInt(i);
			(Reports.contains(n.getJSONArray("readers"), uid) ? read : unread).put(new JSONObject().put("user_id", uid));
		}
		s.send(148, result(0).put("notice_id", noticeId).put("read_list", read).put("unread_list", unread));
	}

	/** 149: a notice manager deletes a notice. */
	private void onDelete(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int noticeId = req.optInt("notice_id");
		if (team == null || !isManager(team, s.userId)) {
			s.send(149, result(20036).put("notice_id", noticeId));
			return;
		}
		JSONArray notices = Reports.list(team, "notices");
		for (int i = 0; i < notices.length(); i++) {
			if (notices.getJSONObject(i).getInt("notice_id") == noticeId) {
				notices.remove(i);
				s.send(149, result(0).put("notice_id", noticeId));
				return;
			}
		}
		s.send(149, result(20047).put("notice_id", noticeId));
	}

	/** 152: the team's notice managers (the console sets them up). */
	private void onManagers(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray managers = team == null ? new JSONArray() : Reports.list(team, "notice_managers");
		JSONArray list = new JSONArray();
		for (int i = 0; i < managers.length(); i++) {
			list.put(new JSONObject().put("user_id", managers.getInt(i)));
		}
		s.send(152, result(0).put("manager_list", list));
	}

	/**
	 * The notice's text as an HTML page on the file server; returns its full URL ("" when the file server can't take
	 * it). The page is handed to the file server through its own upload (/upload), as any client would.
	 */
	private String page(int teamId, JSONObject n) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + escape(n.optString("title")) + "</title></head><body><h3>" + escape(n.optString("title"))
				+ "</h3><div>" + escape(n.optString("content")).replace("\n", "<br>") + "</div></body></html>";
		return FileServer.url("/files" + FileServer.instance.store(teamId, "notice_" + n.optInt("notice_id") + ".html",
				html.getBytes(StandardCharsets.UTF_8)));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
