/*
 * A parcelable record of one report order: setters fill its fields and a uid list that holds no
 * duplicates, and writeToParcel and CREATOR copy every field through a Parcel in one fixed order,
 * so the item can be sent in an Intent or a Bundle. The write order and the read order must match
 * field for field, so a new field must go at the same place on both sides.
 */
package com.lanvelin.order.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One order of the progress report (reply 189): header, finish time and the uids of its handlers.
 */
public class OrderReportItem implements Parcelable {

	private int bid = 0;
	private String title = "";
	private String serial = "";
	private int urgent = 0;
	private int status = 0;
	private long stime = 0;
	private long etime = 0;
	private long ftime = 0;
	/**
	 * Created once and never replaced, so CREATOR can let readList append straight into it.
	 */
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();

	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public int getUrgent() {
		return urgent;
	}
	public void setUrgent(int urgent) {
		this.urgent = urgent;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getStime() {
		return stime;
	}
	public void setStime(long stime) {
		this.stime = stime;
	}
	public long getEtime() {
		return etime;
	}
	public void setEtime(long etime) {
		this.etime = etime;
	}
	public void setFtime(long ftime) {
		this.ftime = ftime;
	}
	
	/**
	 * A uid already listed is not added again, so an order sent in both lists keeps one entry per
	 * handler.
	 */
	public void addUserList(int uid) {
		// contains compares by Integer.equals and scans the whole list, so each add costs one pass
		// over the uids already stored.
		if (!mUserList.contains(uid)) {
			mUserList.add(uid);
		}
	}
	public boolean containsUserList(int uid) {
		return mUserList.contains(uid);
	}
	public int getUserListSize() {
		return mUserList.size();
	}
	/**
	 * index must run from 0 to size minus 1, or ArrayList throws IndexOutOfBoundsException; the
	 * stored Integer is unboxed to int.
	 */
	public int getUserListItem(int index) {
		return mUserList.get(index);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bid);
		dest.writeString(title);
		dest.writeString(serial);
		dest.writeInt(urgent);
		dest.writeInt(status);
		dest.writeLong(stime);
		dest.writeLong(etime);
		dest.writeLong(ftime);
		// writeList tags each element with its type, so the reading side needs a class loader that
		// can load Integer.
		dest.writeList(mUserList);
	}

	public static final Parcelable.Creator<OrderReportItem> CREATOR = new Parcelable.Creator<OrderReportItem>() {
		
		@Override
		public OrderReportItem createFromParcel(Parcel source) {
			// Starts from the defaults of the no-argument form and then overwrites every field,
			// reading in the order writeToParcel wrote them.
			OrderReportItem item = new OrderReportItem();
			item.bid = source.readInt();
			item.title = source.readString();
			item.serial = source.readString();
			item.urgent = source.readInt();
			item.status = source.readInt();
			item.stime = source.readLong();
			item.etime = source.readLong();
			item.ftime = source.readLong();
			// readList appends to the list, which is still empty in a fresh item, so the copy
			// keeps the sender's uids in the same order.
			source.readList(item.mUserList, Integer.class.getClassLoader());
			return item;
		}

		@Override
		public OrderReportItem[] newArray(int size) {
			return new OrderReportItem[size];
		}
	};
}
