/*
 * Supplies the three task fragments held by DxTaskLogic to a view pager, returning the same
 * instances on every call.
 */
package com.quadalix.cn.dx.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DxTaskPagerAdapter extends FragmentPagerAdapter {

	private DxTaskLogic mLogic;

	public DxTaskPagerAdapter(FragmentManager fm, DxTaskLogic mLogic) {
		super(fm);
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Position 1 is the not-started list and 2 the completed list; 0 and any other position
		// fall back to the under list.
		switch(position){
			case 1:
				fragment = mLogic.getNotStart();
				break;
			case 2:
				fragment = mLogic.getCompleted();
				break;
			default:
				fragment = mLogic.getUnder();
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
