package teamserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's order replies (registered by Orders): 178 reply (client_flag echoed; the @ users get 179 and an
 * unread entry, or a push-service message when offline), 180 the order's replies since a time, 181 the unread count,
 * 183 the unread replies (which are then read). A reply is kept in its order's "replies" [{reply_id, creator_id,
 * create_time, content (the app's reply JSON), client_flag, files, relate_users}]; unread entries in the team's
 * "order_unread" [{uid, bill_id, reply_id}].
 */
class OrderReplies {

	static final int PAGE = 20;

	private final TeamServer server;
	private final Orders orders;

	OrderReplies(TeamServer server, Orders orders) {
		this.server = server;
		this.orders = orders;
		server.on(178, this::onReply);
		server.on(180, this::onReplies);
		server.on(181, this::onUnreadCount);
		server.on(183, this::onUnread);
	}

	/** 178: keeps the reply; {result, bill_id, reply_id, create_time, client_flag} always all there. */
	void onReply(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int billId = req.optInt("bill_id");
		JSONObject order = orders.order(team, billId);
		JSONObject reply = new JSONObject().put("bill_id", billId).put("client_flag", req.optInt("client_flag"));
		if (order == null) {
			s.send(178, reply.put("result", 20047).put("reply_id", 0).put("create_time", 0));
			return;
		}
		JSONArray files = new JSONArray();
		JSONArray in = req.optJSONArray("file_path_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			files.put(TeamServer.dec(in.getJSONObject(i).optString("file_path")));
		}
		List<Integer> targets = new ArrayList<Integer>();
		in = req.optJSONArray("relate_user_list");
		for (int i = 0; in != null && i < in.length(); i++) {
			int uid = in.getJSONObject(i).optInt("uid");
			if (uid != s.userId && orders.member(team, uid) && !targets.contains(uid)) {
				targets.add(uid);
			}
		}
		long now = TeamServer.now();
		int replyId = server.nextId("last_order_reply_id");
		order.getJSONArray("replies").put(new JSONObject().put("reply_id", replyId).put("creator_id", s.userId)
				.put("create_time", now).put("content", TeamServer.dec(req.optString("content")))
				.put("client_flag", req.optInt("client_flag")).put("files", files).put("relate_users", new JSONArray(targets)));
		s.send(178, reply.put("result", 0).put("reply_id", replyId).put("create_time", now));
		JSONObject push = new JSONObject().put("bill_id", billId).put("reply_id", replyId).put("creator_id", s.userId)
				.put("creator_name", Orders.enc(orders.name(s.userId))).put("title", Orders.enc(order.getString("title")));
		for (int uid : targets) {
			Customers.list(team, "order_unread").put(new JSONObject().put("uid", uid).put("bill_id", billId).put("reply_id", replyId));
			if (server.sessionsOf(s.teamId, uid).isEmpty()) {
				server.queuePush(uid, "您有一条工单消息，请查看", replyId, 0, 0);
			} else {
				server.sendToUser(s.teamId, uid, 179, push);
			}
		}
	}

	private JSONObject entry(JSONObject r) throws Exception {
		return new JSONObject().put("reply_id", r.getInt("reply_id")).put("creator_id", r.getInt("creator_id"))
				.put("creator_name", Orders.enc(orders.name(r.getInt("creator_id")))).put("create_time", r.getLong("create_time"))
				.put("content", Orders.enc(r.getString("content")));
	}

	/** 180: the order's replies from start_time on (oldest first), in pages; the last one has is_finish_pkt 1. */
	private void onReplies(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		int billId = req.optInt("bill_id");
		JSONObject order = orders.order(server.team(s.teamId), billId);
		JSONArray items = new JSONArray();
		JSONArray replies = order == null ? new JSONArray() : order.getJSONArray("replies");
		for (int i = 0; i < replies.length(); i++) {
			if (replies.getJSONObject(i).getLong("create_time") >= req.optLong("start_time")) {
				items.put(entry(replies.getJSONObject(i)));
			}
		}
		int i = 0;
		do {
			JSONArray page = new JSONArray();
			JSONObject reply = new JSONObject().put("result", order == null ? 20047 : 0).put("bill_id", billId).put("is_first_pkt", i == 0 ? 1 : 0);
			for (int end = Math.min(i + PAGE, items.length()); i < end; i++) {
				page.put(items.get(i));
			}
			s.send(180, reply.put("is_finish_pkt", i >= items.length() ? 1 : 0).put("reply_info_list", page));
		} while (i < items.length());
	}

	/** 181: how many replies wait unread for the user. */
	private void onUnreadCount(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONArray unread = Customers.list(server.team(s.teamId), "order_unread");
		int count = 0;
		for (int i = 0; i < unread.length(); i++) {
			count += unread.getJSONObject(i).getInt("uid") == s.userId ? 1 : 0;
		}
		s.send(181, new JSONObject().put("result", 0).put("count", count));
	}

	/** 183: the user's unread replies {bill_id, title, cid, cname, reply, ctime} in pages; they are read after this. */
	private void onUnread(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		JSONArray unread = Customers.list(team, "order_unread");
		JSONArray items = new JSONArray();
		for (int i = 0; i < unread.length(); i++) {
			JSONObject u = unread.getJSONObject(i);
			JSONObject order = u.getInt("uid") == s.userId ? orders.order(team, u.getInt("bill_id")) : null;
			JSONObject r = order == null ? null : Orders.find(order.getJSONArray("replies"), "reply_id", u.getInt("reply_id"));
			if (r != null) {
				items.put(new JSONObject().put("bill_id", order.getInt("bill_id")).put("title", Orders.enc(order.getString("title")))
						.put("cid", r.getInt("creator_id")).put("cname", Orders.enc(orders.name(r.getInt("creator_id"))))
						.put("reply", Orders.enc(r.getString("content"))).put("ctime", r.getLong("create_time")));
			}
		}
		for (int i = unread.length() - 1; i >= 0; i--) {
			if (unread.getJSONObject(i).getInt("uid") == s.userId) {
				unread.remove(i);
			}
		}
		int i = 0;
		do {
			JSONArray page = new JSONArray();
			JSONObject reply = new JSONObject().put("result", 0).put("is_first_pkt", i == 0 ? 1 : 0);
			for (int end = Math.min(i + PAGE, items.length()); i < end; i++) {
				page.put(items.get(i));
			}
			s.send(183, reply.put("is_finish_pkt", i >= items.length() ? 1 : 0).put("reply_info_list", page));
		} while (i < items.length());
	}
}
