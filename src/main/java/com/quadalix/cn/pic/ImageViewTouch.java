package com.quadalix.cn.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its bitmap with a matrix. The base matrix fits the bitmap into
 * the view; the user's zoom and pan live in a second matrix on top of it, so getScale() is 1 for
 * the fitted image. mBaseZoom is the fit factor itself (below 1 for a bitmap larger than the
 * view).
 */
public class ImageViewTouch extends ImageView {

	public BitmapDrawable mBitmapDisplayed;
	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap fitted to the view. resetSupp also drops the user's zoom and pan.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
		setImageDrawable(mBitmapDisplayed);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setupBaseMatrix();
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && mBitmapDisplayed != null) {
			setupBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}

	private void setupBaseMatrix() {
		mBaseMatrix.reset();
		if (mBitmapDisplayed == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		mBaseZoom = Math.min(viewWidth / w, viewHeight / h);
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((viewWidth - w * mBaseZoom) / 2f, (viewHeight - h * mBaseZoom) / 2f);
		// A large photo may be zoomed at least to its own pixels.
		mMaxZoom = Math.max(3f, 1f / mBaseZoom);
	}

	/**
	 * The matrix that maps bitmap pixels to view pixels: the fit and then the user's zoom and
	 * pan. The returned object is reused by the next call.
	 */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Pulls the image back so that it fills the view along an axis where it is larger than the
	 * view, and centres it along an axis where it is smaller.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed == null) {
			return;
		}
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		if (deltaX != 0 || deltaY != 0) {
			panBy(deltaX, deltaY);
		}
	}

	/**
	 * Zooms around the view centre, then centres.
	 */
	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/**
	 * Brings the point (x, y) to the view centre and zooms there.
	 */
	public void zoomToPoint(float scale, float x, float y) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		panBy(cx - x, cy - y);
		zoomTo(scale);
	}

	/**
	 * Zooms around (cx, cy) without pulling the image back into the view.
	 */
	public void zoomToNoCenter(float scale, float cx, float cy) {
		float ratio = scale / getScale();
		mSuppMatrix.postScale(ratio, ratio, cx, cy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Sets the zoom to exactly scale around (cx, cy).
	 */
	public void zoomToNoCenterValue(float scale, float cx, float cy) {
		zoomToNoCenter(scale, cx, cy);
	}

	/**
	 * Plays a view scale from fromScale to toScale around (cx, cy). The gallery calls it when a
	 * pinch ended beyond a limit, right before it sets the limit itself, so the image eases from
	 * where the fingers left it to the limit.
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float cx, float cy) {
		ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				Animation.ABSOLUTE, cx, Animation.ABSOLUTE, cy);
		animation.setDuration(200);
		startAnimation(animation);
	}
}
