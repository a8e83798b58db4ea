/*
 * Runs the shared guide pager over ten handling pages in array order, which the parent inflates
 * one by one as they are first shown and then keeps cached.
 */
package com.lanvelin.guide;

import android.app.Activity;

import com.lanvelin.R;

/**
 * The pages of the guide to handling an order.
 */
public class GuideHandlePagerAdapter extends GuideCreatePagerAdapter {

	public GuideHandlePagerAdapter(Activity activity) {
		super(activity, new int[] {
				R.layout.include_guide_handle_1,
				R.layout.include_guide_handle_2,
				R.layout.include_guide_handle_3,
				R.layout.include_guide_handle_4,
				R.layout.include_guide_handle_5,
				R.layout.include_guide_handle_6,
				R.layout.include_guide_handle_7,
				R.layout.include_guide_handle_8,
				R.layout.include_guide_handle_9,
				R.layout.include_guide_handle_10 });
	}
}
