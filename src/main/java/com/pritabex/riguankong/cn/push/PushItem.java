/*
 * A parcelable record of one push message: setters fill it, and writeToParcel and CREATOR move its
 * five fields through a Parcel in the same fixed order of message, push time, id, type and group.
 * Only message starts with a non-default value; the numeric fields start at 0.
 */
package com.pritabex.riguankong.cn.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message, as XmlPerser reads it from the push XML
 * (message, push_time, m_id, mg_t, g_id).
 */
public class PushItem implements Parcelable {

	private String message = "";
	private long push_time;
	private int message_id;
	private int message_type;
	private int groupId;

	public PushItem() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getPush_time() {
		return push_time;
	}

	public void setPush_time(long push_time) {
		this.push_time = push_time;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel exactly; a mismatch shifts every later read,
		// for example taking the 8 bytes of push_time as two ints.
		dest.writeString(message);
		dest.writeLong(push_time);
		dest.writeInt(message_id);
		dest.writeInt(message_type);
		dest.writeInt(groupId);
	}

	public static final Parcelable.Creator<PushItem> CREATOR = new Parcelable.Creator<PushItem>() {
		@Override
		public PushItem createFromParcel(Parcel source) {
			// Assigns the private fields directly, which is allowed because the anonymous Creator
			// is nested inside the class.
			PushItem item = new PushItem();
			item.message = source.readString();
			item.push_time = source.readLong();
			item.message_id = source.readInt();
			item.message_type = source.readInt();
			item.groupId = source.readInt();
			return item;
		}

		@Override
		public PushItem[] newArray(int size) {
			return new PushItem[size];
		}
	};
}
