/*
 * Plain holder for one star class row: its id, its name and two int times, all starting at 0 or
 * "".
 */
package com.quadalix.cn.staffstar;

/**
 * One class of star staff, as stored in star_class_info.
 */
public class StarClassItem {

	private int class_id = 0;
	private String class_name = "";
	private int create_time = 0;
	private int update_time = 0;

	public int getClass_id() {
		return class_id;
	}
	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		// A null name is stored as "", so getClass_name never returns null.
		this.class_name = class_name == null ? "" : class_name;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public int getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
}
