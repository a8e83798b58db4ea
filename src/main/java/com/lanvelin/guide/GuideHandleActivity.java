/*
 * Shows the "handle" guide as swipeable pages supplied by GuideHandlePagerAdapter, with index_text
 * tracking the page number. One GuideListener instance is the pager's page-change and touch
 * listener and also the GestureDetector's listener. Touches flow from the pager through onTouch
 * into the detector, and the detector calls back into the same object. A double tap ends the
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

public class GuideHandleActivity extends MyActivity {

    private ViewPager mViewPager;
    private TextView index_text;

    /**
     * Created in init after the pager listeners are set; onTouch forwards each pager event to it.
     */
    private GestureDetector m_gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetStatusBar(R.color.white);
        setContentView(R.layout.activity_guide_handle);
        init();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.pager_view);
        index_text = (TextView) findViewById(R.id.index_text);

        GuideListener listener = new GuideListener();

        // Page changes update the counter; the scroll-state and scroll-offset callbacks do
        // nothing.
        mViewPager.setOnPageChangeListener(listener);
        GuideHandlePagerAdapter mPagerAdapter = new GuideHandlePagerAdapter(
                this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnTouchListener(listener);
        // Both gesture and double-tap callbacks go to the same listener.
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
            // Converts the zero-based index to a one-based label, e.g. index 0 shows "1".
            index_text.setText("" + (index + 1));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The pager skips its own touch handling for any event the detector reports as
            // consumed.
            return m_gestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Finishing on double tap is the way out of this screen offered here, besides system
            // back.
            finish();
            // False leaves the double tap reported as unconsumed by this callback.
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
