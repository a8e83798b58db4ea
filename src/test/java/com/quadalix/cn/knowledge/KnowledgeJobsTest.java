/*
 * Exercises the knowledge library through its list screen. library() logs in and opens the company
 * or personal list, createFolder() fills and confirms the new-folder dialog, and longPress()
 * raises the delete confirmation for a row. The admin test uploads a file into a new company
 * folder, then opens and deletes it. The member test makes and removes a personal folder and then
 * finds the company library empty, with no create or upload buttons.
 */
package com.quadalix.cn.knowledge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanvelin.R;
import com.quadalix.cn.dx.task.TaskHost;
import com.quadalix.cn.file.FileRecvCheck;

import host.AppHost;
import host.AppRunner;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.logic.FileLogic;

import teamserver.Organization;
import teamserver.TeamServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class KnowledgeJobsTest {

	static Activity library(AppHost host, String account, String password, int layout) throws Exception {
		// Keeps the team in service so login is not stopped by the expiry notice.
		TeamServer.setExpireTime(1001, 30 * 24 * 3600);
		Activity main = host.login(account, password);
		host.run(1500);
		AppHost.tap(main, "知识库");
		Activity base = host.runUntil(KnowledgeBaseActivity.class, 2000);
		base.findViewById(layout).performClick();
		Activity list = host.runUntil(KnowledgeListActivity.class, 2000);
		// Gives the list's contents time to arrive from the server before callers read its texts.
		host.run(1000);
		return list;
	}

	static void createFolder(AppHost host, Activity list, String name) throws Exception {
		list.findViewById(R.id.create_folder_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's button posted on the main looper before the host starts
		// polling.
		shadowOf(Looper.getMainLooper()).idle();
		host.run(800);
	}

	/** A finger held on the list's row at the position. */
	static void longPress(Activity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.data_list);
		// Calls the listener directly and passes the position as the id too. getChildAt reaches
		// only rows that are laid out, so the position must be a visible row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, position);
	}

	@Test
	public void companyLibraryFolderUploadOpenAndDelete() throws Exception {
		AppHost host = new AppHost();
		// Places a file where the upload picker looks, so it can be chosen below. The 6B shown
		// later is the byte size of this content.
		TaskHost.file(FileLogic.FILE_RECV_FILE + "员工手册.doc", "手册");
		Activity list = library(host, "13800000001", "admin123", R.id.company_layout);
		assertEquals(Arrays.asList("公司知识库", "文件夹为空", "新建文件夹", "上传文件"), AppHost.texts(list));
		createFolder(host, list, "规章制度");
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		AppHost.tap(list, "规章制度");
		host.run(800);
		list.findViewById(R.id.upload_text).performClick();
		Activity picker = host.run(1200);
		TaskHost.tapRow((ExpandableListView) picker.findViewById(R.id.iphone_tree_view), "员工手册.doc");
		picker.findViewById(R.id.file_send_text).performClick();
		host.runUntil(KnowledgeListActivity.class, 2000);
		host.run(2000);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The folder's name heads the list, followed by the file row with its size.
		assertEquals(Arrays.asList("规章制度", "员工手册.doc", "6B"), AppHost.texts(list).subList(0, 3));
		AppHost.tap(list, "员工手册.doc");
		Activity open = host.runUntil(FileRecvCheck.class, 2000);
		assertEquals(Arrays.asList("文件", "员工手册.doc", "6B", "下载"), AppHost.texts(open));
		open.findViewById(R.id.back_image).performClick();
		host.runUntil(KnowledgeListActivity.class, 2000);
		// Row 0 inside the folder is the uploaded file, which is the one deleted here.
		longPress(list, 0);
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		host.run(800);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new JSONObject(Organization.team(1001)).getJSONArray("knowledge_files").length());
	}

	@Test
	public void aMemberReadsTheCompanyLibraryAndKeepsFoldersOfItsOwn() throws Exception {
		AppHost host = new AppHost();
		Activity list = library(host, "13800000002", "user1234", R.id.personal_layout);
		createFolder(host, list, "我的资料");
		assertEquals(Arrays.asList("个人知识库", "我的资料", "新建文件夹", "上传文件"), AppHost.texts(list));
		longPress(list, 0);
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		host.run(800);
		assertEquals(Arrays.asList("个人知识库", "文件夹为空", "新建文件夹", "上传文件"), AppHost.texts(list));
		list.findViewById(R.id.back_image).performClick();
		host.runUntil(KnowledgeBaseActivity.class, 2000).findViewById(R.id.company_layout).performClick();
		Activity company = host.runUntil(KnowledgeListActivity.class, 2000);
		host.run(1000);
		// For a member, the company list shows only its title and the empty notice, without the
		// create and upload buttons.
		assertEquals(Arrays.asList("公司知识库", "文件夹为空"), AppHost.texts(company));
	}
}
