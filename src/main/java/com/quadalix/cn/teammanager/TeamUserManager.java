/*
 * Holds one process-wide list of manager ids: the 136 reply handler replaces it through
 * setUserList, and other code asks containsUserList. Both methods lock the same instance, so a
 * check never sees a half-filled list.
 */
package com.quadalix.cn.teammanager;

import java.util.ArrayList;

/**
 * Ids of the team's managers (reply 136): they see the team management entry.
 */
public class TeamUserManager {

	private static TeamUserManager mTeamUserManager = null;

	private ArrayList<Integer> mUserList = new ArrayList<Integer>();

	private TeamUserManager() {
	}

	public static synchronized TeamUserManager getInstance() {
		if (mTeamUserManager == null) {
			mTeamUserManager = new TeamUserManager();
		}
		return mTeamUserManager;
	}

	public synchronized boolean containsUserList(int userId) {
		return mUserList.contains(userId);
	}

	protected synchronized void setUserList(ArrayList<Integer> mList) {
		mUserList.clear();
		mUserList.addAll(mList);
	}
}
