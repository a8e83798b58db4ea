package com.quadalix.view;

import android.view.View;

/**
 * Listener of SlipButton.
 */
public interface SlipButtonOnChangedListener {

	/** The handle came to rest; switchStatus is true when it rests on the left. */
	void OnSlipChanged(View v, boolean switchStatus);

	void OnSlipTouch(View v);
}
