/*
 * Carries one team member between screens and into storage. Setters and the Parcel reader both
 * turn null into "", so every String field holds a value and callers can test with
 * TextUtils.isEmpty without a null check. writeToParcel and CREATOR walk the fields in one order
 * with matching int or String types, so any field added must be written and read at the same
 * place.
 */
package com.quadalix.cn.depart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of the team. Passed between screens as extra "StaffItem". Every String defaults to
 * "" (it is bound into SQLite and searched with indexOf).
 */
public class StaffItem implements Parcelable {

	/**
	 * 0 until set; StaffInfoLogic compares it with the logged-in user's id to refuse a chat with
	 * oneself.
	 */
	private int userId = 0;
	private String userName = "";
	private String userUrl = "";
	private String big_pic = "";
	private String userPosition = "";
	private String telephone = "";
	private String phone = "";
	private String email = "";
	private String account = "";
	private String pinyinFull = "";
	private String pinyinInitials = "";
	private int depart_Id = 0;
	private String depart_name = "";
	private int team_role = 0;
	private int isleader = 0;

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
		this.userName = notNull(userName);
	}
	public String getUserUrl() {
		return userUrl;
	}
	public void setUserUrl(String userUrl) {
		this.userUrl = notNull(userUrl);
	}
	public String getBig_pic() {
		return big_pic;
	}
	public void setBig_pic(String big_pic) {
		this.big_pic = notNull(big_pic);
	}
	public String getUserPosition() {
		return userPosition;
	}
	public void setUserPosition(String userPosition) {
		this.userPosition = notNull(userPosition);
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = notNull(telephone);
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = notNull(phone);
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = notNull(email);
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = notNull(account);
	}
	public String getPinyinFull() {
		return pinyinFull;
	}
	public void setPinyinFull(String pinyinFull) {
		this.pinyinFull = notNull(pinyinFull);
	}
	public String getPinyinInitials() {
		return pinyinInitials;
	}
	public void setPinyinInitials(String pinyinInitials) {
		this.pinyinInitials = notNull(pinyinInitials);
	}
	public int getDepart_Id() {
		return depart_Id;
	}
	public void setDepart_Id(int depart_Id) {
		this.depart_Id = depart_Id;
	}
	public String getDepart_name() {
		return depart_name;
	}
	public void setDepart_name(String depart_name) {
		this.depart_name = notNull(depart_name);
	}
	public int getTeam_role() {
		return team_role;
	}
	public void setTeam_role(int team_role) {
		this.team_role = team_role;
	}
	public void setIsleader(int isleader) {
		this.isleader = isleader;
	}

	/**
	 * Shared by the setters and createFromParcel, so an item built either way never holds null.
	 */
	private static String notNull(String value){
		return value == null ? "" : value;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel format that createFromParcel reads back; swapping two Strings
		// would still read without error but mix their values.
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeString(userUrl);
		dest.writeString(big_pic);
		dest.writeString(userPosition);
		dest.writeString(telephone);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(account);
		dest.writeString(pinyinFull);
		dest.writeString(pinyinInitials);
		dest.writeInt(depart_Id);
		dest.writeString(depart_name);
		dest.writeInt(team_role);
		dest.writeInt(isleader);
	}

	public static final Parcelable.Creator<StaffItem> CREATOR = new Creator<StaffItem>() {

		@Override
		public StaffItem[] newArray(int size) {
			return new StaffItem[size];
		}

		@Override
		public StaffItem createFromParcel(Parcel source) {
			StaffItem item = new StaffItem();
			// Fields are assigned directly, bypassing the setters, so notNull is applied here to
			// keep the same rule.
			item.userId = source.readInt();
			item.userName = notNull(source.readString());
			item.userUrl = notNull(source.readString());
			item.big_pic = notNull(source.readString());
			item.userPosition = notNull(source.readString());
			item.telephone = notNull(source.readString());
			item.phone = notNull(source.readString());
			item.email = notNull(source.readString());
			item.account = notNull(source.readString());
			item.pinyinFull = notNull(source.readString());
			item.pinyinInitials = notNull(source.readString());
			item.depart_Id = source.readInt();
			item.depart_name = notNull(source.readString());
			item.team_role = source.readInt();
			item.isleader = source.readInt();
			return item;
		}
	};
}
