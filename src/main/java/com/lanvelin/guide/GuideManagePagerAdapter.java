/*
 * Runs the shared guide pager over six managing pages, in array order; the parent inflates each
 * page on first request and keeps it cached for later swipes.
 */
package com.lanvelin.guide;

import android.app.Activity;

import com.lanvelin.R;

/**
 * The pages of the guide to managing orders.
 */
public class GuideManagePagerAdapter extends GuideCreatePagerAdapter {

	public GuideManagePagerAdapter(Activity activity) {
		super(activity, new int[] {
				R.layout.include_guide_manage_1,
				R.layout.include_guide_manage_2,
				R.layout.include_guide_manage_3,
				R.layout.include_guide_manage_4,
				R.layout.include_guide_manage_5,
				R.layout.include_guide_manage_6 });
	}
}
