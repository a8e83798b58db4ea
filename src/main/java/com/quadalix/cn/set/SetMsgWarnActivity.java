/*
 * Lets the user turn vibration, sound and message push on or off. Each switch mirrors a flag in
 * UserConfig, which is kept per team id and user id. initSwicthStatus reads the flags once, and
 * each slip change writes the new value back. A push change is also queued on the application's
 * TCP manager as a payload built by LoginJsonManager.
 */
package com.quadalix.cn.set;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

/**
 * 消息通知设置
 *
 */
public class SetMsgWarnActivity extends MyActivity{


    private SlipButton vibration_slip, voice_slip, msg_push_slip;

    private TeamApplication mApplication;
    private LoginJsonManager mLoginJsonManager;
    /**
     * Both ids are filled in initSwicthStatus and used as the UserConfig key in every slip
     * callback; they stay 0 until then.
     */
    private int teamId;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_warn);

        init();
    }

    private void init(){
        mApplication = (TeamApplication) getApplication();
        mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
        SetMsgWarnListener listener = new SetMsgWarnListener();
        vibration_slip = (SlipButton) findViewById(R.id.vibration_slip);
        voice_slip = (SlipButton) findViewById(R.id.voice_slip);
        msg_push_slip = (SlipButton) findViewById(R.id.msg_push_slip);
        findViewById(R.id.back_image).setOnClickListener(listener);
        vibration_slip.setOnChangedListener(listener);
        voice_slip.setOnChangedListener(listener);
        msg_push_slip.setOnChangedListener(listener);

        // The slips also get the click listener, but onClick acts only on back_image, so a click
        // on a slip does nothing there.
        vibration_slip.setOnClickListener(listener);
        voice_slip.setOnClickListener(listener);
        msg_push_slip.setOnClickListener(listener);
        initSwicthStatus();
    }

    private void initSwicthStatus() {
        teamId = mApplication.getUserInfo().getTeamId();
        userId = mApplication.getUserInfo().getUserId();
        boolean isShakeOpen = UserConfig.getInstance(this,teamId,userId).getTipsShake();
        // A slip on the left means off, so isLeft is set to the negation of the stored flag.
        vibration_slip.setIsLeft(!isShakeOpen);

        boolean isSoundOpen = UserConfig.getInstance(this,teamId,userId).getTipsSound();
        voice_slip.setIsLeft(!isSoundOpen);

        boolean isMsgPush = UserConfig.getInstance(this,teamId,userId).getMsgPush();
        msg_push_slip.setIsLeft(!isMsgPush);
    }

    private class SetMsgWarnListener implements View.OnClickListener,SlipButtonOnChangedListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
            }
        }

        @Override
        public void OnSlipChanged(View v, boolean switchStatus) {
            switch (v.getId()){
                case R.id.vibration_slip:
                    // Each case stores the negation of switchStatus for the slip that fired.
                    UserConfig.getInstance(SetMsgWarnActivity.this,teamId,userId).switchTipsShake(!switchStatus);
                    break;
                case R.id.voice_slip:
                    UserConfig.getInstance(SetMsgWarnActivity.this,teamId,userId).switchTipsSound(!switchStatus);
                    break;
                case R.id.msg_push_slip:
                    UserConfig.getInstance(SetMsgWarnActivity.this,teamId,userId).switchMsgPush(!switchStatus);
                    // The flag is read back after the switch and sent as 1 for on or 0 for off,
                    // along with the user id from the current user info.
                    byte[] data = mLoginJsonManager.getSetPushJson(
                            mApplication.getUserInfo().getUserId(), UserConfig.getInstance(
                                    SetMsgWarnActivity.this, teamId, userId).getMsgPush() ? 1 : 0);
                    mApplication.getTcpManager().onAddSendData(true, data);
                    break;
            }
        }

        @Override
        public void OnSlipTouch(View v) {

        }
    }

}
