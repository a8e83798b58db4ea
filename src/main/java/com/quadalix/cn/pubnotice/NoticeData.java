package com.quadalix.cn.pubnotice;

import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * One public notice: its row in table MsgPubNotice, the list fields (title, time, creator, read
 * flag) and the detail fields of reply 147 (read/send counts, content URL, attachments). The
 * attachments are kept as the file JSON of PicJsonManager ([{file_name, file_url, file_size}]).
 */
public class NoticeData {

	private long rowId;
	private int msgId;
	private String title = "";
	private int createTime;
	private int creatorId;
	private String creatorUserName = "";
	private int readFlag;
	private int readNum;
	private int sendNum;
	private String contentUrl = "";
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorUserName() {
		return creatorUserName;
	}

	public void setCreatorUserName(String creatorUserName) {
		this.creatorUserName = creatorUserName == null ? "" : creatorUserName;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public int getSendNum() {
		return sendNum;
	}

	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl == null ? "" : contentUrl;
	}

	/** Replaces the attachments with those of a file JSON; null or blank gives none. */
	public void addFileList(String json) {
		fileList.clear();
		if (!TextUtils.isEmpty(json) && json.trim().length() > 0) {
			fileList.addAll(new PicJsonManager().parseJsonFileUrl(json));
		}
	}

	public List<FileItemData> getFileList() {
		return fileList;
	}

	public FileItemData getFileData(int index) {
		return fileList.get(index);
	}

	public String getFileJson() {
		return new PicJsonManager().getFileUrlJson(fileList);
	}
}
