package com.quadalix.cn.help;

import java.util.ArrayList;

/**
 * The help sections that XmlPerser reads, kept by the application for SetHelpActivity.
 */
public class HelpInfo {

	private ArrayList<HelpItem> mHelpList = new ArrayList<HelpItem>();

	public void clearHelpList() {
		mHelpList.clear();
	}

	public void addHelpList(HelpItem item) {
		mHelpList.add(item);
	}

	public int getHelpListSize() {
		return mHelpList.size();
	}

	public HelpItem getHelpListItem(int index) {
		return mHelpList.get(index);
	}
}
