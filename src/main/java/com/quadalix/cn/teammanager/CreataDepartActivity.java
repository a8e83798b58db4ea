/*
 * Screen for creating a department: the user types a name, may tap the parent label to choose
 * another parent, then taps save. The activity only holds views and the progress dialog, and it
 * forwards every event to CreataDepartLogic. That logic calls back into onShowDepartName and the
 * dialog methods. The logic is built in init before any listener can fire, and the receiver it
 * registers there is released in onDestroy.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

/**
 * 新建部门
 */
public class CreataDepartActivity extends MyActivity {

	/**
	 * Intent extra key for the parent department id, which CreataDepartLogic reads when it is
	 * constructed; a missing extra gives 0.
	 */
	public static final String DEPART_UP_STRING = "DepartUpId";

	private TextView upper_text;
	private EditText name_edit;
	private CreataDepartLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_depart);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init. A receiver left registered would keep this
		// activity referenced after it is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		upper_text = (TextView) findViewById(R.id.upper_text);
		CreataDepartListener listener = new CreataDepartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		upper_text.setOnClickListener(listener);
		name_edit.addTextChangedListener(listener);
		// One listener object serves clicks, text changes and dialog cancel, so each of its
		// callbacks handles only its own kind of event.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new CreataDepartLogic(this);
		// The parent name is shown at once, using the id the logic read from the launching intent.
		mLogic.onSetDapartName();
		mLogic.onRegisterReceiver();
	}

	protected void onShowDepartName(String departName){
		upper_text.setText(departName);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class CreataDepartListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back_image:
					CreataDepartActivity.this.finish();
					break;
				case R.id.save_text:
					mLogic.onSave();
					break;
				case R.id.upper_text:
					mLogic.onSelectedDepart();
					break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String str = s.toString();
			// Each change passes the whole text to the logic. The logic either keeps it as the
			// pending name or rolls the field back when it is over the length limit.
			mLogic.onInputName(str, name_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog. A save already queued is not withdrawn, and its
			// reply is still handled through the registered receiver.
			mProgressDialog.cancelDialog();
		}

	}
}
