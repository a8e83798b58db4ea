package com.quadalix.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can lay out a text off screen (to count its lines before deciding on a fold), and
 * reports the width available to its text once it has been sized.
 */
public class MyTextView extends TextView {

	private CalculateLineCountCallBack mCallBack;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCalculateLineCountCallBack(CalculateLineCountCallBack callBack) {
		mCallBack = callBack;
	}

	/** Lays text out with this view's paint and spacing in width pixels. */
	public Layout createWorkingLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final int width = w - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (mCallBack != null && width > 0 && w != oldw) {
			// Posted, so the callback (which usually rebinds the list) runs after this layout pass.
			post(new Runnable() {

				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.onLineCountCallBack(MyTextView.this, width);
					}
				}
			});
		}
	}

	public interface CalculateLineCountCallBack {
		/** width: the pixels available to the text. */
		void onLineCountCallBack(MyTextView view, int width);
	}
}
