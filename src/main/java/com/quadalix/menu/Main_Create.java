/*
 * Builds a dropdown popup with four create entries, and all their clicks go to the listener the
 * caller passes in. The popup is shown 5 px below the anchor view. It is focusable so it receives
 * key events, and the menu key closes it while it is showing.
 */
package com.quadalix.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanvelin.R;

public class Main_Create{

	private PopupWindow popupWindow;
	private View anchor;

	public Main_Create(Context mContext,View mainView,OnClickListener listener) {
		
		anchor = mainView;
		View view = View.inflate(mContext, R.layout.menu_create, null);
		view.findViewById(R.id.menu_create_group_chat_layout).setOnClickListener(listener);
		view.findViewById(R.id.menu_create_daily_layout).setOnClickListener(listener);
		view.findViewById(R.id.menu_create_task_layout).setOnClickListener(listener);
		view.findViewById(R.id.menu_create_memorandum_layout).setOnClickListener(listener);
		
		initMenu(view);
	}
	
	private void initMenu(View view) {
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(view);
		// Lets the content view hold focus so it receives the key events handled below.
		view.setFocusableInTouchMode(true);
		
		view.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Returns true only when it closed the popup, so other keys pass on.
				if(keyCode==KeyEvent.KEYCODE_MENU&&popupWindow.isShowing()){
					popupWindow.dismiss();
					result =  true;
				}
				return result;
			}
		});
	}
	
	public void onShowMenu(){
		if(popupWindow!=null){
			int x = 0;
			int y = 5;
			popupWindow.showAsDropDown(anchor,x,y);
		}
	}
	
	/**
	 * popupWindow is set in the constructor, so these two calls need no null check.
	 */
	public boolean isShowingMenu(){
		return popupWindow.isShowing();
	}
	
	public void onDismissMenu(){
		popupWindow.dismiss();
	}
	
}
