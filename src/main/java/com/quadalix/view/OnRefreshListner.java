package com.quadalix.view;

/**
 * Loading callbacks of the pull-to-refresh lists (CustomListView, PullRefreshListView,
 * IphoneTreeView).
 */
public interface OnRefreshListner {

	/**
	 * The head went into its refreshing state. flag is true for a pull by the user, and the value
	 * given to onRefreshHeadView when the screen starts the refresh itself.
	 */
	void onHeadLoading(boolean flag);

	/** The list was scrolled to its end while the footer is not locked. */
	void onFootLoading();

	/** Asked right after onFootLoading: true when the foot load is already done. */
	boolean onFootComplete();
}
