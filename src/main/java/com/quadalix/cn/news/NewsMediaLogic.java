package com.quadalix.cn.news;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;

/**
 * Sizes of chat media on screen.
 */
public class NewsMediaLogic {

	private static final int MIN_DP = 64;
	private static final int MAX_DP = 200;
	private static final int MAX_SEC = 60;

	/**
	 * Width of a voice bubble: grows with the length, from MIN_DP (1 s) to MAX_DP (60 s or more).
	 */
	public static int getAudioShowLen(TeamApplication mApp, int sec) {
		int s = Math.max(1, Math.min(sec, MAX_SEC));
		int dp = MIN_DP + (MAX_DP - MIN_DP) * (s - 1) / (MAX_SEC - 1);
		return new PictureLogic().dip2px(mApp, dp);
	}
}
