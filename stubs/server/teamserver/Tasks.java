package teamserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's task requests: templates (500 list, 501 fields, 502 pushed to each logged-in session once per
 * template state, so at login and whenever a template changes), tasks (503 create, 504 pushed to the receiver,
 * 505 info, 506 id lists, 507 infos by ids, 508 modify, 509 receipt, 510 reissue, 520 delete) and their replies
 * (511 create, 512 pushed to the other party, 513 list), and 514 the unread count. Templates are seeded under the
 * team ("task_templates"); tasks live under the team ("tasks", made by requests), with their field values by fid,
 * their replies and the users who have not read the latest change. Files are uploaded by HTTP to FileServer.
 */
public class Tasks {

	static final int BAD_REQUEST = 20001;
	static final int NOT_FOUND = 20002;
	static final int NOT_ALLOWED = 20003;

	private static Tasks instance;

	private final TeamServer server;

	Tasks(TeamServer server) {
		this.server = server;
		instance = this;
		server.on(500, this::onTemplateList);
		server.on(501, this::onTemplateInfo);
		server.on(503, this::onCreate);
		server.on(505, this::onInfo);
		server.on(506, this::onIdList);
		server.on(507, this::onInfoByIds);
		server.on(508, this::onModify);
		server.on(509, this::onReceipt);
		server.on(510, this::onReissue);
		server.on(511, this::onReply);
		server.on(513, this::onReplyList);
		server.on(514, this::onNewsCount);
		server.on(520, this::onDelete);
		server.onLogin(s -> {
			if (list(server.team(s.teamId), "task_templates").length() > 0) {
				s.send(502, templateState(server.team(s.teamId)));
			}
		});
	}

	/** The web console's switch of a template (1 in use, 0 stopped): the change is pushed (502) to the team. */
	public static void setTemplateStatus(int teamId, int tid, int status) throws JSONException {
		synchronized (instance.server) {
			JSONObject template = instance.template(instance.server.team(teamId), tid);
			template.put("status", status).put("utime", Math.max(TeamServer.now(), template.getLong("utime") + 1));
			instance.server.sendToTeam(teamId, 502, instance.templateState(instance.server.team(teamId)));
		}
	}

	/**
	 * Test-only: a task of template 1 made as the app's 503 makes it, by creator for receiver (team 1001), with its
	 * place (fid 101) and its deadline date (fid 110) filled; receiver is told (504) as the app's create would. Its task_id.
	 */
	public static int create(int creator, int receiver, String title, long stime, long etime) throws Exception {
		synchronized (instance.server) {
			instance.onCreate(instance.session(creator), new JSONObject().put("tid", 1).put("title", TeamServer.enc(title))
					.put("stime", stime).put("etime", etime).put("user_data_list", new JSONArray().put(new JSONObject()
							.put("fid", 101).put("fvalue", TeamServer.enc("一号机房"))).put(new JSONObject()
							.put("fid", 107).put("fvalue", TeamServer.enc("中"))).put(new JSONObject()
							.put("fid", 110).put("fvalue", TeamServer.enc("2030-06-30"))))
					.put("receiver_list", new JSONArray().put(new JSONObject().put("receiver", receiver))), "");
			return instance.server.state.getInt("last_task_id");
		}
	}

	/**
	 * Test-only: a reply by userId on the task (team 1001) as the app's 511 sends it; with a place, a picture and the
	 * named file (uploaded to the file server first) when place is not null. The other party is told (512).
	 */
	public static void reply(int userId, int taskId, String content, String place, String fileName, String fileText) throws Exception {
		synchronized (instance.server) {
			JSONObject req = new JSONObject().put("task_id", taskId).put("content", TeamServer.enc(content));
			if (place != null) {
				java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
				javax.imageio.ImageIO.write(image, "png", png);
				String pic = TeamServer.enc(FileServer.url("/files" + FileServer.instance.store(1001, "pic.png", png.toByteArray())));
				String file = FileServer.url("/files" + FileServer.instance.store(1001, fileName, fileText.getBytes("UTF-8")));
				req.put("longitude", "121.473701").put("latitude", "31.230416").put("detail_addr", place)
						.put("pic_info_list", new JSONArray().put(new JSONObject().put("small_pic", pic).put("big_pic", pic)))
						.put("added_file_list", new JSONArray().put(new JSONObject().put("file_name", TeamServer.enc(fileName))
								.put("file_url", TeamServer.enc(file)).put("file_size", TeamServer.enc("" + fileText.getBytes("UTF-8").length))));
			}
			instance.onReply(instance.session(userId), req, "");
		}
	}

	/** Test-only: the receiver's receipt (509, no field values), which completes the task (team 1001). */
	public static void receipt(int userId, int taskId) throws Exception {
		synchronized (instance.server) {
			instance.onReceipt(instance.session(userId), new JSONObject().put("task_id", taskId), "");
		}
	}

	/** Test-only: a team 1001 task as JSON text, or null. */
	public static String task(int taskId) throws Exception {
		synchronized (instance.server) {
			JSONObject task = instance.task(instance.server.team(1001), taskId);
			return task == null ? null : task.toString();
		}
	}

	/** A session of a team 1001 user on another device, whose replies go nowhere. */
	private TeamServer.Session session(int userId) {
		TeamServer.Session s = server.new Session(java.io.OutputStream.nullOutputStream());
		s.teamId = 1001;
		s.userId = userId;
		return s;
	}

	// ---- state ----

	private static JSONArray list(JSONObject owner, String key) throws JSONException {
		if (!owner.has(key)) {
			owner.put(key, new JSONArray());
		}
		return owner.getJSONArray(key);
	}

	private JSONObject template(JSONObject team, int tid) throws JSONException {
		JSONArray templates = list(team, "task_templates");
		for (int i = 0; i < templates.length(); i++) {
			if (templates.getJSONObject(i).getInt("tid") == tid) {
				return templates.getJSONObject(i);
			}
		}
		return null;
	}

	/** The template's field of that fid and kind (is_receipt 0 info, 1 feedback), or null. */
	private static JSONObject field(JSONObject template, int fid, int receipt) throws JSONException {
		JSONArray fields = template.getJSONArray("fields");
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.getJSONObject(i);
			if (f.getInt("fid") == fid && f.getInt("is_receipt") == receipt) {
				return f;
			}
		}
		return null;
	}

	private JSONObject task(JSONObject team, int taskId) throws JSONException {
		JSONArray tasks = list(team, "tasks");
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.getJSONObject(i).getInt("task_id") == taskId) {
				return tasks.getJSONObject(i);
			}
		}
		return null;
	}

	private boolean isMember(JSONObject team, int userId) throws JSONException {
		JSONArray staff = team.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getJSONObject(i).getInt("user_id") == userId) {
				return true;
			}
		}
		return false;
	}

	private String name(int userId) throws JSONException {
		JSONObject user = server.staff(userId);
		return user == null ? "" : user.getString("name");
	}

	private boolean isAdmin(int userId) throws JSONException {
		JSONObject user = server.staff(userId);
		return user != null && user.optInt("is_admin") == 1;
	}

	/** The task's parties see it, and so do the team's admins (their my_under_list). */
	private boolean canSee(JSONObject task, int userId) throws JSONException {
		return task.getInt("creator") == userId || task.getInt("receiver") == userId || isAdmin(userId);
	}

	/** The task of the request when the user may see it; otherwise answers the error and returns null. */
	private JSONObject visibleTask(TeamServer.Session s, int id, JSONObject req) throws Exception {
		JSONObject task = task(server.team(s.teamId), req.optInt("task_id"));
		if (task == null || !canSee(task, s.userId)) {
			s.send(id, result(task == null ? NOT_FOUND : NOT_ALLOWED).put("task_id", req.optInt("task_id")));
			return null;
		}
		return task;
	}

	private static JSONObject result(int result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	private static void setUnread(JSONObject task, int userId, boolean unread) throws JSONException {
		JSONArray users = list(task, "unread");
		for (int i = users.length() - 1; i >= 0; i--) {
			if (users.getInt(i) == userId) {
				users.remove(i);
			}
		}
		if (unread) {
			users.put(userId);
		}
	}

	private static boolean isUnread(JSONObject task, int userId) throws JSONException {
		JSONArray users = list(task, "unread");
		for (int i = 0; i < users.length(); i++) {
			if (users.getInt(i) == userId) {
				return true;
			}
		}
		return false;
	}

	/** Stores the sent values of the template's fields of one kind, replacing that kind's earlier values. */
	private static void putValues(JSONObject task, JSONObject template, JSONArray sent, int receipt) throws JSONException {
		JSONObject values = task.has("values") ? task.getJSONObject("values") : new JSONObject();
		JSONArray fields = template.getJSONArray("fields");
		for (int i = 0; i < fields.length(); i++) {
			if (fields.getJSONObject(i).getInt("is_receipt") == receipt) {
				values.remove(String.valueOf(fields.getJSONObject(i).getInt("fid")));
			}
		}
		for (int i = 0; sent != null && i < sent.length(); i++) {
			JSONObject v = sent.getJSONObject(i);
			if (field(template, v.optInt("fid"), receipt) != null && !v.isNull("fvalue")) {
				values.put(String.valueOf(v.getInt("fid")), TeamServer.dec(v.getString("fvalue")));
			}
		}
		task.put("values", values);
	}

	/** Keeps the uploaded files' paths (below the team's download folder) that the task's fields name. */
	private static void putFiles(JSONObject task, JSONArray sent, String key) throws JSONException {
		JSONArray files = new JSONArray();
		for (int i = 0; sent != null && i < sent.length(); i++) {
			files.put(TeamServer.dec(sent.getJSONObject(i).optString("file_path")));
		}
		task.put(key, files);
	}

	/** The fields the task lists (503, 504, 505, 507) have in common. */
	private JSONObject info(JSONObject task) throws JSONException {
		return new JSONObject().put("task_id", task.getInt("task_id")).put("tid", task.getInt("tid"))
				.put("creator", task.getInt("creator")).put("cname", TeamServer.enc(name(task.getInt("creator"))))
				.put("receiver", task.getInt("receiver")).put("rname", TeamServer.enc(name(task.getInt("receiver"))))
				.put("title", TeamServer.enc(task.getString("title"))).put("ctime", task.getLong("ctime"))
				.put("stime", task.getLong("stime")).put("etime", task.getLong("etime"))
				.put("utime", task.getLong("utime")).put("status", task.getInt("status"));
	}

	/** 504 to the receiver's open connections; an offline receiver gets a push-service message. */
	private void pushNewTask(int teamId, JSONObject task) throws JSONException {
		int receiver = task.getInt("receiver");
		if (receiver == task.getInt("creator")) {
			return;
		}
		if (server.sessionsOf(teamId, receiver).isEmpty()) {
			server.queuePush(receiver, name(task.getInt("creator")) + "给你下发了任务：" + task.getString("title"), 0, 0, 0);
			return;
		}
		server.sendToUser(teamId, receiver, 504, new JSONObject().put("task_id", task.getInt("task_id"))
				.put("sender", task.getInt("creator")).put("sname", TeamServer.enc(name(task.getInt("creator"))))
				.put("tid", task.getInt("tid")).put("title", TeamServer.enc(task.getString("title")))
				.put("ctime", task.getLong("ctime")).put("stime", task.getLong("stime"))
				.put("etime", task.getLong("etime")).put("utime", task.getLong("utime")));
	}

	// ---- templates ----

	/** 500: every template of the team, in use or stopped. */
	private void onTemplateList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray templates = list(server.team(s.teamId), "task_templates");
		JSONArray out = new JSONArray();
		for (int i = 0; i < templates.length(); i++) {
			JSONObject t = templates.getJSONObject(i);
			out.put(new JSONObject().put("tid", t.getInt("tid")).put("tname", TeamServer.enc(t.getString("tname")))
					.put("utime", t.getLong("utime")).put("status", t.getInt("status")));
		}
		s.send(500, result(0).put("temp_info_list", out));
	}

	/** 501: one template's fields, in their sort order. */
	private void onTemplateInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject template = template(server.team(s.teamId), req.optInt("tid"));
		if (template == null) {
			s.send(501, result(NOT_FOUND).put("tid", req.optInt("tid")));
			return;
		}
		List<JSONObject> fields = new ArrayList<JSONObject>();
		for (int i = 0; i < template.getJSONArray("fields").length(); i++) {
			fields.add(template.getJSONArray("fields").getJSONObject(i));
		}
		fields.sort((a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
		JSONArray out = new JSONArray();
		for (JSONObject f : fields) {
			out.put(new JSONObject().put("fid", f.getInt("fid")).put("fname", TeamServer.enc(f.getString("fname")))
					.put("ftype", f.getInt("ftype")).put("default_text", TeamServer.enc(f.getString("default_text")))
					.put("selectable", TeamServer.enc(f.getString("selectable"))).put("is_need", f.getInt("is_need"))
					.put("is_receipt", f.getInt("is_receipt")).put("sort", f.getInt("sort")));
		}
		s.send(501, result(0).put("tid", template.getInt("tid")).put("utime", template.getLong("utime"))
				.put("fields_info_list", out));
	}

	/** 502: the state of the team's templates (their newest change), pushed at login and when one changes. */
	private JSONObject templateState(JSONObject team) throws JSONException {
		JSONArray templates = list(team, "task_templates");
		long state = 0;
		for (int j = 0; j < templates.length(); j++) {
			state = Math.max(state, templates.getJSONObject(j).getLong("utime"));
		}
		return new JSONObject().put("utime", state);
	}

	// ---- tasks ----

	/** 503: one task per receiver, with the template's info field values; each receiver is told (504). */
	private void onCreate(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONObject template = template(team, req.optInt("tid"));
		String title = TeamServer.dec(req.optString("title"));
		long stime = req.optLong("stime");
		long etime = req.optLong("etime");
		JSONArray receivers = req.optJSONArray("receiver_list");
		JSONArray status = new JSONArray();
		int common = template == null ? NOT_FOUND : template.getInt("status") != 1 ? NOT_ALLOWED
				: title.trim().isEmpty() || stime <= 0 || etime < stime ? BAD_REQUEST : 0;
		for (int i = 0; receivers != null && i < receivers.length(); i++) {
			int receiver = receivers.getJSONObject(i).optInt("receiver");
			if (common != 0 || !isMember(team, receiver)) {
				status.put(new JSONObject().put("task_id", 0).put("receiver", receiver)
						.put("task_result", common != 0 ? common : NOT_FOUND));
				continue;
			}
			long now = TeamServer.now();
			JSONObject task = new JSONObject().put("task_id", server.nextId("last_task_id")).put("tid", template.getInt("tid"))
					.put("creator", s.userId).put("receiver", receiver).put("title", title).put("ctime", now)
					.put("stime", stime).put("etime", etime).put("utime", now).put("status", 0)
					.put("replies", new JSONArray());
			putValues(task, template, req.optJSONArray("user_data_list"), 0);
			putFiles(task, req.optJSONArray("file_path_list"), "files");
			setUnread(task, receiver, receiver != s.userId);
			list(team, "tasks").put(task);
			status.put(new JSONObject().put("task_id", task.getInt("task_id")).put("receiver", receiver).put("task_result", 0));
			pushNewTask(s.teamId, task);
		}
		s.send(503, result(status.length() == 0 ? BAD_REQUEST : 0).put("task_status_list", status));
	}

	/** 505: the task with every field value; the receiver's first look marks it in progress, and it is read. */
	private void onInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject task = visibleTask(s, 505, req);
		if (task == null) {
			return;
		}
		if (task.getInt("receiver") == s.userId && task.getInt("status") == 0) {
			task.put("status", 1).put("utime", TeamServer.now());
		}
		setUnread(task, s.userId, false);
		JSONArray values = new JSONArray();
		JSONObject stored = task.getJSONObject("values");
		for (java.util.Iterator<String> it = stored.keys(); it.hasNext();) {
			String fid = it.next();
			values.put(new JSONObject().put("fid", Integer.parseInt(fid)).put("fvalue", TeamServer.enc(stored.getString(fid))));
		}
		s.send(505, info(task).put("result", 0).put("user_data_list", values));
	}

	/** 506: the tasks the user takes part in (with the unread flag), and for an admin the team's other tasks. */
	private void onIdList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray tasks = list(server.team(s.teamId), "tasks");
		JSONArray joined = new JSONArray();
		JSONArray under = new JSONArray();
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject t = tasks.getJSONObject(i);
			if (t.getInt("creator") == s.userId || t.getInt("receiver") == s.userId) {
				joined.put(new JSONObject().put("task_id", t.getInt("task_id")).put("utime", t.getLong("utime"))
						.put("unread", isUnread(t, s.userId) ? 1 : 0));
			} else if (canSee(t, s.userId)) {
				under.put(new JSONObject().put("task_id", t.getInt("task_id")).put("utime", t.getLong("utime")));
			}
		}
		s.send(506, result(0).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("my_joined_list", joined)
				.put("my_under_list", under));
	}

	/** 507: the listed tasks that still exist and that the user may see, without field values. */
	private void onInfoByIds(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray ids = req.optJSONArray("task_id_list");
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject task = task(team, ids.getJSONObject(i).optInt("task_id"));
			if (task != null && canSee(task, s.userId)) {
				out.put(info(task));
			}
		}
		s.send(507, result(0).put("task_info_list", out));
	}

	/** 508: the creator changes an unfinished task; its info field values are replaced by the sent ones. */
	private void onModify(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONObject task = visibleTask(s, 508, req);
		if (task == null) {
			return;
		}
		String title = TeamServer.dec(req.optString("title"));
		long stime = req.optLong("stime");
		long etime = req.optLong("etime");
		int receiver = req.optInt("receiver");
		int check = task.getInt("creator") != s.userId || task.getInt("status") == 2 ? NOT_ALLOWED
				: title.trim().isEmpty() || stime <= 0 || etime < stime || !isMember(team, receiver) ? BAD_REQUEST : 0;
		if (check != 0) {
			s.send(508, result(check).put("task_id", task.getInt("task_id")));
			return;
		}
		int old = task.getInt("receiver");
		task.put("title", title).put("stime", stime).put("etime", etime).put("receiver", receiver).put("utime", TeamServer.now());
		putValues(task, template(team, task.getInt("tid")), req.optJSONArray("user_data_list"), 0);
		putFiles(task, req.optJSONArray("file_path_list"), "files");
		if (receiver != old) {
			task.put("status", 0);
			setUnread(task, old, false);
			setUnread(task, receiver, receiver != s.userId);
			pushNewTask(s.teamId, task);
		}
		s.send(508, result(0).put("task_id", task.getInt("task_id")));
	}

	/** 509: the receiver's receipt: the feedback field values are stored and the task is completed. */
	private void onReceipt(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject task = visibleTask(s, 509, req);
		if (task == null) {
			return;
		}
		if (task.getInt("receiver") != s.userId || task.getInt("status") == 2) {
			s.send(509, result(NOT_ALLOWED).put("task_id", task.getInt("task_id")));
			return;
		}
		putValues(task, template(server.team(s.teamId), task.getInt("tid")), req.optJSONArray("user_data_list"), 1);
		putFiles(task, req.optJSONArray("file_path_list"), "receipt_files");
		task.put("status", 2).put("utime", TeamServer.now());
		s.send(509, result(0).put("task_id", task.getInt("task_id")));
	}

	/** 510: the creator sends a completed task back to its receiver (in progress again). */
	private void onReissue(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject task = visibleTask(s, 510, req);
		if (task == null) {
			return;
		}
		if (task.getInt("creator") != s.userId || task.getInt("status") != 2) {
			s.send(510, result(NOT_ALLOWED).put("task_id", task.getInt("task_id")));
			return;
		}
		task.put("status", 1).put("utime", TeamServer.now());
		s.send(510, result(0).put("task_id", task.getInt("task_id")));
	}

	/** 520: the creator deletes the task with its replies. */
	private void onDelete(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject task = visibleTask(s, 520, req);
		if (task == null) {
			return;
		}
		if (task.getInt("creator") != s.userId) {
			s.send(520, result(NOT_ALLOWED).put("task_id", task.getInt("task_id")));
			return;
		}
		JSONArray tasks = list(server.team(s.teamId), "tasks");
		for (int i = tasks.length() - 1; i >= 0; i--) {
			if (tasks.getJSONObject(i).getInt("task_id") == task.getInt("task_id")) {
				tasks.remove(i);
			}
		}
		s.send(520, result(0).put("task_id", task.getInt("task_id")));
	}

	// ---- replies ----

	/** 511: a reply on the task; the task's other parties get it unread and are told (512, or a push message). */
	private void onReply(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject task = visibleTask(s, 511, req);
		if (task == null) {
			return;
		}
		long now = TeamServer.now();
		JSONArray relate = new JSONArray();
		JSONArray users = req.optJSONArray("relate_user_list");
		for (int i = 0; users != null && i < users.length(); i++) {
			relate.put(users.getJSONObject(i).optInt("uid"));
		}
		JSONArray pics = new JSONArray();
		JSONArray sentPics = req.optJSONArray("pic_info_list");
		for (int i = 0; sentPics != null && i < sentPics.length(); i++) {
			JSONObject p = sentPics.getJSONObject(i);
			pics.put(new JSONObject().put("small_pic", TeamServer.dec(p.optString("small_pic")))
					.put("big_pic", TeamServer.dec(p.optString("big_pic"))));
		}
		JSONArray files = new JSONArray();
		JSONArray sentFiles = req.optJSONArray("added_file_list");
		for (int i = 0; sentFiles != null && i < sentFiles.length(); i++) {
			JSONObject f = sentFiles.getJSONObject(i);
			files.put(new JSONObject().put("file_name", TeamServer.dec(f.optString("file_name")))
					.put("file_url", TeamServer.dec(f.optString("file_url"))).put("file_size", TeamServer.dec(f.optString("file_size"))));
		}
		// longitude, latitude and detail_addr come unencoded
		JSONObject reply = new JSONObject().put("reply_id", server.nextId("last_task_reply_id")).put("creator_id", s.userId)
				.put("create_time", now).put("content", TeamServer.dec(req.optString("content")))
				.put("longitude", req.optString("longitude", "0")).put("latitude", req.optString("latitude", "0"))
				.put("detail_addr", req.optString("detail_addr")).put("relate_users", relate).put("pics", pics).put("files", files);
		list(task, "replies").put(reply);
		task.put("utime", now);
		java.util.Set<Integer> others = new java.util.TreeSet<Integer>(List.of(task.getInt("creator"), task.getInt("receiver")));
		others.remove(s.userId);
		for (int party : others) {
			setUnread(task, party, true);
			if (server.sessionsOf(s.teamId, party).isEmpty()) {
				server.queuePush(party, "您有一条任务消息，请查看", 0, 0, 0);
			} else {
				server.sendToUser(s.teamId, party, 512, new JSONObject().put("task_id", task.getInt("task_id"))
						.put("reply_id", reply.getInt("reply_id")));
			}
		}
		s.send(511, result(0).put("task_id", task.getInt("task_id")).put("reply_id", reply.getInt("reply_id"))
				.put("create_time", now));
	}

	/** 513: the task's replies from start_time on (the client's latest stored reply time), oldest first, in one packet. */
	private void onReplyList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject task = task(server.team(s.teamId), req.optInt("task_id"));
		JSONArray out = new JSONArray();
		if (task == null || !canSee(task, s.userId)) {
			s.send(513, result(task == null ? NOT_FOUND : NOT_ALLOWED).put("task_id", req.optInt("task_id"))
					.put("is_finish_pkt", 1).put("reply_info_list", out));
			return;
		}
		long start = req.optLong("start_time");
		JSONArray replies = list(task, "replies");
		for (int i = 0; i < replies.length(); i++) {
			JSONObject r = replies.getJSONObject(i);
			if (r.getLong("create_time") < start) {
				continue;
			}
			JSONArray users = new JSONArray();
			for (int j = 0; j < r.getJSONArray("relate_users").length(); j++) {
				int uid = r.getJSONArray("relate_users").getInt(j);
				users.put(new JSONObject().put("uid", uid).put("uname", TeamServer.enc(name(uid))));
			}
			JSONArray pics = new JSONArray();
			for (int j = 0; j < r.getJSONArray("pics").length(); j++) {
				JSONObject p = r.getJSONArray("pics").getJSONObject(j);
				pics.put(new JSONObject().put("small_pic", TeamServer.enc(p.getString("small_pic")))
						.put("big_pic", TeamServer.enc(p.getString("big_pic"))));
			}
			JSONArray files = new JSONArray();
			for (int j = 0; j < r.getJSONArray("files").length(); j++) {
				JSONObject f = r.getJSONArray("files").getJSONObject(j);
				files.put(new JSONObject().put("file_name", TeamServer.enc(f.getString("file_name")))
						.put("file_url", TeamServer.enc(f.getString("file_url"))).put("file_size", TeamServer.enc(f.getString("file_size"))));
			}
			out.put(new JSONObject().put("reply_id", r.getInt("reply_id")).put("creator_id", r.getInt("creator_id"))
					.put("creator_name", TeamServer.enc(name(r.getInt("creator_id")))).put("create_time", r.getLong("create_time"))
					.put("content", TeamServer.enc(r.getString("content"))).put("longitude", TeamServer.enc(r.getString("longitude")))
					.put("latitude", TeamServer.enc(r.getString("latitude"))).put("detail_addr", TeamServer.enc(r.getString("detail_addr")))
					.put("relate_user_list", users).put("pic_info_list", pics).put("added_file_list", files));
		}
		s.send(513, result(0).put("task_id", task.getInt("task_id")).put("is_finish_pkt", 1).put("reply_info_list", out));
	}

	/** 514: how many of the user's tasks have news the user has not read. */
	private void onNewsCount(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray tasks = list(server.team(s.teamId), "tasks");
		int count = 0;
		for (int i = 0; i < tasks.length(); i++) {
			if (isUnread(tasks.getJSONObject(i), s.userId)) {
				count++;
			}
		}
		s.send(514, result(0).put("flag", count));
	}
}
