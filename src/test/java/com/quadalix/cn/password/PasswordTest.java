/*
 * Robolectric UI tests of the two password paths: a reset from the login screen by SMS code, and a
 * change from settings. The reset test reads the code the test server recorded for the phone
 * number, then logs in with the new password. The change test checks the member record the server
 * stored.
 */
package com.quadalix.cn.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lanvelin.R;
import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.set.SetActivity;

import host.AppHost;
import host.AppRunner;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import teamserver.Accounts;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class PasswordTest {

	@Test
	public void aForgottenPasswordIsSetAnewAndLogsIn() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		// launch starts the app at its first screen instead of logging in, so the login screen is
		// reached by clicking through.
		host.launch();
		host.run(1500).findViewById(R.id.login_text).performClick();
		host.run(300).findViewById(R.id.forget_pwd_text).performClick();
		Activity find = host.runUntil(FindPhonePwdActivity.class, 1000);
		AppHost.type((EditText) find.findViewById(R.id.phone_edit), "13800000002");
		find.findViewById(R.id.get_verify_code_text).performClick();
		host.run(1500);
		// Accounts.lastSmsCode reads the code the server issued for the request made 1500 ms
		// earlier, so the get-code click must come first.
		AppHost.type((EditText) find.findViewById(R.id.verify_edit), Accounts.lastSmsCode("13800000002"));
		find.findViewById(R.id.next_text).performClick();
		Activity set = host.runUntil(PhoneSetPwdActivity.class, 3000);
		// The set-password screen must show the team name and the phone number the code was sent
		// to.
		assertTrue(AppHost.texts(set).containsAll(Arrays.asList("蓝维林服务部", "13800000002")));
		AppHost.type((EditText) set.findViewById(R.id.pwd_edit), "newpass88");
		set.findViewById(R.id.save_text).performClick();
		Activity login = host.runUntil(LoginActivity.class, 3000);
		// The toast is checked once the login screen is on top; the new password must then reach
		// the main screen within 8000 ms.
		assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
		AppHost.type((EditText) login.findViewById(R.id.login_account_edit), "13800000002");
		AppHost.type((EditText) login.findViewById(R.id.login_password_edit), "newpass88");
		login.findViewById(R.id.login_text).performClick();
		assertTrue(host.runUntil(MainActivity.class, 8000) instanceof MainActivity);
	}

	@Test
	public void thePasswordIsChangedFromTheSettings() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		// Tabs and settings rows are tapped by their visible text.
		AppHost.tap(main, "我的");
		host.run(300);
		AppHost.tap(main, "设置");
		AppHost.tap(host.runUntil(SetActivity.class, 1000), "修改密码");
		Activity change = host.runUntil(SetPasswordActivity.class, 1000);
		AppHost.type((EditText) change.findViewById(R.id.old_pwd_edit), "user1234");
		AppHost.type((EditText) change.findViewById(R.id.new_pwd_edit), "better99");
		AppHost.type((EditText) change.findViewById(R.id.confirm_pwd_edit), "better99");
		change.findViewById(R.id.save_text).performClick();
		assertTrue(host.runUntil(SetActivity.class, 3000) instanceof SetActivity);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The server's member record for this phone in team 1001 must now hold the new password.
		assertEquals("better99", new JSONObject(Accounts.member(1001, "13800000002")).getString("password"));
	}
}
