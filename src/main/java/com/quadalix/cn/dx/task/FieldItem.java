/*
 * Plain holder for one field definition: id, name, type code, default text, selectable text, need
 * and stat flags and a sort key, with getters and setters only.
 */
package com.quadalix.cn.dx.task;

public class FieldItem {

	/**
	 * Codes 1 to 10 for ftype. A new item has ftype 0, which matches none of them.
	 */
	public static final int text_type = 1;
	public static final int text_area_type = 2;
	public static final int number_type = 3;
	public static final int money_type = 4;
	public static final int image_type = 5;
	public static final int file_type = 6;
	public static final int radio_type = 7;
	public static final int multi_type = 8;
	public static final int time_type = 9;
	public static final int date_type = 10;

	private int fid = 0;
	/**
	 * String fields start empty rather than null, so a fresh item reads "" until a setter changes
	 * it.
	 */
	private String fname = "";
	private int ftype = 0;
	private String default_text = "";
	private String selectable = "";
	private int is_need = 0;
	private int is_stat = 0;
	private int sort = 0;

	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public int getFtype() {
		return ftype;
	}
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public String getDefault_text() {
		return default_text;
	}
	public void setDefault_text(String default_text) {
		this.default_text = default_text;
	}
	public String getSelectable() {
		return selectable;
	}
	public void setSelectable(String selectable) {
		this.selectable = selectable;
	}
	public int getIs_need() {
		return is_need;
	}
	public void setIs_need(int is_need) {
		this.is_need = is_need;
	}
	public int getIs_stat() {
		return is_stat;
	}
	public void setIs_stat(int is_stat) {
		this.is_stat = is_stat;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}

}
