/*
 * Opens the help screen directly and checks that known questions are listed and that an answer's
 * text comes right after its question.
 */
package com.quadalix.cn.help;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import host.AppHost;
import host.AppRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Help, which the host starts (nothing in the app opens it): the questions and answers of assets/txt/help.xml. */
@RunWith(AppRunner.class)
public class HelpJobsTest {

	@Test
	public void helpListsTheQuestionsWithTheirAnswers() throws Exception {
		AppHost host = new AppHost();
		host.start(new Intent(RuntimeEnvironment.getApplication(), SetHelpActivity.class), -1);
		Activity help = host.run(300);
		List<String> texts = AppHost.texts(help);
		assertTrue(texts.toString(), texts.contains("如何创建工单？") && texts.contains("忘记密码怎么办？"));
		// Texts are collected in layout order, so the index of a question plus one reaches its
		// answer.
		assertTrue(texts.toString(), texts.get(texts.indexOf("如何处理待办工单？") + 1).startsWith("在首页点击“待办”"));
	}
}
