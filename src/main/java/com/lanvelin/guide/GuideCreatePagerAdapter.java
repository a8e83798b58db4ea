package com.lanvelin.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelin.R;

/**
 * The pages of the guide to creating an order.
 * Each page is one include_guide layout, inflated when the pager first asks for it.
 */
public class GuideCreatePagerAdapter extends PagerAdapter {

	private final int[] layouts;
	
	private Activity mActivity;
	private View[] mViews;

	public GuideCreatePagerAdapter(Activity activity) {
		this(activity, new int[] {
				R.layout.include_guide_1,
				R.layout.include_guide_2,
				R.layout.include_guide_3,
				R.layout.include_guide_4,
				R.layout.include_guide_5 });
	}

	/** The other guides' adapters: the same pager over their own pages. */
	protected GuideCreatePagerAdapter(Activity activity, int[] layouts) {
		this.mActivity = activity;
		this.layouts = layouts;
		this.mViews = new View[layouts.length];
	}

	@Override
	public int getCount() {
		return layouts.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews[position];
		if (view == null) {
			view = View.inflate(mActivity, layouts[position], null);
			mViews[position] = view;
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
