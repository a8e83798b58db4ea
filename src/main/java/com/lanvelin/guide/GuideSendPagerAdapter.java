/*
 * Runs the shared guide pager over six sending pages in array order, each inflated by the parent
 * on first request and reused afterwards.
 */
package com.lanvelin.guide;

import android.app.Activity;

import com.lanvelin.R;

/**
 * The pages of the guide to sending an order.
 */
public class GuideSendPagerAdapter extends GuideCreatePagerAdapter {

	public GuideSendPagerAdapter(Activity activity) {
		super(activity, new int[] {
				R.layout.include_guide_send_1,
				R.layout.include_guide_send_2,
				R.layout.include_guide_send_3,
				R.layout.include_guide_send_4,
				R.layout.include_guide_send_5,
				R.layout.include_guide_send_6 });
	}
}
