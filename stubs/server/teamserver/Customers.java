package teamserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's customers requests: customer classes (165), the customer list in pages (166), one customer's card
 * (167), the customer's orders (186, read from the orders that Orders keeps), create (195, 20046 when the phone is
 * taken), edit (196, client_flag echoed) and the customer managers (197). It also registers the knowledge essays
 * (Essays: 191, 192). The chat messages that essay sharing sends (110, 112, 120, 122) are Chat's.
 * State under the team: "customer_classes" [{class_id, class_name}] and "customer_managers" [uid] (seeded),
 * "customers" [{cid, class_id, cname, phone, addr, remark, ctime}] (made by users; cid from "last_customer_id").
 */
public class Customers {

	static final int PAGE = 50;

	private static Customers instance;

	private final TeamServer server;

	Customers(TeamServer server) {
		this.server = server;
		instance = this;
		server.on(165, this::onClasses);
		server.on(166, this::onList);
		server.on(167, this::onInfo);
		server.on(186, this::onOrders);
		server.on(195, this::onCreate);
		server.on(196, this::onEdit);
		server.on(197, this::onManagers);
		new Essays(server);
	}

	/** Test-only: a customer entered on the web console (no app request); its cid. */
	public static int addCustomer(int teamId, int classId, String cname, String phone) throws Exception {
		synchronized (instance.server) {
			int cid = instance.server.nextId("last_customer_id");
			list(instance.server.team(teamId), "customers").put(new JSONObject().put("cid", cid).put("class_id", classId)
					.put("cname", cname).put("phone", phone).put("addr", "").put("remark", "").put("ctime", TeamServer.now()));
			return cid;
		}
	}

	/** Test-only: a team 1001 order (made as Orders.create makes it) for the customer; its bill_id. */
	public static int addOrder(int cid, String title) throws Exception {
		synchronized (instance.server) {
			int billId = Orders.create(1, title, 2);
			Orders.find(list(instance.server.team(1001), "orders"), "bill_id", billId).put("cid", cid);
			return billId;
		}
	}

	/** Test-only: the JSON text of the team's customer with this phone, or null (text: the test's JSONObject is another class). */
	public static String customerOf(int teamId, String phone) throws Exception {
		synchronized (instance.server) {
			JSONObject c = customerByPhone(instance.server.team(teamId), phone);
			return c == null ? null : c.toString();
		}
	}

	static JSONArray list(JSONObject team, String key) throws Exception {
		if (!team.has(key)) {
			team.put(key, new JSONArray());
		}
		return team.getJSONArray(key);
	}

	/** Sends items in packets of PAGE (at least one): is_first_pkt 1 on the first, is_finish_pkt 1 on the last. */
	static void sendPages(TeamServer.Session s, int id, JSONObject head, String key, JSONArray items) throws Exception {
		int i = 0;
		do {
			JSONArray page = new JSONArray();
			JSONObject reply = new JSONObject(head.toString()).put("is_first_pkt", i == 0 ? 1 : 0);
			for (int end = Math.min(i + PAGE, items.length()); i < end; i++) {
				page.put(items.get(i));
			}
			s.send(id, reply.put("is_finish_pkt", i >= items.length() ? 1 : 0).put(key, page));
		} while (i < items.length());
	}

	/** The team's customer with this cid, or null (for other areas too, e.g. an order's customer field). */
	static JSONObject customer(JSONObject team, int cid) throws Exception {
		JSONArray customers = list(team, "customers");
		for (int i = 0; i < customers.length(); i++) {
			if (customers.getJSONObject(i).getInt("cid") == cid) {
				return customers.getJSONObject(i);
			}
		}
		return null;
	}

	/** The team's customer with this phone, or null. */
	static JSONObject customerByPhone(JSONObject team, String phone) throws Exception {
		JSONArray customers = list(team, "customers");
		for (int i = 0; i < customers.length(); i++) {
			if (customers.getJSONObject(i).getString("phone").equals(phone)) {
				return customers.getJSONObject(i);
			}
		}
		return null;
	}

	private static String className(JSONObject team, int classId) throws Exception {
		JSONArray classes = list(team, "customer_classes");
		for (int i = 0; i < classes.length(); i++) {
			if (classes.getJSONObject(i).getInt("class_id") == classId) {
				return classes.getJSONObject(i).getString("class_name");
			}
		}
		return "";
	}

	/** 185/195/196 send their texts URL-encoded, as every request does; a text that does not decode is taken as it is. */
	static String text(JSONObject req, String key) {
		String value = req.optString(key);
		try {
			return TeamServer.dec(value).trim();
		} catch (IllegalArgumentException e) {
			return value.trim();
		}
	}

	/**
	 * 165: the customer classes. A team that never had any (one signed up through 12) gets one default class, as
	 * the service sets up a new team: the app's create screen needs at least one.
	 */
	private void onClasses(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		if (!team.has("customer_classes")) {
			team.put("customer_classes", new JSONArray().put(new JSONObject().put("class_id", 1).put("class_name", "普通客户")));
		}
		JSONArray classes = list(team, "customer_classes");
		JSONArray out = new JSONArray();
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.getJSONObject(i);
			out.put(new JSONObject().put("class_id", c.getInt("class_id")).put("class_name", TeamServer.enc(c.getString("class_name"))));
		}
		s.send(165, new JSONObject().put("result", 0).put("class_info_list", out));
	}

	/** 166: every customer in pages of PAGE; the first page clears the app's list, the last one ends the refresh. */
	private void onList(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray customers = list(server.team(s.teamId), "customers");
		JSONArray items = new JSONArray();
		for (int i = 0; i < customers.length(); i++) {
			JSONObject c = customers.getJSONObject(i);
			items.put(new JSONObject().put("class_id", c.getInt("class_id")).put("cid", c.getInt("cid"))
					.put("cname", TeamServer.enc(c.getString("cname"))));
		}
		sendPages(s, 166, new JSONObject().put("result", 0), "customer_list", items);
	}

	/** 167: one customer's card. */
	private void onInfo(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int cid = req.optInt("cid");
		JSONObject c = customer(team, cid);
		JSONObject reply = new JSONObject().put("result", c == null ? 20036 : 0).put("cid", cid);
		reply.put("class_name", TeamServer.enc(c == null ? "" : className(team, c.getInt("class_id"))));
		for (String key : new String[] { "cname", "phone", "addr", "remark" }) {
			reply.put(key, TeamServer.enc(c == null ? "" : c.optString(key)));
		}
		s.send(167, reply);
	}

	/** Whether an order (as Orders keeps it) names the customer: its "cid", or an entry of its "customer_list". */
	private static boolean orderOf(JSONObject order, int cid) throws Exception {
		if (order.optInt("cid") == cid) {
			return true;
		}
		JSONArray list = order.optJSONArray("customer_list");
		for (int i = 0; list != null && i < list.length(); i++) {
			Object o = list.get(i);
			if ((o instanceof JSONObject ? ((JSONObject) o).optInt("id", ((JSONObject) o).optInt("cid")) : list.optInt(i)) == cid) {
				return true;
			}
		}
		return false;
	}

	/** 186: the customer's orders (newest first), read from the team's "orders" that Orders keeps, in pages. */
	private void onOrders(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int cid = req.optInt("cid");
		JSONArray orders = list(server.team(s.teamId), "orders");
		JSONArray mine = new JSONArray();
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject o = orders.getJSONObject(i);
			if (orderOf(o, cid)) {
				mine.put(new JSONObject().put("bill_id", o.getInt("bill_id")).put("title", TeamServer.enc(o.optString("title")))
						.put("is_urgent", o.optInt("is_urgent")).put("stime", o.optLong("stime")).put("etime", o.optLong("etime"))
						.put("status", o.optInt("status")).put("serial_no", TeamServer.enc(o.optString("serial_no"))));
			}
		}
		sendPages(s, 186, new JSONObject().put("result", 0).put("cid", cid), "lanvelin_info_list", mine);
	}

	/** 195: a new customer in a class; 20046 when a customer already has the phone. */
	private void onCreate(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		String cname = text(req, "cname");
		String phone = text(req, "phone");
		int classId = req.optInt("class_id");
		if (cname.isEmpty() || phone.isEmpty() || className(team, classId).isEmpty()) {
			s.send(195, new JSONObject().put("result", 20001).put("cid", 0));
		} else if (customerByPhone(team, phone) != null) {
			s.send(195, new JSONObject().put("result", 20046).put("cid", customerByPhone(team, phone).getInt("cid")));
		} else {
			int cid = server.nextId("last_customer_id");
			list(team, "customers").put(new JSONObject().put("cid", cid).put("class_id", classId).put("cname", cname)
					.put("phone", phone).put("addr", text(req, "addr")).put("remark", text(req, "remark"))
					.put("ctime", TeamServer.now()).put("creator_id", s.userId));
			s.send(195, new JSONObject().put("result", 0).put("cid", cid));
		}
	}

	/** 196: changes a customer; client_flag comes back as sent; 20046 when another customer has the phone. */
	private void onEdit(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONObject c = customer(team, req.optInt("cid"));
		String cname = text(req, "cname");
		String phone = text(req, "phone");
		JSONObject other = customerByPhone(team, phone);
		int classId = req.optInt("class_id");
		int result = 0;
		if (c == null) {
			result = 20036;
		} else if (cname.isEmpty() || phone.isEmpty() || className(team, classId).isEmpty()) {
			result = 20001;
		} else if (other != null && other != c) {
			result = 20046;
		} else {
			c.put("cname", cname).put("phone", phone).put("addr", text(req, "addr")).put("remark", text(req, "remark"))
					.put("class_id", classId).put("utime", TeamServer.now());
		}
		s.send(196, new JSONObject().put("result", result).put("cid", req.optInt("cid")).put("client_flag", req.opt("client_flag")));
	}

	/** 197: the users who manage customers (besides the admins). */
	private void onManagers(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray managers = list(server.team(s.teamId), "customer_managers");
		JSONArray out = new JSONArray();
		for (int i = 0; i < managers.length(); i++) {
			out.put(new JSONObject().put("manager", managers.getInt(i)));
		}
		s.send(197, new JSONObject().put("result", 0).put("manager_id_list", out));
	}
}
