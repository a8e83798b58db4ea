/*
 * Shows a bottom popup with album, photo and cancel choices and reports the choice to an
 * OnMenuItemClickListener with the tag given to showMenu. While it is shown the activity window is
 * dimmed to half alpha. The one Bitmap_MenuListener handles the clicks and restores full alpha
 * when the popup is dismissed.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.dialog.OnMenuItemClickListener;
import com.lanvelin.R;

public class Bitmap_Menu {

	private Activity mActivity;

	private PopupWindow popupWindow;

	private View view;

	private View mainView;

	private Bitmap_MenuListener listener;
	
	private OnMenuItemClickListener mInterface;
	
	/**
	 * Set by each showMenu that opens the popup and echoed back in onMenuItemClick, so the caller
	 * can tell which request a choice answers.
	 */
	private String tag;

	public Bitmap_Menu(Activity context, View mainView, OnMenuItemClickListener mInterface) {
		this.mActivity = context;
		this.mainView = mainView;
		this.mInterface = mInterface;
		initView();
	}

	private void initView() {
		view = View.inflate(mActivity, R.layout.bitmap_select_menu, null);
		
		listener = new Bitmap_MenuListener();
		
        View album_text = view.findViewById(R.id.album_text);
        View photo_text = view.findViewById(R.id.photo_text);
        View cancel_text = view.findViewById(R.id.cancel_text);
        
        album_text.setOnClickListener(listener);
        photo_text.setOnClickListener(listener);
        cancel_text.setOnClickListener(listener);
		
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// Transparent background, so only the inflated layout is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		popupWindow.setOnDismissListener(listener);
	}

	public void showMenu(String tag) {
		// Calls while already showing, or without an anchor view, are ignored and keep the earlier
		// tag.
		if (popupWindow != null && !popupWindow.isShowing() && mainView != null) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
			setAlpha(0.5f);
			this.tag = tag;
		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing()
	{
		return (popupWindow == null) ? false : popupWindow.isShowing();
	}

	/**
	 * Changes the alpha of the whole activity window, not the popup: 0.5 dims, 1.0 restores.
	 */
	private void setAlpha(float m) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = m;
		mActivity.getWindow().setAttributes(lp);
	}

	class Bitmap_MenuListener implements android.view.View.OnClickListener,
			OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				dismissMenu();
				break;
			// Album reports index 0 and photo index 1, each before the popup closes.
			case R.id.album_text:
				mInterface.onMenuItemClick(tag, 0);
				dismissMenu();
				break;
			case R.id.photo_text:
				mInterface.onMenuItemClick(tag, 1);
				dismissMenu();
				break;

			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}

	}

}
