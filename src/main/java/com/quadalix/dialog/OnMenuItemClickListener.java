package com.quadalix.dialog;

/**
 * Item callback shared by the bottom menus (Bitmap_Menu, OrderInfoMenu). which is the index of the
 * item, and tag the value given to showMenu.
 */
public interface OnMenuItemClickListener {

	void onMenuItemClick(String tag, int which);
}
