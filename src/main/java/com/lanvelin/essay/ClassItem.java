/*
 * Holds one essay class: its id, name, times, fix flag and two picture strings, plus an ordered id
 * list and an id-to-EssayItem map of its essays. It is Parcelable, so it can be passed between
 * Android components, and writeToParcel and CREATOR read and write the fields in the same order.
 */
package com.lanvelin.essay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ClassItem implements Parcelable{

	private int class_id = 0;
	private String class_name = "";
	private long update_time = 0;
	private long utime = 0;
	private int is_fix = 0;
	private String back_spic = "";
	private String back_bpic = "";
	
	private ArrayList<Integer>mEssayList = new ArrayList<Integer>();
	/**
	 * Insertion-ordered, so entries keep the order they were first requested or read from a
	 * parcel.
	 */
	private LinkedHashMap<Integer, EssayItem> mEssayMap = new LinkedHashMap<Integer, EssayItem>();
	
	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public int getIs_fix() {
		return is_fix;
	}

	public void setIs_fix(int is_fix) {
		this.is_fix = is_fix;
	}

	public String getBack_spic() {
		return back_spic;
	}

	public void setBack_spic(String back_spic) {
		this.back_spic = back_spic;
	}

	public String getBack_bpic() {
		return back_bpic;
	}

	public void setBack_bpic(String back_bpic) {
		this.back_bpic = back_bpic;
	}
	
	public ArrayList<Integer> getEssayList(){
		return mEssayList;
	}
	
	public int getEssayListItem(int index){
		return mEssayList.get(index);
	}
	
	public int getEssayListSize(){
		return mEssayList.size();
	}
	
	public void addEssayList(int id){
		mEssayList.add(id);
	}
	
	/**
	 * Takes an Integer so ArrayList.remove(Object) removes the first matching id, not the element
	 * at that index.
	 */
	public void removeEssayList(Integer id){
		mEssayList.remove(id);
	}
	
	public void clearEssayList(){
		mEssayList.clear();
	}
	
	/**
	 * Never returns null: an unknown id creates, stores and returns a new EssayItem with that id.
	 * Lookups therefore grow the map.
	 */
	public EssayItem getEssayMap(int id){
		EssayItem item = mEssayMap.get(id);
		if (item == null) {
			item = new EssayItem();
			item.setId(id);
			mEssayMap.put(id, item);
		}
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(class_id);
		dest.writeString(class_name);
		dest.writeLong(update_time);
		dest.writeLong(utime);
		dest.writeInt(is_fix);
		dest.writeString(back_spic);
		dest.writeString(back_bpic);
		// The map is written before the list, and createFromParcel must read them in the same
		// order or the data will not line up.
		dest.writeMap(mEssayMap);
		dest.writeList(mEssayList);
	}

	public static final Parcelable.Creator<ClassItem> CREATOR = new Creator<ClassItem>() {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public ClassItem createFromParcel(Parcel source) {
			ClassItem item = new ClassItem();
			item.class_id = source.readInt();
			item.class_name = source.readString();
			item.update_time = source.readLong();
			item.utime = source.readLong();
			item.is_fix = source.readInt();
			item.back_spic = source.readString();
			item.back_bpic = source.readString();
			// Reads into the pre-created collections, so the restored item keeps its LinkedHashMap
			// and ArrayList types.
			source.readMap(item.mEssayMap, EssayItem.class.getClassLoader());
			source.readList(item.mEssayList, Integer.class.getClassLoader());
			return item;
		}

		@Override
		public ClassItem[] newArray(int size) {
			return new ClassItem[size];
		}
	};
}
