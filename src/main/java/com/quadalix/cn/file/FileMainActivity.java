package com.quadalix.cn.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;

/**
 * The file picker as the chat and the knowledge base call it: extras "MaxSize" (bytes, for one
 * file and for all together) and "isNews"; the answer is 100211 with the chosen files in "paths".
 * The picking itself is the task picker's screen (dx.file.FileMainActivity, which speaks
 * max_file_* and 12019 + "FileList"); this screen only translates both ways.
 */
public class FileMainActivity extends Activity {

	public static final int RESULT_CODE = 100211;
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, com.quadalix.cn.dx.file.FileMainActivity.class);
			long maxSize = getIntent().getLongExtra("MaxSize", 0);
			if (maxSize > 0) {
				intent.putExtra("max_file_size", (int) maxSize);
				intent.putExtra("max_file_length", (int) maxSize);
			}
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK) {
			if (resultCode == IntentKey.result_code_file && data != null) {
				ArrayList<WordItem> list = data.getParcelableArrayListExtra("FileList");
				if (list != null) {
					Intent result = new Intent();
					result.putParcelableArrayListExtra("paths", list);
					setResult(RESULT_CODE, result);
				}
			}
			finish();
		}
	}
}
