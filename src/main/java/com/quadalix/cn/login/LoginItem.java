/*
 * Carries one login's account, team, server and login results as plain fields; a Parcel
 * constructor and writeToParcel write and read them in the same fixed order.
 */
package com.quadalix.cn.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One login: account and password, the team chosen and its team server (from reply 13 or 12),
 * and what the login got back (user, department, time). Stored in table LoginUser and passed
 * between screens as extra "login_item". setTeamId and getTeam_id are the one team id.
 */
public class LoginItem implements Parcelable {

	/**
	 * String fields start as "", so a new item returns "" until they are set.
	 */
	private String account = "";
	private String password = "";
	private int team_id;
	private String team_name = "";
	private String server_ip = "";
	private int server_port;
	private long expire_time;
	private int enabled;
	private int user_id;
	private int did;
	private int time;

	/**
	 * Used to build an item field by field through the setters.
	 */
	public LoginItem() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a new field has to be added
	 * at the same position in both, or every later field is read wrongly.
	 */
	protected LoginItem(Parcel in) {
		account = in.readString();
		password = in.readString();
		team_id = in.readInt();
		team_name = in.readString();
		server_ip = in.readString();
		server_port = in.readInt();
		expire_time = in.readLong();
		enabled = in.readInt();
		user_id = in.readInt();
		did = in.readInt();
		time = in.readInt();
	}

	/**
	 * Rebuilds items through the Parcel constructor.
	 */
	public static final Creator<LoginItem> CREATOR = new Creator<LoginItem>() {
		@Override
		public LoginItem createFromParcel(Parcel in) {
			return new LoginItem(in);
		}

		@Override
		public LoginItem[] newArray(int size) {
			return new LoginItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(account);
		dest.writeString(password);
		dest.writeInt(team_id);
		dest.writeString(team_name);
		dest.writeString(server_ip);
		dest.writeInt(server_port);
		dest.writeLong(expire_time);
		dest.writeInt(enabled);
		dest.writeInt(user_id);
		dest.writeInt(did);
		dest.writeInt(time);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTeam_id() {
		return team_id;
	}

	public void setTeamId(int team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getServer_ip() {
		return server_ip;
	}

	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}

	public int getServer_port() {
		return server_port;
	}

	public void setServer_port(int server_port) {
		this.server_port = server_port;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
