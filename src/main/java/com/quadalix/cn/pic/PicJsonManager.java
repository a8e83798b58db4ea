package com.quadalix.cn.pic;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talbenor.logic.FileLogic;

/**
 * The JSON kept in the database for a report's pictures and files: an array of
 * {small_pic, big_pic, width, height} or of {file_name, file_url, file_size}.
 */
public class PicJsonManager {

	public String getPicUrlJson(ArrayList<ImageUrlItem> list) {
		JSONArray array = new JSONArray();
		try {
			if (list != null) {
				for (ImageUrlItem item : list) {
					JSONObject object = new JSONObject();
					object.put("small_pic", item.getSmall_pic_url());
					object.put("big_pic", item.getBig_pic_url());
					object.put("width", item.getWidth());
					object.put("height", item.getHeight());
					array.put(object);
				}
			}
		} catch (Exception e) {
		}
		return array.toString();
	}

	public String getFileUrlJson(ArrayList<FileItemData> list) {
		JSONArray array = new JSONArray();
		try {
			if (list != null) {
				for (FileItemData item : list) {
					JSONObject object = new JSONObject();
					object.put("file_name", item.getFileName());
					object.put("file_url", item.getFilePath());
					object.put("file_size", item.getFileSize());
					array.put(object);
				}
			}
		} catch (Exception e) {
		}
		return array.toString();
	}

	/**
	 * Entries without a big picture are skipped. Bad JSON gives an empty list.
	 */
	public ArrayList<ImageUrlItem> parseJsonImageUrl(String json) {
		ArrayList<ImageUrlItem> list = new ArrayList<ImageUrlItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.isNull("big_pic")) {
					continue;
				}
				ImageUrlItem item = new ImageUrlItem();
				item.setBig_pic_url(object.getString("big_pic"));
				item.setSmall_pic_url(object.optString("small_pic", object.getString("big_pic")));
				item.setWidth(object.optInt("width"));
				item.setHeight(object.optInt("height"));
				list.add(item);
			}
		} catch (Exception e) {
		}
		return list;
	}

	public ArrayList<FileItemData> parseJsonFileUrl(String json) {
		ArrayList<FileItemData> list = new ArrayList<FileItemData>();
		try {
			FileLogic mFileLogic = new FileLogic();
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.isNull("file_url")) {
					continue;
				}
				FileItemData item = new FileItemData();
				item.setFilePath(object.getString("file_url"));
				item.setFileName(object.optString("file_name"));
				item.setFileType(mFileLogic.getFileType(item.getFileName()));
				item.setFileSize(object.optLong("file_size"));
				list.add(item);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
