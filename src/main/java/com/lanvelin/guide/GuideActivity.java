/*
 * Builds the guide menu screen: on creation it calls SystemConfig's setGuide, then attaches one
 * shared click listener to a back image and four text entries. The back image closes the screen,
 * and each entry opens its own guide activity (create, send, handle, manage). The four entries
 * share click_time with onResume. An entry starts its activity only when more than 500 ms have
 * passed since the last accepted launch or the last resume.
 */
package com.lanvelin.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import org.talbenor.system.SystemConfig;

public class GuideActivity extends MyActivity {

    /**
     * Debounce window in milliseconds. A navigation tap passes only when the elapsed time is
     * strictly greater than this.
     */
    private final long s_time = 500;
    /**
     * Time of the last accepted launch or last resume. Example: resume at 1000 and a tap at 1400
     * gives 400, which is not above 500, so nothing starts.
     */
    private long click_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        init();
    }

    private void init(){
        // Runs on every creation, before any listener is attached.
        SystemConfig.getIntence(getApplicationContext()).setGuide();

        GuideListener listener = new GuideListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.guide_create_text).setOnClickListener(listener);
        findViewById(R.id.guide_send_text).setOnClickListener(listener);
        findViewById(R.id.guide_handle_text).setOnClickListener(listener);
        findViewById(R.id.guide_manage_text).setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here drops taps that land right after returning from a guide screen, which
        // would otherwise reopen one.
        click_time = System.currentTimeMillis();
    }

    class GuideListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    // Closing is not debounced; only the four launch entries check the window.
                    finish();
                    break;
                case R.id.guide_create_text:
                    if (System.currentTimeMillis() - click_time > s_time) {
                        // Stamped before launching, so a quick second tap on any of the four
                        // entries falls inside the same window.
                        click_time = System.currentTimeMillis();
                        startActivity(new Intent(GuideActivity.this, GuideCreateActivity.class));
                    }
                    break;
                case R.id.guide_send_text:
                    if (System.currentTimeMillis() - click_time > s_time) {
                        click_time = System.currentTimeMillis();
                        startActivity(new Intent(GuideActivity.this, GuideSendActivity.class));
                    }
                    break;
                case R.id.guide_handle_text:
                    if (System.currentTimeMillis() - click_time > s_time) {
                        click_time = System.currentTimeMillis();
                        startActivity(new Intent(GuideActivity.this, GuideHandleActivity.class));
                    }
                    break;
                case R.id.guide_manage_text:
                    if (System.currentTimeMillis() - click_time > s_time) {
                        click_time = System.currentTimeMillis();
                        startActivity(new Intent(GuideActivity.this, GuideManageActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
