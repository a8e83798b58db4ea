package org.talbenor.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One short toast for the whole app: a new text replaces the one showing. Safe to call from any
 * thread; the toast is shown on the main thread.
 */
public class TeamToast {

	private static TeamToast mTeamToast = null;

	private Context mContext;
	private Handler mHandler;
	private Toast mToast;

	private TeamToast(Context mContext) {
		this.mContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized TeamToast getToast(Context mContext) {
		if (mTeamToast == null) {
			mTeamToast = new TeamToast(mContext);
		}
		return mTeamToast;
	}

	public void showToast(int resId) {
		showToast(mContext.getString(resId));
	}

	public void showToast(final String text) {
		if (text == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(text);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					show(text);
				}
			});
		}
	}

	private void show(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
