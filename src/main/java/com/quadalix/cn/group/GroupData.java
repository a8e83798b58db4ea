package com.quadalix.cn.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The user's group chats: the ids in list order and each group's record.
 */
public class GroupData {

	private ArrayList<Integer> mGroupList = new ArrayList<Integer>();

	private LinkedHashMap<Integer, GroupItem> mGroupMap = new LinkedHashMap<Integer, GroupItem>();

	public void addGroupList(int GroupId){
		if(!mGroupList.contains(GroupId)){
			mGroupList.add(GroupId);
		}
	}

	public void removeGroupList(int GroupId){
		mGroupList.remove(Integer.valueOf(GroupId));
	}

	public boolean containsGroupList(int GroupId){
		return mGroupList.contains(GroupId);
	}

	public int getGroupListSize(){
		return mGroupList.size();
	}

	public int getGroupListItem(int index){
		return mGroupList.get(index);
	}

	/**
	 * Get-or-create: an unknown id gets a new GroupItem holding only that id.
	 */
	public GroupItem getGroupMap(int GroupId){
		GroupItem item = mGroupMap.get(GroupId);
		if(item == null){
			item = new GroupItem();
			item.setGroupId(GroupId);
			mGroupMap.put(GroupId, item);
		}
		return item;
	}

	public void clearAll(){
		mGroupList.clear();
		mGroupMap.clear();
	}
}
