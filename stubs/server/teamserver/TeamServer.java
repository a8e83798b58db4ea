/*
 * Stand-in for the team service's servers (login/address server, team server, push server and file
 * server), which can't be reached here. It keeps one in-memory state seeded from stubs/server/seed.json
 * and answers each request id for real on that state. TCP on 127.0.0.1:49850 with the frame of the
 * ClientAPI stand-in; the push poll port 56800 (TeamPushAPI stand-in: one line "POLL <userId> <password>",
 * one line back with the XML of the oldest queued message, or an empty line).
 * Runs inside the test or start JVM (start()), or alone (main).
 */
package teamserver;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_JSON_DATA;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamServer {

	public static final int TCP_PORT = 49850;
	public static final int PUSH_PORT = 56800;
	/** The host name that reply 13 gives as the team server (stubs/hosts maps it to this machine). */
	public static final String TEAM_HOST = "team.server.example";

	interface Handler {
		void handle(Session session, JSONObject request, String password) throws Exception;
	}

	private static TeamServer instance;

	private final ClientAPI api = new ClientAPI();
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<Integer, ArrayDeque<String>> pushQueues = new ConcurrentHashMap<Integer, ArrayDeque<String>>();
	final JSONObject state;

	TeamServer(JSONObject seed) throws JSONException {
		state = seed;
		expireAll();
		new Batch(this);
		new Accounts(this);
		new Organization(this);
		new Orders(this);
		new Customers(this);
		new Tasks(this);
		new Notices(this);
		new Knowledge(this);
		new Reports(this);
		new Chat(this);
		new TeamAdmin(this);
	}

	interface LoginListener {
		void loggedIn(Session session) throws Exception;
	}

	private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<LoginListener>();

	/** Registers what an area tells a session right after its login (100) succeeds. */
	void onLogin(LoginListener listener) {
		loginListeners.add(listener);
	}

	void loggedIn(Session session) throws Exception {
		for (LoginListener listener : loginListeners) {
			listener.loggedIn(session);
		}
	}

	/** Registers the handler of a request id (each area's class does this for its ids). */
	void on(int requestId, Handler handler) {
		handlers.put(requestId, handler);
	}

	/** Starts the servers once in this JVM, on background threads. */
	private static JSONObject readSeed() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
	}

	/** Every team's paid period is already over; only a test's own call gives time. */
	private void expireAll() throws JSONException {
		for (int i = 0; i < teams().length(); i++) {
			teams().getJSONObject(i).put("expire_time", now() - 24 * 3600);
		}
	}

	public static synchronized TeamServer start() throws IOException, JSONException {
		if (instance == null) {
			TeamServer server = new TeamServer(readSeed());
			server.listen(TCP_PORT, server::serveTcp);
			server.listen(PUSH_PORT, server::servePush);
			new FileServer().start();
			instance = server;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("team server stand-in on 127.0.0.1:" + TCP_PORT + " (push " + PUSH_PORT + ")");
		Thread.currentThread().join();
	}

	/** Test-only: gives a team time until now + seconds. No start, setting or seed calls it. */
	public static void setExpireTime(int teamId, long seconds) throws JSONException {
		synchronized (instance) {
			instance.team(teamId).put("expire_time", now() + seconds);
		}
	}

	/** Test-only: the newest client version that reply 106 announces (the seed's "app"), as a new release would set it. */
	public static void setLastVersion(int version, String notice) throws JSONException {
		synchronized (instance) {
			instance.state.getJSONObject("app").put("last_version", version).put("version_notice", notice);
		}
	}

	/** Test-only: drops the user's open connections, as a lost network does (the app notices and comes back). */
	public static void dropConnections(int teamId, int userId) throws IOException {
		synchronized (instance) {
			for (Session s : instance.sessionsOf(teamId, userId)) {
				instance.sessions.remove(s);
				s.socket.close();
			}
		}
	}

	/** Test-only: how many connections of the user are logged in. */
	public static int connections(int teamId, int userId) {
		return instance.sessionsOf(teamId, userId).size();
	}

	/** Test-only: drops every connection and queued push, and brings the state back to the seed. */
	public static void reset() throws Exception {
		TeamServer server = start();
		synchronized (server) {
			for (Session s : server.sessions) {
				s.socket.close();
			}
			// Gone at once: a login right after the reset must not find them (its kick of an old session would fail).
			server.sessions.clear();
			server.pushQueues.clear();
			JSONObject seed = readSeed();
			for (String key : new java.util.ArrayList<String>(toList(server.state.keys()))) {
				server.state.remove(key);
			}
			for (String key : toList(seed.keys())) {
				server.state.put(key, seed.get(key));
			}
			server.expireAll();
		}
	}

	private static List<String> toList(java.util.Iterator<String> keys) {
		List<String> list = new java.util.ArrayList<String>();
		while (keys.hasNext()) {
			list.add(keys.next());
		}
		return list;
	}

	interface Serve {
		void serve(Socket socket) throws Exception;
	}

	private void listen(int port, Serve serve) throws IOException {
		ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = serverSocket.accept();
					Thread worker = new Thread(() -> {
						try {
							serve.serve(socket);
						} catch (Exception e) {
							// the peer went away
						} finally {
							try {
								socket.close();
							} catch (IOException e) {
							}
						}
					}, "teamserver-conn");
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "teamserver-" + port);
		accept.setDaemon(true);
		accept.start();
	}

	private void serveTcp(Socket socket) throws Exception {
		Session session = new Session(socket.getOutputStream());
		session.socket = socket;
		sessions.add(session);
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[ClientAPI.HEAD_LEN];
			while (true) {
				in.readFully(head);
				int size = ByteBuffer.wrap(head).getInt(8);
				int pwdLen = ByteBuffer.wrap(head).getInt(12);
				byte[] packet = new byte[size];
				System.arraycopy(head, 0, packet, 0, head.length);
				in.readFully(packet, head.length, size - head.length);
				OUT_JSON_DATA out = new OUT_JSON_DATA();
				if (!api.onGetRspJson(packet, size, out)) {
					return;
				}
				String password = new String(packet, size - pwdLen, pwdLen, StandardCharsets.UTF_8);
				String text = (String) out.getJson_array()[0];
				JSONObject request = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
				Handler handler = handlers.get(out.getRequst_id());
				synchronized (this) {
					if (handler != null) {
						handler.handle(session, request, password);
					} else {
						System.out.println("teamserver: no handler for request " + out.getRequst_id());
					}
				}
			}
		} finally {
			sessions.remove(session);
		}
	}

	private void servePush(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		OutputStream out = socket.getOutputStream();
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.split(" ", 3);
			String message = "";
			if (parts.length == 3 && parts[0].equals("POLL")) {
				synchronized (this) {
					JSONObject user = staff(Integer.parseInt(parts[1]));
					ArrayDeque<String> queue = pushQueues.get(Integer.parseInt(parts[1]));
					if (user != null && user.getString("password").equals(parts[2]) && queue != null && !queue.isEmpty()) {
						message = queue.poll();
					}
				}
			}
			out.write((message.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** Queues a push message (the XML that XmlPerser reads) for a user's next poll. */
	synchronized void queuePush(int userId, String message, int messageId, int messageType, int groupId) {
		String xml = "<push><message>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</message><push_time>"
				+ now() + "</push_time><m_id>" + messageId + "</m_id><mg_t>" + messageType + "</mg_t><g_id>"
				+ groupId + "</g_id></push>";
		pushQueues.computeIfAbsent(userId, k -> new ArrayDeque<String>()).add(xml);
	}

	/** One client connection. A logged-in session knows its team and user. */
	final class Session {
		final OutputStream out;
		int teamId;
		int userId;
		Socket socket;

		Session(OutputStream out) {
			this.out = out;
		}

		void send(int requestId, JSONObject json) throws IOException {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			api.onCreatePacket(data, requestId, json.toString());
			synchronized (out) {
				out.write(data.GetByteBufferBytes());
				out.flush();
			}
		}
	}

	/** The open sessions of a user. */
	List<Session> sessionsOf(int teamId, int userId) {
		List<Session> list = new java.util.ArrayList<Session>();
		for (Session s : sessions) {
			if (s.teamId == teamId && s.userId == userId) {
				list.add(s);
			}
		}
		return list;
	}

	/** Sends a packet to every logged-in session of the team. */
	void sendToTeam(int teamId, int requestId, JSONObject json) {
		for (Session s : sessions) {
			if (s.teamId == teamId && s.userId > 0) {
				try {
					s.send(requestId, json);
				} catch (IOException e) {
					// closed meanwhile
				}
			}
		}
	}

	/** Sends a packet to every open session of the user. */
	void sendToUser(int teamId, int userId, int requestId, JSONObject json) {
		for (Session s : sessions) {
			if (s.teamId == teamId && s.userId == userId) {
				try {
					s.send(requestId, json);
				} catch (IOException e) {
					// closed meanwhile
				}
			}
		}
	}

	// ---- state ----

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	static String dec(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	JSONArray teams() throws JSONException {
		return state.getJSONArray("teams");
	}

	JSONObject team(int teamId) throws JSONException {
		for (int i = 0; i < teams().length(); i++) {
			if (teams().getJSONObject(i).getInt("team_id") == teamId) {
				return teams().getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject staff(int userId) throws JSONException {
		for (int i = 0; i < teams().length(); i++) {
			JSONArray staff = teams().getJSONObject(i).getJSONArray("staff");
			for (int j = 0; j < staff.length(); j++) {
				if (staff.getJSONObject(j).getInt("user_id") == userId) {
					return staff.getJSONObject(j);
				}
			}
		}
		return null;
	}

	JSONObject member(JSONObject team, String account) throws JSONException {
		JSONArray staff = team.getJSONArray("staff");
		for (int j = 0; j < staff.length(); j++) {
			if (staff.getJSONObject(j).getString("account").equals(account)) {
				return staff.getJSONObject(j);
			}
		}
		return null;
	}

	JSONObject memberByPhone(JSONObject team, String phone) throws JSONException {
		JSONArray staff = team.getJSONArray("staff");
		for (int j = 0; j < staff.length(); j++) {
			if (staff.getJSONObject(j).getString("phone").equals(phone)) {
				return staff.getJSONObject(j);
			}
		}
		return null;
	}

	int nextId(String key) throws JSONException {
		int id = state.optInt(key, 5000) + 1;
		state.put(key, id);
		return id;
	}

	JSONObject depart(JSONObject team, int departId) throws JSONException {
		JSONArray departs = team.getJSONArray("departs");
		for (int j = 0; j < departs.length(); j++) {
			if (departs.getJSONObject(j).getInt("depart_id") == departId) {
				return departs.getJSONObject(j);
			}
		}
		return null;
	}

}
