/*
 * Wraps one PopupWindow, built in the constructor, around two items whose visibility the owner
 * sets beforehand. showMenu stores a tag and drops the popup below anchor_image. An item tap
 * closes it and reports the tag with a fixed index. Every dismissal, by item tap or outside touch,
 * hides bg_view through the same listener.
 */
package com.quadalix.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanvelin.R;

/**
 * Drop-down menu of the order screen, under its menu button: void the order (index 2) and delete
 * it (index 3). Indexes 0 and 1 belong to Bitmap_Menu, which reports to the same listener. bg_view
 * covers the screen while the menu is open.
 */
public class OrderInfoMenu {

	private static final int BLANK_INDEX = 2;
	private static final int DELETE_INDEX = 3;

	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	private View bg_view;
	private ImageView anchor_image;
	private PopupWindow popupWindow;
	private View mView;
	private View blank_text, delete_text;
	private String tag;

	public OrderInfoMenu(Activity activity, OnMenuItemClickListener listener, View bg_view, ImageView anchor_image) {
		this.mActivity = activity;
		this.mInterface = listener;
		this.bg_view = bg_view;
		this.anchor_image = anchor_image;
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_order_info, null);
		blank_text = mView.findViewById(R.id.blank_text);
		delete_text = mView.findViewById(R.id.delete_text);
		MenuListener listener = new MenuListener();
		blank_text.setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is set so the popup can be dismissed by
		// touches outside it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(listener);
	}

	public void onSetBlankVisibility(boolean visible) {
		blank_text.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onSetDeleteVisibility(boolean visible) {
		delete_text.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows nothing when both items are hidden or the menu is already open. */
	public void showMenu(String tag) {
		if (popupWindow.isShowing()) {
			return;
		}
		if (blank_text.getVisibility() != View.VISIBLE && delete_text.getVisibility() != View.VISIBLE) {
			return;
		}
		// Stored only once the menu will really open, so a refused call leaves the previous tag in
		// place.
		this.tag = tag;
		popupWindow.setAnimationStyle(R.style.AnimationPreview2);
		// Focusable lets the popup take key input such as back; update applies the focus and
		// animation settings before it is shown.
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(anchor_image, 0, 0);
		if (bg_view != null) {
			bg_view.setVisibility(View.VISIBLE);
		}
	}

	private void dismissMenu() {
		popupWindow.dismiss();
	}

	class MenuListener implements View.OnClickListener, PopupWindow.OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.blank_text:
				// Dismissed before reporting, so onDismiss has already hidden bg_view when the
				// listener runs.
				dismissMenu();
				mInterface.onMenuItemClick(tag, BLANK_INDEX);
				break;
			case R.id.delete_text:
				dismissMenu();
				mInterface.onMenuItemClick(tag, DELETE_INDEX);
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs for every way the popup closes, so bg_view does not stay up after an outside
			// touch.
			if (bg_view != null) {
				bg_view.setVisibility(View.GONE);
			}
		}
	}
}
