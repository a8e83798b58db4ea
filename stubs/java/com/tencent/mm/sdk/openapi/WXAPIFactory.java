/*
 * Stand-in for the old WeChat SDK (libammsdk layout, package com.tencent.mm.sdk.openapi), which no
 * registry serves. Only the members the app calls.
 * This build carries no bridge to the WeChat app, so the handle it makes behaves as the SDK does on
 * a phone without WeChat: it is not installed, a request is not sent (sendReq returns false), and
 * no intent holds a WeChat answer. Nothing is faked as sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new AbsentWXAPI();
	}

	private static final class AbsentWXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			// Registering needs the WeChat app.
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// An answer from WeChat carries its SDK extras; without the app none can arrive.
			return false;
		}
	}
}
