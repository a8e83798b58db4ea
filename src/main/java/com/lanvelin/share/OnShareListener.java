/*
 * Callback that receives the ShareId of the share target the user picked.
 */
package com.lanvelin.share;

public interface OnShareListener {

	void onShare(ShareId shareId);
}
