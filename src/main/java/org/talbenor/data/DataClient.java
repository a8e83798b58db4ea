package org.talbenor.data;

import java.net.InetAddress;

/**
 * Fixed client settings: the WeChat app id (a placeholder, as the analytics key is) and the push
 * server's host.
 */
public class DataClient {

	public static final String weixin_id = "YOUR_WEIXIN_APP_ID";

	/** The push server's host name (stubs/hosts maps it for the stand-in server). */
	public static final String PUSH_HOST = "push.example";

	/**
	 * Looks the push host up and returns its address, or the host name when the lookup fails (the
	 * connection then tries the name itself). Blocks: call it off the main thread.
	 */
	public static String performNSLookup() {
		try {
			return InetAddress.getByName(PUSH_HOST).getHostAddress();
		} catch (Exception e) {
			return PUSH_HOST;
		}
	}
}
