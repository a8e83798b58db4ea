/*
 * Holds the lists one tree screen works from: the rows now shown, the ids of departments opened
 * along the path, and the ids picked and pickable. The pick and pickable lists skip ids they
 * already hold, while the rows and the up list take duplicates and inserts at an index.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;
import java.util.List;

/**
 * State of a tree screen: rows shown, the path of departments opened (up list), the ids picked
 * and the ids that may be picked. Removes are by value.
 */
public class TreeData {

	private ArrayList<TreeItem> mTreeIdList = new ArrayList<TreeItem>();
	private ArrayList<Integer> mUpList = new ArrayList<Integer>();
	private ArrayList<Integer> mSelectList = new ArrayList<Integer>();
	private ArrayList<Integer> mOptionalList = new ArrayList<Integer>();

	public void clearTreeIdList(){
		mTreeIdList.clear();
	}
	public void addTreeIdList(TreeItem item){
		mTreeIdList.add(item);
	}
	public void addTreeIdList(int index, TreeItem item){
		mTreeIdList.add(index, item);
	}
	public int getTreeIdListSize(){
		return mTreeIdList.size();
	}
	public TreeItem getTreeIdListItem(int index){
		return mTreeIdList.get(index);
	}

	public void clearUpList(){
		mUpList.clear();
	}
	public void addUpList(int id){
		mUpList.add(id);
	}
	public void addUpList(int index, int id){
		mUpList.add(index, id);
	}
	public int getUpListSize(){
		return mUpList.size();
	}
	public int getUpListItem(int index){
		return mUpList.get(index);
	}
	/**
	 * Returns the live list, so changes made through it change this state.
	 */
	public List<Integer> getUpList(){
		return mUpList;
	}

	public void addSelectList(int id){
		if(!mSelectList.contains(id)){
			mSelectList.add(id);
		}
	}
	/**
	 * Goes through addSelectList, so ids already picked or repeated in ids are added once.
	 */
	public void addAllSelectList(ArrayList<Integer> ids){
		for(int i = 0 ; i < ids.size(); i ++){
			addSelectList(ids.get(i));
		}
	}
	public void removeSelectList(int id){
		// Integer.valueOf makes this remove the id by value; remove(int) would remove by index.
		mSelectList.remove(Integer.valueOf(id));
	}
	public void clearSelectList(){
		mSelectList.clear();
	}
	public boolean containsSelectList(int id){
		return mSelectList.contains(id);
	}
	/**
	 * Live list; adding through it skips the duplicate check.
	 */
	public ArrayList<Integer> getSelectList(){
		return mSelectList;
	}
	public int getSelectListSize(){
		return mSelectList.size();
	}
	public int getSelectListItem(int index){
		return mSelectList.get(index);
	}

	public void addOptionalList(int id){
		if(!mOptionalList.contains(id)){
			mOptionalList.add(id);
		}
	}
	public void addAllOptionalList(ArrayList<Integer> ids){
		for(int i = 0 ; i < ids.size(); i ++){
			addOptionalList(ids.get(i));
		}
	}
	public boolean containsOptionalList(int id){
		return mOptionalList.contains(id);
	}
}
