/*
 * Same editing flow as TextAreaEditMenu, built on the menu_edit_text layout: a bottom popup edits
 * one field of an order and saves it through the app's TCP manager. showMenu stores the field id
 * and loads its label and value. The save button writes the value into the OrderItem, queues an
 * update and a change note, both with type 6, notifies OnEditListener and closes. Closing by any
 * route hides the keyboard and the optional bg_image.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;

public class TextEditMenu {
	
	private TeamApplication mApp;
	
	private OrderItem mOrderItem;

	private PopupWindow popupWindow;

	private View mView;

	private Activity mActivity;

	private OnEditListener listener;
	
	private View bg_image;

	private TextView title_text;

	private TextView save_text;
	
	private EditText content_edit;
	
	/**
	 * Holds the field chosen by the last showMenu; the save and the change note both read it.
	 */
	private int fid;

	public TextEditMenu(Activity context, OrderItem orderItem, OnEditListener listener, View bg_image) {
		mActivity = context;
		mOrderItem = orderItem;
		this.listener = listener;
		this.bg_image = bg_image;
		mApp = (TeamApplication) context.getApplication();
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_edit_text, null);
		
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);
		
		// Also passed to initMenu as the dismiss callback, so button clicks and popup closes share
		// one object.
		MoneyEditListener listener = new MoneyEditListener();
		save_text.setOnClickListener(listener);
		
		initMenu(listener);
	}

	private void initMenu(MoneyEditListener listener) {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void setTextAndPosition(String content) {
		content_edit.setText(content);
		
		// The cursor goes to the end, for example position 8 for an 8-character value.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	private void onClickEidt(String content) {
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		// Written before the update packet is built from mOrderItem, so that packet carries the
		// new value.
		item.setFvalue(content);
		
		byte[] buf = OrderPackage.getInstance(mApp)
				.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, buf);
		
		onCreateLanveLinReply(content);
		
		if (listener != null) {
			// Passes the value read back from the field item, which is the text just saved.
			listener.onEdit(fid, item.getFvalue());
		}
		
		dismissMenu();
	}
	
	private void onCreateLanveLinReply(String content) {
		ReplyItem mReplyItem = new ReplyItem();
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		// The change note combines this template field name with the new value.
		String title = mItem.getFieldData().getFieldMap(fid).getFname();
		mReplyItem.setContent("将" + title + "修改为：" + content);
		
		byte[] buf = OrderPackage.getInstance(mApp).onCreateLanveLinReply(
				mOrderItem.getBill_id(), 6, mReplyItem);
		mApp.getTcpManager().onAddSendData(true, buf);
	}
	
	private void onShowInputKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(1000,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void onHideInputKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE); 
        inputManager.hideSoftInputFromWindow(content_edit.getWindowToken(), 0); 
	}
	
	private void onSetFid(int Fid) {
		fid = Fid;
		// The template found by the order's tid supplies the label and the order supplies the
		// value; a fid missing from either map fails on the direct dereference.
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		title_text.setText(mItem.getFieldData().getFieldMap(fid).getFname());
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		setTextAndPosition(item.getFvalue());
	}
	
	public void showMenu(int fid) {
		// Guards against re-entry, leaving the current field and text untouched while the popup is
		// open.
		if (popupWindow.isShowing()) {
			return;
		}
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		if(bg_image != null){
			bg_image.setVisibility(View.VISIBLE);
		}
		onSetFid(fid);
		onShowInputKeyboard();
	}

	public void dismissMenu() {
		onHideInputKeyboard();
		// dismiss also fires MoneyEditListener.onDismiss, so on this path the keyboard hide and
		// the bg_image hide run twice.
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing() {
		return popupWindow == null ? false : popupWindow.isShowing();
	}

	class MoneyEditListener implements View.OnClickListener, PopupWindow.OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_text:
				onClickEidt(content_edit.getText().toString());
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Outside-touch closes reach only this method, so it repeats dismissMenu's cleanup.
			onHideInputKeyboard();
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

	}
	
}
