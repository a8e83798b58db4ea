/*
 * Drives a knowledge-base browser screen by sending folder and file requests through the
 * application's TCP manager and applying the JSON replies, which arrive through
 * KnowledgeListReceiver, to a shared KnowledgeData cache and to two id lists the activity
 * displays. onInitData must run first: it registers the receiver and requests the folder list for
 * the current type. That reply sets the root folder id and triggers the first folder-content
 * request. Navigation, delete, create and upload all act on folder_id, the folder being shown, and
 * content and upload replies are applied only when their folder id matches it.
 */
package com.quadalix.cn.knowledge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.file.FileItemData;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TransToSpellLogic;

public class KnowledgeListLogic {
	
	/**
	 * Read from the "modify_type" extra, defaulting to 0; 0 shows the company title and hides a
	 * view for non-admins, other values show the personal title, and it is sent with folder-list
	 * and create requests.
	 */
	private final int type;
	
	/**
	 * Folder currently shown; onBack compares it with the root id from mKnowledgeData to decide
	 * between closing and moving up.
	 */
	private int folder_id;
	/**
	 * Holds the name from onCreateFolder until the create reply arrives; a second create before
	 * that reply overwrites it, so the first folder would get the second name.
	 */
	private String folder_name;
	
	private KnowledgeListActivity mCompany;
	private TeamApplication mApplication;
	private KnowledgeJsonManager mJsonManager;
	private KnowledgeListReceiver mReceiver;
	private TeamToast mToast;
	
	private KnowledgeData mKnowledgeData;
	
	/**
	 * Filled by onActivityResult from the picker's selection and sent by onUploadComplete.
	 */
	private ArrayList<FileItemData> filePaths;
	/**
	 * Ids of the shown folder's children, copied from the cached FolderItem; list positions put
	 * folders first, then files, so with 3 folders position 4 is mFileList index 1.
	 */
	private ArrayList<Integer> mFileList,mFolderList;
	
	public KnowledgeListLogic(KnowledgeListActivity mCompany) {
		this.mCompany = mCompany;
		this.mApplication = (TeamApplication) mCompany.getApplication();
		this.mJsonManager = new KnowledgeJsonManager(mApplication);
		this.mToast = TeamToast.getToast(mCompany);
		this.mKnowledgeData = new KnowledgeData();
		this.filePaths = new ArrayList<FileItemData>();
		this.mFileList = new ArrayList<Integer>();
		this.mFolderList = new ArrayList<Integer>();
		this.type = mCompany.getIntent().getIntExtra("modify_type", 0);
	}

	protected ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	protected ArrayList<Integer> getFileList() {
		return mFileList;
	}

	protected ArrayList<Integer> getFolderList() {
		return mFolderList;
	}

	protected KnowledgeData getKnowledgeData() {
		return mKnowledgeData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new KnowledgeListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// The overload taking an exported flag exists only from API 33, so older versions use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCompany.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCompany.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * mReceiver is only set by onRegisterReceiver, so this must follow onInitData.
	 */
	protected void onUnRegisterReceiver() {
		mCompany.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		if(type == 0) {
			mCompany.onShowTitle("公司知识库");
			// For the company base, non-admin users get a view hidden with GONE.
			if(mApplication.getUserInfo().getIs_admin() != 1) {
				mCompany.onShowVisibility(View.GONE);
			}
		}else {
			mCompany.onShowTitle("个人知识库");
		}
		// The dialog stays up until the matching folder-content reply cancels it.
		mCompany.onShowProgressDialog();
		byte[] data  = mJsonManager.getKnowledgeFolderList(type);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetKnowledgeFolderList(String json) {
		// The local type shadows the field; a reply for the other knowledge base is ignored.
		int type = mJsonManager.getType(json);
		if(this.type == type) {
			mJsonManager.onRevGetKnowledgeFolderList(json, mKnowledgeData);
			// The reply's root folder becomes the shown folder, so any later folder-list reply
			// returns the view to the root.
			folder_id = mKnowledgeData.getFolder_id();
			onGetKnowledgeFolderFileList();
		}	
	}
	
	private void onGetKnowledgeFolderFileList() {
		FolderItem item = mKnowledgeData.getFolderMap(folder_id);
		mCompany.onShowTitle(item.getFname());
		mCompany.onShowProgressDialog();
		byte[] data  = mJsonManager.getKnowledgeFolderFileList(folder_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetKnowledgeFolderFileList(String json) {
		int folder_id = mJsonManager.getFolder_id(json);
		// Replies for a folder the user has already left are dropped, and the progress dialog is
		// left open.
		if(this.folder_id == folder_id) {
			mCompany.onCancelProgressDialog();
			mJsonManager.onRevGetKnowledgeFolderFileList(json, mKnowledgeData);

			FolderItem mFolderItem = mKnowledgeData.getFolderMap(folder_id);
			
			// Sorts the cached list in place (mode 1 for files, 0 for folders below), so onBack
			// later reuses the sorted order; any comparator exception is swallowed and the order
			// is kept as received.
			try {
				Collections.sort(mFolderItem.getFileList(), new KnowledgeComparator(mKnowledgeData, 1));
			} catch (Exception e) {}
			mFileList.clear();
			mFileList.addAll(mFolderItem.getFileList());

			try {
				Collections.sort(mFolderItem.getFolderList(), new KnowledgeComparator(mKnowledgeData, 0));
			} catch (Exception e) {}
			mFolderList.clear();
			mFolderList.addAll(mFolderItem.getFolderList());

			mCompany.onNotifyDataSetChanged();
		}
	}

	protected void onItemClick(int position) {
		// Positions below the folder count open a subfolder over the network; higher ones open the
		// file viewer.
		if(mFolderList.size() > position) {
			folder_id = mFolderList.get(position);
			onGetKnowledgeFolderFileList();
		}else {
			FileItem item = mKnowledgeData.getFileMap(mFileList.get(position - mFolderList.size()));
			Intent intent = new Intent(mCompany, FileRecvCheck.class);
			intent.putExtra("File_url", item.getFurl());
			intent.putExtra("File_size", item.getFsize());
			intent.putExtra("File_name", item.getFname());
			mCompany.startActivity(intent);
			
		}
	}

	protected boolean onItemLongClick(int position) {
		// Deleting is allowed in the personal base (type 1) or for admins; returning false leaves
		// the long click unhandled.
		if(type == 1 || mApplication.getUserInfo().getIs_admin() == 1) {
			if(mFolderList.size() > position) {
				FolderItem item = mKnowledgeData.getFolderMap(mFolderList.get(position));
				// The dialog tag encodes kind and id, e.g. "folder:12", and onDetele parses it
				// back.
				mCompany.onShowDialog("folder:" + item.getFolder_id(), "将彻底删除文件夹及文件夹中所有文件,是否删除文件夹：" + item.getFname() + "?");
			}else {
				FileItem item = mKnowledgeData.getFileMap(mFileList.get(position - mFolderList.size()));
				mCompany.onShowDialog("file:" + item.getFile_id(), "确定删除文件：" + item.getFname() + "?");
			}
			return true;
		}
		return false;
	}

	protected void onDetele(String tag) {
		try {
			if(tag.startsWith("file:")) {
				// "file:" is 5 characters, so "file:42" yields 42; a non-numeric id throws
				// NumberFormatException, which is caught before any dialog or request.
				String file_id = tag.substring(5, tag.length());
				int fid = Integer.valueOf(file_id);
				mCompany.onShowProgressDialog();
				byte[] data  = mJsonManager.getDeleteKnowledgeFolderFile(fid);
				mApplication.getTcpManager().onAddSendData(true, data);
			}else if(tag.startsWith("folder:")) {
				String folder_id = tag.substring(7, tag.length());
				int fid = Integer.valueOf(folder_id);
				mCompany.onShowProgressDialog();
				byte[] data  = mJsonManager.getDeleteKnowledgeFolder(fid);
				mApplication.getTcpManager().onAddSendData(true, data);
			}
		} catch (NumberFormatException e) {
			
		}
	}

	protected void onRevDeleteKnowledgeFolderFile(String json) {
		int result = mJsonManager.getJsonResult(json);
		mCompany.onCancelProgressDialog();
		// Any result below 20000 counts as success.
		if(result < 20000) {
			mToast.showToast(R.string.delete_ret_ok);
			int file_id = mJsonManager.getFile_id(json);
			// The Integer cast selects remove(Object), deleting id 3 from [7, 3] rather than the
			// element at index 3.
			mFileList.remove((Integer)file_id);
			// Assumes the deleted file belongs to the folder currently shown.
			mKnowledgeData.getFolderMap(folder_id).removeFileList(file_id);
			mCompany.onNotifyDataSetChanged();
		}else {
			mToast.showToast(R.string.delete_ret_failed);
		}
	}


	protected void onRevDeleteKnowledgeFolder(String json) {
		int result = mJsonManager.getJsonResult(json);
		mCompany.onCancelProgressDialog();
		if(result < 20000) {
			mToast.showToast(R.string.delete_ret_ok);
			int folder_id = mJsonManager.getFolder_id(json);
			// Removes by value, as for files, from both the shown list and the current folder's
			// cached children.
			mFolderList.remove((Integer)folder_id);
			mKnowledgeData.getFolderMap(this.folder_id).removeFolderList(folder_id);
			mCompany.onNotifyDataSetChanged();
		}else {
			mToast.showToast(R.string.delete_ret_failed);
		}
	}
	
	protected void onBack() {
		if(folder_id == mKnowledgeData.getFolder_id()) {
			mCompany.finish();
		}else {
			// Moving up uses the cached parent contents with no network request.
			folder_id = mKnowledgeData.getFolderMap(folder_id).getParent_fid();
			FolderItem mFolderItem = mKnowledgeData.getFolderMap(folder_id);
			mCompany.onShowTitle(mFolderItem.getFname());
			mFileList.clear();
			mFileList.addAll(mFolderItem.getFileList());
			mFolderList.clear();
			mFolderList.addAll(mFolderItem.getFolderList());
			mCompany.onNotifyDataSetChanged();
		}
	}

	protected void onSendFile() {
		Intent intent = new Intent(mCompany, FileMainActivity.class);
		// 209715200 bytes is 200 × 1024 × 1024, a 200 MiB limit; the result returns through
		// onActivityResult.
		intent.putExtra("MaxSize", 209715200L);
		intent.putExtra("isNews", false);
		mCompany.startActivityForResult(intent, 1);
	}

	protected void onCreateFolder(String name) {
		if(!TextUtils.isEmpty(name)) {
			folder_name = name;
			mCompany.onShowProgressDialog();
			// The new folder is created under the folder being shown.
			byte[] data = mJsonManager.getCreateKnowledgeFolder(type, folder_id, name);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onRevCreateKnowledgeFolder(String json) {
		// The parent comes from the reply because the user may have navigated away; the cache is
		// updated either way, the screen only if that parent is still shown.
		int parent_fid = mJsonManager.getParent_fid(json);
		int folder_id = mJsonManager.getFolder_id(json);
		int result = mJsonManager.getJsonResult(json);
		FolderItem mFolderItem = mKnowledgeData.getFolderMap(parent_fid);
		if(result < 20000) {
			mFolderItem.addFolderList(folder_id);
			FolderItem item = mKnowledgeData.getFolderMap(folder_id);
			item.setParent_fid(parent_fid);
			item.setFname(folder_name);
			// Stores the second element of getSpells' result for the new folder's name.
			item.setSpell(TransToSpellLogic.getInstance().getSpells(folder_name)[1]);
			try {
				Collections.sort(mFolderItem.getFolderList(), new KnowledgeComparator(mKnowledgeData, 0));
			} catch (Exception e) {}
		}
		// If the user left the parent folder, the progress dialog is not cancelled here.
		if(parent_fid == this.folder_id) {
			mCompany.onCancelProgressDialog();
			if(result < 20000) {
				mToast.showToast(R.string.team_create_save_ok_pepole);
				mFolderList.clear();
				mFolderList.addAll(mFolderItem.getFolderList());
				
				mCompany.onNotifyDataSetChanged();
			}else {
				mToast.showToast(R.string.team_create_save_failed_pepole);
			}
		}
	}

	/**
	 * Registers the files in filePaths with the folder being shown.
	 */
	protected void onUploadComplete() {
		byte[] data = mJsonManager.getUploadFileToKnowledgeFolder(folder_id, filePaths);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevUploadFileToKnowledgeFolder(String json) {
		int result = mJsonManager.getJsonResult(json);
		int folder_id = mJsonManager.getFolder_id(json);
		if(this.folder_id == folder_id) {
			mCompany.onCancelDialog();
			if(result < 20000) {
				mToast.showToast(R.string.update_file_success);
				// On success the folder contents are fetched again rather than patched locally.
				onGetKnowledgeFolderFileList();
			}else {
				mToast.showToast(R.string.update_file_failed);
			}
		}
	}

	protected void onRevOnlineInfoChange(String json) {
		int type = mJsonManager.getJsonChangeInfoType(json);
		// Change type 1040 triggers a folder-list refetch, whose reply resets folder_id to the
		// root and reloads it.
		if(type == 1040) {
			byte[] data  = mJsonManager.getKnowledgeFolderList(this.type);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any result with this code is taken as a file selection.
		if (resultCode == FileMainActivity.RESULT_CODE) {
			if (data != null) {
				ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
				if (paths != null && paths.size() > 0) {
					// Replaces any earlier selection; an empty or missing list leaves it and
					// starts no upload.
					filePaths.clear();
					for (int i = 0; i < paths.size(); i++) {
						WordItem item = paths.get(i);
						FileItemData itemData = new FileItemData();
						itemData.setFilePath(item.path);
						itemData.setFileSize(item.size);
						itemData.setFileType(item.file_type);
						itemData.setFileName(item.name);
						filePaths.add(itemData);
					}
					mCompany.onUpload();
				}
			}
		}

	}
	
}
