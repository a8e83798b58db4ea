/*
 * Lets the user change the city in an existing order's area field. The activity owns the views and
 * exposes two hooks, onSetVisibility and onNotifyDataSetChanged, which EditCityLogic calls as its
 * selection changes. Taps on the list, the back image and the save text are all routed to that
 * logic.
 */
package com.lanvelin.areas;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class EditCityActivity extends MyActivity {
	
	private TextView save_text;
	private EditCityAdapter mAdapter;
	private EditCityLogic mLogic;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areas);
		init();
	}
	
	private void init() {
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		save_text = (TextView) findViewById(R.id.save_text);
		title_text.setText("选择城市");
		
		ListView data_list = (ListView)findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0x00000000));
		
		ProvinceModifyListener listener = new ProvinceModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		// mAdapter must be assigned before onInitData runs, because onInitData calls back into
		// onNotifyDataSetChanged, which dereferences it.
		mLogic = new EditCityLogic(this);
		mAdapter = new EditCityAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	/**
	 * Shows or hides the save text. The logic makes it visible once the stored city is found in
	 * the list or once a city is tapped.
	 */
	protected void onSetVisibility(int visibility) {
		save_text.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	class ProvinceModifyListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				EditCityActivity.this.finish();
				break;
			case R.id.save_text:
				mLogic.onClickEidt();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onUpdateUserBaseInfo(position);
		}
		
	}

}
