/*
 * Drives a two-stage login for LoginActivity. It first sends the account to a fixed login server
 * to get the list of teams, then sends the full credentials to the chosen team's server. Replies
 * arrive as broadcasts, which LoginReceiver passes back into onRevGetLogicAddr, onRevLoginVerify,
 * onPushData and onConnectFailed, so onRegisterReceiver has to run before any request is sent.
 * Between stages the account, password, team and server details collect on the application's
 * shared login item. A successful verification opens MainActivity.
 */
package com.quadalix.cn.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.password.FindPhonePwdActivity;
import com.pritabex.riguankong.cn.push.PushItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class LoginLogic {

    private LoginActivity mActivity;
    private TeamApplication mApp;
    private TeamToast mToast;
    private LoginJsonManager mJsonManager;

    private LoginReceiver mReceiver;
    private PushItem mPushItem;

    private AndroidSystem mSystem;

    /**
     * Account loaded from the saved login record, used by inputAccount for comparison; it stays
     * empty when nothing was saved.
     */
    private String account = "";

    public LoginLogic(LoginActivity mActivity) {

        this.mActivity = mActivity;
        mApp = (TeamApplication)mActivity.getApplication();
        mToast = TeamToast.getToast(mActivity);
        mJsonManager = new LoginJsonManager(mApp.getClientAPI());
        mSystem = AndroidSystem.getInstance();
    }

    protected void initData(){
        // Prefills the form from the stored login; when there is no stored record the fields are
        // left untouched.
        LoginItem item = mApp.getSQLiteHelper().queryLoginInfo(mApp);
        if(item != null){
            account = item.getAccount();
            mActivity.onShowAccount(item.getAccount());
            mActivity.onShowPassword(item.getPassword());
        }
    }

    protected void onRegisterReceiver(){

        mReceiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.talbenor.data.JsonClient.Action");
        filter.addAction("org.talbenor.data.Push.action");
        filter.addAction("org.talbenor.data.Connect.Action");
        // From API 33 a runtime receiver has to declare whether it is exported; not exported means
        // other apps cannot deliver these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        // Must be paired with onRegisterReceiver; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onLogin(String account, String password){

        // The account is checked first, so if both fields are empty only the account hint is shown
        // and nothing is sent.
        if(TextUtils.isEmpty(account)){
            mToast.showToast(R.string.login_account_hint);
        }else if(TextUtils.isEmpty(password)){
            mToast.showToast(R.string.login_password_hint);
        }else{
            mActivity.onShowProgressDialog();
            mApp.getLoginItem().setAccount(account);
            mApp.getLoginItem().setPassword(password);
            // Team id is reset to 0 so a team from an earlier attempt is not carried over;
            // onGetLoginJson fills in the real id.
            mApp.getLoginItem().setTeamId(0);
            // 连接服务器获取逻辑服务器地址
            byte[] data = mJsonManager.getLoginAddrJson(account);
            mApp.getTcpManager().onLoginConnect("login.example", 49850, data);
        }
    }

    protected void inputAccount(String account){
        // Any edit that makes the account differ from the saved one clears the password field, and
        // typing the saved account again does not bring the password back.
        if(!this.account.equals(account)){
            mActivity.onShowPassword("");
        }
    }
    /**
     * 接收获取逻辑地址
     * @param json
     */
    protected void onRevGetLogicAddr(String json){
        LoginData mLoginData = new LoginData();
        // Fills mLoginData from the reply and returns a result code; codes below 20000 mean the
        // team list is usable.
        int result = mJsonManager.getJsonLoginAddr(json, mLoginData, mApp);
        if(result < 20000){
            // With no teams, the dialog is closed and a failure is shown. With several teams, the
            // menu makes the choice and comes back through onGetLoginJson. With exactly one team,
            // login continues at once and the progress dialog stays up.
            if(mLoginData.getTeamListSize() == 0){
                mActivity.onCancelProgressDialog();
                mToast.showToast(R.string.set_user_failure_prompt);
            }else{
                if(mLoginData.getTeamListSize() > 1){
                    mActivity.onCancelProgressDialog();
                    mActivity.onShowMenu(mLoginData);
                }else{
                    int team_id = mLoginData.getTeamListItem(0);
                    LoginItem item = mLoginData.getTeamMap(team_id);
                    onGetLoginJson(item);
                }
            }
        }else {
            // Codes 20036 and 20047 share the account-failure prompt; every other error code gets
            // the general login-failure prompt.
            if(result == 20036 || result == 20047){
                mActivity.onCancelProgressDialog();
                mToast.showToast(R.string.set_user_failure_prompt);
            }else{
                mActivity.onCancelProgressDialog();
                mToast.showToast(R.string.login_failure_prompt);
            }
        }
    }

    /**
     * 发送登录验证包
     */
    protected void onGetLoginJson(LoginItem item){
        // Only a team whose enabled flag is 1 goes on; its server address and port are copied onto
        // the shared login item, which the connect call below reads.
        if(item.getEnabled() == 1){
            mApp.getLoginItem().setTeamId(item.getTeam_id());
            mApp.getLoginItem().setTeam_name(item.getTeam_name());
            mApp.getLoginItem().setTeam_name(item.getTeam_name());
            mApp.getLoginItem().setServer_ip(item.getServer_ip());
            mApp.getLoginItem().setServer_port(item.getServer_port());
            mApp.getLoginItem().setExpire_time(item.getExpire_time());
            int netType =1;
            // Network type is 1 by default and 2 when getNetType reports 4.
            if (mSystem.getNetType(mApp) == 4) {
                netType = 2;
            }
            byte[] data = mJsonManager.getLoginJson(mApp.getLoginItem().getAccount(), mApp.getLoginItem().getTeam_id(),
                    mApp.getLoginItem().getPassword(), mSystem.getiVersionCode(mApp),
                    mSystem.getLocalMacAddress(mApp), mSystem.getimsi(mApp), netType);
            // The team server's reply comes back as JSON type 100 and is handled by
            // onRevLoginVerify.
            mApp.getTcpManager().onLogicConnect(mApp.getLoginItem().getServer_ip(), mApp.getLoginItem().getServer_port(), data, true);
        }else{
            mActivity.onCancelProgressDialog();
            mActivity.onShowDialog("所在团队已失效");
        }
    }

    /**
     * 接收验证是否通过
     * @param json
     */
    protected void onRevLoginVerify(String json){
        // Closed before the result is checked, so it is dismissed on both success and failure.
        mActivity.onCancelProgressDialog();
        int result = mJsonManager.getJsonResult(json);
        // Success is a result strictly between 0 and 20000; a result of 0 or below falls through
        // to the general failure prompt.
        if(result < 20000 && result > 0){
            Intent intent = new Intent(mActivity, MainActivity.class);
            Bundle mBundle = new Bundle();
            // Forwards the push item recorded by onPushData; it is null when no push has arrived.
            mBundle.putParcelable("Notification_Data", mPushItem);
            intent.putExtras(mBundle);
            intent.putExtra("type", 1);
            mActivity.startActivity(intent);
            // Result 12036 is handed back to the activity that started this one.
            mActivity.setResult(12036);
            mActivity.finish();
        }else{
            if(result == 20023){
                mToast.showToast(R.string.set_user_passwd_failure_prompt);
            }else if(result == 20036){
                mToast.showToast(R.string.set_user_failure_prompt);
            }else{
                mToast.showToast(R.string.login_failure_prompt);
            }
        }
    }

    protected void onPushData(Intent intent){
        // Stored even when no automatic login follows, so a later manual login still forwards it.
        mPushItem = intent.getParcelableExtra("Notification_Data");
        LoginItem item = mApp.getSQLiteHelper().queryLoginInfo(mApp);
        // Automatic login runs only while the activity is not showing and a saved login exists; it
        // reuses the saved team id and shows no progress dialog.
        if(!mActivity.isShowing() && item != null){
            mApp.getLoginItem().setAccount(item.getAccount());
            mApp.getLoginItem().setPassword(item.getPassword());
            mApp.getLoginItem().setTeamId(item.getTeam_id());
            // 连接服务器获取逻辑服
            byte[] data = mJsonManager.getLoginAddrJson(mApp.getLoginItem().getAccount());
            mApp.getTcpManager().onLoginConnect("login.example", 49850, data);
        }
    }

    protected void onConnectFailed(){
        mActivity.onCancelProgressDialog();
        mToast.showToast(R.string.communication_failure_prompt);
    }

    protected void onGotFind(){
        mActivity.startActivity(new Intent(mActivity, FindPhonePwdActivity.class));
    }
}
