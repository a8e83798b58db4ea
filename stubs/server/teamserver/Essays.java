package teamserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's knowledge essays: the essay classes (191) and a class's essays created after the app's last sync
 * (192). Seeded under the team: "essay_classes" [{class_id, class_name, update_time, is_fix (1: the featured class
 * of the cover pager), back_spic, back_bpic}] and "essays" [{id, class_id, title, intro, cover_spic, cover_bpic,
 * ctime, url}]. Pictures and pages given as paths ("/essays/...") are served by the HTTP part (FileServer.url).
 */
class Essays {

	private final TeamServer server;

	Essays(TeamServer server) {
		this.server = server;
		server.on(191, this::onClasses);
		server.on(192, this::onEssays);
	}

	/** A seeded path becomes a URL of the HTTP part; a full URL stays as it is. */
	static String url(String path) {
		return path.startsWith("/") ? FileServer.url(path) : path;
	}

	/** 191: the classes; a class's update_time is its newest essay's ctime (or its own, if later). */
	private void onClasses(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray classes = Customers.list(team, "essay_classes");
		JSONArray essays = Customers.list(team, "essays");
		JSONArray out = new JSONArray();
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.getJSONObject(i);
			long updateTime = c.optLong("update_time", 1);
			for (int j = 0; j < essays.length(); j++) {
				if (essays.getJSONObject(j).getInt("class_id") == c.getInt("class_id")) {
					updateTime = Math.max(updateTime, essays.getJSONObject(j).getLong("ctime"));
				}
			}
			out.put(new JSONObject().put("class_id", c.getInt("class_id")).put("class_name", TeamServer.enc(c.getString("class_name")))
					.put("update_time", updateTime).put("is_fix", c.optInt("is_fix"))
					.put("back_spic", TeamServer.enc(url(c.optString("back_spic")))).put("back_bpic", TeamServer.enc(url(c.optString("back_bpic")))));
		}
		Customers.sendPages(s, 191, new JSONObject().put("result", 0), "class_info_list", out);
	}

	/** 192: the class's essays created after ctime (the app's last sync of the class), in pages. */
	private void onEssays(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int classId = req.optInt("class_id");
		long since = req.optLong("ctime");
		JSONArray essays = Customers.list(server.team(s.teamId), "essays");
		JSONArray out = new JSONArray();
		for (int i = 0; i < essays.length(); i++) {
			JSONObject e = essays.getJSONObject(i);
			if (e.getInt("class_id") == classId && e.getLong("ctime") > since) {
				out.put(new JSONObject().put("id", e.getInt("id")).put("title", TeamServer.enc(e.getString("title")))
						.put("intro", TeamServer.enc(e.optString("intro"))).put("cover_spic", TeamServer.enc(url(e.optString("cover_spic"))))
						.put("cover_bpic", TeamServer.enc(url(e.optString("cover_bpic")))).put("ctime", e.getLong("ctime"))
						.put("url", TeamServer.enc(url(e.getString("url")))));
			}
		}
		Customers.sendPages(s, 192, new JSONObject().put("result", 0).put("class_id", classId).put("ctime", since), "essay_info_list", out);
	}
}
