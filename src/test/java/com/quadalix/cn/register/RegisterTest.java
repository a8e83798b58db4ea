/*
 * Registers a new team from the landing page and logs into it. In the phone step the app asks the
 * server stub for a code, and the test reads that code back with Accounts.lastSmsCode. The info
 * step sends the team name, user name and password. RegisteredActivity then shows the new team id,
 * the phone account and the team name. That id is used to set the new team's expire time, which
 * must happen before the login tap.
 */
package com.quadalix.cn.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelin.R;
import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import teamserver.Accounts;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class RegisterTest {

	@Test
	public void aNewTeamIsRegisteredAndLoggedInto() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		// Runs 1500 ms after launch, then taps the apply link on whatever screen is on top.
		host.run(1500).findViewById(R.id.apply_text).performClick();
		Activity phone = host.run(300);
		AppHost.type((EditText) phone.findViewById(R.id.phone_edit), "13900000009");
		phone.findViewById(R.id.get_verify_code_text).performClick();
		host.run(1500);
		assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		// The code is taken from the server stub's record of the last code sent to this number.
		AppHost.type((EditText) phone.findViewById(R.id.verify_edit), Accounts.lastSmsCode("13900000009"));
		phone.findViewById(R.id.ok_text).performClick();
		Activity info = host.runUntil(RegisterInfoActivity.class, 3000);
		AppHost.type((EditText) info.findViewById(R.id.team_name_edit), "新建维修队");
		AppHost.type((EditText) info.findViewById(R.id.user_name_edit), "赵六");
		AppHost.type((EditText) info.findViewById(R.id.pwd_edit), "abc12345");
		info.findViewById(R.id.register_text).performClick();
		Activity registered = host.runUntil(RegisteredActivity.class, 3000);
		// The team id is read off the screen; the test has no other source for it.
		String teamId = ((TextView) registered.findViewById(R.id.team_text)).getText().toString();
		assertEquals("13900000009", ((TextView) registered.findViewById(R.id.user_text)).getText().toString());
		assertEquals("新建维修队", ((TextView) registered.findViewById(R.id.name_text)).getText().toString());
		TeamServer.setExpireTime(Integer.parseInt(teamId), 30 * 24 * 3600);
		registered.findViewById(R.id.login_text).performClick();
		Activity main = host.runUntil(MainActivity.class, 8000);
		assertTrue(AppHost.texts(main).contains("新建维修队"));
	}
}
