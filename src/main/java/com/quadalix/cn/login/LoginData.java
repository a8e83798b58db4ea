/*
 * Holds the team ids offered at login, in arrival order, alongside a map from id to LoginItem that
 * keeps insertion order.
 */
package com.quadalix.cn.login;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LoginData {

	/**
	 * Getters hand out these live collections, not copies, and addTeamList does not check for
	 * duplicates.
	 */
	private ArrayList<Integer> mTeamList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, LoginItem> mTeamMap = new LinkedHashMap<Integer, LoginItem>();
	
	public ArrayList<Integer> getTeamList() {
		return mTeamList;
	}
	public int getTeamListSize() {
		return mTeamList.size();
	}
	public int getTeamListItem(int index) {
		return mTeamList.get(index);
	}
	public void addTeamList(int team_id) {
		mTeamList.add(team_id);
	}
	public void addAllTeamList(ArrayList<Integer> mTeamList) {
		this.mTeamList.addAll(mTeamList);
	}
	public boolean containsTeamList(int team_id) {
		return mTeamList.contains(team_id);
	}
	public void clearTeamList(){
		mTeamList.clear();
	}
	public LinkedHashMap<Integer, LoginItem> getTeamMap() {
		return mTeamMap;
	}
	/**
	 * Never returns null: an unknown id gets a new item carrying that team id, stored so later
	 * calls return the same object.
	 */
	public LoginItem getTeamMap(int team_id) {
		LoginItem item = mTeamMap.get(team_id);
		if (item == null) {
			item = new LoginItem();
			item.setTeamId(team_id);
			mTeamMap.put(team_id, item);
		}
		return item;
	}
	public void putAllTeamMap(LinkedHashMap<Integer, LoginItem> mTeamMap) {
		this.mTeamMap.putAll(mTeamMap);
	}
	
}
