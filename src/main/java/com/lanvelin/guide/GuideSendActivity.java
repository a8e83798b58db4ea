/*
 * Shows the "send" guide as pages from GuideSendPagerAdapter, and index_text shows the current
 * one-based page number. One GuideListener is the pager's page-change and touch listener and also
 * the GestureDetector's listener. Touches go from the pager through onTouch into the detector. A
 * detected double tap finishes the activity. Unlike the other guide screens, this one reports the
 * double tap as consumed.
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

public class GuideSendActivity extends MyActivity {

    private ViewPager mViewPager;
    private TextView index_text;

    /**
     * Created in init; every pager touch is forwarded to it from onTouch.
     */
    private GestureDetector m_gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetStatusBar(R.color.white);
        setContentView(R.layout.activity_guide_send);

        init();
    }

    private void init() {

        mViewPager = (ViewPager) findViewById(R.id.pager_view);
        index_text = (TextView) findViewById(R.id.index_text);

        GuideListener listener = new GuideListener();

        // The same listener handles page changes, touches and gesture callbacks.
        mViewPager.setOnPageChangeListener(listener);
        GuideSendPagerAdapter mPagerAdapter = new GuideSendPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnTouchListener(listener);
        // Built from the application context, with the double-tap listener set on the next line.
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
        public void onPageSelected(int position) {
            // position is the zero-based page index, so the counter shows position + 1.
            index_text.setText("" + (position + 1));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A true result stops the pager from handling that event itself.
            return m_gestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Closes the guide on a double tap anywhere on the pager.
            finish();
            // Returning true marks the double tap as consumed, so the detector's onTouchEvent can
            // report true for that event.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single taps are deliberately ignored; only a double tap has an effect.
            return false;
        }
    }

}
