/*
 * Shows one department as a header, its members and a dismiss button, and leaves the data and
 * network work to DepartInfoLogic. init builds the views and dialogs, creates the logic before the
 * adapter, and calls initData last to set the title and register the broadcast receiver. onDestroy
 * unregisters that receiver. onRestart reloads the department when the user returns from an edit
 * screen. The inner listener routes back, create and list clicks, and the dismiss confirmation, to
 * the logic.
 */
package com.quadalix.cn.teammanager;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.lanvelin.R;

public class DepartInfoActivity extends MyActivity{
	
	/**
	 * Intent extra key holding the department id; DepartInfoLogic reads it and also passes it on
	 * to the create-member screen.
	 */
	public final static String Key_Depart_Id = "departId";
	private TextView depart_title;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	private DepartInfoLogic mLogic;
	private DepartInfoAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_depart_info);
		init();
	}
	
	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		depart_title = (TextView) findViewById(R.id.depart_title);
		ListView listView = (ListView) findViewById(R.id.listView);
		DepartInfoListener listener = new DepartInfoListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_image).setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// Must come before the adapter, whose getCount reads the logic's department.
		mLogic = new DepartInfoLogic(this);
		adapter = new DepartInfoAdapter(this, mLogic);
		listView.setAdapter(adapter);
		// A colour of 0 is transparent, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		
		mLogic.initData();
	}
	
	class DepartInfoListener implements View.OnClickListener, PromptDialog.OnPromptListener, ProgressDialog.CancelListener , AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;	
			case R.id.create_image:
				mLogic.onCreateEmp();
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		/**
		 * Confirming the dismiss prompt sends the delete request.
		 */
		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onDimissDepart();
		}

		/**
		 * Closes only the dialog; a reply that arrives later is still handled and closes it again.
		 */
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		/**
		 * The header gives -1 and the trailing button row gives the staff count, both outside the
		 * range DepartInfoLogic.onItemClick accepts, so only member rows open a profile.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the first row is the department header
			mLogic.onItemClick(position - 1);
		}
		
	}
	
	protected void onShowTitle(String departName){
		// Names longer than four characters are cut, so "Marketing" shows as "Mark..."; shorter
		// names are shown unchanged.
		int len = departName.length();
		if(len > 4){
			StringBuffer buffer = new StringBuffer(departName.substring(0, 4));
			buffer.append("...");
			departName = buffer.toString();
		}
		depart_title.setText(departName);
	}
	
	protected void onShowDialog(){
		mPromptDialog.showDialog("", R.string.team_create_depart_dismiss_tips, R.string.cancel_text, R.string.ok_text);
	}
	
	protected void onNotifyDataSetChanged(){
		adapter.notifyDataSetChanged();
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

}
