/*
 * Shows the "manage" guide as pages from GuideManagePagerAdapter, and index_text shows the current
 * one-based page number. A single GuideListener serves as the pager's page-change and touch
 * listener and as the listener of a GestureDetector. Pager touches pass through onTouch to the
 * detector, which reports a double tap back to the same object, and that double tap closes the
 * activity.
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

public class GuideManageActivity extends MyActivity {

    private ViewPager mViewPager;
    private TextView index_text;

    /**
     * Receives every pager touch via onTouch; its callbacks land in the same GuideListener.
     */
    private GestureDetector m_gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetStatusBar(R.color.white);
        setContentView(R.layout.activity_guide_manage);
        init();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.pager_view);
        index_text = (TextView) findViewById(R.id.index_text);

        GuideListener listener = new GuideListener();

        // One listener object is registered for page changes, touches and gestures.
        mViewPager.setOnPageChangeListener(listener);
        GuideManagePagerAdapter mPagerAdapter = new GuideManagePagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnTouchListener(listener);
        // Uses the application context; the double-tap listener is set explicitly on the line
        // after.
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
            // Index 4 shows "5"; the label is built by string concatenation.
            index_text.setText("" + (index + 1));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A true result from the detector keeps the event from the pager's own handling.
            return m_gestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap closes this guide and returns to whatever screen launched it.
            finish();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single taps are ignored, so only a double tap closes the screen.
            return false;
        }
    }

}
