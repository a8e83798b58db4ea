/*
 * Uploads the local pictures of a list of image items one at a time and rewrites each item's URLs
 * from the server's reply. onStartUp stores the list and listener, then onStartUpItem walks
 * forward from an index, skipping items whose small-picture path lacks FileLogic.ROOT_FILE and
 * handing the first local one to an UpAsyncTask along with this object, the listener and the
 * index. onRevUpFile parses a reply for one index, updates that item in the shared list and copies
 * temp files into the picture folder under names hashed from the new URLs. onStartUp calls
 * onComplete directly when the list is empty or the walk ends without starting a task.
 */
package com.quadalix.file;

import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class UpFileLogic {

	private OnUpFileListener listener;
	private FileLogic mLogic;
	private ArrayList<ImageUrlItem> mUrlItems;
	private TeamApplication ta;

	public UpFileLogic(TeamApplication mApplication) {
		ta = mApplication;
		mLogic = new FileLogic();
	}

	/**
	 * A null or empty list skips onStarted and reports completion at once.
	 */
	public void onStartUp(ArrayList<ImageUrlItem> mUrlItems, OnUpFileListener listener) {
		this.mUrlItems = mUrlItems;
		this.listener = listener;
		if (mUrlItems != null && mUrlItems.size() > 0) {
			listener.onStarted();
			if (onStartUpItem(0)) {
				listener.onComplete();
			}
		} else {
			listener.onComplete();
		}
	}

	protected boolean onStartUpItem(int index) {
		// Stays true only when no upload was started from index onward; for example three items
		// with remote URLs recurse to index 3 and return true. It is false when a task was
		// launched or the item reached was null.
		boolean is_up = true;
		if (index < mUrlItems.size()) {
			ImageUrlItem item = mUrlItems.get(index);
			if (item != null) {
				// A small-picture path containing FileLogic.ROOT_FILE is treated as a local file
				// still to upload; any other value is passed over.
				if (item.getSmall_pic_url().indexOf(FileLogic.ROOT_FILE) != -1) {
					File SmallFile = new File(item.getSmall_pic_url());
					File BigFile = null;
					if (!TextUtils.isEmpty(item.getBig_pic_url())) {
						BigFile = new File(item.getBig_pic_url());
					}
					new UpAsyncTask(ta, BigFile, SmallFile, this, listener,
							index).execute();
					is_up = false;
				} else {
					is_up = onStartUpItem(index + 1);
				}
			} else {
				is_up = false;
			}
		}
		return is_up;
	}

	protected boolean onRevUpFile(String json, String Small, String Big, int index) {
		boolean is_success = false;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Both keys must be present, or the method returns false without touching the item;
			// decoding, the cast and the integer parse can throw, and the catch turns that into
			// false.
			if (!person.isNull("result") && !person.isNull("userId")) {
				String result = TextLogic.getInstance().deCodeUrl(
						person.getString("result"));
				int userId = Integer.valueOf(TextLogic.getInstance().deCodeUrl(
						person.getString("userId")));
				// Item URLs change only when the decoded result is "true" and userId equals the
				// logged-in user's id.
				if (result.equals("true") && userId == ta.getUserInfo().getUserId()) {
					ImageUrlItem item = mUrlItems.get(index);
					// Big and Small serve both as JSON keys for the server path and as file names
					// under FileLogic.PIC_TEMP_FILE; the temp copy goes to FileLogic.PIC_FILE
					// named by the MD5 of the full download URL.
					if (!person.isNull(Big)) {
						File mFile = new File(FileLogic.PIC_TEMP_FILE);
						if (!mFile.exists()) {
							mFile.mkdirs();
						}
						String BigUrl = new StringBuilder(String.valueOf(ta.getUserInfo()
								.getHttp_server_download_url())).append(person.getString(Big)).toString();
						item.setBig_pic_url(BigUrl);
						String newPath = new StringBuilder(String.valueOf(FileLogic.PIC_FILE))
								.append(TextLogic.getInstance().getMD5(BigUrl)).toString();
						mLogic.copyFolder(new StringBuilder(String.valueOf(FileLogic.PIC_TEMP_FILE))
								.append(Big).toString(), newPath);
					}
					if (!person.isNull(Small)) {
						String SmallUrl = new StringBuilder(String.valueOf(ta.getUserInfo()
								.getHttp_server_download_url())).append(person.getString(Small)).toString();
						item.setSmall_pic_url(SmallUrl);
						String newPath = new StringBuilder(String.valueOf(FileLogic.PIC_FILE))
								.append(TextLogic.getInstance().getMD5(SmallUrl)).toString();
						mLogic.copyFolder(new StringBuilder(
								String.valueOf(FileLogic.PIC_TEMP_FILE)).append(Small)
								.toString(), newPath);
					}
				}
				// Success depends only on the result field, so "true" with another userId still
				// returns true while the item stays unchanged.
				is_success = result.equals("true");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_success;
	}

}
