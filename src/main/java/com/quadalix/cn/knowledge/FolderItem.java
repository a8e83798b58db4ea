/*
 * Holds one knowledge folder node: a fixed id, a display name and sort spelling, the parent id,
 * and duplicate-free id lists of its direct sub-folders and files. KnowledgeJsonManager fills
 * these from replies 158 and 159.
 */
package com.quadalix.cn.knowledge;

import java.util.ArrayList;

/**
 * One knowledge folder: its name, its name's spelling (for sorting), its parent and the ids of
 * its sub-folders and files.
 */
public class FolderItem {

	private final int folder_id;
	private String fname = "";
	private String spell = "";
	private int parent_fid;
	private ArrayList<Integer> fileList = new ArrayList<Integer>();
	private ArrayList<Integer> folderList = new ArrayList<Integer>();

	public FolderItem(int folder_id) {
		this.folder_id = folder_id;
	}

	public int getFolder_id() {
		return folder_id;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname == null ? "" : fname;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell == null ? "" : spell;
	}

	public int getParent_fid() {
		return parent_fid;
	}

	public void setParent_fid(int parent_fid) {
		this.parent_fid = parent_fid;
	}

	/**
	 * Returns the live list, so the clear in the 159 reply handler empties this folder's own list.
	 */
	public ArrayList<Integer> getFileList() {
		return fileList;
	}

	public ArrayList<Integer> getFolderList() {
		return folderList;
	}

	public void addFileList(int fileId) {
		if (!fileList.contains(fileId)) {
			fileList.add(fileId);
		}
	}

	public void addFolderList(int folderId) {
		if (!folderList.contains(folderId)) {
			folderList.add(folderId);
		}
	}

	public void removeFileList(int fileId) {
		// The cast makes this remove by value: removeFileList(2) drops id 2, not the third entry,
		// and an absent id changes nothing.
		fileList.remove((Integer) fileId);
	}

	public void removeFolderList(int folderId) {
		folderList.remove((Integer) folderId);
	}
}
