/*
 * Holds one task's header values (task_id, tid, creator, receiver and their names, title, five
 * long values, status, unread) and its fields. The fields live in a map from field id to
 * DxTaskFieldItem, created on demand by getFieldMap. A separate id list, which callers fill
 * through getFieldList, holds the order. setDxTaskItem copies another item into this one, and the
 * Parcelable code writes and reads everything in one fixed sequence.
 */
package com.quadalix.cn.dx.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DxTaskItem implements Parcelable {

	private int task_id 		= 0;
	private int tid 			= 0;
	private int creator 		= 0;
	private String cname 		= "";
	private int receiver 		= 0;
	private String rname 		= "";
	private String title 		= "";
	private long ctime 			= 0;
	private long stime 			= 0;
	private long etime 			= 0;
	private long utime 			= 0;
	private long update 		= 0;
	private int status 			= 0;
	private int unread 			= 0;
	/**
	 * Field ids in caller-chosen order; nothing in this class keeps the list in step with
	 * mFieldMap, so an id may appear in one and not the other.
	 */
	private ArrayList<Integer> mFieldList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, DxTaskFieldItem> mFieldMap = new LinkedHashMap<Integer, DxTaskFieldItem>();
	
	public static final Parcelable.Creator<DxTaskItem> CREATOR = new Parcelable.Creator<DxTaskItem>() {

		@Override
		public DxTaskItem createFromParcel(Parcel source) {
			
			DxTaskItem item = new DxTaskItem();
			
			item.task_id = source.readInt();
			item.tid = source.readInt();
			item.creator = source.readInt();
			item.cname = source.readString();
			item.receiver = source.readInt();
			item.rname = source.readString();
			item.title = source.readString();
			item.ctime = source.readLong();
			item.stime = source.readLong();
			item.etime = source.readLong();
			item.utime = source.readLong();
			item.update = source.readLong();
			item.status = source.readInt();
			item.unread = source.readInt();
			// Reads the map before the list, matching writeToParcel, which writes them in that
			// order although the fields are declared the other way round.
			Map<Integer, DxTaskFieldItem> map = item.mFieldMap;
	    	// Passing the field item's class loader lets readMap find DxTaskFieldItem's CREATOR to
	    	// rebuild the values.
	    	source.readMap(map, DxTaskFieldItem.class.getClassLoader());
	    	List<Integer> list = item.mFieldList;
	    	source.readList(list, Integer.class.getClassLoader());
			
			return item;
		}

		@Override
		public DxTaskItem[] newArray(int size) {
			return new DxTaskItem[size];
		}
	};
	
	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getReceiver() {
		return receiver;
	}

	public void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public long getEtime() {
		return etime;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public long getUpdate() {
		return update;
	}

	public void setUpdate(long update) {
		this.update = update;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
	
	public ArrayList<Integer> getFieldList() {
		return mFieldList;
	}
	
	public DxTaskFieldItem getFieldMap(int fid) {
		
		// Never returns null: an unknown fid gets a blank field item tagged with it, and the item
		// is stored so later calls return that same object.
		DxTaskFieldItem item = mFieldMap.get(fid);
		
		if (item == null) {
			item = new DxTaskFieldItem();
			item.setFid(fid);
			mFieldMap.put(fid, item);
		}
		
		return item;
	}
	
	public void setDxTaskItem(DxTaskItem item) {

		// Every scalar is overwritten, task_id included, so this item takes on the other's id; a
		// DxTaskData map entry keyed by the old id keeps its key.
		this.task_id = item.task_id;
		this.tid = item.tid;
		this.creator = item.creator;
		this.cname = item.cname;
		this.receiver = item.receiver;
		this.rname = item.rname;
		this.title = item.title;
		this.ctime = item.ctime;
		this.stime = item.stime;
		this.etime = item.etime;
		this.utime = item.utime;
		this.update = item.update;
		this.status = item.status;
		this.unread = item.unread;
		
		// Clearing first makes this a replace, not a merge: afterwards the list holds exactly the
		// other item's ids.
		mFieldList.clear();
		mFieldList.addAll(item.mFieldList);
		
		mFieldMap.clear();
		// putAll copies references only, so both items then share the same DxTaskFieldItem
		// objects, and a change made through one is seen by the other.
		mFieldMap.putAll(item.mFieldMap);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(task_id);
		dest.writeInt(tid);
		dest.writeInt(creator);
		dest.writeString(cname);
		dest.writeInt(receiver);
		dest.writeString(rname);
		dest.writeString(title);
		dest.writeLong(ctime);
		dest.writeLong(stime);
		dest.writeLong(etime);
		dest.writeLong(utime);
		dest.writeLong(update);
		dest.writeInt(status);
		dest.writeInt(unread);
		// Map and list contents go through Parcel's generic value writing, with the
		// DxTaskFieldItem values written as Parcelables.
		dest.writeMap(mFieldMap);
		dest.writeList(mFieldList);
	}
}
