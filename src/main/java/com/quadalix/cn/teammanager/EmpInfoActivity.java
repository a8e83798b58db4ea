/*
 * Shows one staff member's profile (head image, account, name, department, position, email, phone
 * numbers and a manage entry) and offers edit, delete, manage and share actions. EmpInfoLogic
 * loads the data and pushes it into the views through the show* methods. The activity binds views
 * and forwards user actions to the logic through one EmpInfoListener, which serves clicks, both
 * dialogs, the manage menu and the share menu. The data is set again on every restart, and the
 * logic's receiver is released in onDestroy.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;
import com.lanvelin.share.OnShareListener;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareMenu;

import org.talbenor.glide.RoundedCornersTransformation;

public class EmpInfoActivity extends MyActivity {

    public static String Key_User_Id = "userId";

    private EmpInfoLogic mLogic;

    private ImageView head_image;
    private TextView account_text;
    private TextView manage_text;
    private TextView name_text;
    private TextView department_text;
    private TextView position_text;
    private TextView email_text;
    private TextView phone_text;
    private TextView tel_text;
    private TextView delete_text;

    private EmpInfoListener listener;
    private ProgressDialog mProgressDialog;
    private PromptDialog mPromptDialog;
    private ShareMenu mShareMenu;
    private EmpManageMenu mEmpManageMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_pepole_info);
        init();
    }

    @Override
    protected void onRestart() {
        // Runs whenever this stopped activity returns to the foreground, for example when an
        // activity opened on top of it finishes, so the shown fields are filled again.
        mLogic.onSetData();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the logic's receiver and dismisses any progress dialog, so neither outlives
        // the activity.
        mLogic.onUnRegisterReceiver();
        onCancelProgressDialog();
        super.onDestroy();
    }

    private void init() {
        head_image = (ImageView)findViewById(R.id.head_image);
        account_text = (TextView)findViewById(R.id.account_text);
        name_text = (TextView) findViewById(R.id.name_text);
        department_text = (TextView) findViewById(R.id.department_text);
        position_text = (TextView) findViewById(R.id.position_text);
        email_text = (TextView) findViewById(R.id.email_text);
        phone_text = (TextView) findViewById(R.id.phone_text);
        tel_text = (TextView) findViewById(R.id.tel_text);
        delete_text = (TextView)findViewById(R.id.delete_text);
        manage_text = (TextView)findViewById(R.id.manage_text);
        listener = new EmpInfoListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.send_share_text).setOnClickListener(listener);
        delete_text.setOnClickListener(listener);
        head_image.setOnClickListener(listener);
        name_text.setOnClickListener(listener);
        department_text.setOnClickListener(listener);
        email_text.setOnClickListener(listener);
        position_text.setOnClickListener(listener);
        phone_text.setOnClickListener(listener);
        tel_text.setOnClickListener(listener);
        manage_text.setOnClickListener(listener);
        mPromptDialog = new PromptDialog(this, listener);
        mProgressDialog = new ProgressDialog(this, listener);
        mEmpManageMenu = new EmpManageMenu(this, null, listener);
        // Order matters here. The logic is created once the views and dialogs exist, the share
        // menu needs mLogic.getShareData(), and initData runs last so every view and menu it may
        // touch is ready.
        mLogic = new EmpInfoLogic(this);
        mShareMenu = new ShareMenu(this, mLogic.getShareData(), listener, findViewById(R.id.bg_image));
        mLogic.initData();
    }

    /**
     * Shows or hides the delete action; visibility is a View constant such as View.VISIBLE or
     * View.GONE.
     */
    protected void onShowVisibility(int visibility){
        delete_text.setVisibility(visibility);
    }

    protected void displayImage(String url) {
        // The default head drawable appears while loading, when url is null, and when loading
        // fails. SOURCE keeps the original downloaded data in Glide's disk cache, and the image is
        // drawn with rounded corners.
        Glide.with(this).load(url).placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(getApplicationContext(), 4, 0)).into(head_image);
    }

    protected void showAccount(String account) {
        account_text.setText(account);
    }

    protected void showManage(String manage) {
        manage_text.setText(manage);
    }

    protected void showUserName(String userName) {
        name_text.setText(userName);
    }

    protected void showUserDepart(String departNama) {
        department_text.setText(departNama);
    }

    protected void showUserPosition(String position) {
        position_text.setText(position);
    }

    protected void showUserEmail(String email) {
        email_text.setText(email);
    }

    protected void showUserPhone(String phone) {
        phone_text.setText(phone);
    }

    protected void showUserTel(String tel) {
        tel_text.setText(tel);
    }

    protected void onShowProgressDialog(){
        // Empty title plus the processing message. onDestroy also calls onCancelProgressDialog, so
        // the dialog never outlives the activity.
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    class EmpInfoListener implements View.OnClickListener, PromptDialog.OnPromptListener, ProgressDialog.CancelListener,
            EmpManageMenu.OnManageListener, OnShareListener {

        @Override
        public void onClick(View v) {
            // Only views given this listener in init arrive here; the account text is not one of
            // them.
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.name_text:
                    mLogic.editUserName();
                    break;
                case R.id.position_text:
                    mLogic.editUserPosition();
                    break;
                case R.id.phone_text:
                    mLogic.editUserPhone();
                    break;
                case R.id.delete_text:
                    // Deletion needs confirmation. The right (ok) button leads to
                    // onPromptRightListener and deleteUser, while the left (cancel) button only
                    // closes the dialog.
                    mPromptDialog.showDialog("", R.string.team_create_pepole_delete_tips, R.string.cancel_text, R.string.ok_text);
                    break;
                case R.id.manage_text:
                    // The manage menu is opened with the staff member's current team role, read
                    // from the logic's StaffItem at the moment of the tap.
                    mEmpManageMenu.onShowMenu("", mLogic.getStaffItem().getTeam_role());
                    break;
                case R.id.department_text:
                    mLogic.editDepart();
                    break;
                case R.id.head_image:
                    mLogic.onStartPic();
                    break;
                case R.id.email_text:
                    mLogic.editUserEmail();
                    break;
                case R.id.send_share_text:
                    mShareMenu.showMenu();
                    break;
                case R.id.tel_text:
                    mLogic.editUserTel();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPromptLeftListener(String tag) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            mPromptDialog.cancelDialog();
            // Closes the prompt first, then hands the deletion to the logic.
            mLogic.deleteUser();
        }

        @Override
        public void onCancel(String tag) {
            // Only hides the dialog; nothing is passed to the logic.
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onManage(String tag, int index) {
            // Passes the chosen menu position to the logic; the tag is not used.
            mLogic.onManage(index);
        }

        @Override
        public void onShare(ShareId mShareId) {
            // The chosen share target is handled by the logic, which also supplied the share data
            // when the menu was built.
            mLogic.onShare(mShareId);
        }
    }

}
