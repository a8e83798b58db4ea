/*
 * Walks a member through group chats. After login it opens the group list and creates a group with
 * one colleague picked from the department tree, then checks the chat's notice and the info
 * screen. It renames the group and adds a third member through the grid's last cell. Finally it
 * reads the stored team JSON to check the name and the member order. groups() is the shared way
 * in.
 */
package com.quadalix.cn.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.lanvelin.R;
import com.quadalix.cn.news.GroupNewsActivity;

import host.AppHost;
import host.AppRunner;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import teamserver.Organization;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class GroupJobsTest {

	static Activity groups(AppHost host) throws Exception {
		// Without a later expiry the reset team counts as expired, and login stops at the expiry
		// notice, as LoginTest's expiry tests show.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000002", "user1234");
		host.run(1500);
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		main.findViewById(R.id.group_layout).performClick();
		return host.runUntil(GroupActivity.class, 2000);
	}

	@Test
	public void createAGroupRenameItAddAMemberAndSeeItsInfo() throws Exception {
		AppHost host = new AppHost();
		Activity list = groups(host);
		assertEquals(Arrays.asList("群聊", "发起群聊", "蓝维林服务部(3)"), AppHost.texts(list));
		list.findViewById(R.id.create_text).performClick();
		Activity pick = host.runUntil(CreateGroupActivity.class, 2000);
		AppHost.tap(pick, "蓝维林服务部");
		host.run(300);
		AppHost.tap(pick, "技术部");
		host.run(300);
		AppHost.tap(pick, "王强");
		AppHost.tap(pick, "创建(1)");
		Activity chat = host.runUntil(GroupNewsActivity.class, 3000);
		host.run(500);
		List<String> texts = AppHost.texts(chat);
		// Text 0 is the chat title, the default group name joined from the members' names. Text 2
		// is the join notice, worded for the one who invited.
		assertEquals("李娜,王强 你邀请王强加入了群聊", texts.get(0) + " " + texts.get(2));
		assertTrue(!texts.contains("李娜邀请王强加入了群聊"));
		chat.findViewById(R.id.info_image).performClick();
		Activity info = host.runUntil(GroupInfoActivity.class, 2000);
		assertEquals(Arrays.asList("群聊信息(2)", "李娜", "王强", "群聊名称", "李娜,王强"), AppHost.texts(info));
		info.findViewById(R.id.group_name_layout).performClick();
		Activity name = host.runUntil(GroupNameActivity.class, 2000);
		((EditText) name.findViewById(R.id.group_edit)).setText("售后技术组");
		name.findViewById(R.id.group_save_text).performClick();
		host.runUntil(GroupInfoActivity.class, 3000);
		host.run(300);
		GridView grid = (GridView) info.findViewById(R.id.member_grid);
		// The grid's last cell opens the member picker instead of showing a member, as the wait
		// for CreateGroupActivity below relies on.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Activity add = host.runUntil(CreateGroupActivity.class, 2000);
		AppHost.tap(add, "蓝维林服务部");
		host.run(300);
		AppHost.tap(add, "张伟");
		AppHost.tap(add, "完成(1)");
		host.runUntil(GroupInfoActivity.class, 3000);
		host.run(500);
		assertEquals(Arrays.asList("群聊信息(3)", "李娜", "王强", "张伟", "群聊名称", "售后技术组"), AppHost.texts(info));
		info.findViewById(R.id.back_image).performClick();
		host.run(300);
		chat.findViewById(R.id.back_image).performClick();
		host.runUntil(GroupActivity.class, 2000);
		host.run(300);
		assertTrue(AppHost.texts(host.top()).contains("售后技术组(3)"));
		JSONObject g = new JSONObject(Organization.team(1001)).getJSONArray("groups").getJSONObject(1);
		assertEquals("售后技术组", g.getString("group_name"));
		// Index 1 is the new group, after the seeded one. Its ids follow the grid order: the
		// creator 李娜 (2), then 王强 (3), then 张伟 (1).
		assertEquals("[2,3,1]", g.getJSONArray("member_list").toString());
	}
}
