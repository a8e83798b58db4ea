package com.quadalix.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Wheel picker: the selected entry sits in the middle in large type, its neighbours above and
 * below in smaller, fainter type. Dragging moves the wheel; on release it settles on the nearest
 * entry and reports it.
 */
public class PickerScrollView extends View {

	/** Rows shown above and below the selected one. */
	private static final int SIDE_ROWS = 2;

	private ArrayList<Pickers> mDataList = new ArrayList<Pickers>();
	private int mCurrentSelected;
	private OnSelectListener mSelectListener;
	private Paint mPaint;
	private float mMaxTextSize;
	private float mMinTextSize;
	private float mLastDownY;
	/** Drag offset of the wheel in pixels (positive: moved down). */
	private float mMoveLen;

	public PickerScrollView(Context context) {
		super(context);
		init();
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.parseColor("#3b3b3b"));
		float sp = getResources().getDisplayMetrics().scaledDensity;
		mMaxTextSize = 20 * sp;
		mMinTextSize = 14 * sp;
	}

	public void setData(ArrayList<Pickers> data) {
		mDataList = (data == null) ? new ArrayList<Pickers>() : data;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** Moves the wheel to an index without reporting it. */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	private float rowHeight() {
		return getHeight() > 0 ? getHeight() / (2f * SIDE_ROWS + 1) : mMaxTextSize * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty()) {
			return;
		}
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * row + mMoveLen;
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (row * (SIDE_ROWS + 1)));
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setAlpha((int) (80 + 175 * scale));
			float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mDataList.get(index).getShowConetnt(), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		float row = rowHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// Whole rows of offset move the selection; the wheel stops at both ends.
			while (mMoveLen > row / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= row;
			}
			while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += row;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(this, mDataList.get(mCurrentSelected));
			}
			break;
		default:
			break;
		}
		return true;
	}

	public interface OnSelectListener {
		void onSelect(View view, Pickers pickers);
	}
}
