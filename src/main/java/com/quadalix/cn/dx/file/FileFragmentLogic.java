/*
 * Turns taps on the file-source page into launches of StorageFileActivity for a result. Each
 * launch carries a source code (1, 2 or 3), the three limits that FileMainActivity exposes and the
 * current selection as WordItems. The fragment starts the child, so the result comes back through
 * the hosting FileMainActivity's onActivityResult. That method forwards it to FileMainLogic, which
 * ignores the request code.
 */
package com.quadalix.cn.dx.file;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.file.WordItem;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;

public class FileFragmentLogic {
	
	private FileFragment mFileFragment;
	private FileMainActivity mActivity;
	private FileLogic mFileLogic;
	
	public FileFragmentLogic(FileFragment mFileFragment) {
		this.mFileFragment = mFileFragment;
		mFileLogic = new FileLogic();
		// The cast requires that the fragment is hosted by FileMainActivity; getActivity() is
		// non-null here because FileFragment builds this object from onCreateView.
		mActivity = (FileMainActivity) mFileFragment.getActivity();
	}
	
	protected void initData(){
		String mString = mFileLogic.getExternalStorageDirectoryPath();
		// 8 is View.GONE, so the directory row stays hidden when the path is null or empty, since
		// TextUtils.isEmpty covers both.
		int visible = 8;
		if (!TextUtils.isEmpty(mString)) {
			visible = View.VISIBLE;
		}
		mFileFragment.onSetDirectory(visible);
	}
	
	/**
	 * Sends file_type 1. onGotSd sends 2 and onGotDirectory sends 3; apart from that, the three
	 * methods build identical intents.
	 */
	protected void onGotStorage() {
		Intent mIntent = new Intent(mActivity, StorageFileActivity.class);
		mIntent.putExtra("file_type", 1);
		mIntent.putExtra("max_file_num", mActivity.getMax_file_num());
		mIntent.putExtra("max_file_size", mActivity.getMax_file_size());
		mIntent.putExtra("max_file_length", mActivity.getMax_file_length());
		// The list follows the order of the selected paths and looks up each path's WordItem, so
		// the child screen opens with the current selection; with nothing selected it gets an
		// empty list.
		ArrayList<WordItem> mList = new ArrayList<WordItem>();
		for(int i = 0;i<mActivity.getWordData().getSelectPathListSize();i++){
			String path = mActivity.getWordData().getSelectPathListItem(i);
			mList.add(mActivity.getWordData().getLinkedHashMap(path));
		}
		mIntent.putParcelableArrayListExtra("FileList", mList);
		// Request code 1 is not checked anywhere in the shown handling; only the result code
		// matters in FileMainLogic.onActivityResult.
		mFileFragment.startActivityForResult(mIntent, 1);
	}
	
	protected void onGotSd() {
		Intent mIntent = new Intent(mActivity, StorageFileActivity.class);
		mIntent.putExtra("file_type", 2);
		mIntent.putExtra("max_file_num", mActivity.getMax_file_num());
		mIntent.putExtra("max_file_size", mActivity.getMax_file_size());
		mIntent.putExtra("max_file_length", mActivity.getMax_file_length());
		ArrayList<WordItem> mList = new ArrayList<WordItem>();
		for(int i = 0;i<mActivity.getWordData().getSelectPathListSize();i++){
			String path = mActivity.getWordData().getSelectPathListItem(i);
			mList.add(mActivity.getWordData().getLinkedHashMap(path));
		}
		mIntent.putParcelableArrayListExtra("FileList", mList);
		mFileFragment.startActivityForResult(mIntent, 1);
	}
	
	protected void onGotDirectory() {
		Intent mIntent = new Intent(mActivity, StorageFileActivity.class);
		mIntent.putExtra("file_type", 3);
		mIntent.putExtra("max_file_num", mActivity.getMax_file_num());
		mIntent.putExtra("max_file_size", mActivity.getMax_file_size());
		mIntent.putExtra("max_file_length", mActivity.getMax_file_length());
		ArrayList<WordItem> mList = new ArrayList<WordItem>();
		for(int i = 0;i<mActivity.getWordData().getSelectPathListSize();i++){
			String path = mActivity.getWordData().getSelectPathListItem(i);
			mList.add(mActivity.getWordData().getLinkedHashMap(path));
		}
		mIntent.putParcelableArrayListExtra("FileList", mList);
		mFileFragment.startActivityForResult(mIntent, 1);
	}
	
}
