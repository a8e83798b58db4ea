/*
 * Draws each label centred in an equal slice of the view's height, the chosen one in blue and the
 * rest in grey. A touch maps the finger's y to a slice index, clamped to the list. Down and move
 * report a label only when the index changes; up and cancel clear the highlight and report
 * onCancel.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical index strip (A B C ... #) beside a grouped list. Touching or dragging over a label
 * reports it with its position; lifting the finger reports onCancel.
 */
public class IndexLabView extends View {

	private ArrayList<String> mLabs = new ArrayList<String>();
	private OnIndexLabViewListener mListener;
	private Paint mPaint;
	/**
	 * Index of the highlighted label, -1 while no finger is down; it also keeps a drag inside one
	 * slice from reporting the same label again.
	 */
	private int choose = -1;

	public IndexLabView(Context context) {
		super(context);
		init();
	}

	public IndexLabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Scaled by scaledDensity, so the 12-unit labels follow the user's font size setting.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** The list is kept, not copied: call again (or invalidate) after changing it. */
	public void setLabs(ArrayList<String> labs) {
		mLabs = (labs == null) ? new ArrayList<String>() : labs;
		invalidate();
	}

	public void setOnIndexLabViewListener(OnIndexLabViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mLabs.size();
		if (size == 0) {
			return;
		}
		float itemHeight = (float) getHeight() / size;
		float x = getWidth() / 2f;
		for (int i = 0; i < size; i++) {
			mPaint.setColor(i == choose ? Color.parseColor("#129cff") : Color.parseColor("#666666"));
			// Example: height 520 with 26 labels gives 20 px slices; label 6 is centred at 130,
			// and subtracting half of descent plus the negative ascent lowers the baseline so the
			// glyphs sit on that centre.
			float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mLabs.get(i), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = mLabs.size();
		if (size == 0) {
			// With no labels the touch is not taken, so it can reach the views behind.
			return false;
		}
		// Example: y 130 in a 520 px view with 26 labels gives 6.5, cut to 6; a finger dragged
		// above or below the view is clamped to the first or last label.
		int index = (int) (event.getY() / getHeight() * size);
		if (index < 0) {
			index = 0;
		} else if (index >= size) {
			index = size - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose) {
				choose = index;
				invalidate();
				if (mListener != null) {
					mListener.onSelected(this, mLabs.get(index), index);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			if (mListener != null) {
				mListener.onCancel(this);
			}
			return true;
		// Other actions are still consumed so the gesture stays with this view.
		default:
			return true;
		}
	}

	public interface OnIndexLabViewListener {
		void onSelected(View view, String text, int position);

		void onCancel(View view);
	}
}
