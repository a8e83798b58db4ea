/*
 * Stand-in for the old WeChat SDK (libammsdk layout, package com.tencent.mm.sdk.openapi), which no
 * registry serves. Only the members the app calls. A request sent to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Echoed back in the matching response. */
	public String transaction;
}
