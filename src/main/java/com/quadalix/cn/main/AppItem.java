/*
 * Holds one home-screen app tile: its id, icon resource, label and a badge count. The defaults are
 * icon 0, an empty label, app_code and size 0. setWorkInfo sets id, icon and label together but
 * leaves the badge size as it was.
 */
package com.quadalix.cn.main;

public class AppItem {
	
	private int drawable = 0;
	private String text = "";
	private AppId mWorkId = AppId.app_code;
	private int size = 0;
	
	public int getDrawable() {
		return drawable;
	}
	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public AppId getWorkId() {
		return mWorkId;
	}
	public void setWorkId(AppId mWorkId) {
		this.mWorkId = mWorkId;
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setWorkInfo(AppId mWorkId,int drawable,String text){
		this.mWorkId = mWorkId;
		this.drawable = drawable;
		this.text = text;
	}

}
