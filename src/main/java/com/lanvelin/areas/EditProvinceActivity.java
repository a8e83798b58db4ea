/*
 * Shows a province list for editing a stored area: EditProvinceLogic owns the province array and
 * the stored province, the inner adapter reads both on every bind, and taps go to the logic by
 * position. The logic calls onNotifyDataSetChanged to redraw the list, and a result carrying the
 * areas code is copied to this activity's own result before it finishes, so the pick travels back
 * through both screens.
 */
package com.lanvelin.areas;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import org.talbenor.data.IntentKey;

/**
 * Province picker for editing an order's area field; the stored province carries the check mark.
 * EditCityActivity sends the change, and its result 12040 is passed back to OrderInfoActivity.
 */
public class EditProvinceActivity extends MyActivity {
	
	private EditProvinceLogic mLogic;
	private ProvinceAdapter mAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areas);
		init();
	}
	
	private void init() {
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("选择省份");
		
		ListView data_list = (ListView)findViewById(R.id.data_list);
		// A fully transparent selector removes the pressed highlight, so the check mark alone
		// shows the choice.
		data_list.setSelector(new ColorDrawable(0x00000000));
		
		ProvinceListener listener = new ProvinceListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		// The adapter is created before onInitData runs, so a refresh the logic requests while
		// loading finds mAdapter set.
		mLogic = new EditProvinceLogic(this);
		mAdapter = new ProvinceAdapter();
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the areas result with data closes this screen; backing out of the next picker
		// returns here with the list still open.
		if (resultCode == IntentKey.result_code_areas && data != null) {
			setResult(IntentKey.result_code_areas, data);
			finish();
		}
	}
	
	class ProvinceListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				EditProvinceActivity.this.finish();
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onItemClick(position);
		}
		
	}
	
	private class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLogic.getProvinces().length;
		}

		@Override
		public String getItem(int position) {
			return mLogic.getProvinces()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(EditProvinceActivity.this, R.layout.activity_province_item, null);
			}
			TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
			ImageView select_image = (ImageView) convertView.findViewById(R.id.select_image);
			String province = getItem(position);
			name_text.setText(province);
			// Matching is by name, so a null stored province marks no row; with no holder,
			// findViewById runs on every bind.
			select_image.setVisibility(province.equals(mLogic.getProvince()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

}
