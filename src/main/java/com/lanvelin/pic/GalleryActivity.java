/*
 * Base screen for swiping through a list of pictures, with pinch, double-tap and drag zoom on the
 * current one; subclasses decide what the back and the more/delete buttons do. setImageData copies
 * a PicData's URLs and index into the activity's own copy and moves the pager there, with a
 * "page/total" title. Every touch on the pager goes through one listener. It feeds a gesture
 * detector and a scale detector, then decides per event whether the pager swipes or the zoomed
 * image pans instead. mOnScale, set during a pinch, and mPaused, set while stopped, gate that
 * routing.
 */
package com.lanvelin.pic;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.*;
import com.lanvelin.R;

public abstract class GalleryActivity extends MyActivity {

    private ShowBigGalleryListener listener;

    private TextView gallery_title_text,gallery_delete_text;
	private ImageView more_image;
	private ViewPager gallery_pager;

    private GalleryAdapter mAdapter;
    private PicData mImageData;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * True between onStop and onStart; scroll and double-tap gestures are ignored while it is set.
     */
    private boolean mPaused;
    /**
     * Set when a pinch begins and cleared 300 ms after it ends; while set, the gesture detector
     * and the pager get no touches.
     */
    private boolean mOnScale = false;
    private boolean mOnPagerScoll = false;
    private boolean mControlsShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_gallery);
		
		init();
	}
	
	private void init() {

	    listener = new ShowBigGalleryListener();

        mImageData = new PicData();

        findViewById(R.id.back_image).setOnClickListener(listener);
		
		gallery_title_text = (TextView) findViewById(R.id.gallery_title_text);
        gallery_delete_text = (TextView) findViewById(R.id.gallery_delete_text);
        more_image = (ImageView) findViewById(R.id.more_image);

        gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);

        mAdapter = new GalleryAdapter(this, gallery_pager);
        gallery_pager.setAdapter(mAdapter);

        gallery_pager.setOnPageChangeListener(listener);
        setupOnTouchListeners(gallery_pager);

        more_image.setOnClickListener(listener);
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
	
	public void onShowVisibility(int visibility){
		more_image.setVisibility(visibility);
	}
	
	public void onShowDeteleVisibility(int visibility){
		gallery_delete_text.setVisibility(visibility);
	}

    public PicData getImageData() {
        return mImageData;
    }

    /**
     * Refills the activity's own PicData from the argument instead of replacing the field, so
     * getImageData keeps returning the same object.
     */
    public void setImageData(PicData mImageData) {
        this.mImageData.clearImageList();
        this.mImageData.addAllImageList(mImageData.getImageUrls());
        this.mImageData.setIndex(mImageData.getIndex());
        onNotifyDataSetChanged(mImageData.getIndex());
    }

    public void onNotifyDataSetChanged(int index) {
        // The title is one-based: index 0 in a list of 5 reads "1/5".
        gallery_title_text.setText((index + 1) + "/" + mImageData.getImageUrlsSize());
        // The adapter is set again before the jump so the pager picks up the refilled list; false
        // makes the jump unanimated.
        gallery_pager.setAdapter(mAdapter);
        gallery_pager.setCurrentItem(index, false);
    }

    private class ShowBigGalleryListener extends GestureDetector.SimpleOnGestureListener
            implements View.OnClickListener,ViewPager.OnPageChangeListener,View.OnTouchListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    onClickFinish();
                    break;
                // Both buttons report the page now shown; the subclass decides what the action is.
                case R.id.more_image:
                case R.id.gallery_delete_text:
                    onClickGallery(gallery_pager.getCurrentItem());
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
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position, int prePosition) {
            // Same one-based title as onNotifyDataSetChanged, updated on every page change.
            gallery_title_text.setText((position + 1) + "/" + mImageData.getImageUrlsSize());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture detector sees events only outside a pinch and while the pager isn't
            // scrolling, so a two-finger zoom is not also read as a drag or tap.
            if (!mOnScale && !mOnPagerScoll) {
                mGestureDetector.onTouchEvent(event);
            }
            // The scale detector exists only from this API level up, so the same check keeps it
            // from being used while null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !mOnPagerScoll) {
                mScaleGestureDetector.onTouchEvent(event);
            }
            ImageViewTouch image = mAdapter.getCurrentImageView();
            // During a pinch the pager gets nothing, so zooming never turns a page.
            if (image != null && !mOnScale) {
                Matrix m = image.getImageViewMatrix();
                if (image.mBitmapDisplayed != null && image.mBitmapDisplayed.getBitmap() != null){
                    // the image can be panned only when it overflows both horizontal edges
                    boolean canMove = false;

                    RectF rect = new RectF(0, 0, image.mBitmapDisplayed.getBitmap()
                            .getWidth(), image.mBitmapDisplayed.getBitmap().getHeight());
                    m.mapRect(rect);
                    // The bitmap's bounds, mapped through the image matrix, must reach past both
                    // edges of the view by more than 0.1 px, which absorbs float rounding. In a
                    // 1080-wide view, bounds -200..1400 let the image pan and the pager gets no
                    // event. Bounds 0..1080 send the event to the pager, so a swipe turns the
                    // page.
                    if (rect.right > image.getWidth() + 0.1 && rect.left < -0.1) {
                        canMove = true;
                    }

                    if (!canMove) {
                        try {
                            gallery_pager.onTouchEvent(event);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // With no bitmap loaded there is nothing to pan, so swipes go straight to the
                    // pager.
                    gallery_pager.onTouchEvent(event);
                }
            }

            // Returning true consumes every event so the touch stream keeps arriving here; the
            // pager sees only what is forwarded above.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // While pinching, scrolls are swallowed so the pinch alone moves the image.
            if (mOnScale)
                return true;
            if (mPaused)
                return false;
            ImageViewTouch image = mAdapter.getCurrentImageView();
            if (image != null) {
                // The distances are the finger's movement since the last call, negated so the
                // image follows the finger.
                image.panBy(-distanceX, -distanceY);
                image.center(true, true);
                image.center(true, true);
            }
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return super.onUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mControlsShow = !mControlsShow;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mPaused)
                return false;
            ImageViewTouch image = mAdapter.getCurrentImageView();
            if (image != null) {
                // A base zoom below 1 means the picture was shrunk to fit, and double tap switches
                // between 1x and 3x at the tap point: scale 2.5 goes back to 1, scale 1 goes to 3.
                if (image.mBaseZoom < 1.f) {
                    if (image.getScale() > 2F) {
                        image.zoomTo(1f);
                    } else {
                        image.zoomToPoint(3f, e.getX(), e.getY());
                    }
                } else {
                    // Otherwise the midpoint of the zoom range decides: with min 1 and max 4 the
                    // midpoint is 2.5, so at scale 3 a double tap returns to min and at scale 1.5
                    // it zooms to max around the tap.
                    if (image.getScale() > (image.mMinZoom + image.mMaxZoom) / 2f) {
                        image.zoomTo(image.mMinZoom);
                    } else {
                        image.zoomToPoint(image.mMaxZoom, e.getX(), e.getY());
                    }
                }
            }
            return true;
        }
    }

	private void setupOnTouchListeners(View rootView) {
        // Below this API level mScaleGestureDetector is never built and stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
        }
        // The same listener object is both the gesture callback and the view's touch listener, so
        // onTouch feeds events to the detector that calls back into it.
        mGestureDetector = new GestureDetector(this, listener);
        rootView.setOnTouchListener(listener);
    }

	private class MyOnScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Last scale and focal point computed in onScale, kept so onScaleEnd can settle the zoom
         * around the same point.
         */
        float currentScale;
        float currentMiddleX, currentMiddleY;
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            ImageViewTouch image = mAdapter.getCurrentImageView();
            if (image != null) {
                // After a pinch the scale is clamped into mMinZoom..mMaxZoom with an animation
                // back: with max 4, a pinch to 5 animates down and leaves the value at 4. A scale
                // in range is applied as it is.
                if (currentScale > image.mMaxZoom) {
                    image.zoomToNoCenterWithAni(currentScale / image.mMaxZoom, 1, currentMiddleX, currentMiddleY);
                    currentScale = image.mMaxZoom;
                    image.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
                } else if (currentScale < image.mMinZoom) {
                    image.zoomToNoCenterWithAni(currentScale, image.mMinZoom, currentMiddleX, currentMiddleY);
                    currentScale = image.mMinZoom;
                    image.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
                } else {
                    image.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
                }
                image.center(true, true);
                // mOnScale is cleared only 300 ms later, so touches in that window still skip the
                // gesture detector and the pager.
                image.postDelayed(new Runnable() {
                    public void run() {
                        mOnScale = false;
                    }
                }, 300);
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mOnScale = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
            ImageViewTouch image = mAdapter.getCurrentImageView();
            if (image != null) {
                float nowscale = detector.getScaleFactor();
                // The factor is relative to the last event, so it multiplies the image's present
                // scale: scale 2 and factor 1.1 give 2.2.
                currentScale = image.getScale() * nowscale;
                currentMiddleX = mx;
                currentMiddleY = my;
                // The zoom is applied live only while the gesture is in progress; onScaleEnd
                // settles the final value.
                if (detector.isInProgress()) {
                    image.zoomToNoCenter(currentScale, mx, my);
                }
            }
            return true;
        }
    }

    /**
     * Called when the back image is tapped; the subclass decides whether to finish.
     */
    public abstract void onClickFinish();
    public abstract void onClickGallery(int position);
}
