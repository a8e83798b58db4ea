package com.quadalix.cn.main;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The home grid: the apps shown, in the order added, and one AppItem per app, kept across
 * rebuilds of the list so that badge counts stay.
 */
public class AppData {

	private final ArrayList<AppId> mAppList = new ArrayList<AppId>();
	private final EnumMap<AppId, AppItem> mAppMap = new EnumMap<AppId, AppItem>(AppId.class);

	public void clearAppList() {
		mAppList.clear();
	}

	public void addAppList(AppId mAppId) {
		mAppList.add(mAppId);
	}

	public int getAppListSize() {
		return mAppList.size();
	}

	public AppId getAppListItem(int index) {
		return mAppList.get(index);
	}

	/**
	 * The item of the app, made on first use.
	 */
	public AppItem getAppMap(AppId mAppId) {
		AppItem item = mAppMap.get(mAppId);
		if (item == null) {
			item = new AppItem();
			item.setWorkId(mAppId);
			mAppMap.put(mAppId, item);
		}
		return item;
	}
}
