/*
 * Shows the "create" guide as swipeable pages. GuideCreatePagerAdapter supplies the pages, and
 * index_text shows the current page number. One GuideListener instance plays every role: it is the
 * pager's page-change and touch listener, and the GestureDetector's gesture and double-tap
 * listener. Each raw touch on the pager goes through onTouch into the detector, and a detected
 * double tap finishes the activity.
 */
package com.lanvelin.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class GuideCreateActivity extends MyActivity {

    private ViewPager mViewPager;
    private TextView index_text;

    /**
     * Built in init from the same listener object; onTouch feeds every pager touch into it.
     */
    private GestureDetector m_gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetStatusBar(R.color.white);
        setContentView(R.layout.activity_guide_create);
        init();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.pager_view);
        index_text = (TextView) findViewById(R.id.index_text);

        GuideListener listener = new GuideListener();

        // Only onPageSelected does work; the scroll callbacks are empty.
        mViewPager.setOnPageChangeListener(listener);
        GuideCreatePagerAdapter mPagerAdapter = new GuideCreatePagerAdapter(
                this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnTouchListener(listener);
        // The application context is passed, and the listener receives both single-gesture and
        // double-tap callbacks.
        m_gestureDetector = new GestureDetector(getApplicationContext(), listener);
        m_gestureDetector.setOnDoubleTapListener(listener);


    }

    // 翻页事件监听器
    class GuideListener extends GestureDetector.SimpleOnGestureListener implements
            ViewPager.OnPageChangeListener, View.OnTouchListener, GestureDetector.OnDoubleTapListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The page index is zero-based, so the third page shows "3".
            index_text.setText("" + (index + 1));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result becomes the touch listener's result, and a true value keeps
            // the pager from handling that event itself.
            return m_gestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap anywhere on the pager closes the guide; returning false reports the tap
            // as not consumed.
            finish();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }
}
