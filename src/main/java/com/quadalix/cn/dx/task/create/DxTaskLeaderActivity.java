/*
 * Reuses the user picker from SelectUserActivity to choose a task leader. The save button is
 * hidden, and picking a user sends that user's id back to the calling activity and closes this
 * one.
 */
package com.quadalix.cn.dx.task.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.depart.select.SelectUserActivity;

import org.talbenor.data.IntentKey;

public class DxTaskLeaderActivity extends SelectUserActivity{

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowSave(false);
        onShowTitle("任务负责人");
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onSelect(final int user_id) {
        // Setting the result and finishing run 300 ms after the tap, posted to the main thread
        // through the handler. The caller reads the id under Staff_Id with result code
        // IntentKey.result_code_dx_task_user.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("Staff_Id", user_id);
                setResult(IntentKey.result_code_dx_task_user, intent);
                finish();
            }
        }, 300);
    }

    @Override
    public boolean isSelect() {
        return true;
    }


}
