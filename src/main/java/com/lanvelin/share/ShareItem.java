package com.lanvelin.share;

/**
 * One entry of the share menu: its icon resource and its label.
 */
public class ShareItem {

	private int rsid = 0;
	private String name = "";

	public int getRsid() {
		return rsid;
	}

	public void setRsid(int rsid) {
		this.rsid = rsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
