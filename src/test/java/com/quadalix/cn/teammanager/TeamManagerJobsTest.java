/*
 * Checks department and member management as the team admin, through TeamManagerActivity and the
 * info and edit screens it opens. manager() logs in, goes from the personal tab to the team screen
 * and taps manage. menu() and popup() work the overflow menu and the popup windows. After each
 * change the test reads both the screen and the team JSON that Organization.team returns, so
 * indexes into departs and staff follow the stub's stored order. The last test feeds an error
 * reply to DepartJsonManager and checks that the departments already stored in SQLite are kept.
 */
package com.quadalix.cn.teammanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelin.R;
import com.quadalix.cn.depart.DepartActivity;
import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartJsonManager;

import host.AppHost;
import host.AppRunner;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.data.TeamApplication;

import teamserver.Organization;
import teamserver.TeamServer;

@RunWith(AppRunner.class)
public class TeamManagerJobsTest {

	static Activity manager(AppHost host) throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login("13800000001", "admin123");
		host.run(1500);
		main.findViewById(R.id.personal_layout).performClick();
		host.run(300);
		main.findViewById(R.id.team_layout).performClick();
		// Taps manage on DepartActivity once it appears, then waits for TeamManagerActivity.
		host.runUntil(DepartActivity.class, 2000).findViewById(R.id.manage_text).performClick();
		return host.runUntil(TeamManagerActivity.class, 2000);
	}

	static void menu(Activity manager, int item) {
		manager.findViewById(R.id.menu_image).performClick();
		// Opens the menu and clicks the item at that position; position 0 creates a department
		// here.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, 0);
		// Idling runs the work the click posts, so the next screen is already starting when the
		// caller waits for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JSONObject team() throws Exception {
		// Parses team 1001 afresh on each call, so it sees every change made so far.
		return new JSONObject(Organization.team(1001));
	}

	@Test
	public void createRenameMoveAndDismissADepartment() throws Exception {
		AppHost host = new AppHost();
		Activity manager = manager(host);
		menu(manager, 0);
		Activity create = host.runUntil(CreataDepartActivity.class, 2000);
		AppHost.type((EditText) create.findViewById(R.id.name_edit), "财务部");
		create.findViewById(R.id.save_text).performClick();
		host.runUntil(TeamManagerActivity.class, 3000);
		host.run(1000);
		// Expands the departments under the top one.
		AppHost.tap(manager, "下级 >");
		host.run(300);
		// Texts 3 to 8 are three departments, each followed by its member count; the new one is
		// last, with no members.
		assertEquals(Arrays.asList("售后服务部", "成员(1)", "技术部", "成员(1)", "财务部", "成员(0)"), AppHost.texts(manager).subList(3, 9));
		AppHost.tap(manager, "财务部");
		Activity info = host.runUntil(DepartInfoActivity.class, 2000);
		// The name row opens the edit screen for the department name.
		info.findViewById(R.id.depart_name_text).performClick();
		Activity edit = host.runUntil(DepartEditActivity.class, 2000);
		AppHost.type((EditText) edit.findViewById(R.id.content_edit), "财务结算部");
		edit.findViewById(R.id.send_text).performClick();
		host.runUntil(DepartInfoActivity.class, 3000);
		host.run(800);
		info.findViewById(R.id.depart_upper_text).performClick();
		Activity move = host.runUntil(SelectedDepartActivity.class, 2000);
		// The move screen opens the top department first, and the new parent is then picked from
		// its children.
		AppHost.tap(move, "蓝维林服务部");
		host.run(300);
		AppHost.tap(move, "技术部");
		move.findViewById(R.id.save_text).performClick();
		host.runUntil(DepartInfoActivity.class, 3000);
		host.run(800);
		// The title is cut short with an ellipsis, while the name row shows the name in full.
		assertEquals(Arrays.asList("财务结算...", "部门名称", "财务结算部", "上级部门", "技术部", "成员(0)", "解散部门"), AppHost.texts(info));
		JSONObject depart = team().getJSONArray("departs").getJSONObject(3);
		// The moved department is the fourth one stored, and its up_id of 3 is the id of the
		// parent picked.
		assertEquals("财务结算部 3", depart.getString("depart_name") + " " + depart.getInt("up_id"));
		info.findViewById(R.id.dismiss_btn).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		host.runUntil(TeamManagerActivity.class, 3000);
		host.run(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Dismissing leaves three departments, the same as before the create.
		assertEquals(3, team().getJSONArray("departs").length());
	}

	@Test
	public void createAMemberEditEachFieldChangeTheViewRoleAndDeleteIt() throws Exception {
		AppHost host = new AppHost();
		Activity manager = manager(host);
		AppHost.tap(manager, "下级 >");
		host.run(300);
		AppHost.tap(manager, "技术部");
		Activity info = host.runUntil(DepartInfoActivity.class, 2000);
		info.findViewById(R.id.create_image).performClick();
		Activity create = host.runUntil(CreataEmpActivity.class, 2000);
		AppHost.type((EditText) create.findViewById(R.id.name_edit), "赵敏");
		AppHost.type((EditText) create.findViewById(R.id.account_edit), "13900000009");
		AppHost.type((EditText) create.findViewById(R.id.position_edit), "技术员");
		create.findViewById(R.id.save_text).performClick();
		Activity emp = host.runUntil(EmpInfoActivity.class, 3000);
		host.run(1000);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// rows and values are paired by index. Each row opens EmpEditActivity, takes one value and
		// returns.
		int[] rows = { R.id.name_text, R.id.position_text, R.id.phone_text, R.id.tel_text, R.id.email_text };
		String[] values = { "赵敏敏", "高级技术员", "13900000010", "02012345678", "zm@example.com" };
		for (int i = 0; i < rows.length; i++) {
			emp.findViewById(rows[i]).performClick();
			Activity edit = host.runUntil(EmpEditActivity.class, 2000);
			if (i == 0) {
				// Only the first edit checks the screen's title, which is the name field's label.
				assertEquals("姓名", ((TextView) edit.findViewById(R.id.news_title_text)).getText().toString());
			}
			AppHost.type((EditText) edit.findViewById(R.id.content_edit), values[i]);
			edit.findViewById(R.id.send_text).performClick();
			host.runUntil(EmpInfoActivity.class, 3000);
			host.run(800);
			// The value doubles as the assertion message, so a failure names the field.
			assertTrue(values[i], AppHost.texts(emp).contains(values[i]));
		}
		emp.findViewById(R.id.manage_text).performClick();
		host.run(300);
		// The manage button shows a popup whose picker sets what the member may view.
		View picker = popup().findViewById(R.id.blood_picker);
		// Takes one picker row as a fifth of the picker's height once laid out, or 40 dp if it has
		// no height yet (for example, 60 px at density 1.5).
		float row = picker.getHeight() > 0 ? picker.getHeight() / 5f : 40 * picker.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Pressing down at y 100 and lifting one row higher within 100 ms scrolls the picker by
		// one entry.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100 - row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100 - row, 0));
		AppHost.tap(popup(), "确定");
		host.run(1000);
		assertTrue(AppHost.texts(emp).contains("查看本部门"));
		// The new member is the fourth stored staff entry. Every edited field, plus team_role 1
		// from the picker, must be stored.
		JSONObject stored = team().getJSONArray("staff").getJSONObject(3);
		assertEquals("赵敏敏 高级技术员 13900000010 02012345678 zm@example.com 1", stored.getString("name") + " "
				+ stored.getString("position") + " " + stored.getString("phone") + " " + stored.getString("telephone") + " "
				+ stored.getString("email") + " " + stored.getInt("team_role"));
		emp.findViewById(R.id.delete_text).performClick();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		host.run(1500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting returns to DepartInfoActivity, whose count is back to one member.
		assertTrue(host.top() instanceof DepartInfoActivity && AppHost.texts(host.top()).contains("成员(1)"));
		assertEquals(3, team().getJSONArray("staff").length());
	}

	static View popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void anOrganizationReplyWithAnErrorKeepsTheStoredDepartments() throws Exception {
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		AppHost host = new AppHost();
		TeamApplication app = (TeamApplication) host.login("13800000001", "admin123").getApplication();
		// Takes the team and user ids from the logged-in session for the SQLite queries below.
		int team = app.getUserInfo().getTeamId(), user = app.getUserInfo().getUserId();
		DepartData stored = new DepartData();
		// Until the login's organization is stored.
		for (int i = 0; i < 50 && !stored.containsDepartMap(3); i++) {
			host.run(100);
			app.getSQLiteHelper().queryDepart(app, team, user, stored);
		}
		host.run(1000);
		// Parses an organization reply that carries only result 20001 directly, without going
		// through the network.
		new DepartJsonManager(app).getJsonTeamOrganization("{\"result\":20001}");
		app.getSQLiteHelper().queryDepart(app, team, user, stored);
		// Department 3 must still be stored after the error reply.
		assertTrue(stored.containsDepartMap(3));
	}
}
