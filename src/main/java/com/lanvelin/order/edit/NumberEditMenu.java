/*
 * Bottom popup for editing one numeric field of an order item, limited to two decimals and a
 * maximum of 99999999.99. showMenu loads the field's title and current value by field id. Every
 * keystroke then passes through onSetTextChanged, which puts rejected text back to the last
 * accepted value kept in numberStr. Save formats the value and writes it into the order item,
 * queues an update packet and a reply packet on the application's TCP manager, notifies the
 * OnEditListener and closes the popup. One MoneyEditListener acts as the click, dismiss and
 * text-change handler.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

import org.talbenor.data.TeamApplication;

public class NumberEditMenu {
	
	private Activity mActivity;
	private OrderItem mOrderItem;
	
	private OnEditListener listener;
	
	private EditText content_edit;
	private TextView title_text, save_text;
	
	private View mView, bg_image;
	private PopupWindow popupWindow;
	
	/**
	 * Keeps at most two decimals, drops trailing zeros and uses a dot separator whatever the
	 * device locale, so "12.50" formats as "12.5" and "007" as "7".
	 */
	private Format mFormat = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Last text accepted by onSetTextChanged; rejected input is replaced with it.
	 */
	private String numberStr;
	/**
	 * Id of the field being edited, set by showMenu through onSetFid and read again on save and
	 * when building the reply.
	 */
	private int fid;
	
	private TeamApplication mApp;
	
	private final double maxValue = 99999999.99;
	
	/**
	 * bg_image may be null; when present it is shown while the popup is open and hidden again on
	 * dismissal.
	 */
	public NumberEditMenu(Activity mActivity,OrderItem mOrderItem,OnEditListener listener,View bg_image) {
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.listener = listener;
		
		this.bg_image = bg_image;
		
		mApp = (TeamApplication) mActivity.getApplication();
		
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_edit_money, null);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);
		
		MoneyEditListener listener = new MoneyEditListener();
		save_text.setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		
		initMenu(listener);
	}
	
	private void initMenu(MoneyEditListener listener){
		popupWindow = new PopupWindow(mView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
    	popupWindow.setOutsideTouchable(true);
    	
		// A background drawable is set, here fully transparent, so that the outside-touch setting
		// can close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);
		
		// Dismissal by an outside touch or by back also reaches MoneyEditListener.onDismiss, so
		// the keyboard and bg_image cleanup does not depend on dismissMenu being called.
		popupWindow.setOnDismissListener(listener);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);  
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
	}
	
	private void setTextAndPosition(String text){
		content_edit.setText(text);
		// Puts the cursor at the end so typing continues after the restored or corrected text.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	/**
	 * Runs on every change and rewrites input into an allowed amount. A lone "." becomes "0.", and
	 * a leading zero is dropped ("05" gives "5"). Setting corrected text calls this again with the
	 * new text. Blank text empties numberStr.
	 */
	protected void onSetTextChanged(String str){
		if(!TextUtils.isEmpty(str.trim())){
			if(str.equals(".")){
				setTextAndPosition("0.");
			}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
				setTextAndPosition(str.substring(1, str.length()));
			}else{
				int pointIdx = str.indexOf(".");
				// Cuts anything past two decimals: for "1.234" the dot is at index 1, and 1+1+2 =
				// 4 is less than the length 5, so the text becomes "1.23".
				if(pointIdx != -1 && (pointIdx + 1 + 2) < str.length()){
					setTextAndPosition(str.substring(0, pointIdx + 1 + 2));
				}else if(TextUtils.isEmpty(str)){
					numberStr = str;
				}else{
					try{
						// A value over the limit, or one that does not parse such as "1.2.", puts
						// back the previous accepted text, so numberStr never holds such a value.
						if(Double.valueOf(str) > maxValue){
							setTextAndPosition(numberStr);
						}else{
							numberStr = str;
						}
					}catch (NumberFormatException e) {
						setTextAndPosition(numberStr);
					}
				}
			}
		}else{
			numberStr = "";
		}
	}
	
	/**
	 * Order matters: the field value is set before the order item is packed, so the update packet
	 * carries the new value. An empty or unparsable entry is stored as an empty string. The reply
	 * uses the raw typed text, while the listener gets the formatted value.
	 */
	private void onClickEidt(String value){
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		try{
			double number = Double.valueOf(value);
			item.setFvalue(mFormat.format(number));
		}catch (NumberFormatException e) {
			item.setFvalue("");
		}
		
		byte[] data = OrderPackage.getInstance(mApp).onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, data);// 工单编辑数据
		onCreateLanveLinReply(value);
		if(listener != null){
			listener.onEdit(fid, item.getFvalue());
		}
		dismissMenu();
	}
	
	private void onCreateLanveLinReply(String value){
		ReplyItem mReplyItem = new ReplyItem();
		
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		String title = mItem.getFieldData().getFieldMap(fid).getFname();
		// The reply text names the field title taken from the template data, followed by the typed
		// value.
		mReplyItem.setContent("将" + title + "修改为：" + value);
		
		byte[] data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(), 6, mReplyItem);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	private void onShowInputKeyboard(){
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void onHideInputKeyboard(){
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0); 
	}
	
	private void onSetFid(int fid){
		this.fid = fid;
		
		// The title comes from the template found by the order's tid, so that template must
		// contain this field id.
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		title_text.setText(mItem.getFieldData().getFieldMap(fid).getFname());
		
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		// Commas are removed so that a grouped stored value such as "1,234.5" parses once it is in
		// the edit box.
		String str = item.getFvalue().replace(",", "");
		
		setTextAndPosition(str);
	}
	
	public void showMenu(int fid){
		// A second call while the popup is open is ignored, and the field being edited stays the
		// same.
		if(!popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
			// The value is loaded after the popup is shown, and setting it runs the text watcher,
			// which sets numberStr from the stored value before the user types.
			onSetFid(fid);
			onShowInputKeyboard();
		}
		
	}
	
	public void dismissMenu(){
		// The keyboard is hidden first, while the edit field still has a window token.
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
	 * One instance per menu: save clicks, dismissal and text changes all lead back into the
	 * enclosing menu's methods.
	 */
	class MoneyEditListener implements OnClickListener,OnDismissListener,TextWatcher{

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
			onHideInputKeyboard();
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onSetTextChanged(s.toString());
		}
		
	}
}
