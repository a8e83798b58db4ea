/*
 * Shows a two-button prompt with the release notes. The right button closes it, opens a progress
 * dialog at 0 and hands the APK address held by the application to UpdateVerion. UpdateVerion then
 * reports each new percent, which rewrites the progress text. It finally reports a file path,
 * which closes the dialog and starts the package installer, or an empty path, which shows a
 * failure toast.
 */
package com.quadalix.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Tells of a new version with its release notes. "Update" downloads the APK (showing the percent)
 * and opens the installer; "later" closes the prompt.
 */
public class UpdateTipsDialog implements PromptDialog.OnPromptListener, ProgressDialog.CancelListener,
		UpdateVerion.UpdateListener {

	private Activity mActivity;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	private UpdateVerion mUpdateVerion;

	public UpdateTipsDialog(Activity mActivity) {
		this.mActivity = mActivity;
		this.mPromptDialog = new PromptDialog(mActivity, this);
		this.mProgressDialog = new ProgressDialog(mActivity, this);
		this.mUpdateVerion = new UpdateVerion(mActivity);
		this.mUpdateVerion.setListener(this);
	}

	public void showUpdateTips(String notice) {
		String text = mActivity.getString(R.string.update_tips_title);
		// A null or empty notice leaves only the title; otherwise the notes go on a new line below
		// it.
		if (!TextUtils.isEmpty(notice)) {
			text = text + "\n" + notice;
		}
		mPromptDialog.showDialog("update", text, mActivity.getString(R.string.update_later_text),
				mActivity.getString(R.string.update_now_text));
	}

	@Override
	public void onPromptLeftListener(String tag) {
		mPromptDialog.cancelDialog();
	}

	@Override
	public void onPromptRightListener(String tag) {
		mPromptDialog.cancelDialog();
		TeamApplication mApp = (TeamApplication) mActivity.getApplication();
		mProgressDialog.showDialog("update", mActivity.getString(R.string.update_progress_text, 0));
		// The address is read when the button is tapped; an empty one makes UpdateVerion answer at
		// once with null, which closes the progress dialog again and shows the failure toast.
		mUpdateVerion.onUpdate(mApp.getLastVersionInfo().getLast_version_url());
	}

	@Override
	public void onCancel(String tag) {
		// The download goes on; only the wait dialog closes.
		mProgressDialog.cancelDialog();
	}

	@Override
	public void onProgressUpdate(int values) {
		// Only a dialog still open is refreshed, so one the user closed stays closed while the
		// download goes on.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.showDialog("update", mActivity.getString(R.string.update_progress_text, values));
		}
	}

	@Override
	public void onUpdateResult(String path) {
		mProgressDialog.cancelDialog();
		if (TextUtils.isEmpty(path)) {
			TeamToast.getToast(mActivity).showToast(R.string.update_version_failure_hint);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Failing to start an activity for the archive ends with the same failure toast as a
		// failed download.
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			TeamToast.getToast(mActivity).showToast(R.string.update_version_failure_hint);
		}
	}
}
