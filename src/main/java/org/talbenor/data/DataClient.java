package org.talbenor.data;

/**
 * Fixed client settings: the WeChat app id (a placeholder, as the analytics key is) and the push
 * server's host.
 */
public class DataClient {

	public static final String weixin_id = "YOUR_WEIXIN_APP_ID";

	/** The push server's host name (stubs/hosts maps it to the stand-in server). */
	public static final String PUSH_HOST = "push.example";

	/**
	 * The push server's host for TeamPushAPI. The name is handed on as it is: the name service
	 * lookup happens when the push client connects, so a changed address is picked up each time.
	 */
	public static String performNSLookup() {
		return PUSH_HOST;
	}
}
