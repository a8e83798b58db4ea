/*
 * Value holder for one picture, Parcelable so it can be passed between screens. Width and height
 * stay 0 until set.
 */
package com.quadalix.imageloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture: its small (thumbnail) and big URL or local path, and its size in pixels.
 */
public class ImageUrlItem implements Parcelable {

	private String small_pic_url;
	private String big_pic_url;
	private int width;
	private int height;

	public String getSmall_pic_url() {
		return small_pic_url;
	}

	public void setSmall_pic_url(String small_pic_url) {
		this.small_pic_url = small_pic_url;
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order (small, big, width, height) must match createFromParcel.
		dest.writeString(small_pic_url);
		dest.writeString(big_pic_url);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public static final Parcelable.Creator<ImageUrlItem> CREATOR = new Parcelable.Creator<ImageUrlItem>() {

		@Override
		public ImageUrlItem createFromParcel(Parcel source) {
			// Reads the fields back in the same order writeToParcel wrote them.
			ImageUrlItem item = new ImageUrlItem();
			item.small_pic_url = source.readString();
			item.big_pic_url = source.readString();
			item.width = source.readInt();
			item.height = source.readInt();
			return item;
		}

		@Override
		public ImageUrlItem[] newArray(int size) {
			return new ImageUrlItem[size];
		}
	};
}
