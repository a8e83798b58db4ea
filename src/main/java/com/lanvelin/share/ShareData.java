package com.lanvelin.share;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The entries of one share menu: ids in menu order plus an id-to-item map.
 */
public class ShareData {

	private ArrayList<ShareId> mShareList;
	private EnumMap<ShareId, ShareItem> mShareMap;

	public ShareData() {
		mShareList = new ArrayList<ShareId>();
		mShareMap = new EnumMap<ShareId, ShareItem>(ShareId.class);
	}

	public int getShareListSize(){
		return mShareList.size();
	}

	public ShareId getShareListItem(int position){
		return mShareList.get(position);
	}

	/**
	 * An id is listed once, so adding it again keeps its first place.
	 */
	public void addShareList(ShareId mShareId){
		if(!mShareList.contains(mShareId)){
			mShareList.add(mShareId);
		}
	}

	/**
	 * Never returns null: an unknown id gets a new empty item, which is stored.
	 */
	public ShareItem getShareMap(ShareId mShareId){
		ShareItem item = mShareMap.get(mShareId);
		if(item == null){
			item = new ShareItem();
			mShareMap.put(mShareId, item);
		}
		return item;
	}

}
