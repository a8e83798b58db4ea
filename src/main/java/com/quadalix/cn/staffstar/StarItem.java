/*
 * Holds one star member's fields, keyed by class id and star id. Every String setter goes through
 * notNull, so the String getters never return null, and a new item starts with both ids 0.
 */
package com.quadalix.cn.staffstar;

/**
 * One star member of a class, as stored in star_info. Strings default to "" (bound into SQLite).
 */
public class StarItem {

	private int class_id = 0;
	private int star_id = 0;
	private String user_name = "";
	private String small_pic = "";
	private String big_pic = "";
	private String tag_name = "";
	private String note = "";

	public int getClass_id() {
		return class_id;
	}
	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}
	public int getStar_id() {
		return star_id;
	}
	public void setStar_id(int star_id) {
		this.star_id = star_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = notNull(user_name);
	}
	public String getSmall_pic() {
		return small_pic;
	}
	public void setSmall_pic(String small_pic) {
		this.small_pic = notNull(small_pic);
	}
	public String getBig_pic() {
		return big_pic;
	}
	public void setBig_pic(String big_pic) {
		this.big_pic = notNull(big_pic);
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = notNull(tag_name);
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = notNull(note);
	}

	/**
	 * Maps null to "" and returns any other value unchanged.
	 */
	private static String notNull(String value){
		return value == null ? "" : value;
	}
}
