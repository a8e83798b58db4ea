/*
 * Shows a filtered list of orders built from the data in the intent, with a back button and row
 * taps handed on to NeedLogic. init looks up the views, attaches the listener and creates
 * NeedLogic, then the adapter over it, and finally calls onInitData. The logic sets the title and
 * refreshes the rows through the two protected callbacks at the end.
 */
package com.lanvelin.order.report;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class NeedActivity extends MyActivity {

	private TextView title_text;
	private ListView data_list;
	
	private NeedLogic mLogic;
	private NeedAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_need);
	
		init();
	}

	private void init() {
		
		title_text = (TextView)findViewById(R.id.title_text);
		data_list = (ListView)findViewById(R.id.data_list);
		
		// A transparent selector removes the list's default highlight on a pressed row.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		NeedListener listener = new NeedListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		
		// The logic has to exist before the adapter because the adapter's row count reads the
		// logic's list. onInitData runs last since it calls back into title_text and mAdapter,
		// which must both be set by then.
		mLogic = new NeedLogic(this);
		
		mAdapter = new NeedAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}
	
	class NeedListener implements OnClickListener , OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list has no header, so the tapped position is used directly as the index into
			// the logic's order list.
			mLogic.onItemClick(position);
		}
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowTitle(String content) {
		title_text.setText(content);
	}
}
