package com.quadalix;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the main tabs. Subclasses inflate their layout into mView; onInitStatus then sizes
 * the layout's status_bar_image to the status bar (FramentLogic).
 */
public class MyFragment extends Fragment {

	protected View mView;

	private FramentLogic mLogic;

	protected void onInitStatus() {
		if (mLogic == null) {
			mLogic = new FramentLogic(this);
		}
		mLogic.onInitStatus();
	}
}
