package com.quadalix.cn.depart;

/**
 * One row of a tree list: a department or a member id, and its pick state (0 none, 1 picked,
 * 2 fixed).
 */
public class TreeItem {

	private int id = 0;
	private boolean depart = false;
	private int select = 0;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isDepart() {
		return depart;
	}
	public void setDepart(boolean depart) {
		this.depart = depart;
	}
	public int getSelect() {
		return select;
	}
	public void setSelect(int select) {
		this.select = select;
	}
}
