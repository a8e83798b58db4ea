/*
 * A mutable record for one search hit whose meaning depends on type; callers fill it through
 * setters and read only the group of fields that type selects. Fields left unset keep their
 * defaults of 0 and empty strings, so a customer hit reads bill_id 0 and an empty title.
 */
package com.lanvelin.order.search;

/**
 * The search reply (187): type 1 is a customer (cid, cname, phone), otherwise an order (bill_id,
 * title, serial_no).
 */
public class SearchItem {

	private int type = 0;
	private int cid = 0;
	/**
	 * String fields start empty rather than null, so getters return null only after a setter was
	 * given null.
	 */
	private String cname = "";
	private String phone = "";
	private int bill_id = 0;
	private String title = "";
	private String serial_no = "";

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getBill_id() {
		return bill_id;
	}
	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
}
