package com.quadalix.cn.lebelmanager;

import java.util.ArrayList;

/**
 * The user's stored labels of one type, as SQLiteHelper.queryLebel reads them.
 */
public class LebelManager {

	private ArrayList<String> mLebelList = new ArrayList<String>();

	public void addLebel(String lebel){
		if(lebel != null && !mLebelList.contains(lebel)){
			mLebelList.add(lebel);
		}
	}
}
