package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh at its top and load-more at its end. It adds exactly one header
 * row (the refresh head), so adapter row n is list position n + 1.
 */
public class CustomListView extends ListView {

	private RefreshHead mHead;

	public CustomListView(Context context) {
		super(context);
		mHead = new RefreshHead(this);
		setOnScrollListener(mHead);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHead = new RefreshHead(this);
		setOnScrollListener(mHead);
	}

	public void setOnRefreshListner(OnRefreshListner listener) {
		mHead.setOnRefreshListner(listener);
	}

	/** Shows the head refreshing and calls onHeadLoading(flag). */
	public void onRefreshHeadView(boolean flag) {
		mHead.onRefreshHeadView(flag);
	}

	public void onRefreshComplete() {
		mHead.onRefreshComplete();
	}

	/** true: pulling down no longer refreshes. */
	public void setHeaderLock(boolean lock) {
		mHead.setHeaderLock(lock);
	}

	/** true: reaching the end no longer calls onFootLoading. */
	public void setFooterLock(boolean lock) {
		mHead.setFooterLock(lock);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mHead.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
