/*
 * Parcelable id-and-name pair for passing a user between screens.
 */
package com.quadalix.imageloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user named in a reply, report or task: id and display name.
 */
public class UserItem implements Parcelable {

	private int userId;
	private String userName;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written before the name, and createFromParcel reads them in that order.
		dest.writeInt(userId);
		dest.writeString(userName);
	}

	public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {

		@Override
		public UserItem createFromParcel(Parcel source) {
			UserItem item = new UserItem();
			item.userId = source.readInt();
			item.userName = source.readString();
			return item;
		}

		@Override
		public UserItem[] newArray(int size) {
			return new UserItem[size];
		}
	};
}
