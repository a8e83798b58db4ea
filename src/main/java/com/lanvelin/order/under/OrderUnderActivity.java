/*
 * Shows the current user's open orders under three filter tabs (all, delayed and not started),
 * each with a count and a marker image. The screen only draws. OrderUnderLogic builds the lists
 * and calls back onShowAll, onShowDelay, onShowNotStart, onShowType, onNotifyDataSetChanged and
 * onRefreshComplete, while OrderUnderAdapter reads the logic's current list. Tab clicks,
 * pull-to-refresh and row clicks all pass through one listener into the logic.
 */
package com.lanvelin.order.under;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

public class OrderUnderActivity extends MyActivity {

	private TextView all_text , delay_text , not_start_text;
	private ImageView all_image , delay_image , not_start_image;
	private CustomListView data_list;
	
	private LinearLayout data_not_layout;
	
	private OrderUnderAdapter mAdapter;
	private OrderUnderLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_under);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before the activity is torn down; the receiver was registered by onInitData
		// during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		all_text = (TextView) findViewById(R.id.all_text);
		all_text.getPaint().setFakeBoldText(true);
		all_image = (ImageView) findViewById(R.id.all_image);
		
		
		delay_text = (TextView) findViewById(R.id.delay_text);
		delay_text.getPaint().setFakeBoldText(true);
		delay_image = (ImageView) findViewById(R.id.delay_image);

		not_start_text = (TextView) findViewById(R.id.not_start_text);
		not_start_text.getPaint().setFakeBoldText(true);
		not_start_image = (ImageView) findViewById(R.id.not_start_image);
		
		data_list = (CustomListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
		
		OrderUnderListener listener = new OrderUnderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.delay_layout).setOnClickListener(listener);
		findViewById(R.id.not_start_layout).setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnItemClickListener(listener);
		
		// The logic must exist before the adapter, which reads its list on the first draw. The
		// adapter must be set before onShowType, because that call ends in onNotifyDataSetChanged.
		// onShowType(0) selects the all tab while the lists are still empty, so the empty layout
		// shows until onInitData loads stored orders and rebuilds the lists.
		mLogic = new OrderUnderLogic(this);
		mAdapter = new OrderUnderAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onShowType(0);
		mLogic.onInitData();
	}
	protected void onShowAll(String all){
		all_text.setText(all);
	}
	protected void onShowDelay(String delay){
		delay_text.setText(delay);
	}
	protected void onShowNotStart(String not_start){
		not_start_text.setText(not_start);
	}
	
	/**
	 * Hides all three tab markers first, so exactly one shows for types 0 to 2; any other type
	 * leaves none visible.
	 */
	protected void onShowType(int type){
		all_image.setVisibility(View.GONE);
		delay_image.setVisibility(View.GONE);
		not_start_image.setVisibility(View.GONE);
		
		switch (type) {
		case 0:
			all_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			delay_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			not_start_image.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * After each list rebuild, shows the empty-state layout when the adapter has no rows and hides
	 * it otherwise.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0) {
			data_not_layout.setVisibility(View.VISIBLE);
		}else {
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	class OrderUnderListener implements OnClickListener , OnRefreshListner ,OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.all_layout:
				mLogic.onShowType(0);
				break;
			case R.id.delay_layout:
				mLogic.onShowType(1);
				break;
			case R.id.not_start_layout:
				mLogic.onShowType(2);
				break;
			default:
				break;
			}
			
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onHeadLoading(boolean ishead) {
			// A pull-down refresh asks the logic to request newer orders from the server; the
			// refresh ends when the reply broadcast leads to onRefreshComplete.
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one to turn the list position into an index of the logic's order list. The
			// logic ignores indices outside that list, so position 0 maps to -1 and does nothing.
			mLogic.onItemClick(position-1);
		}
		
	}
	
}
