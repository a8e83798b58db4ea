package com.lanvelin.order.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

/**
 * One reply of an order: the poster, the text, the place, the @users, pictures and files. json
 * holds the reply's content as the server sent it; bill_id and title name its order in the
 * newly list. contentCs, line_count and isShrink are for display only and are not parcelled.
 */
public class ReplyItem implements Parcelable {
	
	private int reply_id = 0;
	private int bill_id = 0;
	private String title = "";
	private int creator_id = 0;
	private String creator_name = "";
	private long create_time = 0;
	private long update_time = 0;
	private String content = "";
	private String json = "";
	private CharSequence contentCs = "";
	private int line_count = 0;
	private boolean isShrink = false;
	
	private double longitude = 0;
	private double latitude = 0;
	private String detail_addr = "";
	
	private ArrayList<UserItem> mUserList = new ArrayList<UserItem>();
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> mFileList = new ArrayList<FileItemData>();
	
	public int getReply_id() {
		return reply_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}
	public int getBill_id() {
		return bill_id;
	}
	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}
	public String getCreator_name() {
		return creator_name;
	}
	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public CharSequence getContentCs() {
		return contentCs;
	}
	public void setContentCs(CharSequence contentCs) {
		this.contentCs = contentCs;
	}
	public int getLine_count() {
		return line_count;
	}
	public void setLine_count(int line_count) {
		this.line_count = line_count;
	}
	public boolean isShrink() {
		return isShrink;
	}
	public void setShrink(boolean isShrink) {
		this.isShrink = isShrink;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getDetail_addr() {
		return detail_addr;
	}
	public void setDetail_addr(String detail_addr) {
		this.detail_addr = detail_addr;
	}
	public ArrayList<UserItem> getUserList() {
		return mUserList;
	}
	public int getUserListSize() {
		return mUserList.size();
	}
	public UserItem getUserListItem(int index) {
		return mUserList.get(index);
	}
	public void addUserList(UserItem item) {
		mUserList.add(item);
	}
	public void clearUserList() {
		mUserList.clear();
	}
	public ArrayList<ImageUrlItem> getImageList() {
		return mImageList;
	}
	public int getImageListSize() {
		return mImageList.size();
	}
	public ImageUrlItem getImageListItem(int index) {
		return mImageList.get(index);
	}
	public void addImageList(ImageUrlItem item) {
		mImageList.add(item);
	}
	public void clearImageList() {
		mImageList.clear();
	}
	public ArrayList<FileItemData> getFileList() {
		return mFileList;
	}
	public int getFileListSize() {
		return mFileList.size();
	}
	public FileItemData getFileListItem(int index) {
		return mFileList.get(index);
	}
	public void addFileList(FileItemData item) {
		mFileList.add(item);
	}
	public void clearFileList() {
		mFileList.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order must match createFromParcel field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(reply_id);
		dest.writeInt(bill_id);
		dest.writeString(title);
		dest.writeInt(creator_id);
		dest.writeString(creator_name);
		dest.writeLong(create_time);
		dest.writeLong(update_time);
		dest.writeString(content);
		dest.writeString(json);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(detail_addr);
		dest.writeTypedList(mUserList);
		dest.writeTypedList(mImageList);
		dest.writeTypedList(mFileList);
	}
	
	public static final Parcelable.Creator<ReplyItem> CREATOR = new Parcelable.Creator<ReplyItem>() {
		@Override
		public ReplyItem createFromParcel(Parcel source) {
			ReplyItem item = new ReplyItem();
			item.reply_id = source.readInt();
			item.bill_id = source.readInt();
			item.title = source.readString();
			item.creator_id = source.readInt();
			item.creator_name = source.readString();
			item.create_time = source.readLong();
			item.update_time = source.readLong();
			item.content = source.readString();
			item.json = source.readString();
			item.longitude = source.readDouble();
			item.latitude = source.readDouble();
			item.detail_addr = source.readString();
			source.readTypedList(item.mUserList, UserItem.CREATOR);
			source.readTypedList(item.mImageList, ImageUrlItem.CREATOR);
			source.readTypedList(item.mFileList, FileItemData.CREATOR);
			return item;
		}
		@Override
		public ReplyItem[] newArray(int size) {
			return new ReplyItem[size];
		}
	};
}
