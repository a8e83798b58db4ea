/*
 * Covers the login paths against the server. These are a plain login, a wrong password, an account
 * in two teams picking one, members and admins of an expired team, being pushed out by a second
 * login, and clearing approvals an older database kept. Most tests go through AppHost.login or
 * submitLogin. The second-login test uses exchange() as a raw second client on its own sockets.
 */
package com.quadalix.cn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_JSON_DATA;
import com.clientlib.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.R;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.quadalix.WelcomeActivity;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;

import java.io.DataInputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.sql.SQLiteOpenDataBaseHelper;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class LoginTest {

	@Test
	public void accountAndPasswordTypedOpenTheMainScreen() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity screen = host.login("13800000002", "user1234");
		assertTrue(screen instanceof MainActivity);
		assertTrue(AppHost.texts(screen).contains("蓝维林服务部"));
	}

	@Test
	public void aWrongPasswordShowsTheError() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// submitLogin returns the login screen, and finding it still on top after two seconds
		// means the app did not move on.
		Activity login = host.submitLogin("13800000002", "user9999");
		assertSame(login, host.run(2000));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAccountInTwoTeamsPicksItsTeam() throws Exception {
		AppHost host = new AppHost();
		// Only team 1002, the one picked below, is kept in service.
		TeamServer.setExpireTime(1002, 30 * 24 * 3600);
		host.submitLogin("13800000003", "team2pass");
		host.run(1500);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("请选择团队", "蓝维林服务部", "1001", "蓝维林安装队", "1002"), AppHost.texts(menu));
		ListView list = (ListView) menu.findViewById(R.id.data_list);
		// Row 1 of the menu is the second team, 1002.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity screen = host.runUntil(MainActivity.class, 8000);
		assertTrue(AppHost.texts(screen).contains("蓝维林安装队"));
	}

	@Test
	public void aMemberOfAnExpiredTeamIsToldAndSentBack() throws Exception {
		AppHost host = new AppHost();
		// No expiry is set, so the reset team counts as expired. login then waits its full time
		// for MainActivity and returns with the notice showing.
		host.login("13800000002", "user1234");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("您所在团队服务已到期，使用受限，请联系团队管理员", "知道了"), AppHost.texts(notice));
		notice.findViewById(R.id.dialog_text).performClick();
		assertTrue(host.runUntil(WelcomeActivity.class, 3000) instanceof WelcomeActivity);
	}

	@Test
	public void anAdminOfAnExpiredTeamIsOfferedThePurchase() throws Exception {
		AppHost host = new AppHost();
		host.login("13800000001", "admin123");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("服务已到期，团队成员使用受限", "取消", "立即购买"), AppHost.texts(prompt));
		// right_text is the prompt's purchase button.
		prompt.findViewById(R.id.right_text).performClick();
		assertTrue(host.runUntil(RightsPromptActivity.class, 3000) instanceof RightsPromptActivity);
	}

	@Test
	public void aSecondLoginElsewhereSendsTheFirstBackToTheLandingPage() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		host.login("13800000002", "user1234");
		// The second device: 13 on a short connection, then 100 to the team server it names.
		JSONObject team = exchange("127.0.0.1", 49850, 13, null, new JSONObject().put("user_account", "13800000002"))
				.getJSONArray("team_info_list").getJSONObject(0);
		// The team server's address arrives URL-encoded, so it is decoded before connecting.
		JSONObject login = exchange(URLDecoder.decode(team.getString("login_ip"), "UTF-8"), team.getInt("login_port"), 100,
				"user1234", new JSONObject().put("team_id", 1001).put("login_user_name", "13800000002"));
		// Once this second login returns result 1, the first device is expected back on the
		// landing page.
		assertEquals(1, login.getInt("result"));
		Activity landing = host.runUntil(WelcomeActivity.class, 3000);
		assertTrue(landing instanceof WelcomeActivity);
		assertEquals(Arrays.asList("您的帐号已在其他设备登录，请重新登录", "知道了"), AppHost.texts(ShadowDialog.getLatestDialog()));
		// The stored password is gone: the login screen asks for it again.
		AppHost.tap(landing, "登录");
		Activity again = host.runUntil(LoginActivity.class, 1000);
		assertEquals("13800000002", ((EditText) again.findViewById(R.id.login_account_edit)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.login_password_edit)).getText().toString());
	}

	@Test
	public void aFirstLoginClearsTheApprovalsAnOlderVersionStored() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// An approval of 13800000002 and its reply, left in the app's database by an older version.
		SQLiteOpenDataBaseHelper helper = new SQLiteOpenDataBaseHelper(RuntimeEnvironment.getApplication(), "lanvelin.db", null, 6);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues apply = new ContentValues();
		apply.put("TeamId", 1001);
		apply.put("UserID", 2);
		apply.put("ApplyID", 1);
		ContentValues reply = new ContentValues();
		// insert returns the new row id, which links the reply row to its approval.
		reply.put("ApplyRowID", db.insert("Apply", null, apply));
		db.insert("ApplyReply", null, reply);
		helper.close();
		assertTrue(host.login("13800000002", "user1234") instanceof MainActivity);
		db = helper.getReadableDatabase();
		assertEquals(0L, DatabaseUtils.queryNumEntries(db, "Apply"));
		assertEquals(0L, DatabaseUtils.queryNumEntries(db, "ApplyReply"));
		helper.close();
	}

	/** A raw client: one packet framed by ClientAPI, its reply read back. */
	private static JSONObject exchange(String host, int port, int id, String password, JSONObject json) throws Exception {
		// A null password builds an ordinary packet, and any other value builds a login packet
		// that carries it. The socket is closed on return or on failure.
		ClientAPI api = new ClientAPI();
		OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
		if (password == null) {
			api.onCreatePacket(packet, id, json.toString());
		} else {
			api.onCreateLoginPacket(packet, id, password, json.toString());
		}
		try (Socket socket = new Socket(host, port)) {
			socket.getOutputStream().write(packet.GetByteBufferBytes());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[ClientAPI.HEAD_LEN];
			in.readFully(head);
			// The header's int at byte 8 is the reply's full length, header included. The array is
			// sized to that length with the header already copied in, and the rest is read after
			// it. If that int is 100, then 100 minus HEAD_LEN more bytes are read.
			byte[] reply = Arrays.copyOf(head, ByteBuffer.wrap(head).getInt(8));
			in.readFully(reply, head.length, reply.length - head.length);
			OUT_JSON_DATA out = new OUT_JSON_DATA();
			api.onGetRspJson(reply, reply.length, out);
			// A reply to any other request fails the test here.
			assertEquals(id, out.getRequst_id());
			// The first entry of the reply's JSON array is parsed as the answer.
			return new JSONObject((String) out.getJson_array()[0]);
		}
	}
}
