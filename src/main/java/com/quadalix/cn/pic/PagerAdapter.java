package com.quadalix.cn.pic;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a gallery ViewPager. instantiateItem adds the page to the container and
 * returns the key object; destroyItem removes it again.
 */
public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public void startUpdate(ViewGroup container) {
	}

	public void finishUpdate(ViewGroup container) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
