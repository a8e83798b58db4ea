/*
 * Plain holder for one chat message, with every field starting at 0 or "". Its String and
 * CharSequence setters turn null into "", so the getters of Content, Sequence, small_pic, big_pic
 * and Title never return null.
 */
package com.quadalix.cn.news;

/**
 * One chat message. Type -2 notice, -1 time divider, 1 text, 2 picture, 3 voice, 4 location,
 * 5 file, 6 share. IsSend 0 sending, 1 sent, 2 failed.
 */
public class NewsItem {

	private long RowId = 0;
	private int StaffId = 0;
	private int GroupId = 0;
	private int SendId = 0;
	private int Type = 0;
	private String Content = "";
	/**
	 * The text as a CharSequence, kept beside the raw Content; a null setting becomes "".
	 */
	private CharSequence Sequence = "";
	private int Time = 0;
	private int IsRead = 0;
	private int IsSend = 0;
	/**
	 * The two picture addresses, each defaulting to "".
	 */
	private String small_pic = "";
	private String big_pic = "";
	/**
	 * Picture size values, left at 0 until set.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * These three audio values are set independently; nothing in this class ties them together.
	 */
	private int AudioTime = 0;
	private int AudioPaly = 0;
	private int AudioLen = 0;
	/**
	 * Coordinates start at 0 until set.
	 */
	private double Latitude = 0;
	private double Longitude = 0;
	private String Title = "";
	/**
	 * A long, so that large file sizes fit.
	 */
	private long File_size = 0;
	private int File_type = 0;

	public long getRowId() {
		return RowId;
	}
	public void setRowId(long rowId) {
		RowId = rowId;
	}
	public int getStaffId() {
		return StaffId;
	}
	public void setStaffId(int staffId) {
		StaffId = staffId;
	}
	public int getGroupId() {
		return GroupId;
	}
	public void setGroupId(int groupId) {
		GroupId = groupId;
	}
	public int getSendId() {
		return SendId;
	}
	public void setSendId(int sendId) {
		SendId = sendId;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		// Stores "" instead of null.
		Content = content == null ? "" : content;
	}
	public CharSequence getSequence() {
		return Sequence;
	}
	public void setSequence(CharSequence sequence) {
		Sequence = sequence == null ? "" : sequence;
	}
	public int getTime() {
		return Time;
	}
	public void setTime(int time) {
		Time = time;
	}
	public int getIsRead() {
		return IsRead;
	}
	public void setIsRead(int isRead) {
		IsRead = isRead;
	}
	public int getIsSend() {
		return IsSend;
	}
	public void setIsSend(int isSend) {
		IsSend = isSend;
	}
	public String getSmall_pic() {
		return small_pic;
	}
	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic == null ? "" : small_pic;
	}
	public String getBig_pic() {
		return big_pic;
	}
	public void setBig_pic(String big_pic) {
		this.big_pic = big_pic == null ? "" : big_pic;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getAudioTime() {
		return AudioTime;
	}
	public void setAudioTime(int audioTime) {
		AudioTime = audioTime;
	}
	public int getAudioPaly() {
		return AudioPaly;
	}
	public void setAudioPaly(int audioPaly) {
		AudioPaly = audioPaly;
	}
	public int getAudioLen() {
		return AudioLen;
	}
	public void setAudioLen(int audioLen) {
		AudioLen = audioLen;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title == null ? "" : title;
	}
	public long getFile_size() {
		return File_size;
	}
	public void setFile_size(long file_size) {
		File_size = file_size;
	}
	public int getFile_type() {
		return File_type;
	}
	public void setFile_type(int file_type) {
		File_type = file_type;
	}
}
