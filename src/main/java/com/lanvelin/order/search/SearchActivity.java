/*
 * Hosts the order search screen: a text box limited to ASCII letters and digits, a cancel button
 * that closes the screen, and a no-result message. The keyboard search action hands the typed text
 * to SearchLogic, which sends the request and gets the reply through its broadcast receiver. That
 * receiver is registered in init and released in onDestroy, so init must have run before the
 * screen is destroyed.
 */
package com.lanvelin.order.search;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class SearchActivity extends MyActivity {

	
	private LinearLayout hint_layout;
	private EditText search_edit;
	
	private TextView data_null_text;
	
	private SearchLogic mLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in init, so reply broadcasts stop reaching this screen
		// once it is gone.
		mLogic.onUnRegisterReceiver();
	}
	
	private void init(){
		hint_layout = (LinearLayout) findViewById(R.id.hint_layout);
		search_edit = (EditText) findViewById(R.id.search_edit);
		data_null_text = (TextView) findViewById(R.id.data_null_text);
		
		SearchListener listener = new SearchListener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		search_edit.setOnEditorActionListener(listener);
		search_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		String digists = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Limits typed characters to the listed ASCII letters and digits, so spaces and symbols
		// cannot be entered.
		search_edit.setKeyListener(DigitsKeyListener.getInstance(digists));
		mLogic = new SearchLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	/**
	 * SearchLogic calls this when the reply state is 20000 or above; it swaps the hint layout for
	 * the no-result message.
	 */
	protected void onShowData(){
		data_null_text.setVisibility(View.VISIBLE);
		hint_layout.setVisibility(View.GONE);
	}
	
	class SearchListener implements OnClickListener , OnEditorActionListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				finish();
				break;

			default:
				break;
			}
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				mLogic.onSearch(search_edit.getText().toString());
			}
			// Returning false lets the editor's default handling of the action run as well.
			return false;
		}
		
	}
	
}
