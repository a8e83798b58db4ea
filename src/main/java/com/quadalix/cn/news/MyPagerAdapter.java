/*
 * Serves a fixed list of views as ViewPager pages. It attaches a view only when it has no parent,
 * and it looks up titles by position when they are present.
 */
package com.quadalix.cn.news;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of ready-made views (face pages, share menu pages), with optional page titles.
 */
public class MyPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	private String[] mTitles;

	public MyPagerAdapter(ArrayList<View> mViews, String[] mTitles) {
		this.mViews = mViews;
		this.mTitles = mTitles;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view that is already attached is not added again, because adding a view that still has
		// a parent would throw.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions beyond the titles, or a null titles array, give no title.
		return mTitles != null && position < mTitles.length ? mTitles[position] : null;
	}
}
