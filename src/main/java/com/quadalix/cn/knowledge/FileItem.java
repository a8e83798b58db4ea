package com.quadalix.cn.knowledge;

/**
 * One file of a knowledge folder: name, download URL, size in bytes and the name's spelling (for
 * sorting).
 */
public class FileItem {

	private final int file_id;
	private String fname = "";
	private String spell = "";
	private String furl = "";
	private long fsize;

	public FileItem(int file_id) {
		this.file_id = file_id;
	}

	public int getFile_id() {
		return file_id;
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

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl == null ? "" : furl;
	}

	public long getFsize() {
		return fsize;
	}

	public void setFsize(long fsize) {
		this.fsize = fsize;
	}
}
