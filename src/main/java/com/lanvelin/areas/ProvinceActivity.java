package com.lanvelin.areas;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import org.talbenor.data.IntentKey;

/**
 * Province picker of an area field on the create screen. A tap opens CityActivity for that
 * province; the city chosen there (result 12040 with provinceName and CityName) is passed back to
 * the caller.
 */
public class ProvinceActivity extends MyActivity {
	
	private String[] provinces;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areas);
		init();
	}
	
	private void init() {
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("选择省份");
		
		// The position is the provinceIdx that CityLogic looks its city array up by.
		provinces = getResources().getStringArray(R.array.province);
		
		ListView data_list = (ListView)findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0x00000000));
		data_list.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_province_item, R.id.name_text, provinces));
		
		ProvinceListener listener = new ProvinceListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
				ProvinceActivity.this.finish();
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
			intent.putExtra("provinceName", provinces[position]);
			intent.putExtra("provinceIdx", position);
			ProvinceActivity.this.startActivityForResult(intent, 1);
		}
		
	}

}
