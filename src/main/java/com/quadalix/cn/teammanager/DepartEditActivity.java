/*
 * Screen for renaming a department. It reuses the feedback layout with its title and send button
 * relabelled and its text box made single-line. Clicks on send and every text change go to
 * DepartEditLogic, which is built last in init and then seeded through initData. The logic calls
 * back into onShowContent and the dialog methods, and onDestroy asks it to unregister its
 * receiver.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

/**
 * 修改部门名称Activity
 */
public class DepartEditActivity extends MyActivity {
	
	public static final String DEPARTID_STRING = "DepartId";
	
	private EditText content_edit;
	private DepartEditLogic mLogic;
	private ProgressDialog mProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }
    
    @Override
    protected void onDestroy() {
    	mLogic.onUnRegisterReceiver();
    	super.onDestroy();
    }
    
    private void init(){
    	((TextView)findViewById(R.id.news_title_text)).setText(R.string.team_create_depart_name);
    	TextView send_text = (TextView) findViewById(R.id.send_text);
    	send_text.setText(R.string.save_text);
    	content_edit = (EditText) findViewById(R.id.content_edit);
    	// The shared layout's multi-line box becomes a single vertically centred line, so the
    	// Enter key cannot put a line break into a name.
    	content_edit.setSingleLine(true);
    	content_edit.setGravity(Gravity.CENTER_VERTICAL);
    	DepartEditListener listener = new DepartEditListener();
    	findViewById(R.id.back_image).setOnClickListener(listener);
    	send_text.setOnClickListener(listener);
    	content_edit.addTextChangedListener(listener);
    	mProgressDialog = new ProgressDialog(this, listener);
    	// Views, listener and dialog all exist before the logic is built, so any callback from it
    	// finds them ready.
    	mLogic = new DepartEditLogic(this);
    	mLogic.initData();
    }
    
    protected void onShowContent(String name){
    	// setText fires the watcher, so a name shown here also passes through onInputName. The
    	// cursor is then moved to the end.
    	content_edit.setText(name);
    	content_edit.setSelection(content_edit.getText().length());
    }
    
    protected void onShowProgressDialog(){
    	mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }
    
    protected void onCancelProgressDialog(){
    	mProgressDialog.cancelDialog();
    }
    
    protected boolean isShowing(){
    	return mProgressDialog.isShowing();
    }
 
	class DepartEditListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.send_text:
				mLogic.onSave();
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String str = s.toString();
			// Every change, including the one from onShowContent, goes to the logic together with
			// this field.
			mLogic.onInputName(str, content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onCancel(String tag) {
			// Only the dialog closes; a save already sent is not withdrawn.
			mProgressDialog.cancelDialog();
		}
		
	}
}
