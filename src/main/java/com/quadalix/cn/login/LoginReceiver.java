/*
 * Routes the login screen's broadcasts to LoginLogic: JSON replies go by request type, and push
 * data and connection failures go to their own handlers.
 */
package com.quadalix.cn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {

    private LoginLogic mLogic;

    public LoginReceiver(LoginLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("org.talbenor.data.JsonClient.Action".equals(intent
                .getAction())) {
            // Type 13 carries the team-list reply and type 100 the verification reply; a missing
            // type reads as 0 and is ignored, like any other type.
            int reqType = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
            switch (reqType) {
                case 13:
                    mLogic.onRevGetLogicAddr(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                case 100:
                    mLogic.onRevLoginVerify(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                default:
                    break;
            }
        }else if ("org.talbenor.data.Push.action".equals(intent.getAction())){
            mLogic.onPushData(intent);
        }else if("org.talbenor.data.Connect.Action".equals(intent.getAction())){
            mLogic.onConnectFailed();
        }
    }
}
