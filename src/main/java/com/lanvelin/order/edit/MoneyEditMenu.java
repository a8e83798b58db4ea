/*
 * A bottom popup for editing one money field of an order. showMenu shows the field name and its
 * current value with commas removed, then opens the keyboard. Input is corrected while typing, and
 * numberStr keeps the last accepted value. Saving formats the number, sends an order update and a
 * reply message, tells the listener, and closes the popup. A background view is shown while the
 * popup is open and hidden when it closes.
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

public class MoneyEditMenu {
	
	private Activity mActivity;
	private View mView;
	private PopupWindow popupWindow;
	private View bg_image;
	private TextView title_text;
	private EditText content_edit;
	private TextView save_text;
	
	private TeamApplication mApp;
	
	private OnEditListener listener;
	private OrderItem mOrderItem;
	
	/**
	 * The last input that passed the checks in onSetTextChanged. Invalid input is reset to this
	 * value.
	 */
	private String numberStr; // 当前输入框的值

	/**
	 * At most two decimals, no grouping, and always a dot whatever the device locale: 1234.5
	 * becomes "1234.5", 3 becomes "3", and 0.456 becomes "0.46".
	 */
	private Format mFormat = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
	
	private int fid;
	
	public MoneyEditMenu(Activity mActivity, OrderItem mOrderItem, OnEditListener listener, View bg_image) {
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.listener = listener;
		this.bg_image = bg_image;
		mApp = (TeamApplication) mActivity.getApplication();
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_edit_money, null);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		content_edit = (EditText) mView.findViewById(R.id.content_edit);
		save_text = (TextView) mView.findViewById(R.id.save_text);
		MoneyEditListener listener = new MoneyEditListener();
		save_text.setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		initMenu(listener);
	}

	private void initMenu(MoneyEditListener listener) {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener); // menu外点击事件
		//不遮挡键盘
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * Typed values above this are rejected and the text goes back to numberStr.
	 */
	private final double maxValue = 99999999.99;
	private void setTextAndPosition(String text) {  
        content_edit.setText(text);  
        // Puts the cursor at the end after text is set from code, so typing continues after the
        // corrected value.
        content_edit.setSelection(content_edit.getText().length());  
    }
	
	/**
	 * Runs on every change. Setting text from code here fires the watcher again with the corrected
	 * string, which is then checked once more. Examples: "." becomes "0.", "05" becomes "5",
	 * "1.234" is cut to "1.23", and a string that fails Double.valueOf, such as "1-", goes back to
	 * numberStr.
	 */
	private void onSetTextChanged(String str) {
		// Blank or whitespace-only text empties numberStr.
		if (!TextUtils.isEmpty(str.trim())) {  
            if (str.equals(".")) {  
                str = "0.";  
                setTextAndPosition(str);  
            } else if (str.startsWith("0") && !str.startsWith("0.") && str.length() > 1) {  
                str = str.substring(1, str.length());  
                setTextAndPosition(str);  
            } else {  
                int posDot = str.indexOf(".");  
                // posDot + 3 is the length that keeps two decimals, so for "1.234" (dot at 1) the
                // text is cut to four characters.
                if (posDot != -1 && posDot + 1 + 2 < str.length()) {  
                    str = str.substring(0, posDot + 1 + 2);  
                    setTextAndPosition(str);  
                } else  
                     if (!TextUtils.isEmpty(str)) {  
                    try {  
                        if (Double.valueOf(str) > maxValue) {  
                            setTextAndPosition(numberStr);  
                        } else {  
                            numberStr = str;  
                        }  
                    } catch (NumberFormatException e) {  
                        // str非数字时执行  
                        setTextAndPosition(numberStr);  
                    }  
                } else {  
                    numberStr = str;  
                }  
            }  
        } else {
            numberStr = "";
        }
	}
	
	/**
	 * Text that is not a number, such as an empty field, stores an empty value. The update is
	 * still sent. The reply message uses the raw text, while the listener gets the formatted
	 * value.
	 */
	private void onClickEidt(String value) {
		OrderFieldItem item =  mOrderItem.getFieldMap(fid);
		try {
			double number = Double.valueOf(value);
			item.setFvalue(mFormat.format(number));;
		} catch (NumberFormatException e) {
			item.setFvalue("");
		}
		// The order update is queued before the reply message, and both are sent with the true
		// flag.
		byte[] data = OrderPackage.getInstance(mApp).onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, data);
		onCreateLanveLinReply(value);
		if (listener != null) {
			listener.onEdit(fid, item.getFvalue());
		}
		dismissMenu();
	}
	
	private void onCreateLanveLinReply(String value) {
		ReplyItem mReplyItem = new ReplyItem();
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		String title = mItem.getFieldData().getFieldMap(fid).getFname();
		mReplyItem.setContent("将" + title + "修改为：" + value);
		byte[] data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(), 6, mReplyItem);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	private void onShowInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void onHideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
	}
	
	private void onSetFid(int fid) {
		this.fid = fid;
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		title_text.setText(mItem.getFieldData().getFieldMap(fid).getFname());
		OrderFieldItem item =  mOrderItem.getFieldMap(fid);
		// Commas are removed so a stored value such as "1,234.5" passes the number checks when it
		// is edited again.
		String str = item.getFvalue().replace(",", "");
		setTextAndPosition(str);
	}
	
	public void showMenu(int fid) {
		// Does nothing if the popup is already showing. The field is filled after the popup is
		// shown, and the keyboard is opened last.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}
			onSetFid(fid);
			onShowInputKeyboard();// 打开软键盘
		}
	}
	
	public void dismissMenu() {
		onHideInputKeyboard();
		popupWindow.dismiss();
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing() {
		// Returns false before the popup exists.
		return popupWindow == null ? false : popupWindow.isShowing();
	}
	
	/**
	 * A single object handles the save click, dismissal and text changes. onDismiss also runs when
	 * an outside touch closes the popup, so the keyboard and background are cleaned up then as
	 * well.
	 */
	class MoneyEditListener implements OnClickListener, OnDismissListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_text:
				String str = content_edit.getText().toString();
				onClickEidt(str);
				break;

			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			onHideInputKeyboard();
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onSetTextChanged(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}	
	}
}
