/*
 * Holds a province and a city as two strings and carries them between activities through a Parcel;
 * writeToParcel and CREATOR must keep the same field order, province first, then city.
 */
package com.lanvelin.areas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value of an area field: a province and a city.
 */
public class AreasItem implements Parcelable {

	private String province = "";
	private String city = "";

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order createFromParcel reads them back; swapping one side would put the
		// city into province.
		dest.writeString(province);
		dest.writeString(city);
	}

	public static final Parcelable.Creator<AreasItem> CREATOR = new Creator<AreasItem>() {

		@Override
		public AreasItem createFromParcel(Parcel source) {
			AreasItem item = new AreasItem();
			item.province = source.readString();
			item.city = source.readString();
			return item;
		}

		@Override
		public AreasItem[] newArray(int size) {
			return new AreasItem[size];
		}
	};
}
