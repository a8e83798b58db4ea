/*
 * Stand-in for the push client's native library (libpushjni), which is not available here.
 * It polls the stand-in server's push port over TCP with a plain line protocol, one connection per
 * poll, all text UTF-8:
 *   request:  "POLL <userId> <passwd>\n"
 *   reply:    one line: the next message waiting for this user, as the push XML on one line
 *             (<message>, <push_time>, <m_id>, <mg_t>, <g_id>, read by XmlPerser), or an empty
 *             line when none waits.
 * onGetPushMsg returns that line ("" when none, or when the server cannot be reached).
 */
package com.clientlib.pushjni;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TeamPushAPI {

	private static final int TIMEOUT = 10000;

	private volatile String host;
	private volatile int port;
	private volatile int userId;
	private volatile String passwd;

	/**
	 * Keeps the user and the server address for the polls; appType, flag and time are what the
	 * native library took as well and are not needed here.
	 */
	public boolean onInitLib(int userId, String passwd, int appType, int flag, int time, String host, int port) {
		if (host == null || host.length() == 0 || port <= 0 || passwd == null) {
			return false;
		}
		this.userId = userId;
		this.passwd = passwd;
		this.host = host;
		this.port = port;
		return true;
	}

	public String onGetPushMsg() {
		String h = host;
		if (h == null) {
			return "";
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(h, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write(("POLL " + userId + " " + passwd + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	public void onDeinitLib() {
		host = null;
		passwd = null;
	}
}
