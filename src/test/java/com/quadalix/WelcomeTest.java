/*
 * Checks which screen the app shows at start-up, depending on whether a login is already stored in
 * its database. Each test builds a fresh AppHost. It may seed the stored login through storeLogin
 * and the team's expiry on the test server, and it does so before calling launch so the data is in
 * place when the app starts. It then runs the app until the expected screen is on top and checks
 * that screen's visible texts.
 */
package com.quadalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.data.TeamApplication;

import teamserver.Accounts;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class WelcomeTest {

	@Test
	public void theStartWithNoStoredLoginShowsTheLandingPage() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		Activity landing = host.runUntil(WelcomeActivity.class, 3000);
		assertTrue(landing instanceof WelcomeActivity);
		assertTrue(AppHost.texts(landing).containsAll(Arrays.asList("企业级智慧工单云服务", "登录", "注册团队")));
	}

	@Test
	public void aStoredLoginOpensTheMainScreenAndLogsIn() throws Exception {
		AppHost host = new AppHost();
		// 30 * 24 * 3600 is 2,592,000, which is thirty days in seconds. Without this line, as in
		// the expiry test below, the stored login ends on the landing page with the expiry notice
		// instead.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		storeLogin();
		host.launch();
		Activity main = host.runUntil(MainActivity.class, 3000);
		assertTrue(main instanceof MainActivity);
		host.run(2000);
		assertTrue(Accounts.online(1001, 2));
	}

	@Test
	public void aStoredLoginToAnExpiredTeamLandsWithTheExpiryNotice() throws Exception {
		AppHost host = new AppHost();
		storeLogin();
		host.launch();
		// The app first reaches the main screen and only then falls back to the landing page, so
		// both waits are needed, in this order.
		host.runUntil(MainActivity.class, 3000);
		Activity landing = host.runUntil(WelcomeActivity.class, 3000);
		assertTrue(landing instanceof WelcomeActivity);
		assertEquals(Arrays.asList("您所在团队服务已到期，登录受限，请联系团队管理员", "知道了"),
				AppHost.texts(ShadowDialog.getLatestDialog()));
	}

	/** What an earlier login of 13800000002 left in the app's database. */
	private static void storeLogin() {
		// Writes through the app's own SQLite helper so the row has the shape the app saves after
		// a login, and takes the time from the app's own clock for the same reason.
		TeamApplication app = (TeamApplication) RuntimeEnvironment.getApplication();
		LoginItem item = new LoginItem();
		item.setAccount("13800000002");
		item.setPassword("user1234");
		item.setTeamId(1001);
		item.setUser_id(2);
		item.setDid(2);
		item.setTeam_name("蓝维林服务部");
		item.setTime(app.getCurrSystermTime());
		app.getSQLiteHelper().insertLoginInfo(app, item);
	}
}
