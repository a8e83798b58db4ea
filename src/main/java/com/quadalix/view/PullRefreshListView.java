package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * ListView whose first row is a head view given by the screen (onSetHeadView). Pulling the list
 * down at its top stretches the head; releasing it springs back, and a pull of at least a third of
 * the head's height calls onHeadLoading(true). The screen shows its own loading state, so there is
 * nothing to complete. Scroll events are passed on to an OnListScrollListener.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Finger travel per pixel of stretch. */
	private static final float RATIO = 2f;

	private FrameLayout head_layout;
	private View mHeadView;
	private int headHeight;
	private OnRefreshListner mListener;
	private OnListScrollListener mScrollListener;
	private boolean footerLock;
	private boolean isFootLoading;
	private boolean isRecord;
	private float startY;
	private int pullHeight;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		head_layout = new FrameLayout(context);
		head_layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(head_layout, null, false);
		super.setOnScrollListener(this);
	}

	/** Puts view in the head row, heightDp high. */
	public void onSetHeadView(View view, int heightDp) {
		head_layout.removeAllViews();
		mHeadView = view;
		head_layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		onSetContentHeight(heightDp);
	}

	/** Changes the head's height (dp). */
	public void onSetContentHeight(int heightDp) {
		headHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
		setHeadHeight(headHeight);
	}

	private void setHeadHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) head_layout.getLayoutParams();
		params.height = height;
		head_layout.setLayoutParams(params);
	}

	public void setOnRefreshListner(OnRefreshListner listener) {
		mListener = listener;
	}

	public void setOnListScrollListener(OnListScrollListener listener) {
		mScrollListener = listener;
	}

	public void setFooterLock(boolean lock) {
		footerLock = lock;
	}

	/** Reports onHeadLoading(flag) as a pull would. */
	public void onRefreshHeadView(boolean flag) {
		isFootLoading = false;
		if (mListener != null) {
			mListener.onHeadLoading(flag);
		}
	}

	/**
	 * After the adapter was swapped: with the pinned title showing (the list was scrolled past its
	 * head), the row after the head goes to the top; otherwise the list starts at its head.
	 */
	public void restorePosition(boolean isTitleShow) {
		if (isTitleShow) {
			setSelectionFromTop(1, 0);
		} else {
			setSelection(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = isAtTop();
			startY = ev.getY();
			pullHeight = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeadView == null) {
				break;
			}
			if (!isRecord) {
				if (isAtTop()) {
					isRecord = true;
					startY = ev.getY();
				}
				break;
			}
			pullHeight = Math.max(0, (int) ((ev.getY() - startY) / RATIO));
			setHeadHeight(headHeight + pullHeight);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			if (pullHeight > 0) {
				boolean load = pullHeight >= headHeight / 3;
				pullHeight = 0;
				setHeadHeight(headHeight);
				if (load) {
					onRefreshHeadView(true);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !footerLock && !isFootLoading && mListener != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			isFootLoading = true;
			mListener.onFootLoading();
			if (mListener.onFootComplete()) {
				isFootLoading = false;
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnListScrollListener {
		void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);
	}
}
