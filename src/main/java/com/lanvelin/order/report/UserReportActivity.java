/*
 * Member picker screen that sets its title, turns on selection, and passes data loading and item
 * clicks to UserReportLogic. onClickSave does nothing, so a choice is returned only through
 * onItemClick.
 */
package com.lanvelin.order.report;

import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.depart.select.MoreUserSelectActivity;

import java.util.ArrayList;

public class UserReportActivity extends MoreUserSelectActivity {

	private UserReportLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new UserReportLogic(this);
		onSetVisibility(View.GONE);
		onShowTitle("选择成员");
		setSelect(true);
		
		mLogic.onInitData();
	}
	
	@Override
	public void onClickSave(ArrayList<Integer> mList) {
	}

	@Override
	public void onItemClick(int user_id) {
		mLogic.onItemClick(user_id);
	}

}
