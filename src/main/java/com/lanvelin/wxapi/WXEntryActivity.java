/*
 * Receives WeChat SDK callbacks after a share. The activity hands each incoming intent to the API
 * object, which calls onResp, and onResp turns the result code into a toast and then closes the
 * activity.
 */
package com.lanvelin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.talbenor.data.DataClient;
import org.talbenor.log.TeamToast;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private IWXAPI api;
	private TeamToast mToast;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, DataClient.weixin_id, false);
		
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent when the activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		mToast = TeamToast.getToast(this);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			mToast.showToast("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			mToast.showToast("分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			mToast.showToast("分享被拒绝");
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			mToast.showToast("分享失败");
			break;

		// Any code not listed above is also reported as a failure.
		default:
			mToast.showToast("分享失败");
			break;
		}
		// onResp finishes on every response, so the activity closes once its toast is shown.
		finish();
	}
}
