/*
 * Screen for entering a new customer: name, class, phone, address and remark. On start it builds
 * CusCreateLogic, which registers its broadcast receiver and shows the first class, then passes
 * that logic's class data to a CusClassMenu. One CusCreateListener handles the buttons, the
 * progress dialog's cancel and the menu's completion. It forwards class choices and trimmed form
 * text to the logic. The receiver is unregistered in onDestroy.
 */
package com.lanvelin.cus.create;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.ProgressDialog.CancelListener;
import com.lanvelin.R;
import com.lanvelin.cus.create.CusClassMenu.OnClassMenuListener;

import org.talbenor.system.AndroidSystem;

public class CusCreateActivity extends MyActivity {
	
	private CusCreateLogic mLogic;
	private CusClassMenu mClassMenu;
	
	private ProgressDialog mProgressDialog;
	
	private EditText name_edit;
	private TextView class_text;
	private EditText phone_edit;
	private EditText addr_edit;
	private EditText remark_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_cus);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration done by onInitData in init; without it the receiver would
		// outlive the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		name_edit = (EditText)findViewById(R.id.name_edit);
		class_text = (TextView)findViewById(R.id.class_text);
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		addr_edit = (EditText)findViewById(R.id.addr_edit);
		remark_edit = (EditText)findViewById(R.id.remark_edit);
		CusCreateListener mListener = new CusCreateListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.class_layout).setOnClickListener(mListener);
		findViewById(R.id.create_text).setOnClickListener(mListener);
		mProgressDialog = new ProgressDialog(this, mListener);
		mLogic = new CusCreateLogic(this);
		// Must run before the menu is built, because it registers the receiver and selects class
		// 0.
		mLogic.onInitData();
		mClassMenu = new CusClassMenu(this, mLogic.getCusCData(), mListener, findViewById(R.id.bg_image));
	}
	
	protected void onShowClass(String cname) {
		class_text.setText(cname);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	class CusCreateListener implements OnClickListener, CancelListener, 
			OnClassMenuListener {

		@Override
		public void onClick(View v) {
			// Every click first hides the soft keyboard.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.class_layout:
				// Opens with the logic's current index checked; the empty tag is returned to
				// onClass, which ignores it.
				mClassMenu.onShowMenu("", mLogic.getIndex());
				break;
			case R.id.create_text:
				mLogic.onCreateCus(name_edit.getText().toString().trim(), phone_edit
						.getText().toString().trim(), addr_edit.getText().toString()
						.trim(), remark_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Closes only the dialog; nothing else is undone here.
			mProgressDialog.cancelDialog();
		}
		
		@Override
		public void onClass(String tag, int index) {
			mLogic.onSetClass(index);
		}
	}
}
