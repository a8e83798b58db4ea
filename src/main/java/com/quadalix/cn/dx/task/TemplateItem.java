package com.quadalix.cn.dx.task;

/**
 * One task template: the list entry of reply 500 (tid, tname, status, update_time), the stored
 * update of the last 501 fetched, the raw 501 JSON, and the fields parsed from it.
 */
public class TemplateItem {

	private int tid = 0;
	private String tname = "";
	private int status = 0;
	private long update_time = 0;
	private long update = 0;
	private String json = "";

	private FieldData mFieldData = new FieldData();

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getUpdate() {
		return update;
	}

	public void setUpdate(long update) {
		this.update = update;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Never null, and the same object for the item's life, so the parsed fields stay with it.
	 */
	public FieldData getFieldData() {
		return mFieldData;
	}

}
