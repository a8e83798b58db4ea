/*
 * Drives a list's pull-to-refresh header and its load-more check; the owning list creates it,
 * forwards every touch event to onTouchEvent and registers it as its scroll listener. A downward
 * drag that starts, or arrives, at the list's top turns finger travel into header padding and
 * moves state through PULL and RELEASE. Lifting the finger in RELEASE switches to REFRESHING and
 * calls onHeadLoading(true). Coming to rest on the last row calls onFootLoading. onRefreshComplete
 * must be called after either load, to hide the header and allow the next foot load.
 */
package com.quadalix.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * The pull-to-refresh head shared by CustomListView and IphoneTreeView: one header row (always
 * position 0 of the list) that stays hidden until the list is pulled down at its top, and the
 * load-more check at the list's end. The list forwards its touch and scroll events here.
 */
final class RefreshHead implements AbsListView.OnScrollListener {

	/**
	 * The four values of state; setState applies the header's padding, spinner and text for each
	 * one.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel of head shown. */
	private static final float RATIO = 2f;

	private final ListView mList;
	private final View head_layout;
	private final ProgressBar refresh_progress;
	private final TextView refresh_text;
	private final int headHeight;

	private OnRefreshListner mListener;
	private int state = DONE;
	private boolean headerLock;
	private boolean footerLock;
	private boolean isFootLoading;
	private boolean isRecord;
	private float startY;

	RefreshHead(ListView list) {
		mList = list;
		head_layout = LayoutInflater.from(list.getContext()).inflate(R.layout.list_head_refresh, list, false);
		refresh_progress = (ProgressBar) head_layout.findViewById(R.id.refresh_progress);
		refresh_text = (TextView) head_layout.findViewById(R.id.refresh_text);
		// 50 dp in pixels, e.g. 100 px at density 2; both the hidden offset and the pull distance
		// that arms RELEASE.
		headHeight = (int) (50 * list.getResources().getDisplayMetrics().density);
		// A top padding of minus its own height keeps the header fully out of view until it is
		// pulled.
		head_layout.setPadding(0, -headHeight, 0, 0);
		list.addHeaderView(head_layout, null, false);
	}

	void setOnRefreshListner(OnRefreshListner listener) {
		mListener = listener;
	}

	void setHeaderLock(boolean lock) {
		headerLock = lock;
	}

	void setFooterLock(boolean lock) {
		footerLock = lock;
	}

	/** Shows the head refreshing and reports onHeadLoading(flag). */
	void onRefreshHeadView(boolean flag) {
		setState(REFRESHING);
		if (mListener != null) {
			mListener.onHeadLoading(flag);
		}
	}

	/** Ends a head or foot load. */
	void onRefreshComplete() {
		isFootLoading = false;
		setState(DONE);
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is only tracked if it began with the list already scrolled to the top.
			isRecord = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (headerLock || mListener == null || state == REFRESHING) {
				break;
			}
			// A drag that began lower down starts tracking once the list reaches its top, taking
			// that point as the new start, so the header does not jump.
			if (!isRecord) {
				if (isAtTop()) {
					isRecord = true;
					startY = ev.getY();
				}
				break;
			}
			// Halved finger travel: a 300 px drag gives offset 150, so with headHeight 100 the
			// padding becomes 50 and the state becomes RELEASE.
			int offset = (int) ((ev.getY() - startY) / RATIO);
			// Dragging back above the start point hides the header again.
			if (offset <= 0) {
				setState(DONE);
			} else {
				head_layout.setPadding(0, offset - headHeight, 0, 0);
				setState(offset >= headHeight ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			// Only a release past the full header height starts a refresh; a shorter pull springs
			// back.
			if (state == RELEASE) {
				onRefreshHeadView(true);
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True when the first row is showing and not scrolled above the list's top padding, or when
	 * the list has no children.
	 */
	private boolean isAtTop() {
		return mList.getFirstVisiblePosition() == 0
				&& (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() >= mList.getListPaddingTop());
	}

	private void setState(int newState) {
		switch (newState) {
		case DONE:
			head_layout.setPadding(0, -headHeight, 0, 0);
			refresh_progress.setVisibility(View.GONE);
			refresh_text.setText(R.string.refresh_pull_text);
			break;
		case PULL:
			refresh_progress.setVisibility(View.GONE);
			refresh_text.setText(R.string.refresh_pull_text);
			break;
		case RELEASE:
			refresh_progress.setVisibility(View.GONE);
			refresh_text.setText(R.string.refresh_release_text);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the load runs.
			head_layout.setPadding(0, 0, 0, 0);
			refresh_progress.setVisibility(View.VISIBLE);
			refresh_text.setText(R.string.refresh_loading_text);
			break;
		default:
			break;
		}
		state = newState;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !footerLock && !isFootLoading && mListener != null
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getFirstVisiblePosition() > 0) {
			isFootLoading = true;
			mListener.onFootLoading();
			// A true result means the load already finished, so the next idle scroll may load
			// again; otherwise the flag stays set until onRefreshComplete.
			if (mListener.onFootComplete()) {
				isFootLoading = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
