/*
 * Holds one reply with its creator, times, text, location and three attached lists (receivers,
 * pictures, files), and converts those lists to and from JSON strings and the whole item to and
 * from an Android Parcel. Each setXxxJson parser clears its list only after the top-level object
 * is read, so a call replaces rather than appends. It swallows any exception, so bad input leaves
 * the list unchanged or partly filled. The getXxxJson builders URL-encode text fields through
 * TextLogic, which the parsers decode, and return an empty string if building throws.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.quadalix.cn.dx.task.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class ReplyItem implements Parcelable {
	
	/**
	 * Used only by setFileJson, to derive a file type from each decoded file name.
	 */
	private FileLogic mFileLogic = new FileLogic();
	
	private int reply_id = 0;
	private int creator_id = 0;
	private String creator_name = "";
	private long create_time = 0;
	private long update_time = 0;
	private String content = "";
	/**
	 * Held only in memory: contentCs, line_count and isShrink are not parcelled, so an item
	 * rebuilt by CREATOR has them at "", 0 and false.
	 */
	private CharSequence contentCs = "";
	private int line_count = 0;
	private boolean isShrink = false;
	
	private double longitude = 0;
	private double latitude = 0;
	private String detail_addr = "";
	
	/**
	 * The lists start empty and non-null, and the getters hand out the live lists, so a caller's
	 * changes alter this item directly.
	 */
	private ArrayList<UserItem> mUserList = new ArrayList<UserItem>();
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> mFileList = new ArrayList<FileItemData>();
	
	public int getReply_id() {
		return reply_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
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
	public long getUpdate_time() {
		return update_time;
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
	public UserItem getUserListItem(int pos){
		return mUserList.get(pos);
	}
	public void addUserList(UserItem item) {
		this.mUserList.add(item);
	}
	public void clearUserList() {
		this.mUserList.clear();
	}
	public ArrayList<ImageUrlItem> getImageList() {
		return mImageList;
	}
	public ImageUrlItem getImageListItem(int index) {
		return mImageList.get(index);
	}
	public int getImageListSize() {
		return mImageList.size();
	}
	public void addImageList(ImageUrlItem item) {
		this.mImageList.add(item);
	}
	/**
	 * Appends without checking for duplicates; passing this item's own list would double its
	 * entries.
	 */
	public void addAllImageList(ArrayList<ImageUrlItem> mImageList) {
		this.mImageList.addAll(mImageList);
	}
	public void clearImageList() {
		this.mImageList.clear();
	}
	/**
	 * Removing by index shifts every later image down by one, so removing positions in a loop must
	 * go from the end.
	 */
	public void removeImageList(int index) {
		this.mImageList.remove(index);
	}
	public ArrayList<FileItemData> getFileList() {
		return mFileList;
	}
	public FileItemData getFileListItem(int index) {
		return mFileList.get(index);
	}
	public int getFileListSize() {
		return mFileList.size();
	}
	public void addFileList(FileItemData item) {
		this.mFileList.add(item);
	}
	public void addAllFileList(ArrayList<FileItemData> mFileList) {
		this.mFileList.addAll(mFileList);
	}
	public void clearFileList() {
		this.mFileList.clear();
	}
	public void removeFileList(int index) {
		this.mFileList.remove(index);
	}
	/**
	 * 图片json解析
	 * @param json
	 */
	public void setPicJson(String json){

		JSONTokener mJsonTokener = new JSONTokener(json);
		try{
			// The cast throws if the top level is an array or scalar; the exception is swallowed
			// below before clear runs, so mImageList keeps its old contents.
			JSONObject jsonObject = (JSONObject)mJsonTokener.nextValue();
			mImageList.clear();
			// isNull is true both for a missing key and for JSON null, and in either case the list
			// stays empty.
			if (!jsonObject.isNull("pic_info_list")) {
				JSONArray picArray = jsonObject.getJSONArray("pic_info_list");
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject picItem = picArray.getJSONObject(j);
					ImageUrlItem iui = new ImageUrlItem();
					// A missing small_pic or big_pic leaves that URL at ImageUrlItem's default,
					// but the item is still added, so entries line up with the JSON array.
					if (!picItem.isNull("small_pic")) {
						String samllPic = TextLogic.getInstance().deCodeUrl(picItem.getString("small_pic"));
						iui.setSmall_pic_url(samllPic);
					}
					if (!picItem.isNull("big_pic")) {
						String bigPic = TextLogic.getInstance().deCodeUrl(picItem.getString("big_pic"));
						iui.setBig_pic_url(bigPic);
					}
					mImageList.add(iui);
				}				
			}
		}catch (Exception e) {
		}
		
	}
	/**
	 * 获取图片json数据
	 * @return
	 */
	public String getPic_Json() {
		// Returned only if an exception escapes; an empty image list still yields
		// {"pic_info_list":[]}.
		String s = "";
		try {
			JSONObject person = new JSONObject();
			JSONArray pic_info_list = new JSONArray();
			for (int i = 0; i < mImageList.size(); i++) {
				JSONObject pic_info_list_item = new JSONObject();
				ImageUrlItem item = mImageList.get(i);
				// Each entry becomes {"small_pic":…,"big_pic":…} with both values URL-encoded,
				// which setPicJson reverses with deCodeUrl.
				pic_info_list_item.put("small_pic", TextLogic.getInstance().enCodeUrl(item.getSmall_pic_url()));
				pic_info_list_item.put("big_pic", TextLogic.getInstance().enCodeUrl(item.getBig_pic_url()));
				pic_info_list.put(pic_info_list_item);
			}
			person.put("pic_info_list", pic_info_list);
			return person.toString();
		} catch (Exception e) {
		}
		return s;

	}
	/**
	 * 获取附件json数据
	 * @return
	 */
	public String  getFileJson() {
		String s = "";
		try {
			JSONObject person = new JSONObject();
			JSONArray fileArray = new JSONArray();
			for (int i = 0; i < mFileList.size(); i++) {
				JSONObject fileObject = new JSONObject();
				FileItemData item = mFileList.get(i);
				fileObject.put("file_name", TextLogic.getInstance().enCodeUrl(item.getFileName()));
				fileObject.put("file_url", TextLogic.getInstance().enCodeUrl(item.getFilePath()));
				// The long size goes out as encoded text, e.g. 2048 becomes "2048", and
				// setFileJson turns it back with Long.valueOf.
				fileObject.put("file_size", TextLogic.getInstance().enCodeUrl(""+item.getFileSize()));
				fileArray.put(fileObject);
			}
			person.put("added_file_list", fileArray);
			return person.toString();
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * 附件json解析
	 * @param json
	 */
	public void setFileJson(String json){
		JSONTokener mJsonTokener = new JSONTokener(json);
		try{
			JSONObject jsonObject = (JSONObject)mJsonTokener.nextValue();
			mFileList.clear();
			if (!jsonObject.isNull("added_file_list")) {
				JSONArray fileArray = jsonObject.getJSONArray("added_file_list");
				for (int j = 0; j < fileArray.length(); j++) {
					JSONObject fileObject = fileArray.getJSONObject(j);
					FileItemData itemData = new FileItemData();
					if (!fileObject.isNull("file_name")) {
						String file_name = TextLogic.getInstance().deCodeUrl(fileObject.getString("file_name"));
						itemData.setFileName(file_name);
						// The type is derived only when a name is present; otherwise it keeps
						// FileItemData's default.
						itemData.setFileType(mFileLogic.getFileType(file_name));
					}
					if (!fileObject.isNull("file_url")) {
						String file_url = TextLogic.getInstance().deCodeUrl(fileObject.getString("file_url"));
						itemData.setFilePath(file_url);
					}
					if (!fileObject.isNull("file_size")) {
						String file_size = TextLogic.getInstance().deCodeUrl(fileObject.getString("file_size"));
						// A size that is not a number, such as "", keeps the default size, and the
						// file is still added.
						try{
							itemData.setFileSize(Long.valueOf(file_size));
						}catch (NumberFormatException e) {
						}
						
					}
					mFileList.add(itemData);
				}
			}
		}catch (Exception e) {
		}
	}
	/**
	 * 获取接收人json数据
	 * @return
	 */
	public String getUserJson(){
		String s = "";
		try {
			JSONObject person = new JSONObject();
			JSONArray copyList = new JSONArray();
			for (int i = 0; i < mUserList.size(); i++) {
				JSONObject mObject = new JSONObject();	
				UserItem item = mUserList.get(i);
				// uid is written as a raw number, not encoded; only uname passes through
				// enCodeUrl.
				mObject.put("uid", item.getUserId());
				mObject.put("uname", TextLogic.getInstance().enCodeUrl(item.getUserName()));
				copyList.put(mObject);
			}
			person.put("receiver_user_list", copyList);
			return person.toString();
			
		} catch (Exception e) {
			
		}

		return s;
	}
	/**
	 * 接收人json解析
	 * @param json
	 */
	public void setUserJson(String json){
		try{ 
			JSONTokener mJsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)mJsonTokener.nextValue();
			mUserList.clear();
			if (!jsonObject.isNull("receiver_user_list")) {
				JSONArray picArray = jsonObject.getJSONArray("receiver_user_list");
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject mObject = picArray.getJSONObject(j);
					UserItem item = new UserItem();
					if (!mObject.isNull("uid")) {
						// getInt also accepts a numeric string such as "12", but anything else
						// throws; the outer catch then ends parsing, keeping only the users
						// already added.
						int user_id = mObject.getInt("uid");
						item.setUserId(user_id);
					}
					if (!mObject.isNull("uname")) {
						String user_name = TextLogic.getInstance().deCodeUrl(mObject.getString("uname"));
						item.setUserName(user_name);
					}
					mUserList.add(item);
				}				
			}
		}catch (Exception e) {
			
		}
	}
	

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match createFromParcel exactly; adding a field means adding it at
		// the same position in both.
		dest.writeInt(reply_id);
		dest.writeInt(creator_id);
		dest.writeString(creator_name);
		dest.writeLong(create_time);
		dest.writeLong(update_time);
		dest.writeString(content);
		
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(detail_addr);
		// The three lists are written last, in user, image, file order, each through its element
		// type's own Parcelable form.
		dest.writeTypedList(mUserList);
		dest.writeTypedList(mImageList);
		dest.writeTypedList(mFileList);
	}
	public static final Parcelable.Creator<ReplyItem> CREATOR = new Parcelable.Creator<ReplyItem>() {
		@Override
		public ReplyItem createFromParcel(Parcel source) {
			ReplyItem item = new ReplyItem();
			item.reply_id = source.readInt();
			item.creator_id = source.readInt();
			item.creator_name = source.readString();
			item.create_time = source.readLong();
			item.update_time = source.readLong();
			item.content = source.readString();
			
			item.longitude = source.readDouble();
			item.latitude = source.readDouble();
			item.detail_addr = source.readString();
			// Reads into the lists already allocated by the field initializers, using each element
			// type's CREATOR in the same order as written.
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
