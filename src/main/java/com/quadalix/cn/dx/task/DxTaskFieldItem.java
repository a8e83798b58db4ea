/*
 * Holds one task field: its id, its value text fvalue, and the images or files attached to it.
 * When a field carries attachments, fvalue holds them as a JSON array. The two-argument onShow
 * methods encode the image or file list into fvalue and rebuild mPathList from the prefix-stripped
 * paths. The one-argument forms parse fvalue back into the list. Both kinds share fvalue and
 * mPathList, so encoding one kind overwrites what the other wrote, and the item crosses component
 * boundaries as a Parcelable in a fixed order.
 */
package com.quadalix.cn.dx.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class DxTaskFieldItem implements Parcelable {

	private int fid = 0;
	private String fvalue = "";
	/**
	 * Paths with the prefix removed, filled by the encoders or the single-path add: two per image,
	 * small before big, or one per file.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> mFileList = new ArrayList<FileItemData>();
	
	public static final Parcelable.Creator<DxTaskFieldItem> CREATOR = new Parcelable.Creator<DxTaskFieldItem>() {

		@Override
		public DxTaskFieldItem createFromParcel(Parcel source) {
			
			DxTaskFieldItem item = new DxTaskFieldItem();
			
			item.fid = source.readInt();
			item.fvalue = source.readString();
			source.readStringList(item.mPathList);
			source.readTypedList(item.mImageList, ImageUrlItem.CREATOR);
			source.readTypedList(item.mFileList, FileItemData.CREATOR);
			
			return item;
		}

		@Override
		public DxTaskFieldItem[] newArray(int size) {
			
			return new DxTaskFieldItem[size];
		}};
	
	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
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
		mImageList.add(item);
	}
	
	public void addAllImageList(ArrayList<ImageUrlItem> mImageList) {
		this.mImageList.addAll(mImageList);
	}
	
	public void clearImageList() {
		mImageList.clear();
	}
	
	public void removeImageList(int index) {
		mImageList.remove(index);
	}
	
	public void onShowImageList(TextLogic mLogic, String prefix) {
		
		// Cleared outside the try, so the old paths are dropped even if encoding then fails; a
		// failure partway keeps the paths added so far and leaves fvalue as it was.
		mPathList.clear();
		
		try {
			
			if (mImageList.size() > 0) {
				
				JSONArray pic_info_list = new JSONArray();
				
				for (int i = 0; i < mImageList.size(); i++) {
					
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = mImageList.get(i);
					
					// Values are stored after passing through enCodeUrl, and the parsing overload
					// applies deCodeUrl to the same keys.
					piclist.put("small_pic", mLogic.enCodeUrl(item.getSmall_pic_url()));
					piclist.put("big_pic", mLogic.enCodeUrl(item.getBig_pic_url()));
					
					pic_info_list.put(piclist);
					
					// String.replace removes every occurrence of prefix, not only a leading one:
					// with prefix "/cache/", "/cache/a_s.jpg" becomes "a_s.jpg".
					String small = item.getSmall_pic_url().replace(prefix, "");
					String big = item.getBig_pic_url().replace(prefix, "");
					
					mPathList.add(small);
					mPathList.add(big);
				}
				
				fvalue = pic_info_list.toString();
				
			} else {
				// An empty list yields an empty string, not an empty JSON array.
				fvalue = "";
			}
			
		} catch (Exception e) {}
	}
	
	public void onShowImageList(TextLogic mLogic) {
		
		try {
			
			// The list is emptied before parsing, so when fvalue is not a JSON array the swallowed
			// exception leaves no images, and a failure on a later element keeps only the earlier
			// ones.
			mImageList.clear();
			
			JSONTokener jsonParser = new JSONTokener(fvalue);
			JSONArray mArray = (JSONArray) jsonParser.nextValue();
			
			for (int i = 0; i < mArray.length(); i++) {
				
				 JSONObject person = mArray.getJSONObject(i);
				 
				ImageUrlItem item = new ImageUrlItem();
				 
				// A missing or JSON-null key is skipped, so that URL keeps the new ImageUrlItem's
				// default.
				if(!person.isNull("small_pic")){
					String small_pic = mLogic.deCodeUrl(person.getString("small_pic"));
					item.setSmall_pic_url(small_pic);
				}
				
				if(!person.isNull("big_pic")){
					String big_pic = mLogic.deCodeUrl(person.getString("big_pic"));
					item.setBig_pic_url(big_pic);
				}
				
				mImageList.add(item);
			}
		} catch (Exception e) {}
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
		mFileList.add(item);
	}
	
	public void addAllFileList(ArrayList<FileItemData> mFileList) {
		this.mFileList.addAll(mFileList);
	}
	
	public void clearFileList() {
		mFileList.clear();
	}
	
	public void removeFileList(int index) {
		mFileList.remove(index);
	}
	
	public void onShowFileList(TextLogic mLogic, String prefix) {

		try {
			
			mPathList.clear();
			
			if (mFileList.size() > 0) {
				
				JSONArray fileArray = new JSONArray();
				
				for (int i = 0; i < mFileList.size(); i++) {
					
					JSONObject piclist = new JSONObject();
					FileItemData item = mFileList.get(i);
					piclist.put("file_name", mLogic.enCodeUrl(item.getFileName()));
					piclist.put("file_url", mLogic.enCodeUrl(item.getFilePath()));
					// The size is written as its decimal text, so 2048 becomes "2048", and is then
					// encoded like the other values.
					piclist.put("file_size", mLogic.enCodeUrl("" + item.getFileSize()));
					
					fileArray.put(piclist);
					
					String path = item.getFilePath().replace(prefix, "");
					mPathList.add(path);
				}
				
				fvalue = fileArray.toString();
				
			} else {
				fvalue = "";
			}
		} catch (Exception e) {}
	}
	
	public void onShowFileList(TextLogic mLogic) {

		try {
			
			mFileList.clear();
			
			JSONTokener jsonParser = new JSONTokener(fvalue);
			JSONArray mArray = (JSONArray) jsonParser.nextValue();
			
			for (int i = 0; i < mArray.length(); i++) {
				
				 JSONObject person = mArray.getJSONObject(i);
				 
				FileItemData item = new FileItemData();
				 
				if(!person.isNull("file_name")){
					
					String file_name = mLogic.deCodeUrl(person.getString("file_name"));
					item.setFileName(file_name);
					
					FileLogic mFileLogic = new FileLogic();
					// The file type is worked out from the decoded name, so it is set only when
					// file_name is present.
					int fileType = mFileLogic.getFileType(file_name);
					item.setFileType(fileType);
				}
				
				if(!person.isNull("file_url")){
					String file_url = mLogic.deCodeUrl(person.getString("file_url"));
					item.setFilePath(file_url);
				}
				
				if(!person.isNull("file_size")){
					String file_size = mLogic.deCodeUrl(person.getString("file_size"));
					try {
						// A size text that is not a whole number is ignored, and the element is
						// still added.
						item.setFileSize(Long.valueOf(file_size));
					} catch (NumberFormatException e) {}
				}
				
				mFileList.add(item);
			}
		} catch (Exception e) {}
	}
	
	public ArrayList<String> getPathList() {
		return mPathList;
	}
	
	public int getPathListSize() {
		return mPathList.size();
	}
	
	public String getPathListItem(int index) {
		return mPathList.get(index);
	}
	
	/**
	 * Appends one path without touching fvalue or the attachment lists.
	 */
	public void getPathList(String path) {
		mPathList.add(path);
	}
	
	public void clearPathList() {
		mPathList.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(fid);
		dest.writeString(fvalue);
		// The order must match createFromParcel; changing one side without the other misreads
		// every later value.
		dest.writeStringList(mPathList);
		dest.writeTypedList(mImageList);
		dest.writeTypedList(mFileList);
	}
}
