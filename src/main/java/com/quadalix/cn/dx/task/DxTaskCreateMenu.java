/*
 * Shows a drop-down popup that lists the application's task templates and starts task creation
 * from the one tapped. onSetItem rebuilds the rows from the application's template data and tags
 * each row with its template id as a string. onClick parses that tag back and launches
 * CreateDxTaskActivity with it. The constructor builds the rows before the popup wraps the same
 * view, and onSetItem can be called again later to refresh them.
 */
package com.quadalix.cn.dx.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalix.cn.dx.task.create.CreateDxTaskActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;

public class DxTaskCreateMenu implements View.OnClickListener{

	private PopupWindow popupWindow;
	private TeamApplication mApp;
	private ScrollView data_scroll;
	private LinearLayout data_layout;
	private View anchor;
	private Activity mActivity;
	
	public DxTaskCreateMenu(Activity mActivity, View anchor) {
		this.mActivity = mActivity;
		this.anchor = anchor;
		
		// The application context is cast to TeamApplication to reach the shared template data.
		mApp = (TeamApplication) mActivity.getApplicationContext();

		View mView = View.inflate(mActivity, R.layout.menu_dx_task_create, null);

		data_scroll = (ScrollView) mView.findViewById(R.id.data_scroll);
		data_layout = (LinearLayout) mView.findViewById(R.id.data_layout);
		onSetItem();
		initMenu(mView);
		
	}
	
	public void onSetItem(){
		
		// Old rows are removed first so that repeated calls do not duplicate entries.
		data_layout.removeAllViews();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_scroll.getLayoutParams();
		// at most six rows are shown; longer lists scroll
		if (mApp.getTemplateData().getTemplateListSize() > 6) {
			// The scroll area is capped at six rows of 45dp each, converted to pixels. With six or
			// fewer templates the area wraps its content.
			params.height = new PictureLogic().dip2px(mApp, 45) * 6;
			data_scroll.setLayoutParams(params);
		} else {
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			data_scroll.setLayoutParams(params);
		}
		
		for (int i = 0; i < mApp.getTemplateData().getTemplateListSize(); i++) {
			int tid = mApp.getTemplateData().getTemplateListItem(i);
			TemplateItem item = mApp.getTemplateData().getTemplateMap(tid);
			View child = View.inflate(mActivity, R.layout.menu_dx_task_create_item, null);
			RelativeLayout item_layout = (RelativeLayout) child.findViewById(R.id.item_layout);
			TextView item_name_text = (TextView) child.findViewById(R.id.item_name_text);
			ImageView item_line_image = (ImageView) child.findViewById(R.id.item_line_image);

			item_name_text.setText(item.getTname());

			// The first row takes the top-rounded background and the last row the bottom one. With
			// a single template, the first-row branch wins because it is checked first.
			if (i == 0) {
				item_layout.setBackgroundResource(R.drawable.main_menu_click_top_bg_selecteor);
			} else if (i == mApp.getTemplateData().getTemplateListSize() - 1) {
				item_layout.setBackgroundResource(R.drawable.main_menu_click_bottom_bg_selecteor);
			} else {
				item_layout.setBackgroundResource(R.drawable.main_menu_click_center_bg_selecteor);
			}

			// The last row gets no divider.
			if (i == mApp.getTemplateData().getTemplateListSize() - 1) {
				item_line_image.setVisibility(View.GONE);
			} else {
				item_line_image.setVisibility(View.VISIBLE);
			}

			// The tid is stored as a string and parsed back in onClick.
			item_layout.setTag(item.getTid() + "");
			item_layout.setOnClickListener(this);
			data_layout.addView(child);
		}
	}

	private void initMenu(View mView) {

		popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set so that, together with the outside-touch and focus
		// settings, a tap outside dismisses the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);

		mView.setFocusableInTouchMode(true);
		mView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The menu key closes the popup while it is showing; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public void onShowMenu() {
		if (popupWindow != null) {
			// The popup drops 5 pixels below the anchor.
			popupWindow.showAsDropDown(anchor, 0, 5);
		}
	}
	
	public boolean isShowingMenu() {
		return popupWindow.isShowing();
	}

	public void onDismissMenu() {
		popupWindow.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.item_layout:
			
			String str = v.getTag().toString();
			try {
				// A tag that is not a number leaves the menu open and starts nothing.
				int tid = Integer.valueOf(str);
				Intent intent = new Intent(mActivity, CreateDxTaskActivity.class);
				intent.putExtra("template_id", tid);
				mActivity.startActivityForResult(intent, 1);
				onDismissMenu();
			} catch (NumberFormatException e) {

			}
			break;
		}
	}

}
