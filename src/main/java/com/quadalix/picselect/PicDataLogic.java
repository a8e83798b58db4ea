package com.quadalix.picselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The phone's photos for the picker, read from MediaStore newest first and grouped by folder
 * name. The data stays cached until clearCache.
 */
public class PicDataLogic {

	private static PicDataLogic mLogic;
	private ImageData mImageData = new ImageData();

	public static synchronized PicDataLogic getInstance() {
		if (mLogic == null) {
			mLogic = new PicDataLogic();
		}
		return mLogic;
	}

	public ImageData getImageData() {
		return mImageData;
	}

	public void clearCache() {
		mImageData = new ImageData();
	}

	/**
	 * Reads the photos once; later calls keep the cache.
	 */
	public ImageData onLoadImageData(Context context) {
		if (mImageData.isLoaded) {
			return mImageData;
		}
		ImageData data = new ImageData();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).exists()) {
						data.add(path);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		data.isLoaded = true;
		mImageData = data;
		return data;
	}

	public static class ImageData {

		private boolean isLoaded;
		private final ArrayList<String> mImageList = new ArrayList<String>();
		private final LinkedHashMap<String, ArrayList<String>> mDirMap = new LinkedHashMap<String, ArrayList<String>>();

		private void add(String path) {
			mImageList.add(path);
			File parent = new File(path).getParentFile();
			String dir = parent == null ? "/" : parent.getName();
			ArrayList<String> list = mDirMap.get(dir);
			if (list == null) {
				list = new ArrayList<String>();
				mDirMap.put(dir, list);
			}
			list.add(path);
		}

		/** Every photo, newest first. */
		public List<String> getImageList() {
			return mImageList;
		}

		/** Null past the end, so an empty album shows the placeholder. */
		public String getImageListPicUrl(int index) {
			return index >= 0 && index < mImageList.size() ? mImageList.get(index) : null;
		}

		public int getImageDirListSize() {
			return mDirMap.size();
		}

		public String getImageDirName(int index) {
			return new ArrayList<String>(mDirMap.keySet()).get(index);
		}

		/** The photos of one folder; an unknown name gives every photo. */
		public List<String> getImageDirList(String dirName) {
			ArrayList<String> list = dirName == null ? null : mDirMap.get(dirName);
			return list == null ? mImageList : list;
		}

		public String getImageDirFirstPicUrl(String dirName) {
			List<String> list = getImageDirList(dirName);
			return list.isEmpty() ? null : list.get(0);
		}

		public int getImageDirSize(String dirName) {
			return getImageDirList(dirName).size();
		}
	}
}
