/*
 * Forwards JSON responses broadcast by the app's JSON client to the task detail logic, choosing
 * the handler by the integer type extra and passing along the JSON string extra.
 */
package com.quadalix.cn.dx.task.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DxTaskInfoReceiver extends BroadcastReceiver {

    private DxTaskInfoLogic mLogic;

    public DxTaskInfoReceiver(DxTaskInfoLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
            // A type with no case, including the default 0 when the extra is missing, is ignored.
            switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)){
                case 510:
                    mLogic.onRevPritaBexTaskReturnToRedo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                case 512:
                    mLogic.onRevPritaBexOnlineReceiveTaskReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                case 505:
                    mLogic.onRevPritaBexGetTaskInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                case 520:
                    mLogic.onRevPritaBexGetTaskIdDelete(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                case 513:
                    mLogic.onRevPritaBexGetTaskReplyList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
            }
        }
    }
}
