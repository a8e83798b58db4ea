/*
 * Holds one order form field as an integer id and a string value. The string also stores JSON for
 * whichever structured content the field carries: an image list, a file list, a customer, a list
 * of FacItem entries, or a province and city area. Each kind has a pair of methods. One serializes
 * the in-memory list or object into fvalue, and the other parses fvalue back into it. Callers must
 * run the serializing method after editing the list and before reading or sending fvalue. The
 * image and file serializers also rebuild mPathList with prefix-stripped paths, and every field
 * crosses Parcel boundaries in a fixed order.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.areas.AreasItem;
import com.lanvelin.cus.CusItem;
import com.lanvelin.order.fac.FacItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;

public class OrderFieldItem implements Parcelable {
	
	private int fid = 0;
	/**
	 * Either plain text or JSON written by one of the serializing methods below; nothing here
	 * records which kind it holds, so the caller must know which parse method fits.
	 */
	private String fvalue = "";
	/**
	 * Rebuilt by both URL-list serializers, so it reflects whichever of images or files was
	 * serialized last; its entries are URLs with the prefix removed.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> mFileList = new ArrayList<FileItemData>();
	private CusItem mCusItem = new CusItem();
	private AreasItem mAreasItem = new AreasItem();
	private ArrayList<FacItem> mFacList = new ArrayList<FacItem>();
	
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
	
	/**
	 * Returns the live list, so changes made through it affect this item and the next
	 * serialization.
	 */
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
		this.mImageList.remove(index);
	}
	/**
	 * Writes one JSON object per image, with small_pic, big_pic, width and height, into fvalue,
	 * and appends the small path and then the big path to mPathList, so n images yield 2n paths.
	 * An empty list sets fvalue to the empty string.
	 */
	public void onShowImageList(String url_prefix) {
		mPathList.clear();
		try {
			if(mImageList.size() > 0) {
				JSONArray pic_info_list = new JSONArray();
				for(int i = 0; i < mImageList.size(); i++) {
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = mImageList.get(i);
					piclist.put("small_pic", item.getSmall_pic_url());
					piclist.put("big_pic", item.getBig_pic_url());
					piclist.put("width", item.getWidth());
					piclist.put("height", item.getHeight());
					pic_info_list.put(piclist);
					
					// String.replace removes every occurrence of the prefix, not only a leading
					// one; with prefix "up/" the URL "up/img/a.jpg" becomes "img/a.jpg".
					String small = item.getSmall_pic_url().replace(url_prefix, "");
					String big = item.getBig_pic_url().replace(url_prefix, "");
					mPathList.add(small);
					mPathList.add(big);
				}
				fvalue = pic_info_list.toString();
			} else {
				fvalue = "";
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Parses fvalue as a JSON array back into mImageList; keys that are missing or null leave the
	 * ImageUrlItem defaults in place.
	 */
	public void onShowImageList() {
		try {
			// The list is cleared before parsing, so if fvalue is not a JSON array the exception
			// is caught and the list ends empty, or holds only the items parsed before the
			// failure.
			mImageList.clear();
			JSONTokener jsonParser = new JSONTokener(fvalue);  
			JSONArray mArray = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject person = mArray.getJSONObject(i);
				ImageUrlItem item = new ImageUrlItem();
				if (!person.isNull("small_pic")) {
					String small_pic = person.getString("small_pic");
					item.setSmall_pic_url(small_pic);
				}
				if (!person.isNull("big_pic")) {
					String big_pic = person.getString("big_pic");
					item.setBig_pic_url(big_pic);
				}
				if (!person.isNull("width")) {
					int width = person.getInt("width");
					item.setWidth(width);
				}
				if (!person.isNull("height")) {
					int height = person.getInt("height");
					item.setHeight(height);
				}
				mImageList.add(item);
			}
		} catch (Exception e) {
		}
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
		this.mFileList.remove(index);
	}
	/**
	 * Same shape as the image serializer but with one path per file; file_size is stored as a
	 * decimal string, so 2048 becomes "2048".
	 */
	public void onShowFileList(String url_prefix) {
		try {
			mPathList.clear();
			if(mFileList.size() > 0) {
				JSONArray fileArray = new JSONArray();
				for(int i = 0; i < mFileList.size(); i++) {
					JSONObject piclist = new JSONObject();
					FileItemData item = mFileList.get(i);
					piclist.put("file_name", item.getFileName());
					piclist.put("file_url",item.getFilePath());
					piclist.put("file_size", item.getFileSize() + "");
					fileArray.put(piclist);
					
					String path = item.getFilePath().replace(url_prefix, "");
					mPathList.add(path);
				}
				fvalue = fileArray.toString();
			} else {
				fvalue = "";
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Rebuilds mFileList from fvalue after clearing it; the file type is derived from the file
	 * name, so an entry without file_name keeps the FileItemData default type.
	 */
	public void onShowFileList() {
		try {
			mFileList.clear();
			JSONTokener jsonParser = new JSONTokener(fvalue);  
			JSONArray mArray = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject person = mArray.getJSONObject(i);
				FileItemData item = new FileItemData();
				if (!person.isNull("file_name")) {
					String file_name = person.getString("file_name");
					item.setFileName(file_name);
					FileLogic mLogic = new FileLogic();
					item.setFileType(mLogic.getFileType(file_name));
				}
				if (!person.isNull("file_url")) {
					String file_url = person.getString("file_url");
					item.setFilePath(file_url);
				}
				// A file_size that is not a whole number fails Long.valueOf; the size keeps its
				// default and the item is still added.
				if (!person.isNull("file_size")) {
					String file_size = person.getString("file_size");
					try {
						item.setFileSize(Long.valueOf(file_size));
					} catch (NumberFormatException e) {
					}
				}
				mFileList.add(item);
			}
		} catch (Exception e) {
		}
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
	 * Appends path to mPathList and returns nothing.
	 */
	public void getPathList(String path) {
		mPathList.add(path);
	}
	public void clearPathList() {
		mPathList.clear();
	}
	
	public CusItem getCusItem() {
		return mCusItem;
	}
	public void setCusItem(CusItem mCusItem) {
		this.mCusItem = mCusItem;
	}
	
	/**
	 * Serializes mCusItem into a JSON object in fvalue. When the customer name is null or empty,
	 * the phone is written as cname too, so a customer with phone "123" and no name is stored with
	 * cname and phone both "123".
	 */
	public void onSetCusList() {
		try {
			JSONObject person = new JSONObject();
			person.put("cid", mCusItem.getCid());
			if(!TextUtils.isEmpty(mCusItem.getCname())) {
				person.put("cname", mCusItem.getCname());
			} else {
				person.put("cname", mCusItem.getPhone());
			}
			person.put("phone", mCusItem.getPhone());
			fvalue = person.toString();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fills the current mCusItem in place, so a CusItem passed to setCusItem is changed too. Keys
	 * that are absent or null keep their existing values, and a fvalue that is not a JSON object
	 * leaves the customer untouched.
	 */
	public void onGetCusList() {
		try {
			JSONTokener jsonParser = new JSONTokener(fvalue);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("cid")) {
				int cid = person.getInt("cid");
				mCusItem.setCid(cid);
			}
			if (!person.isNull("cname")) {
				String cname = person.getString("cname");
				mCusItem.setCname(cname);
			}
			if (!person.isNull("phone")) {
				String phone = person.getString("phone");
				mCusItem.setPhone(phone);
			}
		} catch (Exception e) {
		}
	}
	public ArrayList<FacItem> getFacList() {
		return mFacList;
	}
	public int getFacListSize() {
		return mFacList.size();
	}
	public FacItem getFacListItem(int index) {
		return mFacList.get(index);
	}
	public void addFacList(FacItem item) {
		mFacList.add(item);
	}
	public void addAllFacList(ArrayList<FacItem> mFacList) {
		this.mFacList.addAll(mFacList);
	}
	public void clearFacList() {
		mFacList.clear();
	}
	/**
	 * Writes each FacItem as an object with fid and fname; an empty list sets fvalue to the empty
	 * string.
	 */
	public void onSetFacList() {
		try {
			if(mFacList.size() > 0) {
				JSONArray fileArray = new JSONArray();
				for(int i = 0; i < mFacList.size(); i++) {
					JSONObject piclist = new JSONObject();
					FacItem item = mFacList.get(i);
					piclist.put("fid", item.getFid());
					piclist.put("fname", item.getFname());
					fileArray.put(piclist);
				}
				fvalue = fileArray.toString();
			} else {
				fvalue = "";
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Clears mFacList before parsing, so a value that isn't a JSON array leaves the list empty or
	 * partly filled.
	 */
	public void onGetFacList() {
		try {
			mFacList.clear();
			JSONTokener jsonParser = new JSONTokener(fvalue);  
			JSONArray mArray = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject person = mArray.getJSONObject(i);
				FacItem item = new FacItem();
				if (!person.isNull("fid")) {
					int fid = person.getInt("fid");
					item.setFid(fid);
				}
				if (!person.isNull("fname")) {
					String fname = person.getString("fname");
					item.setFname(fname);
				}
				mFacList.add(item);
			}
		} catch (Exception e) {
		}
	}
	public AreasItem getAreasItem() {
		return mAreasItem;
	}
	public void setAreasItem(AreasItem mAreasItem) {
		this.mAreasItem = mAreasItem;
	}
	/**
	 * Stores only province and city; onGetAreas reads the same two keys back into the current
	 * mAreasItem in place.
	 */
	public void onSetAreas() {
		try {
			JSONObject person = new JSONObject();
			person.put("province", mAreasItem.getProvince());
			person.put("city", mAreasItem.getCity());
			fvalue = person.toString();
		} catch (Exception e) {
		}
	}
	
	public void onGetAreas() {
		try {
			JSONTokener jsonParser = new JSONTokener(fvalue);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("province")) {
				String province = person.getString("province");
				mAreasItem.setProvince(province);
			}
			if (!person.isNull("city")) {
				String city = person.getString("city");
				mAreasItem.setCity(city);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The write order here must match the read order in createFromParcel exactly; a new field has
	 * to be added at the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fid);
		dest.writeString(fvalue);
		dest.writeStringList(mPathList);
		dest.writeTypedList(mImageList);
		dest.writeTypedList(mFileList);
		dest.writeParcelable(mCusItem, flags);
		dest.writeParcelable(mAreasItem, flags);
		dest.writeTypedList(mFacList);
	}
	
	public static final Parcelable.Creator<OrderFieldItem> CREATOR = new Creator<OrderFieldItem>() {
		
		@Override
		public OrderFieldItem[] newArray(int size) {
			return new OrderFieldItem[size];
		}
		
		@Override
		public OrderFieldItem createFromParcel(Parcel source) {
			OrderFieldItem item = new OrderFieldItem();
			item.fid = source.readInt();
			item.fvalue = source.readString();
			source.readStringList(item.mPathList);
			source.readTypedList(item.mImageList, ImageUrlItem.CREATOR);
			source.readTypedList(item.mFileList, FileItemData.CREATOR);
			item.mCusItem = source.readParcelable(CusItem.class.getClassLoader());
			item.mAreasItem =source.readParcelable(AreasItem.class.getClassLoader());
			source.readTypedList(item.mFacList, FacItem.CREATOR);
			return item;
		}
	};
}
