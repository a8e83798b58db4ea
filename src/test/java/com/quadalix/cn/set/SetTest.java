/*
 * Covers logging out and the notification switches in settings. openSettings() logs in as member 2
 * of team 1001, taps the personal tab and then its settings entry, and returns SetActivity.
 * Results are checked both in the app's UserConfig for that member and in the server stub's
 * records.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lanvelin.R;
import com.quadalix.WelcomeActivity;

import host.AppHost;
import host.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.system.UserConfig;

import teamserver.Accounts;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class SetTest {

	@Test
	public void loggingOutGoesBackToTheLandingPage() throws Exception {
		AppHost host = new AppHost();
		Activity set = openSettings(host);
		// Logout asks for confirmation, and the OK text in the latest dialog is tapped.
		AppHost.tap(set, "退出登录");
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(host.runUntil(WelcomeActivity.class, 3000) instanceof WelcomeActivity);
		host.run(500);
		// The server stub no longer counts member 2 as online.
		assertFalse(Accounts.online(1001, 2));
	}

	@Test
	public void theNotificationSwitchesAreSavedAndPushOffIsSent() throws Exception {
		AppHost host = new AppHost();
		AppHost.tap(openSettings(host), "新消息通知");
		Activity warn = host.runUntil(SetMsgWarnActivity.class, 1000);
		// Only vibration and push are toggled; sound is left alone and must still be on.
		touch(warn.findViewById(R.id.vibration_slip));
		touch(warn.findViewById(R.id.msg_push_slip));
		host.run(1000);
		assertFalse(UserConfig.getInstance(warn, 1001, 2).getTipsShake());
		assertTrue(UserConfig.getInstance(warn, 1001, 2).getTipsSound());
		assertFalse(UserConfig.getInstance(warn, 1001, 2).getMsgPush());
		// Turning push off reaches the server stub, which stores push_type 0 for the account.
		assertEquals(0, new JSONObject(Accounts.member(1001, "13800000002")).getInt("push_type"));
	}

	private static Activity openSettings(AppHost host) throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		AppHost.tap(main, "我的");
		host.run(300);
		AppHost.tap(main, "设置");
		return host.runUntil(SetActivity.class, 1000);
	}

	/** A finger's tap on a switch. */
	private static void touch(View view) {
		// Sends down at 0 ms and up at 100 ms at the same point (10, 10), so the switch sees a tap
		// with no drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
