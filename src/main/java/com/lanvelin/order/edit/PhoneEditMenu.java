/*
 * Shows a bottom popup where one order field's text value is edited. showMenu sets the field id,
 * fills the title from the order's template and the text from the field's current value, then
 * opens the keyboard. Saving writes the value into the order, queues an update packet and a reply
 * packet describing the change, tells the listener and closes the popup. Dismissal, by save or by
 * touching outside, hides the keyboard and the bg_image overlay.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;

public class PhoneEditMenu {

	private TeamApplication mApp;
	private Activity mActivity;
	private View mView,bg_image;
	private TextView title_text,save_text;
	private EditText content_edit;
	private PopupWindow popupWindow;
	private OrderItem mOrderItem;
	private OnEditListener listener;
	/**
	 * Field being edited, set on each showMenu call and read by the save path.
	 */
	private int fid;
	
	public PhoneEditMenu(Activity mActivity,OrderItem mOrderItem,OnEditListener listener,View bg_image){
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.listener = listener;
		this.bg_image = bg_image;
		this.mApp = (TeamApplication)mActivity.getApplication();
		initView();
	}
	
	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_edit_phone, null);
		title_text = (TextView)mView.findViewById(R.id.title_text);
		content_edit = (EditText)mView.findViewById(R.id.content_edit);
		save_text = (TextView)mView.findViewById(R.id.save_text);
		MoneyEditListener listener = new MoneyEditListener();
		save_text.setOnClickListener(listener);
		initMenu(listener);
	}
	
	/**
	 * The popup closes when touched outside, and its onDismiss hides the keyboard and overlay.
	 */
	private void initMenu(MoneyEditListener listener) {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);   
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Puts the cursor after the last character so typing appends.
	 */
	private void setTextAndPosition(String text) {
		content_edit.setText(text);
		content_edit.setSelection(content_edit.getText().length());
	}
	
	/**
	 * The field value is set before the update packet is built so the packet carries the new
	 * value; the listener gets the stored value read back from the field.
	 */
	private void onClickEidt(String value){
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		item.setFvalue(value);
		byte[] data = OrderPackage.getInstance(mApp).onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, data);
		onCreateLanveLinReply(value);
		if(listener != null){
			listener.onEdit(fid, item.getFvalue());
		}
		dismissMenu();
	}
	
	/**
	 * The reply text uses the field name from the template looked up by the order's tid; unlike
	 * the order editor, no answer to this packet is awaited.
	 */
	private void onCreateLanveLinReply(String value){
		ReplyItem mReplyItem = new ReplyItem();
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		String title = mItem.getFieldData().getFieldMap(fid).getFname();
		mReplyItem.setContent("将" + title + "修改为：" + value);
		byte[] data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(), 6, mReplyItem);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	private void onShowInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void onHideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
	}
	
	/**
	 * Both the template and the order must hold an entry for fid, or the lookups fail.
	 */
	private void onSetFid(int fid){
		this.fid = fid;
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		title_text.setText(mItem.getFieldData().getFieldMap(fid).getFname());
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		setTextAndPosition(item.getFvalue());
	}
	
	/**
	 * Does nothing while the popup is already shown, so a second call cannot switch the field
	 * under an open editor.
	 */
	public void showMenu(int fid){
		if(!popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM,0,0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			onSetFid(fid);
			onShowInputKeyboard();
		}
	}
	
	public void dismissMenu(){
		onHideInputKeyboard();
		popupWindow.dismiss();
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing(){
		return popupWindow == null ? false : popupWindow.isShowing();
	}
	
	/**
	 * Handles the save click and the popup's dismissal.
	 */
	class MoneyEditListener implements OnClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_text:
				onClickEidt(content_edit.getText().toString());
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			onHideInputKeyboard();
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}
	}

}
