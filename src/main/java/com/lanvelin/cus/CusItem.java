/*
 * Holds one customer's id, text fields and class id and name, and moves them through a Parcel.
 * writeToParcel and CREATOR walk the nine fields in the same order, ints written with writeInt and
 * strings with writeString, and every string read back passes through its setter so a null in the
 * parcel becomes an empty string.
 */
package com.lanvelin.cus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One customer. Strings are never null; initial and full are the pinyin initials and full spelling of cname (set by the 166 parser), used by the search and the index.
 */
public class CusItem implements Parcelable{

	private int cid = 0;
	private String cname = "";
	private String phone = "";
	private String addr = "";
	private String remark = "";
	private String initial = "";
	private String full = "";
	/**
	 * The key the picker's tree uses to look up the class name in the class data.
	 */
	private int class_id = 0;
	private String class_name = "";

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
		this.cname = cname == null ? "" : cname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone == null ? "" : phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr == null ? "" : addr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark == null ? "" : remark;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial == null ? "" : initial;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full == null ? "" : full;
	}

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
		this.class_name = class_name == null ? "" : class_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel field for field; inserting a field on one
		// side only shifts every later read onto the wrong field.
		dest.writeInt(cid);
		dest.writeString(cname);
		dest.writeString(phone);
		dest.writeString(addr);
		dest.writeString(remark);
		dest.writeString(initial);
		dest.writeString(full);
		dest.writeInt(class_id);
		dest.writeString(class_name);
	}

	public static final Parcelable.Creator<CusItem> CREATOR = new Creator<CusItem>() {

		@Override
		public CusItem createFromParcel(Parcel source) {
			CusItem item = new CusItem();
			// The two ints are assigned directly since they need no guard; the seven strings go
			// through setters so none can come back null.
			item.cid = source.readInt();
			item.setCname(source.readString());
			item.setPhone(source.readString());
			item.setAddr(source.readString());
			item.setRemark(source.readString());
			item.setInitial(source.readString());
			item.setFull(source.readString());
			item.class_id = source.readInt();
			item.setClass_name(source.readString());
			return item;
		}

		@Override
		public CusItem[] newArray(int size) {
			return new CusItem[size];
		}
	};
}
