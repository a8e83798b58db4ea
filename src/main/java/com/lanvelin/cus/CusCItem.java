/*
 * Holds a class id and name and moves them through a Parcel, written and read in the same order:
 * id first, then name.
 */
package com.lanvelin.cus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One customer class (reply 165), passed inside CusCData's map.
 */
public class CusCItem implements Parcelable{

	private int class_id = 0;
	private String class_name = "";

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
		dest.writeInt(class_id);
		dest.writeString(class_name);
	}

	public static final Parcelable.Creator<CusCItem> CREATOR = new Creator<CusCItem>() {

		@Override
		public CusCItem createFromParcel(Parcel source) {
			CusCItem item = new CusCItem();
			item.class_id = source.readInt();
			// Read through the setter so a null string in the parcel becomes an empty name,
			// keeping the never-null rule of setClass_name.
			item.setClass_name(source.readString());
			return item;
		}

		@Override
		public CusCItem[] newArray(int size) {
			return new CusCItem[size];
		}
	};
}
