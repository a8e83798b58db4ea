/*
 * Lists the orders one staff member carries out, with tabs for all, completed and not-completed
 * orders that each show a count. The activity finds its views and hands control to OrderUserLogic,
 * which decides what to show and calls back through onShowTitle, onShowAll, onShowComplete,
 * onShowNotComplete and onNotifyDataSetChanged. OrderUserAdapter draws the rows from the logic's
 * current list. The logic registers a broadcast receiver in onInitData, and onDestroy unregisters
 * it.
 */
package com.lanvelin.order.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class OrderUserActivity extends MyActivity {

	private OrderUserLogic mLogic;
	private OrderUserAdapter mAdapter;
	
	private ListView data_list;
	private LinearLayout data_not_layout;
	
	private TextView title_text, all_text, complete_text, not_complete_text;
	private ImageView all_image, complete_image, not_complete_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_trend_user);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on, but the logic only reacts to the order-info and order-delete
		// result codes, which send a reload request to the server.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver that onInitData registered, so it must run while the logic still
		// holds that receiver.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);

		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector means tapping a row shows no highlight.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
		
		all_text = (TextView) findViewById(R.id.all_text);
		all_text.getPaint().setFakeBoldText(true);
		all_image = (ImageView) findViewById(R.id.all_image);
		complete_text = (TextView) findViewById(R.id.complete_text);
		complete_text.getPaint().setFakeBoldText(true);
		complete_image = (ImageView) findViewById(R.id.complete_image);
		not_complete_text = (TextView) findViewById(R.id.not_complete_text);
		not_complete_text.getPaint().setFakeBoldText(true);
		not_complete_image = (ImageView) findViewById(R.id.not_complete_image);
		
		// One listener serves the back button, the three tab layouts and row taps.
		OrderListener listener = new OrderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.complete_layout).setOnClickListener(listener);
		findViewById(R.id.not_complete_layout).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		
		// The logic is created before the adapter because the adapter reads its rows from the
		// logic.
		mLogic = new OrderUserLogic(this);
		mAdapter = new OrderUserAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Runs last because it calls back into the title and count views and into the adapter,
		// which must all be set up by now.
		mLogic.onInitData();
	}
	
	class OrderListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.all_layout:
				// The same tab index goes to the logic, which picks the list to show, and to the
				// activity, which picks the marker image to show, so the two stay in step.
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.complete_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.not_complete_layout:
				mLogic.onShowType(2);
				onShowType(2);
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the logic's current list; the logic ignores positions outside
			// that list.
			mLogic.onItemClick(position);
		}
		
	}
	
	protected void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onShowAll(String all){
		all_text.setText(all);
	}
	
	protected void onShowComplete(String complete){
		complete_text.setText(complete);
	}
	
	protected void onShowNotComplete(String not_complete){
		not_complete_text.setText(not_complete);
	}

	/**
	 * Refreshes the rows, then shows the empty-state layout when no rows are left, for example on
	 * the completed tab when the user has finished no orders.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount() == 0){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * All three markers are hidden first, so only one stays visible; a value other than 0, 1 or 2
	 * leaves all three hidden.
	 */
	protected void onShowType(int screen_type){
		all_image.setVisibility(View.GONE);
		complete_image.setVisibility(View.GONE);
		not_complete_image.setVisibility(View.GONE);
		switch(screen_type){
		case 0:
			all_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			complete_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			not_complete_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
}
