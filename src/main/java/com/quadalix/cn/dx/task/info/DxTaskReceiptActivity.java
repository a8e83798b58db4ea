/*
 * Hosts the receipt form for a task. On creation it has DxTaskReceiptLogic register a receiver and
 * build the form views inside container_layout, and onDestroy removes that receiver before
 * teardown. The create button hands control to the logic, onFileUpload and onCancelDialog pass
 * through to FileUpLogic, and FileUpLogic reports a finished upload back to the logic through
 * onFileUpComplete. Activity results are forwarded to the logic unchanged.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.MyActivity;
import com.quadalix.cn.dx.task.create.CreateView;
import com.quadalix.cn.dx.task.create.FileUpLogic;
import com.lanvelin.R;

import java.util.ArrayList;

public class DxTaskReceiptActivity extends MyActivity {

    private LinearLayout container_layout;
    private FileUpLogic mFileUpLogic;
    private DxTaskReceiptLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dx_task_receipt);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * The listener must exist before FileUpLogic because it also serves as its completion
     * callback. The logic is created before its receiver is registered and before it fills the
     * container.
     */
    private void init(){
        container_layout = (LinearLayout) findViewById(R.id.container_layout);
        DxTaskReceiptListener listener = new DxTaskReceiptListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.create_text).setOnClickListener(listener);
        mFileUpLogic = new FileUpLogic(this,listener);
        mLogic = new DxTaskReceiptLogic(this);
        mLogic.onRegisterReceiver();
        mLogic.onInitCreateView(container_layout);
    }

    protected void onFileUpload(ArrayList<CreateView> mCreateViewList){
        mFileUpLogic.onFileUpload(mCreateViewList);
    }

    protected void onCancelDialog(){
        mFileUpLogic.onCancelDialog();
    }

    class DxTaskReceiptListener implements View.OnClickListener, FileUpLogic.OnFileUpListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.create_text:
                    mLogic.onCreateTask();
                    break;
            }
        }

        @Override
        public void onFileUpComplete() {
            mLogic.onFileUpComplete();
        }
    }
}
