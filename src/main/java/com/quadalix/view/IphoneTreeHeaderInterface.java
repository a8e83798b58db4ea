package com.quadalix.view;

import android.view.View;

/**
 * Implemented by the adapter of an IphoneTreeView to drive its pinned group title.
 */
public interface IphoneTreeHeaderInterface {

	/** Title hidden. */
	public static final int PINNED_HEADER_GONE = 0;
	/** Title shown at the top. */
	public static final int PINNED_HEADER_VISIBLE = 1;
	/** Title being pushed up by the next group. */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/** State of the title for the first visible row (childPosition -1 for a group row). */
	int getTreeHeaderState(int groupPosition, int childPosition);

	/** Binds the title view to a group; alpha is 0-255. */
	void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

	/** The title was tapped; status is 1 when the group was expanded, 0 when collapsed. */
	void onTitleViewClick(int groupPosition, int status);

	/** 0 collapsed by a title tap, 1 expanded by a title tap, other values: the title does not toggle. */
	int getHeadViewClickStatus(int groupPosition);
}
