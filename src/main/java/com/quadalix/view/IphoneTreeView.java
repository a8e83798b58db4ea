/*
 * Keeps a title view that is not a child of the list: onMeasure and onLayout size and place it,
 * and dispatchDraw paints it over the rows while isTitleVisible is set. configureTitleView runs
 * after each layout and each scroll; it asks the adapter for the state of the first visible row,
 * then binds, shifts and fades the title. A touch that starts on the shown title is kept here, and
 * a tap toggles that group by the adapter's click status; other touches go to the refresh head,
 * then to the list. The title shows only when the adapter implements IphoneTreeHeaderInterface.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that pins the title of the group at its top (the title view is bound by the
 * adapter through IphoneTreeHeaderInterface; the next group's row pushes it up), with the same
 * pull-to-refresh head as CustomListView (one header row).
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	private RefreshHead mHead;
	private IphoneTreeHeaderInterface mHeaderAdapter;
	private View mTitleView;
	private boolean isTitleVisible;
	private int mTitleWidth;
	private int mTitleHeight;
	private boolean isTitleDown;

	public IphoneTreeView(Context context) {
		super(context);
		init();
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHead = new RefreshHead(this);
		// The view is its own scroll listener, so it can rebuild the title on each scroll and
		// still pass scroll-state changes on to the head.
		setOnScrollListener(this);
	}

	public void setTitleView(View view) {
		mTitleView = view;
		if (mTitleView != null) {
			mTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mHeaderAdapter null, which keeps the title hidden.
		mHeaderAdapter = (adapter instanceof IphoneTreeHeaderInterface) ? (IphoneTreeHeaderInterface) adapter : null;
	}

	public void setOnRefreshListener(OnRefreshListner listener) {
		mHead.setOnRefreshListner(listener);
	}

	public void onRefreshHeadView(boolean flag) {
		mHead.onRefreshHeadView(flag);
	}

	public void onRefreshComplete() {
		mHead.onRefreshComplete();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTitleView != null) {
			// The title gets the list's own measure specs, and its size is kept for the layout and
			// hit tests.
			measureChild(mTitleView, widthMeasureSpec, heightMeasureSpec);
			mTitleWidth = mTitleView.getMeasuredWidth();
			mTitleHeight = mTitleView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mTitleView != null) {
			mTitleView.layout(0, 0, mTitleWidth, mTitleHeight);
			configureTitleView();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows so it covers them.
		super.dispatchDraw(canvas);
		if (isTitleVisible) {
			drawChild(canvas, mTitleView, getDrawingTime());
		}
	}

	/** Binds and places the pinned title for the first visible row. */
	private void configureTitleView() {
		if (mTitleView == null || mHeaderAdapter == null || getExpandableListAdapter() == null) {
			isTitleVisible = false;
			return;
		}
		// The flat position is turned into group and child; a group row gives child -1, as the
		// adapter's interface expects.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			// The refresh head is the first row.
			isTitleVisible = false;
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		switch (mHeaderAdapter.getTreeHeaderState(group, child)) {
		case IphoneTreeHeaderInterface.PINNED_HEADER_VISIBLE:
			mHeaderAdapter.configureTreeHeader(mTitleView, group, child, 255);
			// The title is laid out again only when it has moved, so repeated scroll calls do
			// little work.
			if (mTitleView.getTop() != 0) {
				mTitleView.layout(0, 0, mTitleWidth, mTitleHeight);
			}
			isTitleVisible = true;
			break;
		case IphoneTreeHeaderInterface.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			if (first == null) {
				isTitleVisible = false;
				break;
			}
			int bottom = first.getBottom();
			int y = 0;
			int alpha = 255;
			// Example: a 40 px title over a first row whose bottom is at 30 moves to y -10 with
			// alpha 255*30/40 = 191; while that bottom is 40 or more, it stays at 0, fully opaque.
			if (bottom < mTitleHeight) {
				y = bottom - mTitleHeight;
				alpha = 255 * (mTitleHeight + y) / mTitleHeight;
			}
			mHeaderAdapter.configureTreeHeader(mTitleView, group, child, alpha);
			if (mTitleView.getTop() != y) {
				mTitleView.layout(0, y, mTitleWidth, mTitleHeight + y);
			}
			isTitleVisible = true;
			break;
		default:
			isTitleVisible = false;
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isTitleVisible) {
			// Hit test against the title's current bounds, which move up while it is being pushed.
			boolean inTitle = ev.getX() <= mTitleWidth && ev.getY() >= mTitleView.getTop()
					&& ev.getY() <= mTitleView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inTitle) {
					// Once a press starts on the title, its moves and release are consumed here,
					// so the list neither scrolls nor clicks a row under the title.
					isTitleDown = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isTitleDown) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isTitleDown) {
					isTitleDown = false;
					// A release outside the title ends the press without a click.
					if (inTitle) {
						onTitleClick();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isTitleDown = false;
				break;
			default:
				break;
			}
		}
		// The refresh head sees every event the title did not consume, before the list handles it.
		mHead.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/** Toggles the pinned group when its adapter lets the title do so (status 0 or 1). */
	private void onTitleClick() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		int status = mHeaderAdapter.getHeadViewClickStatus(group);
		// Status 0 expands the group and reports 1; status 1 collapses it, reports 0 and selects
		// the group so its row is shown; any other status does nothing.
		if (status == 0) {
			expandGroup(group);
			mHeaderAdapter.onTitleViewClick(group, 1);
		} else if (status == 1) {
			collapseGroup(group);
			mHeaderAdapter.onTitleViewClick(group, 0);
			setSelectedGroup(group);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mHead.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The title is recomputed on every scroll; onLayout does the same after each layout.
		configureTitleView();
	}
}
