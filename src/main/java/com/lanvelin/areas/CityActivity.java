/*
 * Shows the city list for a chosen province and returns the tapped city to the caller. The
 * activity builds the views and forwards taps to a CityLogic, which reads the launch intent,
 * supplies the adapter's data and sets the result before finishing.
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

public class CityActivity extends MyActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areas);
		init();
	}
	
	private CityLogic mLogic;
	
	private void init() {
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("选择城市");
		
		ListView data_list = (ListView)findViewById(R.id.data_list);
		// A fully transparent drawable hides the default pressed highlight on list rows.
		data_list.setSelector(new ColorDrawable(0x00000000));
		
		ProvinceModifyListener listener = new ProvinceModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		// The logic is built before the adapter because the adapter is handed it as its data
		// source.
		mLogic = new CityLogic(this);
		CityAdapter mAdapter = new CityAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
	}
	
	class ProvinceModifyListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				CityActivity.this.finish();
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
