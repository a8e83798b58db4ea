package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One work order: its header, its process steps (mProceList keeps the sorts in order, mProceMap
 * holds each step by sort) and its template fields (mFieldList keeps the fids, mFieldMap holds
 * each field by fid).
 */
public class OrderItem implements Parcelable {

	private int bill_id = 0;
	private int tid = 0;
	private String title = "";
	private long stime = 0;
	private long etime = 0;
	private long ctime = 0;
	private long utime = 0;
	private int is_urgent = 0;
	private int status = 0;
	private String serial_no = "";
	private int cus_id = 0;
	private int checker = 0;
	private int creator = 0;
	private String cname = "";
	private String chname = "";
	
	private ArrayList<Integer> mProceList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ProceItem> mProceMap = new LinkedHashMap<Integer, ProceItem>();
	private ArrayList<Integer> mFieldList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, OrderFieldItem> mFieldMap = new LinkedHashMap<Integer, OrderFieldItem>();
	
	public int getBill_id() {
		return bill_id;
	}
	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public int getIs_urgent() {
		return is_urgent;
	}
	public void setIs_urgent(int is_urgent) {
		this.is_urgent = is_urgent;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
	public int getCus_id() {
		return cus_id;
	}
	public void setCus_id(int cus_id) {
		this.cus_id = cus_id;
	}
	public int getChecker() {
		return checker;
	}
	public void setChecker(int checker) {
		this.checker = checker;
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
	public String getChname() {
		return chname;
	}
	public void setChname(String chname) {
		this.chname = chname;
	}
	
	/**
	 * The step list itself, so callers can change this order's steps through it.
	 */
	public ArrayList<Integer> getProceList() {
		return mProceList;
	}
	public int getProceListSize() {
		return mProceList.size();
	}
	public int getProceListItem(int index) {
		return mProceList.get(index);
	}
	
	/**
	 * A repeated sort is ignored and keeps its first position.
	 */
	public void addProceList(int sort) {
		if(!mProceList.contains(sort)) {
			mProceList.add(sort);
		}
	}
	
	/**
	 * The list and the map are cleared together so they stay in step.
	 */
	public void clearProceList() {
		mProceList.clear();
		mProceMap.clear();
	}
	
	/**
	 * Never returns null. An unknown sort gets a new step stored under it, even if that sort is
	 * not in the step list.
	 */
	public ProceItem getProceMap(int sort) {
		ProceItem mItem = mProceMap.get(sort);
		if(mItem == null) {
			mItem = new ProceItem();
			mItem.setSort(sort);
			mProceMap.put(sort, mItem);
		}
		return mItem;
	}
	
	public int getFieldListSize() {
		return mFieldList.size();
	}
	public int getFieldListItem(int index) {
		return mFieldList.get(index);
	}
	public boolean containsFieldList(int fid) {
		return mFieldList.contains(fid);
	}
	
	public void addFieldList(int fid) {
		mFieldList.add(fid);
	}
	
	/**
	 * The list and the map are cleared together so they stay in step.
	 */
	public void clearFieldList() {
		mFieldList.clear();
		mFieldMap.clear();
	}
	
	/**
	 * Never returns null. An unknown fid gets a new field carrying that fid, stored in the map but
	 * not added to the field list.
	 */
	public OrderFieldItem getFieldMap(int fid) {
		OrderFieldItem item = mFieldMap.get(fid);
		if(item == null) {
			item = new OrderFieldItem();
			item.setFid(fid);
			mFieldMap.put(fid, item);
		}
		return item;
	}
	
	/**
	 * The steps as JSON for the UserJson column: {"proce_list":[{sort,title,node_type,utime,
	 * proce_str,user_list:[{uid,uname,is_checked,utime}]}]}, in step order. "" when it can't be
	 * built.
	 */
	public String onGetProce() {
		try {
			JSONObject person = new JSONObject();
			JSONArray mArray = new JSONArray();
			for(int i = 0; i < mProceList.size(); i++) {
				ProceItem mItem = getProceMap(mProceList.get(i));
				JSONObject mObject = new JSONObject();
				mObject.put("sort", mItem.getSort());
				mObject.put("title", mItem.getTitle());
				mObject.put("node_type", mItem.getNode_type());
				mObject.put("utime", mItem.getUtime());
				mObject.put("proce_str", mItem.getProce_str());
				JSONArray mUsers = new JSONArray();
				for(int j = 0; j < mItem.getUserListSize(); j++) {
					ProceUserItem mUserItem = mItem.getUserMap(mItem.getUserListItem(j));
					JSONObject mUser = new JSONObject();
					mUser.put("uid", mUserItem.getUid());
					mUser.put("uname", mUserItem.getUname());
					mUser.put("is_checked", mUserItem.getIs_checked());
					mUser.put("utime", mUserItem.getUtime());
					mUsers.put(mUser);
				}
				mObject.put("user_list", mUsers);
				mArray.put(mObject);
			}
			person.put("proce_list", mArray);
			return person.toString();
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Rebuilds the steps from what onGetProce wrote. Empty or unreadable text leaves no steps.
	 */
	public void onSetProce(String json) {
		clearProceList();
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if(person.isNull("proce_list"))
				return;
			JSONArray mArray = person.getJSONArray("proce_list");
			for(int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.getJSONObject(i);
				int sort = mObject.getInt("sort");
				ProceItem mItem = getProceMap(sort);
				mItem.setTitle(mObject.optString("title"));
				mItem.setNode_type(mObject.optInt("node_type"));
				mItem.setUtime(mObject.optLong("utime"));
				mItem.setProce_str(mObject.optString("proce_str"));
				JSONArray mUsers = mObject.optJSONArray("user_list");
				for(int j = 0; mUsers != null && j < mUsers.length(); j++) {
					JSONObject mUser = mUsers.getJSONObject(j);
					int uid = mUser.getInt("uid");
					ProceUserItem mUserItem = mItem.getUserMap(uid);
					mUserItem.setSort(sort);
					mUserItem.setUname(mUser.optString("uname"));
					mUserItem.setIs_checked(mUser.optInt("is_checked"));
					mUserItem.setUtime(mUser.optLong("utime"));
					if(!mItem.containsUserList(uid)) {
						mItem.addUserList(uid);
					}
				}
				addProceList(sort);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order must match createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bill_id);
		dest.writeInt(tid);
		dest.writeString(title);
		dest.writeLong(stime);
		dest.writeLong(etime);
		dest.writeLong(ctime);
		dest.writeLong(utime);
		dest.writeInt(is_urgent);
		dest.writeInt(status);
		dest.writeString(serial_no);
		dest.writeInt(cus_id);
		dest.writeInt(checker);
		dest.writeInt(creator);
		dest.writeString(cname);
		dest.writeString(chname);
		dest.writeMap(mProceMap);
		dest.writeList(mProceList);
		dest.writeMap(mFieldMap);
		dest.writeList(mFieldList);
	}
	
	public static final Parcelable.Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
		
		@Override
		public OrderItem[] newArray(int size) {
			return new OrderItem[size];
		}
		
		@Override
		public OrderItem createFromParcel(Parcel source) {
			OrderItem item = new OrderItem();
			item.bill_id = source.readInt();
			item.tid = source.readInt();
			item.title = source.readString();
			item.stime = source.readLong();
			item.etime = source.readLong();
			item.ctime = source.readLong();
			item.utime = source.readLong();
			item.is_urgent = source.readInt();
			item.status = source.readInt();
			item.serial_no = source.readString();
			item.cus_id = source.readInt();
			item.checker = source.readInt();
			item.creator = source.readInt();
			item.cname = source.readString();
			item.chname = source.readString();
			// The maps are filled in place, so their entries keep the order they were written in.
			Map<Integer, ProceItem> mProceMap = item.mProceMap;
			source.readMap(mProceMap, ProceItem.class.getClassLoader());
			List<Integer> mProceList = item.mProceList;
			source.readList(mProceList, Integer.class.getClassLoader());
			Map<Integer, OrderFieldItem> mFieldMap = item.mFieldMap;
			source.readMap(mFieldMap, OrderFieldItem.class.getClassLoader());
			List<Integer> mFieldList = item.mFieldList;
			source.readList(mFieldList, Integer.class.getClassLoader());
			return item;
		}
	};
}
