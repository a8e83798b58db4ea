/*
 * Shows the about screen: the installed version, whether a newer version is recorded, and entries
 * for update, share and the website. AboutLogic reads the data and calls back into the protected
 * onShow methods to fill the views. One AboutListener instance receives clicks, prompt buttons,
 * share picks and update results, and forwards each to AboutLogic. init must find the two text
 * views before it creates AboutLogic and calls initData, since initData writes to them at once.
 */
package com.quadalix.cn.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.update.UpdateVerion;
import com.lanvelin.R;
import com.lanvelin.share.OnShareListener;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareMenu;

/**
 * 关于界面<br>
 * 显示公司信息
 *
 */
public class AboutActivity extends MyActivity {

    private AboutLogic mLogic;

    private ShareMenu mShareMenu;
    private PromptDialog mPromptDialog;
    private TextView version_text, update_version_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        init();
    }

    private void init(){
        AboutListener listener = new AboutListener();
        version_text = (TextView) findViewById(R.id.version_text);
        update_version_text = (TextView) findViewById(R.id.update_version_text);
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.update_text).setOnClickListener(listener);
        findViewById(R.id.share_text).setOnClickListener(listener);
        findViewById(R.id.website_text).setOnClickListener(listener);

        // The same listener goes to the prompt dialog here and to the share menu below, so the
        // callbacks of both arrive in AboutListener.
        mPromptDialog = new PromptDialog(this,listener);
        mLogic = new AboutLogic(this);
        // The share data comes from AboutLogic, so mLogic has to exist before the menu is built;
        // the bg_image view is also handed to the menu.
        mShareMenu = new ShareMenu(this,mLogic.getShareData(),listener,findViewById(R.id.bg_image));

        mLogic.initData();
    }

    protected void onShowVersion(String text){
        version_text.setText(text);
    }

    protected void onShowUpdateVersion(String text){
        update_version_text.setText(text);
    }

    /**
     * Used when an update is available: it shows a string resource in the given colour instead of
     * the plain version name.
     */
    protected void onShowUpdateVersion(int color,int rid){
        update_version_text.setText(rid);
        update_version_text.setTextColor(color);
    }

    /**
     * The update prompt is tagged "update"; its right button starts the download in AboutListener.
     */
    protected void onShowUpdateDialog(){
        mPromptDialog.showDialog("update",R.string.upadte_data_prompt,R.string.cancel_text,R.string.ok_text);
    }

    class AboutListener implements View.OnClickListener,PromptDialog.OnPromptListener,UpdateVerion.UpdateListener,OnShareListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.update_text:
                    mLogic.onShowUpdateDialog();
                    break;
                case R.id.share_text:
                    mShareMenu.showMenu();
                    break;
                case R.id.website_text:
                    mLogic.onWebsite();
                    break;
            }
        }

        @Override
        public void onPromptLeftListener(String tag) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            // The prompt is closed, then this listener is passed to AboutLogic.onUpdate, so the
            // download result later comes back through onUpdateResult below.
            mPromptDialog.cancelDialog();
            mLogic.onUpdate(this);
        }

        @Override
        public void onUpdateResult(String path) {
            mLogic.onUpdateResult(path);
        }

        @Override
        public void onProgressUpdate(int values) {

        }

        @Override
        public void onShare(ShareId id) {
            mLogic.onShare(id);
        }
    }
}
