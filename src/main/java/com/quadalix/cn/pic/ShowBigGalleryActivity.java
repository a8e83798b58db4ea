/*
 * Full-screen pager of images from a PicData extra, with pinch zoom, double-tap zoom, panning and
 * a title showing the position as "n/total". In add mode the top-right button deletes the current
 * image. Otherwise it becomes a save button that asks for confirmation and then runs
 * GetImageCacheTask on the image's big URL. All touch events go through one listener, which feeds
 * the gesture and scale detectors and decides whether the pager also gets the event. On back or
 * close, the updated PicData goes back to the caller as the result.
 */
package com.quadalix.cn.pic;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity_NoSystemBar;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;

public class ShowBigGalleryActivity extends MyActivity_NoSystemBar {

	public static final String PIC_DATA_STRING = "picData";
	public static final String PIC_ADD_STRING = "add";
	public static final String PIC_HEAD_STRING = "head";
	public static final int GALLERY_RESULT_CODE = 1003;
	/**
	 * True when the caller passed the add extra, which makes the button delete instead of save.
	 */
	private boolean isAddFlag;
	/**
	 * Set from the start of a pinch until 300 ms after it ends. While set, onTouch skips the
	 * gesture detector and pager forwarding.
	 */
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;

	private TextView gallery_title_text;
	private TextView gallery_delete_text;
	private ViewPager gallery_pager;
	private RelativeLayout gallery_title_layout;
	private PromptDialog promptDialog;
	/**
	 * True between onStop and onStart. Scroll and double-tap do nothing while it is set.
	 */
	private boolean mPaused;
	private ShowBigGalleryListener listener;
	private ShowBigGalleryAdapter mAdapter;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private PicData mPicData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		init();
	}

	private void init() {
		// The extra's index chooses the first page and the title. For example, index 0 of 4 images
		// shows "1/4".
		mPicData = getIntent().getParcelableExtra(PIC_DATA_STRING);
		listener = new ShowBigGalleryListener();
		promptDialog = new PromptDialog(this, listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		gallery_title_text = (TextView) findViewById(R.id.gallery_title_text);
		gallery_delete_text = (TextView) findViewById(R.id.gallery_delete_text);

		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);

		mAdapter = new ShowBigGalleryAdapter(this, gallery_pager, mPicData);
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(mPicData.getIndex());

		gallery_title_layout = (RelativeLayout) findViewById(R.id.gallery_title_layout);
		gallery_title_text.setText(mPicData.getIndex() + 1 + "/"
				+ mPicData.getImageUrlsSize());

		isAddFlag = getIntent().getBooleanExtra(PIC_ADD_STRING, false);
		if (!isAddFlag) {
			gallery_delete_text.setText(R.string.save_text);
		}
		gallery_pager.setOnPageChangeListener(listener);
		setupOnTouchListeners(gallery_pager);
		gallery_delete_text.setOnClickListener(listener);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	private void setupOnTouchListeners(View rootView) {
		// The scale detector is only created at this API level or above, and onTouch checks the
		// same condition before using it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, listener);
		rootView.setOnTouchListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理返回键事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Puts the possibly shortened image list into the result. super still handles the key,
			// which closes the activity.
			Intent data = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable(PIC_DATA_STRING, mPicData);
			data.putExtras(mBundle);
			setResult(GALLERY_RESULT_CODE, data);
		}
			return super.onKeyDown(keyCode, event);
		}

	//弹出保存图片到相册的确认框
	private void onLongClick(String bigPicUrl) {
		promptDialog.showDialog(bigPicUrl, "保存图片到相册", "取消", "确定");
	}

	private class ShowBigGalleryListener extends GestureDetector.SimpleOnGestureListener
			implements View.OnClickListener,
			ViewPager.OnPageChangeListener, View.OnTouchListener,
			PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				Intent data = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putParcelable(PIC_DATA_STRING, mPicData);
				data.putExtras(mBundle);
				setResult(GALLERY_RESULT_CODE, data);
				finish();
				break;
			case R.id.gallery_delete_text:
				int index = gallery_pager.getCurrentItem();
				// Outside add mode the button saves: it opens the confirmation dialog tagged with
				// the image's big URL, and onPromptRightListener hands that tag to the download
				// task.
				if(!isAddFlag){
					if(mPicData.getImageUrlsSize() > index){
						ImageUrlItem item = mPicData.getImageUrlsItem(index);
						onLongClick(item.getBig_pic_url());
					}
					return ;
				}
				// Removes the current image, then resets the adapter so the pager rebuilds its
				// pages from the shorter list. Example: with 3 images and index 2 deleted, the
				// size becomes 2, so the pager moves to index 1 and the title reads "2/2".
				// Deleting the only image returns the empty list and finishes.
				if (mPicData.getImageUrlsSize() > index) {
					mPicData.removeImageUrls(index);
					if (mPicData.getImageUrlsSize() == 0) {
						data = new Intent();
						mBundle = new Bundle();
						mBundle.putParcelable(PIC_DATA_STRING, mPicData);
						data.putExtras(mBundle);
						setResult(GALLERY_RESULT_CODE, data);
						finish();
						break;
					}
					gallery_pager.setAdapter(mAdapter);
					if (index < mPicData.getImageUrlsSize()) {
						gallery_title_text.setText(index + 1 + "/"
								+ mPicData.getImageUrlsSize());
						gallery_pager.setCurrentItem(index, false);
					} else {
						gallery_pager.setCurrentItem(
								mPicData.getImageUrlsSize() - 1, false);
						gallery_title_text.setText(mPicData.getImageUrlsSize()
								+ "/" + mPicData.getImageUrlsSize());
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position, int prePosition) {
			gallery_title_text.setText(position + 1 + "/"
					+ mPicData.getImageUrlsSize());

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Taps, scrolls and double-taps are only detected while no pinch is running.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (null != imageView) {
				if (!mOnScale) {
					Matrix m = imageView.getImageViewMatrix();
					// With no bitmap displayed, the pager alone handles the touch, so swiping
					// still changes pages.
					if (null == imageView.mBitmapDisplayed
							|| null == imageView.mBitmapDisplayed.getBitmap()) {
						gallery_pager.onTouchEvent(event);
						return true;
					}
					RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed
							.getBitmap().getWidth(), imageView.mBitmapDisplayed
							.getBitmap().getHeight());
					// Maps the bitmap bounds into view coordinates to test whether the zoomed
					// image sticks out past both side edges. Example: in a 1080-wide view, a rect
					// from -200 to 1400 overflows both sides, so the event is kept for panning and
					// the pager does not page. A rect starting at 0 lets the pager take the swipe.
					m.mapRect(rect);
					if (rect.right > imageView.getWidth() + 0.1
							&& rect.left < -0.1) {
						return true;
					} else {
						try {
							gallery_pager.onTouchEvent(event);
						} catch (Exception e) {
						}
					}
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Returns true while pinching, so the scroll is consumed without panning.
			if (mOnScale) {
				return true;
			}
			if (mPaused) {
				return false;
			}
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
				imageView.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Toggles the title bar, and mControlsShow records the state just set.
			if (mControlsShow) {
				gallery_title_layout.setVisibility(View.GONE);
			} else {
				gallery_title_layout.setVisibility(View.VISIBLE);
			}
			mControlsShow = !mControlsShow;

			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			}
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				// Images with a base zoom below 1 toggle between scale 1 and scale 3 at the tap
				// point. Otherwise the midpoint of min and max zoom decides. With min 1 and max 4
				// the midpoint is 2.5, so a scale of 3 zooms out to 1 and a scale of 2 zooms in to
				// 4 at the tap point.
				if (imageView.mBaseZoom < 1f) {
					if (imageView.getScale() > 2f) {
						imageView.zoomTo(1f);
					} else {
						imageView.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
						imageView.zoomTo(imageView.mMinZoom);
					} else {
						imageView.zoomToPoint(imageView.mMaxZoom, e.getX(),
								e.getY());
					}
				}
			}
			return true;
		}

		@Override
		public void onPromptLeftListener(String tag) {
			promptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The tag carries the big image URL that onLongClick gave the dialog.
			promptDialog.cancelDialog();
			new GetImageCacheTask(ShowBigGalleryActivity.this).execute(tag);
		}
	}

	/**
	 * Zooms the current image live during a pinch and brings it back into the min/max range when
	 * the pinch ends.
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		float currentMiddleX;

		float currentMiddleY;

		float currentScale;

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (null == imageView) {
				return true;
			}
			// The new scale is the current scale times the detector's factor, e.g. 2 × 1.1 = 2.2.
			// It is stored with the focus point for onScaleEnd.
			float ns = imageView.getScale() * detector.getScaleFactor();
			currentScale = ns;
			currentMiddleX = mx;
			currentMiddleY = my;
			if (detector.isInProgress()) {
				imageView.zoomToNoCenter(ns, mx, my);
			}

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (null == imageView) {
				return;
			}
			// An out-of-range scale is animated back and then set to the limit. For example, with
			// max 4 a pinch ending at 5 settles at 4. In-range scales are applied as they are.
			if (currentScale > imageView.mMaxZoom) {
				imageView.zoomToNoCenterWithAni(currentScale
						/ imageView.mMaxZoom, 1f, currentMiddleX, currentMiddleY);
				currentScale = imageView.mMaxZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
						currentMiddleY);

			} else if (currentScale < imageView.mMinZoom) {
				imageView.zoomToNoCenterWithAni(currentScale,
						imageView.mMinZoom, currentMiddleX, currentMiddleY);
				currentScale = imageView.mMinZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
						currentMiddleY);
			} else {
				imageView.zoomToNoCenter(currentScale, currentMiddleX,
						currentMiddleY);
			}
			imageView.center(true, true);
			// Clearing the flag only after 300 ms keeps the finger lifts that end a pinch away
			// from the gesture detector and the pager in onTouch.
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnScale = false;
				}
			}, 300);
		}
	}
}
