/*
 * One reply and the three display texts built from it. Each setter whose field feeds a cache sets
 * that cache to null: the two names and the reply type clear replyNameCS, the time clears
 * replyTimeStr, and the content clears replyContentCS. A null cache therefore tells the adapter to
 * build that text again. String fields never hold null, while the caches start as null.
 */
package com.quadalix.cn.report;

/**
 * One reply to a report. replyType 1 answers the report, 2 answers another reply. replyStatus 0
 * sent, 1 pending, 2 failed (a stored 1 is read back as 2). The CharSequence fields and the time
 * text are display caches of the adapters.
 */
public class ReportReplyItem {

	private int replyId;
	private int reportId;
	private int replyerId;
	private String replyerName = "";
	private int replyRecverId;
	private String replyRecverName = "";
	private int replyType;
	private int replyTime;
	private String replyContent = "";
	private int replyStatus;

	private String replyTimeStr;
	/**
	 * Built from the replyer name and, for replyType 2, the receiver name, as in
	 * SendReplyLogic.getReplyShowName. That is why setReplyType resets it along with the name
	 * setters.
	 */
	private CharSequence replyNameCS;
	private CharSequence replyContentCS;

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public int getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName == null ? "" : replyerName;
		this.replyNameCS = null;
	}

	public int getReplyRecverId() {
		return replyRecverId;
	}

	public void setReplyRecverId(int replyRecverId) {
		this.replyRecverId = replyRecverId;
	}

	public String getReplyRecverName() {
		return replyRecverName;
	}

	public void setReplyRecverName(String replyRecverName) {
		this.replyRecverName = replyRecverName == null ? "" : replyRecverName;
		this.replyNameCS = null;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
		this.replyNameCS = null;
	}

	public int getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
		this.replyTimeStr = null;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent == null ? "" : replyContent;
		this.replyContentCS = null;
	}

	public int getReplyStatus() {
		return replyStatus;
	}

	/**
	 * Leaves every cache as it is. CheckDailyLogic.sendReplyDaily stores 1 (pending) here before
	 * it sends the 130 request.
	 */
	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public String getReplyTimeStr() {
		return replyTimeStr;
	}

	/**
	 * Text set here stays until setReplyTime changes the time.
	 */
	public void setReplyTimeStr(String replyTimeStr) {
		this.replyTimeStr = replyTimeStr;
	}

	public CharSequence getReplyNameCS() {
		return replyNameCS;
	}

	public void setReplyNameCS(CharSequence replyNameCS) {
		this.replyNameCS = replyNameCS;
	}

	public CharSequence getReplyContentCS() {
		return replyContentCS;
	}

	public void setReplyContentCS(CharSequence replyContentCS) {
		this.replyContentCS = replyContentCS;
	}
}
