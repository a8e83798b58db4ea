package host;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_JSON_DATA;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.json.JSONObject;

import teamserver.TeamServer;

/**
 * Another member on another phone: logs in to the stand-in's team server with the ClientAPI frame and sends
 * requests, so that a test can have a second user act while the app runs.
 */
public class Peer implements AutoCloseable {

	private final ClientAPI api = new ClientAPI();
	private final Socket socket;
	private final DataInputStream in;

	public Peer(int teamId, String account, String password) throws Exception {
		socket = new Socket("127.0.0.1", TeamServer.TCP_PORT);
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
		OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
		api.onCreateLoginPacket(out, 100, password,
				new JSONObject().put("team_id", teamId).put("login_user_name", account).toString());
		socket.getOutputStream().write(out.GetByteBufferBytes());
		await(100);
	}

	/** Sends a request and returns its reply (packets of other ids that come first are skipped). */
	public JSONObject request(int requestId, JSONObject json) throws Exception {
		OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
		api.onCreatePacket(out, requestId, json.toString());
		socket.getOutputStream().write(out.GetByteBufferBytes());
		return await(requestId);
	}

	private JSONObject await(int requestId) throws Exception {
		while (true) {
			byte[] head = new byte[ClientAPI.HEAD_LEN];
			in.readFully(head);
			byte[] packet = new byte[ByteBuffer.wrap(head).getInt(8)];
			System.arraycopy(head, 0, packet, 0, head.length);
			in.readFully(packet, head.length, packet.length - head.length);
			OUT_JSON_DATA data = new OUT_JSON_DATA();
			api.onGetRspJson(packet, packet.length, data);
			if (data.getRequst_id() == requestId) {
				return new JSONObject((String) data.getJson_array()[0]);
			}
		}
	}

	@Override
	public void close() throws Exception {
		socket.close();
	}
}
