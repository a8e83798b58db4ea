package com.quadalix.cn.help;

/**
 * One help section: a title and its content, read from assets/txt/help.xml.
 */
public class HelpItem {

	private String title = "";
	private String content = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
