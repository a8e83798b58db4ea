package teamserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's work-order requests: templates (162 list, 163 detail, 164 pushed on a change, 194 enable/disable),
 * facilities (169 classes, 170 list, 171 card), orders (173 create, 174 edit, 175 accept/approve/complete/cancel,
 * 176 pushed on a change, 177 detail, 182 list since a time, 184 handler step, 185 the customer of a new order,
 * 187 search, 188 managed departments, 189 report, 190 delete, 193 process) and, in OrderReplies, the replies
 * (178-181, 183).
 * State under the team (seeded, as the web console sets it up): "order_templates" [{tid, tname, utime, status, url,
 * eday, etime, remark, fields [{fid, fname, ftype, default_text, selectable, is_need, is_stat, is_receipt, sort}],
 * steps [{sort, title, node_type, proce_str, uid_list}]}] (uid_list: the users of a step that is not a handler
 * step), "facility_classes", "facilities", "order_quota" (orders the team may create) and "order_dep_rights"
 * [{user_id, dep_ids}] (whose orders a non-admin may see). Made by users: "orders" [{bill_id, tid, serial_no, title,
 * is_urgent, stime, etime, ctime, utime, ftime, status, creator, checker, cid, user_data [{fid, fvalue}],
 * customer_list [{id, fid}], facility_list [{id, fid}], files, steps [{sort, title, node_type, proce_str, users [{uid,
 * is_checked, utime, handle_str}]}], replies [...]}], "order_used", "order_unread" [{uid, bill_id, reply_id}].
 * Status: 3 waiting for acceptance, 0 in progress, 4 completed (every step but the last checked), 1 closed, 2 cancelled.
 * Errors: 20034 quota used up, 20047 no such order (or, for 184, not the step's user), 20058 closed or cancelled,
 * 20001 anything else refused.
 */
public class Orders {

	private static Orders instance;

	private final TeamServer server;
	private final OrderReplies replies;

	Orders(TeamServer server) {
		this.server = server;
		instance = this;
		server.on(162, this::onTemplates);
		server.on(163, this::onTemplate);
		server.on(194, this::onTemplateStatus);
		server.on(169, this::onFacClasses);
		server.on(170, this::onFacList);
		server.on(171, this::onFacInfo);
		server.on(173, this::onCreate);
		server.on(174, this::onEdit);
		server.on(175, (s, req, pwd) -> onStep(s, req, 175));
		server.on(184, (s, req, pwd) -> onStep(s, req, 184));
		server.on(177, this::onInfo);
		server.on(182, this::onList);
		server.on(185, this::onCustomer);
		server.on(187, this::onSearch);
		server.on(188, this::onManagedDeparts);
		server.on(189, this::onReport);
		server.on(190, this::onDelete);
		server.on(193, this::onProce);
		replies = new OrderReplies(server, this);
	}

	/** A session of a team 1001 user whose replies go nowhere, for the test-only requests below. */
	private static TeamServer.Session session(int uid) {
		TeamServer.Session s = instance.server.new Session(java.io.OutputStream.nullOutputStream());
		s.teamId = 1001;
		s.userId = uid;
		return s;
	}

	/**
	 * Test-only: an order made as the app's 173 makes it (team 1001, template 1, handler for its handler step, field
	 * values as fid, text pairs, or request keys as key, value pairs: "stime", "etime"), as a setup for the jobs that
	 * start from an existing order; its bill_id.
	 */
	public static int create(int uid, String title, int handler, Object... fields) throws Exception {
		synchronized (instance.server) {
			long now = TeamServer.now();
			JSONArray data = new JSONArray();
			JSONObject req = new JSONObject().put("tid", 1).put("title", enc(title)).put("stime", now).put("etime", now + 86400)
					.put("user_data_list", data).put("handler_user_list", new JSONArray().put(new JSONObject().put("sort", 2)
					.put("uid_list", new JSONArray().put(new JSONObject().put("uid", handler)))));
			for (int i = 0; i < fields.length; i += 2) {
				if (fields[i] instanceof String) {
					req.put((String) fields[i], fields[i + 1]);
				} else {
					data.put(new JSONObject().put("fid", fields[i]).put("fvalue", enc((String) fields[i + 1])));
				}
			}
			instance.onCreate(session(uid), req, "");
			return instance.server.state.getInt("last_bill_id");
		}
	}

	/** Test-only: user uid replies text on an order, as the app's 178 does (@ the users named). */
	public static void reply(int billId, int uid, String text, int... users) throws Exception {
		synchronized (instance.server) {
			JSONArray relate = new JSONArray();
			for (int user : users) {
				relate.put(new JSONObject().put("uid", user));
			}
			instance.replies.onReply(session(uid), new JSONObject().put("bill_id", billId).put("client_flag", 0)
					.put("content", enc(new JSONObject().put("desc", enc(text)).toString())).put("relate_user_list", relate), "");
		}
	}

	/** Test-only: the first user of each step up to sort checks it, as 175/184 do; the order's status then. */
	public static int check(int billId, int sort) throws Exception {
		synchronized (instance.server) {
			JSONObject o = instance.order(instance.server.team(1001), billId);
			JSONArray steps = o.getJSONArray("steps");
			for (int i = 0; i < steps.length() && steps.getJSONObject(i).getInt("sort") <= sort; i++) {
				JSONObject st = steps.getJSONObject(i);
				instance.check(o, st, st.getJSONArray("users").getJSONObject(0).getInt("uid"), new JSONObject());
			}
			o.put("utime", TeamServer.now());
			return o.getInt("status");
		}
	}

	/** Test-only: a team 1001 order as JSON text (the test's own org.json reads it), or null. */
	public static String order(int billId) throws Exception {
		synchronized (instance.server) {
			JSONObject o = instance.order(instance.server.team(1001), billId);
			return o == null ? null : o.toString();
		}
	}

	// ---- state helpers ----

	static JSONObject find(JSONArray list, String key, int id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optInt(key) == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	static String enc(String text) {
		return TeamServer.enc(text == null ? "" : text);
	}

	JSONObject order(JSONObject team, int billId) throws Exception {
		return find(Customers.list(team, "orders"), "bill_id", billId);
	}

	String name(int uid) throws Exception {
		JSONObject u = server.staff(uid);
		return u == null ? "" : u.getString("name");
	}

	boolean isAdmin(int uid) throws Exception {
		JSONObject u = server.staff(uid);
		return u != null && u.optInt("is_admin") == 1;
	}

	/** The process users of an order, step by step (uid > 0). */
	static Set<Integer> stepUsers(JSONObject order) throws Exception {
		Set<Integer> users = new LinkedHashSet<Integer>();
		JSONArray steps = order.getJSONArray("steps");
		for (int i = 0; i < steps.length(); i++) {
			JSONArray us = steps.getJSONObject(i).getJSONArray("users");
			for (int j = 0; j < us.length(); j++) {
				users.add(us.getJSONObject(j).getInt("uid"));
			}
		}
		return users;
	}

	/** The creator and the process users. */
	static Set<Integer> involved(JSONObject order) throws Exception {
		Set<Integer> users = stepUsers(order);
		users.add(order.getInt("creator"));
		return users;
	}

	/** The staff of the departments a user may see orders of (its "order_dep_rights", with their sub-departments). */
	Set<Integer> managedStaff(JSONObject team, int uid) throws Exception {
		Set<Integer> departs = managedDeparts(team, uid);
		Set<Integer> staff = new LinkedHashSet<Integer>();
		JSONArray all = team.getJSONArray("staff");
		for (int i = 0; i < all.length(); i++) {
			if (departs.contains(all.getJSONObject(i).getInt("depart_id"))) {
				staff.add(all.getJSONObject(i).getInt("user_id"));
			}
		}
		return staff;
	}

	/** The departments (with sub-departments) whose orders a user may see: all of them for an admin. */
	Set<Integer> managedDeparts(JSONObject team, int uid) throws Exception {
		Set<Integer> departs = new LinkedHashSet<Integer>();
		JSONArray all = team.getJSONArray("departs");
		if (isAdmin(uid)) {
			for (int i = 0; i < all.length(); i++) {
				departs.add(all.getJSONObject(i).getInt("depart_id"));
			}
			return departs;
		}
		JSONObject rights = find(Customers.list(team, "order_dep_rights"), "user_id", uid);
		JSONArray ids = rights == null ? new JSONArray() : rights.getJSONArray("dep_ids");
		for (int i = 0; i < ids.length(); i++) {
			if (server.depart(team, ids.getInt(i)) != null) {
				departs.add(ids.getInt(i));
			}
		}
		for (boolean grew = true; grew;) {
			grew = false;
			for (int i = 0; i < all.length(); i++) {
				JSONObject d = all.getJSONObject(i);
				if (departs.contains(d.getInt("up_id")) && departs.add(d.getInt("depart_id"))) {
					grew = true;
				}
			}
		}
		return departs;
	}

	/** Whether the user sees the order: an admin, one of its users, or a manager of one of its users' departments. */
	boolean visible(JSONObject team, JSONObject order, int uid, Set<Integer> managed) throws Exception {
		if (isAdmin(uid)) {
			return true;
		}
		for (int u : involved(order)) {
			if (u == uid || managed.contains(u)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject step(JSONObject order, int sort) throws Exception {
		return find(order.getJSONArray("steps"), "sort", sort);
	}

	static boolean checked(JSONObject step) throws Exception {
		JSONArray us = step.getJSONArray("users");
		for (int j = 0; j < us.length(); j++) {
			if (us.getJSONObject(j).optInt("is_checked") == 1) {
				return true;
			}
		}
		return false;
	}

	/** The first unchecked step (the step the order waits on), or the last step when all are checked. */
	static JSONObject currentStep(JSONObject order) throws Exception {
		JSONArray steps = order.getJSONArray("steps");
		for (int i = 0; i < steps.length(); i++) {
			if (!checked(steps.getJSONObject(i))) {
				return steps.getJSONObject(i);
			}
		}
		return steps.length() == 0 ? null : steps.getJSONObject(steps.length() - 1);
	}

	/** Sets the status from the checked steps (cancelled orders stay so). */
	static void updateStatus(JSONObject order) throws Exception {
		if (order.getInt("status") == 2) {
			return;
		}
		JSONArray steps = order.getJSONArray("steps");
		int n = steps.length();
		boolean allButLast = true;
		for (int i = 0; i < n - 1; i++) {
			allButLast &= checked(steps.getJSONObject(i));
		}
		boolean first = n > 0 && checked(steps.getJSONObject(0));
		boolean last = n > 0 && checked(steps.getJSONObject(n - 1));
		int status = last && allButLast ? 1 : !first ? 3 : allButLast ? 4 : 0;
		order.put("status", status);
		if ((status == 1 || status == 4) && order.optLong("ftime") == 0) {
			order.put("ftime", TeamServer.now());
		}
	}

	/** {uid, sort, node_type, is_checked} per step user (uid 0 for a step without users). */
	static JSONArray proceUsers(JSONObject order) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray steps = order.getJSONArray("steps");
		for (int i = 0; i < steps.length(); i++) {
			JSONObject st = steps.getJSONObject(i);
			JSONArray us = st.getJSONArray("users");
			for (int j = 0; j < Math.max(1, us.length()); j++) {
				JSONObject u = us.length() == 0 ? new JSONObject().put("uid", 0) : us.getJSONObject(j);
				out.put(new JSONObject().put("uid", u.getInt("uid")).put("sort", st.getInt("sort"))
						.put("node_type", st.getInt("node_type")).put("is_checked", u.optInt("is_checked")));
			}
		}
		return out;
	}

	/** Pushes 176 to the order's users (and the extra ones) other than the one who changed it. */
	void pushChange(int teamId, JSONObject order, int actor, Set<Integer> extra) throws Exception {
		Set<Integer> users = involved(order);
		if (extra != null) {
			users.addAll(extra);
		}
		JSONObject push = new JSONObject().put("bill_id", order.getInt("bill_id")).put("status", order.getInt("status"))
				.put("utime", order.optLong("utime"));
		for (int uid : users) {
			if (uid != actor && uid > 0) {
				server.sendToUser(teamId, uid, 176, push);
			}
		}
	}

	private static JSONObject result(int result) throws Exception {
		return new JSONObject().put("result", result);
	}

	// ---- templates ----

	/** 162: every template of the team (enabled or not); the app asks 163 for each new or changed one. */
	private void onTemplates(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray temps = Customers.list(server.team(s.teamId), "order_templates");
		JSONArray out = new JSONArray();
		for (int i = 0; i < temps.length(); i++) {
			JSONObject t = temps.getJSONObject(i);
			out.put(new JSONObject().put("tid", t.getInt("tid")).put("tname", enc(t.getString("tname")))
					.put("utime", t.getLong("utime")).put("status", t.getInt("status")).put("url", enc(t.optString("url")))
					.put("eday", t.optInt("eday")).put("etime", enc(t.optString("etime"))).put("remark", enc(t.optString("remark"))));
		}
		s.send(162, result(0).put("temp_info_list", out));
	}

	/** 163: one template's fields and process steps. */
	private void onTemplate(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int tid = req.optInt("tid");
		JSONObject t = find(Customers.list(server.team(s.teamId), "order_templates"), "tid", tid);
		if (t == null) {
			s.send(163, result(20047).put("tid", tid));
			return;
		}
		JSONArray fields = new JSONArray();
		JSONArray fs = t.getJSONArray("fields");
		for (int i = 0; i < fs.length(); i++) {
			JSONObject f = fs.getJSONObject(i);
			fields.put(new JSONObject().put("fid", f.getInt("fid")).put("fname", enc(f.getString("fname")))
					.put("ftype", f.getInt("ftype")).put("default_text", enc(f.optString("default_text")))
					.put("selectable", enc(f.optString("selectable"))).put("is_need", f.optInt("is_need"))
					.put("is_stat", f.optInt("is_stat")).put("is_receipt", f.optInt("is_receipt")).put("sort", f.optInt("sort")));
		}
		JSONArray steps = new JSONArray();
		JSONArray ss = t.getJSONArray("steps");
		for (int i = 0; i < ss.length(); i++) {
			JSONObject st = ss.getJSONObject(i);
			steps.put(new JSONObject().put("title", enc(st.getString("title"))).put("sort", st.getInt("sort"))
					.put("node_type", st.getInt("node_type")).put("proce_str", enc(st.optString("proce_str"))));
		}
		s.send(163, result(0).put("tid", tid).put("tname", enc(t.getString("tname"))).put("utime", t.getLong("utime"))
				.put("status", t.getInt("status")).put("fields_info_list", fields).put("proce_info_list", steps));
	}

	/** 194: an admin enables (1) or disables (0) a template; the team's other sessions get 164. */
	private void onTemplateStatus(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int tid = req.optInt("tid");
		JSONObject t = find(Customers.list(server.team(s.teamId), "order_templates"), "tid", tid);
		int result = t == null ? 20047 : !isAdmin(s.userId) ? 20001 : 0;
		if (result == 0 && t.getInt("status") != req.optInt("status")) {
			t.put("status", req.optInt("status") == 1 ? 1 : 0).put("utime", TeamServer.now());
			JSONObject push = new JSONObject().put("tid", tid);
			for (int uid : allStaff(s.teamId)) {
				for (TeamServer.Session other : server.sessionsOf(s.teamId, uid)) {
					if (other != s) {
						other.send(164, push);
					}
				}
			}
		}
		s.send(194, result(result).put("tid", tid).put("status", t == null ? 0 : t.getInt("status")).put("client_flag", req.opt("client_flag")));
	}

	private List<Integer> allStaff(int teamId) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray staff = server.team(teamId).getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			ids.add(staff.getJSONObject(i).getInt("user_id"));
		}
		return ids;
	}

	// ---- facilities ----

	/** 169: the facility classes. */
	private void onFacClasses(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray classes = Customers.list(server.team(s.teamId), "facility_classes");
		JSONArray out = new JSONArray();
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.getJSONObject(i);
			out.put(new JSONObject().put("class_id", c.getInt("class_id")).put("class_name", enc(c.getString("class_name"))));
		}
		s.send(169, result(0).put("class_info_list", out));
	}

	/** 170: every facility, in pages. */
	private void onFacList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray facs = Customers.list(server.team(s.teamId), "facilities");
		JSONArray out = new JSONArray();
		for (int i = 0; i < facs.length(); i++) {
			JSONObject f = facs.getJSONObject(i);
			out.put(new JSONObject().put("class_id", f.getInt("class_id")).put("fid", f.getInt("fid")).put("fname", enc(f.getString("fname"))));
		}
		Customers.sendPages(s, 170, result(0), "facility_list", out);
	}

	/** 171: one facility's card. */
	private void onFacInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int fid = req.optInt("fid");
		JSONObject f = find(Customers.list(team, "facilities"), "fid", fid);
		JSONObject c = f == null ? null : find(Customers.list(team, "facility_classes"), "class_id", f.getInt("class_id"));
		JSONObject reply = result(f == null ? 20047 : 0).put("fid", fid).put("class_name", enc(c == null ? "" : c.getString("class_name")));
		for (String key : new String[] { "fname", "serial", "model", "remark" }) {
			reply.put(key, enc(f == null ? "" : f.optString(key)));
		}
		s.send(171, reply);
	}

	// ---- orders ----

	/** Reads the field values, customers, facilities and file paths of a 173/174 request into the order. */
	private static void readFields(JSONObject order, JSONObject req) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray in = req.optJSONArray("user_data_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject f = in.getJSONObject(i);
			data.put(new JSONObject().put("fid", f.getInt("fid")).put("fvalue", TeamServer.dec(f.optString("fvalue"))));
		}
		JSONArray cus = new JSONArray();
		int cid = 0;
		in = req.optJSONArray("customer_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject c = in.getJSONObject(i);
			if (c.optInt("id") > 0) {
				cus.put(new JSONObject().put("id", c.getInt("id")).put("fid", c.optInt("fid")));
				cid = cid == 0 ? c.getInt("id") : cid;
			}
		}
		JSONArray facs = new JSONArray();
		in = req.optJSONArray("facility_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject f = in.getJSONObject(i);
			facs.put(new JSONObject().put("id", f.getInt("id")).put("fid", f.optInt("fid")));
		}
		JSONArray files = new JSONArray();
		in = req.optJSONArray("file_path_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			files.put(TeamServer.dec(in.getJSONObject(i).optString("file_path")));
		}
		order.put("user_data", data).put("customer_list", cus).put("cid", cid).put("facility_list", facs).put("files", files);
	}

	/** The users that handler_user_list gives for a step (team members only). */
	private JSONArray handlers(JSONObject team, JSONObject req, int sort) throws Exception {
		JSONArray users = new JSONArray();
		JSONArray list = req.optJSONArray("handler_user_list");
		JSONObject entry = list == null ? null : find(list, "sort", sort);
		JSONArray uids = entry == null ? null : entry.optJSONArray("uid_list");
		Set<Integer> seen = new LinkedHashSet<Integer>();
		for (int i = 0; uids != null && i < uids.length(); i++) {
			int uid = uids.getJSONObject(i).optInt("uid");
			if (member(team, uid) && seen.add(uid)) {
				users.put(new JSONObject().put("uid", uid).put("is_checked", 0).put("utime", 0).put("handle_str", ""));
			}
		}
		return users;
	}

	boolean member(JSONObject team, int uid) throws Exception {
		return find(team.getJSONArray("staff"), "user_id", uid) != null;
	}

	/** 173: a new order from an enabled template, waiting for acceptance (status 3); 20034 when the quota is used up. */
	private void onCreate(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONObject t = find(Customers.list(team, "order_templates"), "tid", req.optInt("tid"));
		String title = TeamServer.dec(req.optString("title")).trim();
		if (team.optInt("order_used") >= team.optInt("order_quota")) {
			s.send(173, result(20034).put("bill_id", 0));
			return;
		}
		if (t == null || t.getInt("status") != 1 || title.isEmpty()) {
			s.send(173, result(20001).put("bill_id", 0));
			return;
		}
		long now = TeamServer.now();
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date(now * 1000));
		int seq = day.equals(team.optString("order_serial_day")) ? team.optInt("order_serial_seq") + 1 : 1;
		team.put("order_serial_day", day).put("order_serial_seq", seq).put("order_used", team.optInt("order_used") + 1);
		JSONObject order = new JSONObject().put("bill_id", server.nextId("last_bill_id")).put("tid", t.getInt("tid"))
				.put("serial_no", day + String.format("%03d", seq)).put("title", title).put("is_urgent", req.optInt("is_urgent"))
				.put("stime", req.optLong("stime")).put("etime", req.optLong("etime")).put("ctime", now).put("utime", now)
				.put("ftime", 0).put("status", 3).put("creator", s.userId).put("checker", 0).put("replies", new JSONArray());
		readFields(order, req);
		JSONArray steps = new JSONArray();
		JSONArray ts = t.getJSONArray("steps");
		for (int i = 0; i < ts.length(); i++) {
			JSONObject st = ts.getJSONObject(i);
			JSONArray users;
			if (st.getInt("node_type") == 2) {
				users = handlers(team, req, st.getInt("sort"));
			} else {
				users = new JSONArray();
				JSONArray uids = st.optJSONArray("uid_list");
				for (int j = 0; uids != null && j < uids.length(); j++) {
					if (member(team, uids.getInt(j))) {
						users.put(new JSONObject().put("uid", uids.getInt(j)).put("is_checked", 0).put("utime", 0).put("handle_str", ""));
					}
				}
				if (users.length() == 0) {
					users.put(new JSONObject().put("uid", s.userId).put("is_checked", 0).put("utime", 0).put("handle_str", ""));
				}
			}
			steps.put(new JSONObject().put("sort", st.getInt("sort")).put("title", st.getString("title"))
					.put("node_type", st.getInt("node_type")).put("proce_str", st.optString("proce_str")).put("users", users));
		}
		order.put("steps", steps);
		Customers.list(team, "orders").put(order);
		s.send(173, result(0).put("bill_id", order.getInt("bill_id")).put("serial_no", enc(order.getString("serial_no")))
				.put("proce_user_list", proceUsers(order)));
		pushChange(s.teamId, order, s.userId, null);
	}

	/** 174: edits the title (1), urgency (2), start (3), deadline (4), handlers of unchecked handler steps (5) or the fields (6). */
	private void onEdit(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int billId = req.optInt("bill_id");
		int type = req.optInt("type");
		JSONObject order = order(team, billId);
		int result = order == null ? 20047 : order.getInt("status") == 1 || order.getInt("status") == 2 ? 20058
				: !isAdmin(s.userId) && !involved(order).contains(s.userId) ? 20001 : 0;
		Set<Integer> before = order == null ? null : involved(order);
		if (result == 0) {
			if (type == 1 && !TeamServer.dec(req.optString("title")).trim().isEmpty()) {
				order.put("title", TeamServer.dec(req.optString("title")).trim());
			} else if (type == 2) {
				order.put("is_urgent", req.optInt("is_urgent") == 1 ? 1 : 0);
			} else if (type == 3) {
				order.put("stime", req.optLong("stime"));
			} else if (type == 4) {
				order.put("etime", req.optLong("etime"));
			} else if (type == 5) {
				JSONArray steps = order.getJSONArray("steps");
				for (int i = 0; i < steps.length(); i++) {
					JSONObject st = steps.getJSONObject(i);
					JSONArray list = req.optJSONArray("handler_user_list");
					if (st.getInt("node_type") == 2 && !checked(st) && list != null && find(list, "sort", st.getInt("sort")) != null) {
						st.put("users", handlers(team, req, st.getInt("sort")));
					}
				}
			} else if (type == 6) {
				readFields(order, req);
			} else {
				result = 20001;
			}
		}
		if (result == 0) {
			order.put("utime", TeamServer.now());
		}
		s.send(174, result(result).put("bill_id", billId).put("type", type));
		if (result == 0) {
			pushChange(s.teamId, order, s.userId, before);
		}
	}

	/**
	 * 175 (type 1 accept or approve the current step, 3 complete the last step, 5 cancel) and 184 (a handler checks
	 * the current handler step; type 1, or 2 when the next step is a handler step too).
	 */
	private void onStep(TeamServer.Session s, JSONObject req, int id) throws Exception {
		JSONObject team = server.team(s.teamId);
		int billId = req.optInt("bill_id");
		int type = req.optInt("type");
		int sort = req.optInt("curr_sort");
		JSONObject order = order(team, billId);
		int result = order == null ? 20047 : order.getInt("status") == 1 || order.getInt("status") == 2 ? 20058 : 0;
		if (result == 0) {
			JSONObject current = currentStep(order);
			JSONObject step = step(order, sort);
			JSONArray steps = order.getJSONArray("steps");
			boolean inStep = step != null && find(step.getJSONArray("users"), "uid", s.userId) != null;
			if (id == 175 && type == 5) {
				boolean first = steps.length() > 0 && find(steps.getJSONObject(0).getJSONArray("users"), "uid", s.userId) != null;
				boolean last = steps.length() > 0 && find(steps.getJSONObject(steps.length() - 1).getJSONArray("users"), "uid", s.userId) != null;
				if (isAdmin(s.userId) || first || last || order.getInt("creator") == s.userId) {
					order.put("status", 2);
				} else {
					result = 20001;
				}
			} else if (step == null || step != current || checked(step)) {
				result = 20001;
			} else if (id == 184) {
				result = step.getInt("node_type") == 2 && inStep && order.getInt("status") != 3 ? check(order, step, s.userId, req) : 20047;
			} else if (type == 1 || (type == 3 && step == steps.getJSONObject(steps.length() - 1))) {
				boolean allowed = step.getInt("node_type") == 2 ? inStep : inStep || isAdmin(s.userId);
				result = allowed ? check(order, step, s.userId, req) : 20001;
			} else {
				result = 20001;
			}
		}
		if (result == 0) {
			order.put("utime", TeamServer.now());
		}
		s.send(id, result(result).put("bill_id", billId).put("type", type).put("curr_sort", sort)
				.put("status", order == null ? 0 : order.getInt("status")));
		if (result == 0) {
			pushChange(s.teamId, order, s.userId, null);
		}
	}

	/** Checks a step by a user (an admin acting for a step is added to it), then sets the status. */
	private int check(JSONObject order, JSONObject step, int uid, JSONObject req) throws Exception {
		JSONObject u = find(step.getJSONArray("users"), "uid", uid);
		if (u == null) {
			u = new JSONObject().put("uid", uid);
			step.getJSONArray("users").put(u);
		}
		u.put("is_checked", 1).put("utime", TeamServer.now()).put("handle_str", req.optString("handle_str"));
		order.put("checker", uid);
		updateStatus(order);
		return 0;
	}

	/** 177: the order's header and field values; 20047 when it is gone. */
	private void onInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int billId = req.optInt("bill_id");
		JSONObject o = order(server.team(s.teamId), billId);
		if (o == null) {
			s.send(177, result(20047).put("bill_id", billId));
			return;
		}
		JSONArray data = new JSONArray();
		JSONArray fs = o.getJSONArray("user_data");
		for (int i = 0; i < fs.length(); i++) {
			data.put(new JSONObject().put("fid", fs.getJSONObject(i).getInt("fid")).put("fvalue", enc(fs.getJSONObject(i).getString("fvalue"))));
		}
		s.send(177, result(0).put("bill_id", billId).put("tid", o.getInt("tid")).put("creator", o.getInt("creator"))
				.put("cname", enc(name(o.getInt("creator")))).put("checker", o.getInt("checker")).put("chname", enc(name(o.getInt("checker"))))
				.put("title", enc(o.getString("title"))).put("is_urgent", o.getInt("is_urgent")).put("stime", o.getLong("stime"))
				.put("etime", o.getLong("etime")).put("ctime", o.getLong("ctime")).put("utime", o.getLong("utime"))
				.put("status", o.getInt("status")).put("cus_id", o.getInt("cid")).put("serial_no", enc(o.getString("serial_no")))
				.put("user_data_list", data));
	}

	/** 182: the orders the user sees that changed since update_time. */
	private void onList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		Set<Integer> managed = managedStaff(team, s.userId);
		JSONArray orders = Customers.list(team, "orders");
		JSONArray out = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getLong("utime") >= req.optLong("update_time") && visible(team, o, s.userId, managed)) {
				out.put(new JSONObject().put("bill_id", o.getInt("bill_id")).put("tid", o.getInt("tid")).put("checker", o.getInt("checker"))
						.put("title", enc(o.getString("title"))).put("is_urgent", o.getInt("is_urgent")).put("stime", o.getLong("stime"))
						.put("etime", o.getLong("etime")).put("utime", o.getLong("utime")).put("status", o.getInt("status"))
						.put("serial_no", enc(o.getString("serial_no"))).put("proce_user_list", proceUsers(o)));
			}
		}
		s.send(182, result(0).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("lanvelin_info_list", out));
	}

	/** 185: the customer of a new order (cname, phone, addr URL-encoded), found by phone (name and address updated) or created; its cid. */
	private void onCustomer(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		String cname = TeamServer.dec(req.optString("cname")).trim();
		String phone = TeamServer.dec(req.optString("phone")).trim();
		String addr = TeamServer.dec(req.optString("addr")).trim();
		if (phone.isEmpty()) {
			s.send(185, result(20001).put("cid", 0).put("client_flag", req.opt("client_flag")));
			return;
		}
		JSONObject c = Customers.customerByPhone(team, phone);
		if (c == null) {
			JSONArray classes = Customers.list(team, "customer_classes");
			int classId = classes.length() == 0 ? 0 : classes.getJSONObject(0).getInt("class_id");
			for (int i = 0; i < classes.length(); i++) {
				classId = classes.getJSONObject(i).getString("class_name").contains("普通") ? classes.getJSONObject(i).getInt("class_id") : classId;
			}
			c = new JSONObject().put("cid", server.nextId("last_customer_id")).put("class_id", classId)
					.put("cname", cname.isEmpty() ? phone : cname).put("phone", phone).put("addr", addr).put("remark", "")
					.put("ctime", TeamServer.now()).put("creator_id", s.userId);
			Customers.list(team, "customers").put(c);
		} else {
			if (!cname.isEmpty()) {
				c.put("cname", cname);
			}
			if (!addr.isEmpty()) {
				c.put("addr", addr);
			}
		}
		s.send(185, result(0).put("cid", c.getInt("cid")).put("client_flag", req.opt("client_flag")));
	}

	/**
	 * 187: type 1 (digits) finds an order the user sees by its number, else a customer by phone (result type 1);
	 * type 2 finds an order by its title, else a customer by name. 20047 when nothing matches.
	 */
	private void onSearch(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		String key = req.optString("key").trim();
		boolean number = req.optInt("type") == 1;
		Set<Integer> managed = managedStaff(team, s.userId);
		JSONArray orders = Customers.list(team, "orders");
		for (int pass = 0; pass < 2 && !key.isEmpty(); pass++) {
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				String text = number ? o.getString("serial_no") : o.getString("title");
				if ((pass == 0 ? text.equals(key) : text.contains(key)) && visible(team, o, s.userId, managed)) {
					s.send(187, result(0).put("type", 2).put("bill_id", o.getInt("bill_id")).put("title", enc(o.getString("title")))
							.put("serial_no", enc(o.getString("serial_no"))).put("cid", o.getInt("cid")));
					return;
				}
			}
			JSONArray customers = Customers.list(team, "customers");
			for (int i = 0; i < customers.length(); i++) {
				JSONObject c = customers.getJSONObject(i);
				String text = number ? c.getString("phone") : c.getString("cname");
				if (pass == 0 ? text.equals(key) : text.contains(key)) {
					s.send(187, result(0).put("type", 1).put("cid", c.getInt("cid")).put("cname", enc(c.getString("cname")))
							.put("phone", enc(c.getString("phone"))));
					return;
				}
			}
		}
		s.send(187, result(20047).put("type", 0));
	}

	/** 188: the departments whose orders the user may see (all of them for an admin). */
	private void onManagedDeparts(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray out = new JSONArray();
		for (int did : managedDeparts(server.team(s.teamId), s.userId)) {
			out.put(new JSONObject().put("dep_id", did));
		}
		s.send(188, result(0).put("dep_id_list", out));
	}

	/**
	 * 189: the orders the user sees that start within [start_time, end_time], finished (status 1 or 4) and the rest,
	 * each with its handlers (the users of its handler steps, else all its step users); in pages.
	 */
	private void onReport(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		long start = req.optLong("start_time");
		long end = req.optLong("end_time");
		int target = req.optInt("target_uid");
		Set<Integer> managed = managedStaff(team, s.userId);
		JSONArray orders = Customers.list(team, "orders");
		List<JSONObject> items = new ArrayList<JSONObject>();
		List<Boolean> finished = new ArrayList<Boolean>();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getLong("stime") < start || o.getLong("stime") > end || !visible(team, o, s.userId, managed)
					|| (target > 0 && !involved(o).contains(target))) {
				continue;
			}
			Set<Integer> handlers = new LinkedHashSet<Integer>();
			JSONArray steps = o.getJSONArray("steps");
			for (int j = 0; j < steps.length(); j++) {
				JSONArray us = steps.getJSONObject(j).getJSONArray("users");
				for (int k = 0; k < us.length() && steps.getJSONObject(j).getInt("node_type") == 2; k++) {
					handlers.add(us.getJSONObject(k).getInt("uid"));
				}
			}
			if (handlers.isEmpty()) {
				handlers = stepUsers(o);
			}
			JSONArray hl = new JSONArray();
			for (int uid : handlers) {
				hl.put(new JSONObject().put("uid", uid));
			}
			items.add(new JSONObject().put("bid", o.getInt("bill_id")).put("title", enc(o.getString("title")))
					.put("urgent", o.getInt("is_urgent")).put("stime", o.getLong("stime")).put("etime", o.getLong("etime"))
					.put("ftime", o.optLong("ftime")).put("status", o.getInt("status")).put("serial", enc(o.getString("serial_no")))
					.put("handler_list", hl));
			finished.add(o.getInt("status") == 1 || o.getInt("status") == 4);
		}
		int i = 0;
		do {
			JSONArray fin = new JSONArray();
			JSONArray remain = new JSONArray();
			JSONObject reply = result(0).put("is_first_pkt", i == 0 ? 1 : 0).put("start_time", start).put("end_time", end);
			for (int last = Math.min(i + Customers.PAGE, items.size()); i < last; i++) {
				(finished.get(i) ? fin : remain).put(items.get(i));
			}
			s.send(189, reply.put("is_finish_pkt", i >= items.size() ? 1 : 0).put("finish_list", fin).put("remain_list", remain));
		} while (i < items.size());
	}

	/** 190: an admin, or a user of the last step while the order is not closed, deletes the order. */
	private void onDelete(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int billId = req.optInt("bill_id");
		JSONObject o = order(team, billId);
		int result = o == null ? 20047 : 0;
		if (o != null && !isAdmin(s.userId)) {
			JSONArray steps = o.getJSONArray("steps");
			JSONObject last = steps.length() == 0 ? null : steps.getJSONObject(steps.length() - 1);
			result = o.getInt("status") != 1 && last != null && find(last.getJSONArray("users"), "uid", s.userId) != null ? 0 : 20001;
		}
		if (result == 0) {
			JSONArray orders = team.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				if (orders.getJSONObject(i) == o) {
					orders.remove(i);
					break;
				}
			}
			JSONArray unread = Customers.list(team, "order_unread");
			for (int i = unread.length() - 1; i >= 0; i--) {
				if (unread.getJSONObject(i).getInt("bill_id") == billId) {
					unread.remove(i);
				}
			}
		}
		s.send(190, result(result).put("bill_id", billId));
		if (result == 0) {
			pushChange(s.teamId, o, s.userId, null);
		}
	}

	/** 193: each step with its users (uid 0 for a step without users), their check times and the step's text. */
	private void onProce(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int billId = req.optInt("bill_id");
		JSONObject o = order(server.team(s.teamId), billId);
		JSONArray out = new JSONArray();
		JSONArray steps = o == null ? new JSONArray() : o.getJSONArray("steps");
		for (int i = 0; i < steps.length(); i++) {
			JSONObject st = steps.getJSONObject(i);
			JSONArray us = st.getJSONArray("users");
			for (int j = 0; j < Math.max(1, us.length()); j++) {
				JSONObject u = us.length() == 0 ? new JSONObject().put("uid", 0) : us.getJSONObject(j);
				out.put(new JSONObject().put("uid", u.getInt("uid")).put("uname", enc(name(u.getInt("uid"))))
						.put("title", enc(st.getString("title"))).put("sort", st.getInt("sort")).put("node_type", st.getInt("node_type"))
						.put("utime", u.optLong("utime")).put("is_checked", u.optInt("is_checked")).put("proce_str", enc(st.optString("proce_str"))));
			}
		}
		s.send(193, result(o == null ? 20047 : 0).put("bill_id", billId).put("proce_user_list", out));
	}
}
