/*
 * Stand-in for the team client's native packet library (libteamjni), which is not available here.
 * It builds and reads the same frame that TcpLogic reads: a 20-byte header and a body.
 * Header, big-endian: bytes 0-3 the tag "PCHC", 4-7 the request id, 8-11 the whole packet's length
 * (header included), 12-15 the length of a trailing password part (login packets only), 16-19 zero.
 * Body: the JSON text in UTF-8, then the password in UTF-8.
 */
package com.clientlib.teamjni;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ClientAPI {

	public static final int HEAD_LEN = 20;

	private static final byte[] TAG = { 0x50, 0x43, 0x48, 0x43 };

	public boolean onInitLib(int type) {
		return true;
	}

	public boolean onCreatePacket(OUT_REQUEST_DATA out, int requestId, String json) {
		return onCreateLoginPacket(out, requestId, null, json);
	}

	public boolean onCreateLoginPacket(OUT_REQUEST_DATA out, int requestId, String password, String json) {
		if (out == null) {
			return false;
		}
		byte[] body = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
		byte[] pwd = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
		ByteBuffer buffer = ByteBuffer.allocate(HEAD_LEN + body.length + pwd.length);
		buffer.put(TAG).putInt(requestId).putInt(HEAD_LEN + body.length + pwd.length).putInt(pwd.length).putInt(0);
		buffer.put(body).put(pwd);
		out.setByteBufferBytes(buffer.array());
		return true;
	}

	public boolean onGetRspJson(byte[] data, int len, OUT_JSON_DATA out) {
		if (data == null || out == null || len < HEAD_LEN || len > data.length) {
			return false;
		}
		for (int i = 0; i < TAG.length; i++) {
			if (data[i] != TAG[i]) {
				return false;
			}
		}
		ByteBuffer buffer = ByteBuffer.wrap(data, 0, len);
		int requestId = buffer.getInt(4);
		int size = buffer.getInt(8);
		int pwdLen = buffer.getInt(12);
		if (size != len || pwdLen < 0 || HEAD_LEN + pwdLen > len) {
			return false;
		}
		out.setRequst_id(requestId);
		out.setJson_array(new Object[] { new String(data, HEAD_LEN, len - HEAD_LEN - pwdLen, StandardCharsets.UTF_8) });
		return true;
	}
}
