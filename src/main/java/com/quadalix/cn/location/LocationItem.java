/*
 * Moves a fix between threads and components: coordinates and an address that is never null,
 * packed into a Parcel in a fixed order and read back in that same order.
 */
package com.quadalix.cn.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position fix as LocationManager broadcasts it: coordinates and, where a geocoder answered,
 * the street address ("" otherwise).
 */
public class LocationItem implements Parcelable {

	private double latitude;
	private double longitude;
	private String address = "";

	public LocationItem(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		// A null address is stored as "", so getAddress never returns null.
		this.address = address == null ? "" : address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (latitude, longitude, address) must match the read order in
		// createFromParcel.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(address);
	}

	public static final Parcelable.Creator<LocationItem> CREATOR = new Creator<LocationItem>() {

		@Override
		public LocationItem createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so the reads follow the write order.
			return new LocationItem(source.readDouble(), source.readDouble(), source.readString());
		}

		@Override
		public LocationItem[] newArray(int size) {
			return new LocationItem[size];
		}
	};
}
