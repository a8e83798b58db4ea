package com.quadalix.cn.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.cn.main.MainActivity;

import host.AppHost;
import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class LoginTest {

	@Test
	public void accountAndPasswordTypedOpenTheMainScreen() throws Exception {
		AppHost host = new AppHost();
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity screen = host.login("13800000002", "user1234");
		System.out.println("== " + screen.getClass().getName() + " " + AppHost.texts(screen));
		assertTrue(screen instanceof MainActivity);
	}
}
