/*
 * Stand-in for the old WeChat SDK (libammsdk layout, package com.tencent.mm.sdk.openapi), which no
 * registry serves. Only the members the app calls. Receives what WeChat hands back to the app's WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
