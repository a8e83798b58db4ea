/*
 * Finishes a facility selection by returning the selected FacItems to the caller. Each item gets
 * its class name filled in from the class data, and the list goes back in the Intent extra
 * "fac_list" with result code IntentKey.result_code_fac_select.
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelin.order.fac.FacClassItem;
import com.lanvelin.order.fac.FacItem;
import com.lanvelin.order.fac.FacSelectActivity;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;

public class CreateFacSelectActivity extends FacSelectActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onComplete() {
		ArrayList<FacItem> mFacList = new ArrayList<FacItem>();
		FacItem mFacItem;
		FacClassItem mClassItem;
		// Items are added in the order the ids appear in the selection list.
		for(int i = 0 ; i<getShowData().getSelectListSize();i++){
			int cid = getShowData().getSelectListItem(i);
			mFacItem = getFacData().getFacMap(cid);
			mClassItem = getClassData().getFacClassMap(mFacItem.getClass_id());
			mFacItem.setClass_name(mClassItem.getClass_name());
			mFacList.add(mFacItem);
		}
		
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("fac_list", mFacList);
		setResult(IntentKey.result_code_fac_select, intent);
		finish();
	}
	
}
