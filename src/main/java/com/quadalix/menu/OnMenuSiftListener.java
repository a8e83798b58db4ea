package com.quadalix.menu;

/**
 * Callbacks of MenuSift. Every call carries the tag the menu was built with, so one listener can
 * serve several sift menus.
 */
public interface OnMenuSiftListener {

	void OnSiftMenuOpen(String tag);

	void OnSiftMenuClose(String tag);

	/** A plain item was picked; position counts from the first item. */
	void OnSiftMenuSeletcted(String tag, int position);

	/** A search item was picked; position counts from the first search item. */
	void OnSiftMenuSearchSeletcted(String tag, int position);
}
