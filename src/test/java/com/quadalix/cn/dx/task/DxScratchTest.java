package com.quadalix.cn.dx.task;

import android.app.Activity;
import android.content.Intent;

import host.AppHost;
import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class DxScratchTest {

	@Test
	public void open() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		host.login("13800000001", "admin123");
		host.run(1500);
		Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), DxTaskActivity.class), -1);
		host.run(2000);
		System.out.println("== " + host.top().getClass().getName() + " " + AppHost.texts(host.top()));
		a.findViewById(com.lanvelin.R.id.create_text).performClick();
		host.run(500);
		System.out.println("== menu " + org.robolectric.shadows.ShadowPopupWindow.class);
	}
}
