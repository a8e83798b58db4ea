package com.quadalix.cn.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The file picker's state: every known entry by path, the selected paths, the paths found per
 * kind (Word, Excel, PPT, PDF; while browsing, the Word list holds the folder's entries) and the
 * kinds that have files, as groups 0 to 3.
 */
public class WordData {

	private static final String[] GROUP_NAMES = { "Word", "Excel", "PPT", "PDF" };

	private LinkedHashMap<String, WordItem> mItemMap = new LinkedHashMap<String, WordItem>();
	private ArrayList<String> mSelectPathList = new ArrayList<String>();
	private ArrayList<String> mWordPathList = new ArrayList<String>();
	private ArrayList<String> mExcelPathList = new ArrayList<String>();
	private ArrayList<String> mPptPathList = new ArrayList<String>();
	private ArrayList<String> mPdfPathList = new ArrayList<String>();
	private ArrayList<Integer> mGroupList = new ArrayList<Integer>();

	/**
	 * The entry for path; an unknown path gets a new entry holding just the path.
	 */
	public synchronized WordItem getLinkedHashMap(String path) {
		WordItem item = mItemMap.get(path);
		if (item == null) {
			item = new WordItem();
			item.path = path;
			mItemMap.put(path, item);
		}
		return item;
	}

	public synchronized void putLinkedHashMap(String path, WordItem item) {
		mItemMap.put(path, item);
	}

	public synchronized boolean containsKeyMap(String path) {
		return mItemMap.containsKey(path);
	}

	// selected paths

	public void addSelectPathList(String path) {
		if (!mSelectPathList.contains(path)) {
			mSelectPathList.add(path);
		}
	}

	public void removeSelectPathList(String path) {
		mSelectPathList.remove(path);
	}

	public void clearSelectPathList() {
		mSelectPathList.clear();
	}

	public boolean containsSelectPathList(String path) {
		return mSelectPathList.contains(path);
	}

	public int getSelectPathListSize() {
		return mSelectPathList.size();
	}

	public String getSelectPathListItem(int index) {
		return mSelectPathList.get(index);
	}

	// Word documents, or the entries of the folder being browsed

	public void addWordPathList(String path) {
		mWordPathList.add(path);
	}

	public void clearWordPathList() {
		mWordPathList.clear();
	}

	public ArrayList<String> getWordPathList() {
		return mWordPathList;
	}

	public int getWordPathListSize() {
		return mWordPathList.size();
	}

	public String getWordPathListItem(int index) {
		return mWordPathList.get(index);
	}

	// Excel

	public void addExcelPathList(String path) {
		mExcelPathList.add(path);
	}

	public void clearExcelPathList() {
		mExcelPathList.clear();
	}

	public ArrayList<String> getExcelPathList() {
		return mExcelPathList;
	}

	public int getExcelPathListSize() {
		return mExcelPathList.size();
	}

	public String getExcelPathListItem(int index) {
		return mExcelPathList.get(index);
	}

	// PPT

	public void addPptPathList(String path) {
		mPptPathList.add(path);
	}

	public void clearPptPathList() {
		mPptPathList.clear();
	}

	public ArrayList<String> getPptPathList() {
		return mPptPathList;
	}

	public int getPptPathListSize() {
		return mPptPathList.size();
	}

	public String getPptPathListItem(int index) {
		return mPptPathList.get(index);
	}

	// PDF

	public void addPdfPathList(String path) {
		mPdfPathList.add(path);
	}

	public void clearPdfPathList() {
		mPdfPathList.clear();
	}

	public ArrayList<String> getPdfPathList() {
		return mPdfPathList;
	}

	public int getPdfPathListSize() {
		return mPdfPathList.size();
	}

	public String getPdfPathListItem(int index) {
		return mPdfPathList.get(index);
	}

	// groups: the kinds that have files, 0 Word, 1 Excel, 2 PPT, 3 PDF

	public void addGroupList(int group) {
		mGroupList.add(group);
	}

	public void clearGroupList() {
		mGroupList.clear();
	}

	public int getGroupListSize() {
		return mGroupList.size();
	}

	public int getGroupListItem(int index) {
		return mGroupList.get(index);
	}

	public String getGroupNameItem(int index) {
		int group = mGroupList.get(index);
		return group >= 0 && group < GROUP_NAMES.length ? GROUP_NAMES[group] : "";
	}
}
