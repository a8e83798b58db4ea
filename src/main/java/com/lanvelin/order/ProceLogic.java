/*
 * Answers per-user questions about an order's process steps, visiting them in the order of the
 * order's step list and fetching each one by its sort key. It tests whether a user id appears in
 * any step, in a step of node type 2, or in the first or last step. It also finds the first
 * unchecked step and joins the names of node-type-2 users. No per-order state is kept, so each
 * answer is recomputed from the OrderItem passed in.
 */
package com.lanvelin.order;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProceLogic {
	
	private static volatile ProceLogic mLogic;
	
	private ProceLogic(Context mContext) {}
	
	public static ProceLogic getInstance(Context mContext) {
		// The instance is built on the first call, and later calls return it and ignore their
		// Context.
		if(mLogic == null) {
			mLogic = new ProceLogic(mContext);
		}
		return mLogic;
	}
	
	public boolean isProceUser(OrderItem mOrderItem , int uid) {
		boolean isUser = false ;
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {			
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			if(mProceItem.containsUserList(uid)){
				isUser = true;
				break;
			}
		}	
		return isUser;
	}
	
	public boolean isHanderUser(OrderItem mOrderItem , int uid) {
		boolean isUser = false ;
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {			
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			// Both membership and node type 2 are required, so a user found only in steps of other
			// types yields false; isProceNotHander depends on this difference.
			if(mProceItem.containsUserList(uid) && mProceItem.getNode_type() == 2){
				isUser = true;
				break;
			}
		}	
		return isUser;
	}
	
	public boolean isProceNotHander(OrderItem mOrderItem , int uid) {
		return isProceUser(mOrderItem , uid) && !isHanderUser(mOrderItem , uid);
	}
	
	/**
	 * Returns the sort of the first unchecked step: for sorts 1,2,3 with only 1 checked it returns
	 * 2. If every step is checked the loop ends on the last sort, and an empty list gives -1.
	 */
	public int getProceSort(OrderItem mOrderItem) {
		int sort = -1;
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			sort = mOrderItem.getProceListItem(i);
			ProceItem mItem = mOrderItem.getProceMap(sort);
			if(!mItem.isChecked()) {
				break;
			}
		}
		return sort;
	}
	
	public boolean isProceSenderFinish(OrderItem mOrderItem, int uid) {
		// True when the user is in the first step or, failing that, the last; with a single step
		// both checks read the same step.
		return isProceSender(mOrderItem, uid)?true:isProceFinish(mOrderItem, uid);
	}
	
	public boolean isProceSender(OrderItem mOrderItem, int uid) {			
		boolean visibility = false;
		if(mOrderItem.getProceListSize() > 0) {
			int sort = mOrderItem.getProceListItem(0);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			if(mProceItem.containsUserList(uid)) {
				visibility = true;
			}
		}
		return visibility;
	}
	
	public boolean isProceFinish(OrderItem mOrderItem, int uid) {
		boolean visibility = false;
		if(mOrderItem.getProceListSize() > 0) {
			int index = mOrderItem.getProceListSize() - 1;
			int sort = mOrderItem.getProceListItem(index);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			if(mProceItem.containsUserList(uid)) {
				visibility = true;
			}
		}
		return visibility;
	}
	
	public String getHeaders(OrderItem mOrderItem) {
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		LinkedHashMap<Integer, ProceUserItem> mUserMap = new LinkedHashMap<Integer, ProceUserItem>();
        for(int i = 0 ; i < mOrderItem.getProceListSize() ; i++)
        {
        	int sort = mOrderItem.getProceListItem(i);
        	ProceItem mProceItem = mOrderItem.getProceMap(sort);
        	if(mProceItem.getNode_type() == 2) {
        		for(int j = 0 ; j < mProceItem.getUserListSize() ; j++) {
        			int uid = mProceItem.getUserListItem(j);
        			ProceUserItem mItem = mProceItem.getUserMap(uid);
        			// Each user id is kept once, at its first appearance, so names follow step
        			// order then list order: users 5,7 then 7,8 give the names of 5, 7 and 8.
        			if(!mUserList.contains(uid)) {
        				mUserList.add(uid);
        				mUserMap.put(uid, mItem);
        			}
        		}
        	}
        }
        
        String headers = "";
        for(int i = 0 ; i < mUserList.size() ; i++) {
        	int uid = mUserList.get(i);
        	ProceUserItem mItem = mUserMap.get(uid);
        	// A separator is added only once headers is non-empty, so an empty first name produces
        	// no leading comma.
        	if(TextUtils.isEmpty(headers)) {
        		headers = headers + mItem.getUname();
        	} else {
        		headers = headers + "," + mItem.getUname();
        	}
        }
        
        return headers;
	}

}
