/*
 * Shows the picture folders, with an all-photos row first, and returns the choice to the caller.
 * Row 0 returns an intent without a title, and a row n above 0 returns the name of folder n-1
 * under "Key_Title". Cancel clears the picture cache and closes without setting a result.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class PicDirListActivity extends MyActivity{
	public static final int request_Code = 0xCD01;
	public static final int result_Code = 0xCD02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picdir_list);
		init();
	}

	private void init(){
		ListView dir_list = (ListView) findViewById(R.id.dir_list);
		// A transparent selector hides the pressed-row highlight.
		dir_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Mylistener mylistener = new Mylistener();
		findViewById(R.id.cancel_text).setOnClickListener(mylistener);
		dir_list.setOnItemClickListener(mylistener);
		PicDirListAdapter adapter = new PicDirListAdapter(this);
		dir_list.setAdapter(adapter);
	}

	class Mylistener implements View.OnClickListener, AdapterView.OnItemClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.cancel_text:
					PicDataLogic.getInstance().clearCache();
					finish();
					break;

				default:
					break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent();
			if(position > 0){
				String dirName = PicDataLogic.getInstance().getImageData().getImageDirName(position-1);
				intent.putExtra("Key_Title", dirName);
			}
			// Both cases use result_Code, so callers tell them apart by whether Key_Title is
			// present.
			setResult(result_Code, intent);
			finish();
		}
	}
}
