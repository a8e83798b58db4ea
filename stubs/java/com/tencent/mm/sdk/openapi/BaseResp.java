/*
 * Stand-in for the old WeChat SDK (libammsdk layout, package com.tencent.mm.sdk.openapi), which no
 * registry serves. Only the members the app calls. WeChat's answer to a request.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
