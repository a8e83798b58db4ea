/*
 * Holds one essay's id, title, intro, two cover image strings, creation time and url, and moves
 * them through a Parcel. The seven fields are written and read in one fixed order, the id as int,
 * ctime as long and the rest as strings, and each string read back passes through its setter so a
 * null in the parcel becomes empty.
 */
package com.lanvelin.essay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One knowledge essay of a class (reply 192, SQLite). Strings are never null, since they are bound to SQLite.
 */
public class EssayItem implements Parcelable{

	private int id = 0;
	private String title = "";
	private String intro = "";
	private String cover_spic = "";
	private String cover_bpic = "";
	private long ctime = 0;
	private String url = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro == null ? "" : intro;
	}

	public String getCover_spic() {
		return cover_spic;
	}

	public void setCover_spic(String cover_spic) {
		this.cover_spic = cover_spic == null ? "" : cover_spic;
	}

	public String getCover_bpic() {
		return cover_bpic;
	}

	public void setCover_bpic(String cover_bpic) {
		this.cover_bpic = cover_bpic == null ? "" : cover_bpic;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url == null ? "" : url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(intro);
		dest.writeString(cover_spic);
		dest.writeString(cover_bpic);
		// ctime is the only long; writing it with writeInt here, or reading it with readInt, would
		// misalign every later field.
		dest.writeLong(ctime);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<EssayItem> CREATOR = new Creator<EssayItem>() {

		@Override
		public EssayItem createFromParcel(Parcel source) {
			EssayItem item = new EssayItem();
			// id and ctime are assigned directly, needing no null guard; the five strings go
			// through setters.
			item.id = source.readInt();
			item.setTitle(source.readString());
			item.setIntro(source.readString());
			item.setCover_spic(source.readString());
			item.setCover_bpic(source.readString());
			item.ctime = source.readLong();
			item.setUrl(source.readString());
			return item;
		}

		@Override
		public EssayItem[] newArray(int size) {
			return new EssayItem[size];
		}
	};
}
