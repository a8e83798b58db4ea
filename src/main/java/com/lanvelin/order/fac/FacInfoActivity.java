/*
 * Shows one facility's name, type, serial number, model and remark, with a back button that closes
 * the screen. FacInfoLogic loads the data and fills the five text views through the onShow
 * methods.
 */
package com.lanvelin.order.fac;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class FacInfoActivity extends MyActivity {
	
	private FacInfoLogic mLogic;
	private TextView name_text;
	private TextView type_text;
	private TextView number_text;
	private TextView model_text;
	private TextView desc_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fac_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the receiver registration that FacInfoLogic.onInitData performs.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		name_text = (TextView) findViewById(R.id.name_text);
		type_text = (TextView) findViewById(R.id.type_text);
		number_text = (TextView) findViewById(R.id.number_text);
		model_text = (TextView) findViewById(R.id.model_text);
		desc_text = (TextView) findViewById(R.id.desc_text);
		
		CusListener listener = new CusListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		// The logic is built after the text views are bound, because onInitData calls the onShow
		// methods at once.
		mLogic = new FacInfoLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowType(String type){
		type_text.setText(type);
	}
	
	protected void onShowNumber(String number){
		number_text.setText(number);
	}
	
	protected void onShowModel(String model){
		model_text.setText(model);
	}
	
	protected void onShowDesc(String desc){
		desc_text.setText(desc);
	}
	
	class CusListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				FacInfoActivity.this.finish();
				break;
			}
		}
	}
}
