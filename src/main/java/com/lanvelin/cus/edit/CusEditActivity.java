/*
 * Screen for editing an existing customer's name, phone, address, remark and class. It finds its
 * views, then hands work to CusEditLogic, which fills the fields through the onShow methods and
 * later sends the edited record. One inner listener takes the back, class and submit clicks, the
 * progress dialog's cancel and the class menu's choice, routing each to the logic or to the views.
 */
package com.lanvelin.cus.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;
import com.lanvelin.cus.create.CusClassMenu;

public class CusEditActivity extends MyActivity {

	private EditText name_edit;
	private EditText phone_edit;
	private EditText addr_edit;
	private EditText remark_edit;
	
	private TextView class_text;
	
	private ProgressDialog mProgressDialog;
	private CusEditLogic mLogic;
	private CusClassMenu mClassMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_edit);
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration made inside onInitData; the logic is created in init,
		// so it exists by the time the activity is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		name_edit = (EditText) findViewById(R.id.name_edit);
		class_text = (TextView) findViewById(R.id.class_text);
		
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		addr_edit = (EditText) findViewById(R.id.addr_edit);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		
		CusCreateListener listener = new CusCreateListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.class_layout).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		// Created only after every view is found, because onInitData immediately calls the onShow
		// methods, which write into these fields.
		mLogic = new CusEditLogic(this);
		mLogic.onInitData();
		// The class list given to the menu comes from the intent extra the logic read in its
		// constructor.
		mClassMenu = new CusClassMenu(this, mLogic.getCusCData(), listener, findViewById(R.id.bg_image));
	}
	
	protected void onShowPhone(String phone){
		phone_edit.setText(phone);
	}
	
	protected void onShowAddr(String addr){
		addr_edit.setText(addr);
	}
	
	protected void onShowRemark(String remark){
		remark_edit.setText(remark);
	}
	
	protected void onShowName(String name){
		name_edit.setText(name);
	}
	
	protected void onShowClass(String cname){
		class_text.setText(cname);
	}
	
	protected void onShowProgressDialog(){
		// Empty title with the processing prompt; it stays up until the reply handler or a cancel
		// closes it.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class CusCreateListener implements View.OnClickListener , ProgressDialog.CancelListener , CusClassMenu.OnClassMenuListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();break;
			case R.id.class_layout:
				// Passes the current class position so the menu opens on the class the customer
				// has now.
				mClassMenu.onShowMenu("", mLogic.getIndex());break;
			case R.id.create_text:
				// Fields are trimmed here, so input of only spaces reaches the logic as empty and
				// fails its name or phone check.
				mLogic.onCreateCus(name_edit.getText().toString().trim(), phone_edit.getText().toString().trim(),
						addr_edit.getText().toString().trim(), remark_edit.getText().toString().trim());break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; the receiver stays registered, so a reply that arrives later
			// is still handled.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onClass(String tag, int index) {
			// The logic stores the chosen position and, for a non-negative one, updates the shown
			// class and the item.
			mLogic.onSetClass(index);
		}
	}
	
}
