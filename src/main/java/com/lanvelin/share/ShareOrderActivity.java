/*
 * Screen that lists order templates, where picking one opens ShareInfoActivity through
 * ShareOrderLogic. init connects the back button and list taps to one listener and attaches a
 * ShareOrderAdapter. It then has ShareOrderLogic load the templates, and the logic calls back
 * onNotifyDataSetChanged to refresh the list.
 */
package com.lanvelin.share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class ShareOrderActivity extends MyActivity{
	
	private ListView data_list;
	
	private ShareOrderAdapter mAdapter;
	private ShareOrderLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_order);
		init();
	}
	
	private void init(){
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		ShareOrderListener listener =  new ShareOrderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		mLogic = new ShareOrderLogic(this);
		mAdapter = new ShareOrderAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Loads the data after setAdapter, so the refresh callback has an adapter to notify.
		mLogic.onInitData();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	class ShareOrderListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mLogic.onItemClick(position);
		}
	}
}
