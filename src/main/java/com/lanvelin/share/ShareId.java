package com.lanvelin.share;

/**
 * The targets a share menu can offer. SHARE_LINE is the WeChat timeline, SHARE_Session a WeChat
 * chat; SHARE_USER and SHARE_GROUP send to a team member or a group inside the app.
 */
public enum ShareId {
	SHARE_LINE,
	SHARE_Session,
	SHARE_TO_QQ,
	SHARE_SMS,
	SHARE_EMAIL,
	SHARE_USER,
	SHARE_GROUP
}
