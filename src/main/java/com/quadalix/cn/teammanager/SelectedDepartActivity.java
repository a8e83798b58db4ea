/*
 * Department selection screen. The list, title, save button and breadcrumb group row are all
 * driven by SelectedDepartLogic, which calls back into the protected methods here to update views.
 * The intent extra keys and the edit-type values that callers pass are defined here. In init, the
 * logic must exist before the adapter, because the adapter reads its tree data. The receiver is
 * registered before initData, and onDestroy unregisters it.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class SelectedDepartActivity extends MyActivity {
	
	private ListView depart_data_list;

	private SelectedDepartAdapter adapter;

	private TextView save_text;
	private TextView team_title_text;
	
	private LinearLayout group_layout;

	private SelectedDepartListener listener;
	private SelectedDepartLogic mLogic;

	/**
	 * Intent extra keys: parent department id, edit type, department id and staff id.
	 */
	public final static String DEPART_UP_STRING = "DepartUpId";
	public final static String KEY_FLAG_EDIT_TYPE = "EditType";
	public final static String DEPART_STRING = "DepartId";
	public final static String STAFFID_STRING = "StaffId";

	private ProgressDialog mProgressDialog;
	
	/**
	 * Values accepted under KEY_FLAG_EDIT_TYPE; they select which flow the logic runs.
	 */
	public final static int Key_Flag_Create_Type = 0;  //创建部门时遍历部门 
	public final static int Key_Flag_Create_Emp_Type = 1;  //创建部门时遍历人员 
	public final static int Key_Flag_Edit_Emp_Type = 2;  //编辑人员所属部门时 
	public final static int Key_Flag_Edit_Depart_Type = 3;  //编辑部门所属部门时 	
	
	public final static int resultCode = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that init registered; this relies on init having run in
		// onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	

	private void init() {
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		save_text = (TextView) findViewById(R.id.save_text);
		findViewById(R.id.menu_image).setVisibility(View.INVISIBLE);
		team_title_text = (TextView) findViewById(R.id.team_title_text);
		listener = new SelectedDepartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		mLogic = new SelectedDepartLogic(this);
		adapter = new SelectedDepartAdapter(this, mLogic);
		depart_data_list.setAdapter(adapter);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic.onRegisterReceiver();
		mLogic.initData();
		// Builds the breadcrumb row; its views share the listener, so their clicks arrive in
		// onClick under group_name_text.
		mLogic.addGroupView(group_layout, listener);
		
	}
	
	protected void onShowTitle(int resid) {
		team_title_text.setText(resid);
	}
	
	protected void onShowSaveVisible(int visibility) {
		save_text.setVisibility(visibility);
	}

	/**
	 * Rebuilds the breadcrumb row after the logic changes the current level.
	 */
	protected void onChangedGroupView() {	
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class SelectedDepartListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			// Each breadcrumb view carries its group identifier in its tag, passed on as a string.
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mLogic.onItemClick(position);
		}
		
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}

}
