package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user on one process step: whether the user has checked the step, and when.
 */
public class ProceUserItem implements Parcelable {

	private int uid = 0;
	private String uname = "";
	private int sort = 0;
	private int is_checked = 0;
	private long utime = 0;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getIs_checked() {
		return is_checked;
	}
	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(uname);
		dest.writeInt(sort);
		dest.writeInt(is_checked);
		dest.writeLong(utime);
	}
	
	public static final Parcelable.Creator<ProceUserItem> CREATOR = new Creator<ProceUserItem>() {
		
		@Override
		public ProceUserItem[] newArray(int size) {
			return new ProceUserItem[size];
		}
		
		@Override
		public ProceUserItem createFromParcel(Parcel source) {
			ProceUserItem item = new ProceUserItem();
			item.uid = source.readInt();
			item.uname = source.readString();
			item.sort = source.readInt();
			item.is_checked = source.readInt();
			item.utime = source.readLong();
			return item;
		}
	};
}
