/*
 * Stand-in for com.tencent.tauth.IUiListener of the old Tencent QQ Open SDK (no onWarning), which no
 * registry serves. The callbacks of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
