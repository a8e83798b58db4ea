/*
 * Holds one process step: its sort order, title, node type, time and text value, plus the ids of
 * its users and a per-user ProceUserItem map keyed by user id. mUserList fixes which users belong
 * to the step. The map is filled lazily by getUserMap, so it can hold entries for ids not in the
 * list. isChecked reports whether any listed user is marked checked.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProceItem implements Parcelable {

	private int sort = 0;
	private String title = "";
	private int node_type = 0;
	private long utime = 0;
	private String proce_str = "";
	
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ProceUserItem> mUserMap = new LinkedHashMap<Integer, ProceUserItem>();
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getNode_type() {
		return node_type;
	}
	public void setNode_type(int node_type) {
		this.node_type = node_type;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	public int getUserListSize() {
		return mUserList.size();
	}
	public int getUserListItem(int index) {
		return mUserList.get(index);
	}
	public void addUserList(int uid) {
		mUserList.add(uid);
	}
	public void clearUserList() {
		mUserList.clear();
	}
	public boolean containsUserList(int uid) {
		return mUserList.contains(uid);
	}
	
	public String getProce_str() {
		return proce_str;
	}
	public void setProce_str(String proce_str) {
		this.proce_str = proce_str;
	}
	/**
	 * Never returns null: an unknown uid gets a new ProceUserItem with that uid, which is stored
	 * so that later calls return the same instance.
	 */
	public ProceUserItem getUserMap(int uid) {
		ProceUserItem item = mUserMap.get(uid);
		if(item == null) {
			item = new ProceUserItem();
			item.setUid(uid);
			mUserMap.put(uid, item);
		}
		return item;
	}
	
	/**
	 * Because it goes through getUserMap, every uid looked at before the first checked one gains a
	 * map entry; an empty user list gives false.
	 */
	public boolean isChecked() {
		boolean checked = false;
		for(int i = 0; i < mUserList.size(); i++) {
			int uid = mUserList.get(i);
			ProceUserItem item = getUserMap(uid);
			if(item.getIs_checked() == 1) {
				checked = true;
				break;
			}
		}
		return checked;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sort);
		dest.writeString(title);
		dest.writeInt(node_type);
		dest.writeLong(utime);
		dest.writeString(proce_str);
		// The map is written before the list, and createFromParcel reads them in that same order;
		// readMap and readList use the class loaders given there to rebuild ProceUserItem and
		// Integer values.
		dest.writeMap(mUserMap);
		dest.writeList(mUserList);
	}
	
	public static final Parcelable.Creator<ProceItem> CREATOR = new Creator<ProceItem>() {
		
		@Override
		public ProceItem[] newArray(int size) {
			return new ProceItem[size];
		}
		
		@Override
		public ProceItem createFromParcel(Parcel source) {
			ProceItem item = new ProceItem();
			item.sort = source.readInt();
			item.title = source.readString();
			item.node_type = source.readInt();
			item.utime = source.readLong();
			item.proce_str = source.readString();
			source.readMap(item.mUserMap, ProceUserItem.class.getClassLoader());
			source.readList(item.mUserList, Integer.class.getClassLoader());
			return item;
		}
	};
}
