/*
 * Reuses the inherited department selection screen under its own title and, once a department is
 * picked, hands its id back to the caller as this activity's result.
 */
package com.lanvelin.order.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.depart.select.SelectDidActivity;

import org.talbenor.data.IntentKey;

public class DidReportActivity extends SelectDidActivity {

	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onShowTitle("选择部门");
	}

	@Override
	public void onSelect(final int did) {
		// The result is set 300 ms after the pick rather than at once; the id travels under the
		// "Did" extra with IntentKey.result_code_did, then the activity finishes.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("Did", did);
				setResult(IntentKey.result_code_did, data);
				finish();
			}
		}, 300);
	}

}
