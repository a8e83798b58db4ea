/*
 * Builds a drop-down menu in code from parallel arrays of labels and left icons and reports taps
 * by row index. The constructors resolve the labels. initMenu lays out one FrameLayout row per
 * item with a TextView and, from the second row on, a divider, then wraps the column in a
 * focusable PopupWindow. childViews and childTexts share row indexes, which the show, hide, update
 * and click code use. The index-taking public methods ignore indexes outside the built rows.
 */
package com.quadalix.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;

public class CreateMenu {
	private PopupWindow window;
	private Context context;
	private View anchor;
	private MenuItemClick itemClick;
	/**
	 * Applied through TextView.setTextSize(float), whose unit is sp.
	 */
	private float textSize = 14;
	private int minWdith;
	private int drawablePadding;
	private TextView[] childTexts;
	private FrameLayout[] childViews;

	/**
	 * Label resource ids are turned into strings first so both constructors share initMenu.
	 */
	public CreateMenu(Context context, int[] text, int[] left, View anchor,
			MenuItemClick itemClick) {
		this.context = context;
		this.anchor = anchor;
		this.itemClick = itemClick;
		String[] textStr = new String[text.length];
		Resources res = context.getResources();
		for (int i = 0; i < text.length; i++) {
			textStr[i] = res.getString(text[i]);
		}
		initMenu(textStr, left);
	}

	public CreateMenu(Context context, String[] text, int[] left, View anchor,
			MenuItemClick itemClick) {
		this.context = context;
		this.anchor = anchor;
		this.itemClick = itemClick;
		initMenu(text, left);
	}

	private void initMenu(String[] nameArr, int[] left) {
		PictureLogic pictureLogic = new PictureLogic();
		// Sizes are converted from dp with PictureLogic.dip2px: rows are at least 123dp wide and
		// 45dp tall, icons sit 10dp from the text, and dividers and text are inset 13dp from the
		// sides.
		minWdith = pictureLogic.dip2px(context, 123);
		int itemHeight = pictureLogic.dip2px(context, 45);
		drawablePadding = pictureLogic.dip2px(context, 10);
		int lineMargin = pictureLogic.dip2px(context, 13);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.main_menu_bg);
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams childTextParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, itemHeight);
		childTextParams.gravity = Gravity.CENTER_VERTICAL;
		// The divider spans the row less both margins at one pixel high; with no gravity set it
		// sits at the row's top, separating it from the row above.
		FrameLayout.LayoutParams childLineParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 1);
		childLineParams.leftMargin = lineMargin;
		childLineParams.rightMargin = lineMargin;
		// Mismatched arrays are cut to the shorter one; for example 4 labels and 3 icons give 3
		// rows.
		int itemNum = Math.min(nameArr.length, left.length);
		childViews = new FrameLayout[itemNum];
		childTexts = new TextView[itemNum];
		for (int i = 0; i < itemNum; i++) {
			addItem(i, nameArr[i], left[i], lineMargin, childTextParams,
					childLineParams);
			// Backgrounds follow position: the first row gets the top selector, the last the
			// bottom one, the rest the center one. A single row counts as first and gets the top
			// selector.
			int bg = R.drawable.main_menu_click_center_bg_selecteor;
			if (i == 0) {
				bg = R.drawable.main_menu_click_top_bg_selecteor;
			} else if (i == itemNum - 1) {
				bg = R.drawable.main_menu_click_bottom_bg_selecteor;
			}
			childViews[i].setBackgroundResource(bg);
			layout.addView(childViews[i]);
			// Each row gets its own listener holding its build index, so a click reports that
			// index even when rows before it are hidden.
			MyListner listner = new MyListner(i);
			childViews[i].setOnClickListener(listner);
		}
		window = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(layout);
	}

	private void addItem(int idx, String name, int leftDraw, int textPadding,
			FrameLayout.LayoutParams textParams,
			FrameLayout.LayoutParams lineParams) {
		childViews[idx] = new FrameLayout(context);
		childViews[idx].setMinimumWidth(minWdith);
		childTexts[idx] = new TextView(context);
		childTexts[idx].setText(name);
		childTexts[idx].setCompoundDrawablesWithIntrinsicBounds(leftDraw, 0, 0,
				0);
		childTexts[idx].setCompoundDrawablePadding(drawablePadding);
		childTexts[idx].setGravity(Gravity.CENTER);
		childTexts[idx].setTextColor(0xFFFFFFFF);
		childTexts[idx].setTextSize(textSize);
		childTexts[idx].setLayoutParams(textParams);
		childTexts[idx].setPadding(textPadding, 0, textPadding, 0);
		childViews[idx].addView(childTexts[idx]);
		// Only rows after the first get a divider.
		if (idx > 0) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundColor(0xFF65676C);
			imageView.setLayoutParams(lineParams);
			childViews[idx].addView(imageView);
		}
	}

	public void showMenu() {
		if (window != null) {
			window.setAnimationStyle(R.style.AnimationPreview2);
			window.setFocusable(true);
			window.update();
			// Drops 5px below the anchor.
			window.showAsDropDown(anchor, 0, 5);
		}
	}

	public void closeMenu() {
		if (window != null) {
			window.dismiss();
		}
	}

	public boolean isShowing() {
		return (window != null) ? window.isShowing() : false;
	}

	/**
	 * Out-of-range indexes report false.
	 */
	public boolean itemIsVisiable(int idx) {
		return (idx >= 0 && idx < childViews.length)
				&& (childViews[idx].getVisibility() == View.VISIBLE);
	}

	public void onShowItem(int idx) {
		if (idx >= 0 && idx < childViews.length) {
			childViews[idx].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * GONE removes the row from layout, but the other rows keep their top, center or bottom
	 * backgrounds.
	 */
	public void onHideItem(int idx) {
		if (idx >= 0 && idx < childViews.length) {
			childViews[idx].setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a string resource id and an icon resource; an icon of 0 leaves the row without one.
	 */
	public void onUpdateItem(int idx, int text, int drawleft) {
		if (idx >= 0 && idx < childViews.length) {
			childTexts[idx].setText(text);
			childTexts[idx].setCompoundDrawablesWithIntrinsicBounds(drawleft, 0,
					0, 0);
		}
	}

	public void onUpdateItem(int idx, String text, int drawleft) {
		if (idx >= 0 && idx < childViews.length) {
			childTexts[idx].setText(text);
			childTexts[idx].setCompoundDrawablesWithIntrinsicBounds(drawleft, 0,
					0, 0);
		}
	}

	private class MyListner implements View.OnClickListener {
		private int idx;

		private MyListner(int idx) {
			this.idx = idx;
		}

		public void onClick(View v) {
			// The popup closes before the callback runs; with a null itemClick a tap only closes
			// it.
			closeMenu();
			if (itemClick != null) {
				itemClick.onItemClick(idx);
			}
		}
	}

	public interface MenuItemClick {
		void onItemClick(int idx);
	}
}
