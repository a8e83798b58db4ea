/*
 * Stand-in for the old WeChat SDK (libammsdk layout, package com.tencent.mm.sdk.openapi), which no
 * registry serves. Only the members the app calls. The request that shares a message to a chat or to the timeline.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
