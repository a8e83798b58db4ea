package com.quadalix.cn.knowledge;

import java.util.HashMap;

/**
 * The folders and files of one knowledge library (company or personal) as far as they have been
 * loaded: the root folder id and every folder and file by id.
 */
public class KnowledgeData {

	private int folder_id;
	private HashMap<Integer, FolderItem> folderMap = new HashMap<Integer, FolderItem>();
	private HashMap<Integer, FileItem> fileMap = new HashMap<Integer, FileItem>();

	/** The root folder of the library. */
	public int getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}

	/** Get-or-create. */
	public FolderItem getFolderMap(int folderId) {
		FolderItem item = folderMap.get(folderId);
		if (item == null) {
			item = new FolderItem(folderId);
			folderMap.put(folderId, item);
		}
		return item;
	}

	/** Get-or-create. */
	public FileItem getFileMap(int fileId) {
		FileItem item = fileMap.get(fileId);
		if (item == null) {
			item = new FileItem(fileId);
			fileMap.put(fileId, item);
		}
		return item;
	}

	public void clear() {
		folder_id = 0;
		folderMap.clear();
		fileMap.clear();
	}
}
