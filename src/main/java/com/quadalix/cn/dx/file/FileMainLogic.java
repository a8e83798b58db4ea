/*
 * Holds the picker's state and rules: the selection kept in a WordData, its running byte total,
 * and the count and size limits read from the launching intent. The constructor restores any
 * preselected items, updates the footer and starts a background scan. The scan walks
 * FileLogic.FILE_RECV_FILE and sorts documents into four typed lists and groups, then reports back
 * through a main-thread Handler. Selection changes arrive through onSelectNotify and child-screen
 * results through onActivityResult. onSend returns the chosen WordItems to the caller with
 * result_code_file.
 */
package com.quadalix.cn.dx.file;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.WordComparator;
import com.quadalix.cn.file.WordData;
import com.quadalix.cn.file.WordItem;
import com.lanvelin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.data.IntentKey;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class FileMainLogic {
	
	
	/**
	 * -1 matches neither tab, so the first switchFragment call always performs a switch.
	 */
	private int type = -1;
	private WordData mWordData;
	private FileLogic mFileLogic;
	private FileMainActivity mActivity;
	private WordFragment mWordFragment;
	private FileFragment mFileFragment;
	/**
	 * Maps a file path to a display name; during the scan, a matching entry replaces the item's
	 * name.
	 */
	private LinkedHashMap<String, String> mHashMap;
	private final int max_file_num;
	private final long max_file_size;
	private final long max_file_length;
	/**
	 * The total size in bytes of the selected files. onSelectNotify adjusts it step by step, and
	 * onAllSize recomputes it from disk.
	 */
	private long size ;
	private TeamToast mToast;
	/**
	 * Bound to the thread that builds this object, which is the UI thread in
	 * FileMainActivity.onCreate, so posted work runs there.
	 */
	private Handler handler = new Handler();
	
	public FileMainLogic(FileMainActivity mActivity) {
		this.mActivity = mActivity;
		
		mWordData = new WordData();
		mWordFragment = new WordFragment();
		mFileFragment = new FileFragment();
		mFileLogic = new FileLogic();
		mToast = TeamToast.getToast(mActivity);
		mHashMap = new FileDataConfig().readXML_PathName();

		// The defaults are 10 files, no total cap (0 turns off that check in onSelectNotify) and
		// 20971520 bytes, which is 20 × 1024 × 1024, as the per-file limit.
		max_file_num = mActivity.getIntent().getIntExtra("max_file_num", 10);
		max_file_size = mActivity.getIntent().getIntExtra("max_file_size", 0);
		max_file_length = mActivity.getIntent().getIntExtra("max_file_length", 20971520);
		// Preselected items go into both the path list and the item map. Their stored sizes are
		// summed, so size stays 0 when the extra is absent.
		ArrayList<WordItem> mList = mActivity.getIntent().getParcelableArrayListExtra("FileList");
		if (mList != null) {
			size = 0;
			mWordData.clearSelectPathList();
			for (int i = 0; i < mList.size(); i++) {
				WordItem mItem = mList.get(i);
				mWordData.addSelectPathList(mItem.path);
				mWordData.putLinkedHashMap(mItem.path, mItem);
				size += mItem.size;
			}
		}
		
		mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
		mActivity.onShowSend(false, mWordData.getSelectPathListSize());
		getWordPath();
	}

	protected WordData getWordData() {
		return mWordData;
	}
	
	protected long getMax_file_size() {
		return max_file_size;
	}

	protected long getMax_file_length() {
		return max_file_length;
	}

	protected int getMax_file_num() {
		return max_file_num;
	}

	protected void switchFragment(int type) {
		// Tapping the tab that is already shown does nothing.
		if (this.type != type) {
			Fragment mShowFrag;
			Fragment mHideFrag;
			if (type == 0) {
				mShowFrag = mWordFragment;
				mHideFrag = mFileFragment;
			} else {
				mShowFrag = mFileFragment;
				mHideFrag = mWordFragment;
			}
			showFragment(mShowFrag, mHideFrag);
			this.type = type;
			mActivity.onSwitchLayout(type);
		}
	}

	private void showFragment(Fragment mShowFrag, Fragment mHideFrag) {
		FragmentTransaction mFragementTransaction = mActivity.getSupportFragmentManager().beginTransaction();
		// Each fragment is added only on its first show; after that it is just hidden or shown, so
		// its views and state are kept. Every switch pushes a back-stack entry.
		if(!mShowFrag.isAdded()){
			mFragementTransaction.add(R.id.activity_layout, mShowFrag);
		}
		mFragementTransaction.addToBackStack(null);
		if (mHideFrag != null) {
			mFragementTransaction.hide(mHideFrag);
		}
		mFragementTransaction.show(mShowFrag);
		// Allowing state loss lets the switch commit even after the activity has saved its state;
		// in that case the switch is not recorded in the saved state.
		mFragementTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Shows the dialog on the UI thread, then clears and rebuilds every typed list and the groups
	 * on a worker thread.
	 */
	protected void getWordPath(){
		mActivity.onShowProgressDialog();
		new Thread(){
			public void run() {
				mWordData.clearWordPathList();
				mWordData.clearExcelPathList();
				mWordData.clearPptPathList();
				mWordData.clearPdfPathList();
				mWordData.clearGroupList();
				String path = FileLogic.FILE_RECV_FILE;
				File mFile = new File(path);
				getChildList(mFile);
				// Group ids 0–3 are added in a fixed order and only for categories that found
				// files. With only PDFs and Word files, for example, the groups are 0 then 3. Each
				// list is sorted with WordComparator.
				if(mWordData.getWordPathListSize() > 0){
					mWordData.addGroupList(0);
					Collections.sort(mWordData.getWordPathList(),new WordComparator(mWordData));
				}
				if(mWordData.getExcelPathListSize() > 0){
					mWordData.addGroupList(1);
					Collections.sort(mWordData.getExcelPathList(),new WordComparator(mWordData));
				}
				if(mWordData.getPptPathListSize() > 0){
					mWordData.addGroupList(2);
					Collections.sort(mWordData.getPptPathList(),new WordComparator(mWordData));
				}
				if(mWordData.getPdfPathListSize() > 0){
					mWordData.addGroupList(3);
					Collections.sort(mWordData.getPdfPathList(),new WordComparator(mWordData));
				}
				// The refresh and the dialog dismissal run back on the UI thread, and they are
				// skipped once the activity is finishing.
				handler.post(new Runnable() {
					public void run() {
						if(!mActivity.isFinishing()){
							mWordFragment.onNotifyDataSetChanged();
							mActivity.onCancelProgressDialog();
						}
					}
				});
			};
		}.start();
	}
	
	// Walks the tree and sorts Word, Excel, PPT and PDF files into their lists
	private void getChildList(File mFile) {
		// Skips entries that are missing, unreadable or hidden, and files with length 0.
		// Directories pass whatever their length.
		if (mFile.exists() && (mFile.isDirectory() || mFile.length() > 0)
				&& mFile.canRead() && !mFile.isHidden()) {
			if (mFile.isDirectory()) {
				File[] list = mFile.listFiles();
				// listFiles returns null on an I/O error, so such a directory is silently skipped.
				if (null != list) {
					for (File file : list) {
						getChildList(file);
					}
				}
			} else {
				// Suffix matching is case-sensitive, so a name like "A.DOC" is ignored. ".docx"
				// needs its own check because it does not end with ".doc". The type number given
				// to setWordFile (0–3) matches the group id used above.
				if (mFile.getName().endsWith(".doc") || mFile.getName().endsWith(".docx")) {
					mWordData.addWordPathList(mFile.getPath());
					WordItem mItem = mWordData.getLinkedHashMap(mFile.getPath());
					mItem.setWordFile(mFileLogic, mItem.path, 0);
					if (mHashMap.containsKey(mItem.path)) {
						mItem.name = mHashMap.get(mItem.path);
					}

				} else if (mFile.getName().endsWith(".xls") || mFile.getName().endsWith(".xlsx")) {
					mWordData.addExcelPathList(mFile.getPath());
					WordItem mItem = mWordData.getLinkedHashMap(mFile.getPath());
					mItem.setWordFile(mFileLogic, mItem.path, 1);
					if (mHashMap.containsKey(mItem.path)) {
						mItem.name = mHashMap.get(mItem.path);
					}
				} else if (mFile.getName().endsWith(".ppt") || mFile.getName().endsWith(".pptx")) {
					mWordData.addPptPathList(mFile.getPath());
					WordItem mItem = mWordData.getLinkedHashMap(mFile.getPath());
					mItem.setWordFile(mFileLogic, mItem.path, 2);
					if (mHashMap.containsKey(mItem.path)) {
						mItem.name = mHashMap.get(mItem.path);
					}
				} else if (mFile.getName().endsWith(".pdf")) {
					mWordData.addPdfPathList(mFile.getPath());
					WordItem mItem = mWordData.getLinkedHashMap(mFile.getPath());
					mItem.setWordFile(mFileLogic, mItem.path, 3);
					if (mHashMap.containsKey(mItem.path)) {
						mItem.name = mHashMap.get(mItem.path);
					}
				}
			}
		}
	}
	
	/**
	 * type 0 selects the file and any other value deselects it. Checks run in order: count, then
	 * per-file size, then total size. Example: with defaults, a 25 MB file is refused with the
	 * per-file toast showing 20 (20971520 / 1024 / 1024). Once 10 files are selected, any file is
	 * refused by the count check. The path is not checked for duplicates here.
	 */
	protected void onSelectNotify(int type, String path){
		long file_size = mFileLogic.getFileOrFilesSize(path);
		if (type == 0) {
			long len = size + file_size;
			if (mWordData.getSelectPathListSize() >= max_file_num) {
				mToast.showToast(mActivity.getString(R.string.file_send_failed_max_num, max_file_num));
			}else if(max_file_length > 0 && file_size > max_file_length){
				mToast.showToast(mActivity.getString(R.string.file_send_failed_len, max_file_length / 1024l / 1024l));
			}else if(max_file_size > 0 && len > max_file_size){
				mToast.showToast(mActivity.getString(R.string.file_send_failed_all_len, max_file_size / 1024l / 1024l));
			} else {
				size = len;
				mWordData.addSelectPathList(path);
				mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
				mActivity.onShowSend(false, mWordData.getSelectPathListSize());
			}
		} else {
			// The size subtracted is measured again at this moment, not the amount that was added
			// when the file was selected.
			mWordData.removeSelectPathList(path);
			size -= file_size;
			mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
			mActivity.onShowSend(false, mWordData.getSelectPathListSize());
		}
	}
	
	/**
	 * Rebuilds the total from the current on-disk size of every selected path; it is used after a
	 * child screen replaces the selection.
	 */
	protected void onAllSize(){
		size = 0l;
		for(int i = 0;i<mWordData.getSelectPathListSize();i++){
			String path = mWordData.getSelectPathListItem(i);
			size += mFileLogic.getFileOrFilesSize(path);
		}
		mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
		mActivity.onShowSend(false, mWordData.getSelectPathListSize());
	}
	
	/**
	 * Nothing happens with an empty selection. Paths without an entry in the item map are left out
	 * of the returned list.
	 */
	protected void onSend(){
			if(mWordData.getSelectPathListSize() > 0){
				Intent mIntent = new Intent();
				ArrayList<WordItem> mList = new ArrayList<WordItem>();
				for(int i = 0;i<mWordData.getSelectPathListSize();i++){
					String path = mWordData.getSelectPathListItem(i);
					if(mWordData.containsKeyMap(path)){
						mList.add(mWordData.getLinkedHashMap(path));
					}
				}
				mIntent.putParcelableArrayListExtra("FileList", mList);
				mActivity.setResult(IntentKey.result_code_file, mIntent);
				mActivity.finish();
			}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// result_code_file_finish means the child returned an edited selection. Only the path list
		// is replaced; map entries are left as they are. The total is then recomputed and the list
		// refreshed.
		if(resultCode == IntentKey.result_code_file_finish && data != null){
			ArrayList<WordItem> mList = data.getParcelableArrayListExtra("FileList");
			if (mList != null) {
				mWordData.clearSelectPathList();
				for (int i = 0; i < mList.size(); i++) {
					WordItem mItem = mList.get(i);
					mWordData.addSelectPathList(mItem.path);
				}
			}
			onAllSize();
			mWordFragment.onNotifyDataSetChanged();
		}else if(resultCode == IntentKey.result_code_file && data != null){
			ArrayList<WordItem> mList = data.getParcelableArrayListExtra("FileList");
			if(mList != null){
				mActivity.setResult(IntentKey.result_code_file,data);
				mActivity.finish();
			}
		}
	}
	
	
}
