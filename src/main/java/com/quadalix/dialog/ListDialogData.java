package com.quadalix.dialog;

import java.util.ArrayList;

/**
 * Content of a LongClickDialog: the title and the item types to offer, in order. The types are
 * those LongClickDialog knows (1 delete, 2 mark read, 3 mark unread, 4 copy, 5 call, 6 SMS,
 * 7 copy number).
 */
public class ListDialogData {

	private String title;
	private ArrayList<Integer> mNameList = new ArrayList<Integer>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addNameList(int type) {
		mNameList.add(type);
	}

	public int getNameListSize() {
		return mNameList.size();
	}

	public int getNameListItem(int index) {
		return mNameList.get(index);
	}
}
