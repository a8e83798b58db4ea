/*
 * One report as the lists and adapters see it: header fields, content, the raw JSON strings with
 * the lists parsed from them, and per-row display caches. Every String setter turns null into "",
 * so these getters never return null. The list getters return the live lists, and the add methods
 * append rather than replace, so a caller refreshing a list clears it first. Clearing the receiver
 * or copy list also blanks the name cached from it, and setting the content zeroes lineCount, so
 * each cache is rebuilt from current data.
 */
package com.quadalix.cn.report;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

/**
 * One work report: its header (id, reporter, time, title), its content, the JSON forms of its
 * pictures, files, receivers and copied users as stored in SQLite, and their parsed lists. String
 * fields default to "" because they are bound into SQLite and trimmed by the adapters.
 */
public class ReportItem {

	private int reportId;
	private int reporterId;
	private String reporterName = "";
	private int reportTime;
	private String reportLebel = "";
	private String reportContent = "";
	private String reportPicJson = "";
	private String fileJson = "";
	private String userJson = "";
	private String copyJson = "";
	/** 1 to check, 2 mine, 3 copied to me */
	private int userType;
	/**
	 * Read by CheckDailyLogic: 0 means the report is listed only by id and is asked for with 133.
	 * 1 means its body is here, and its newer replies are asked for with 134 on pull-down.
	 */
	private int isGet;
	private int isRead;

	/**
	 * Filled only through the add and clear methods below. The JSON setters leave these lists as
	 * they are, so a JSON string and its list differ until the caller refills the list.
	 */
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();
	private ArrayList<UserItem> userList = new ArrayList<UserItem>();
	private ArrayList<UserItem> copyList = new ArrayList<UserItem>();

	// display caches of the adapters
	private String userName = "";
	private String copyUserName = "";
	/**
	 * Line count of reportContent as measured by an adapter; 0 means it has not been measured for
	 * the current text.
	 */
	private int lineCount;

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public int getReporterId() {
		return reporterId;
	}

	public void setReporterId(int reporterId) {
		this.reporterId = reporterId;
	}

	public String getReporterName() {
		return reporterName;
	}

	public void setReporterName(String reporterName) {
		this.reporterName = reporterName == null ? "" : reporterName;
	}

	public int getReportTime() {
		return reportTime;
	}

	public void setReportTime(int reportTime) {
		this.reportTime = reportTime;
	}

	public String getReportLebel() {
		return reportLebel;
	}

	public void setReportLebel(String reportLebel) {
		this.reportLebel = reportLebel == null ? "" : reportLebel;
	}

	public String getReportContent() {
		return reportContent;
	}

	public void setReportContent(String reportContent) {
		this.reportContent = reportContent == null ? "" : reportContent;
		// the cached line count belongs to the old text
		this.lineCount = 0;
	}

	public String getReportPicJson() {
		return reportPicJson;
	}

	public void setReportPicJson(String reportPicJson) {
		this.reportPicJson = reportPicJson == null ? "" : reportPicJson;
	}

	public String getFileJson() {
		return fileJson;
	}

	public void setFileJson(String fileJson) {
		this.fileJson = fileJson == null ? "" : fileJson;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson == null ? "" : userJson;
	}

	public String getCopyJson() {
		return copyJson;
	}

	public void setCopyJson(String copyJson) {
		this.copyJson = copyJson == null ? "" : copyJson;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getIsGet() {
		return isGet;
	}

	public void setIsGet(int isGet) {
		this.isGet = isGet;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * This is the stored list itself, so changes made through it show in this item.
	 */
	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	public void clearImageUrls() {
		imageUrls.clear();
	}

	public void addImageUrls(ImageUrlItem item) {
		imageUrls.add(item);
	}

	/**
	 * Appends every entry, so adding the same list twice holds each entry twice; a null list adds
	 * nothing.
	 */
	public void addImageUrls(ArrayList<ImageUrlItem> list) {
		if (list != null) {
			imageUrls.addAll(list);
		}
	}

	public ArrayList<FileItemData> getFileList() {
		return fileList;
	}

	public void clearFileList() {
		fileList.clear();
	}

	public void addFileData(FileItemData data) {
		fileList.add(data);
	}

	public void addFileData(ArrayList<FileItemData> list) {
		if (list != null) {
			fileList.addAll(list);
		}
	}

	public ArrayList<UserItem> getUserList() {
		return userList;
	}

	/**
	 * userName is cached from this list, so it is blanked together with it.
	 */
	public void clearUserList() {
		userList.clear();
		userName = "";
	}

	public void addUserList(UserItem item) {
		userList.add(item);
	}

	/**
	 * index must lie between 0 and the list size, else ArrayList throws IndexOutOfBoundsException;
	 * index 0 puts the user first.
	 */
	public void addUserList(int index, UserItem item) {
		userList.add(index, item);
	}

	public void addUserList(ArrayList<UserItem> list) {
		if (list != null) {
			userList.addAll(list);
		}
	}

	public ArrayList<UserItem> getCopyList() {
		return copyList;
	}

	/**
	 * copyUserName is cached from this list, so it is blanked together with it.
	 */
	public void clearCopyList() {
		copyList.clear();
		copyUserName = "";
	}

	public void addCopyUser(UserItem item) {
		copyList.add(item);
	}

	/**
	 * Same index range as addUserList(int, UserItem).
	 */
	public void addCopyUser(int index, UserItem item) {
		copyList.add(index, item);
	}

	public void addCopyList(ArrayList<UserItem> list) {
		if (list != null) {
			copyList.addAll(list);
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getCopyUserName() {
		return copyUserName;
	}

	public void setCopyUserName(String copyUserName) {
		this.copyUserName = copyUserName == null ? "" : copyUserName;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
}
