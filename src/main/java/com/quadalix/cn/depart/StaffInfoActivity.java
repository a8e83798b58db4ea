/*
 * Shows one staff member's details and the actions on them. StaffInfoLogic fills the fields
 * through the onShow methods and displayImage, and every click goes through one listener into that
 * logic. Phone and tele fields open a list dialog whose chosen entry comes back in
 * onListItemDialog, keyed by the field's view id. Views and the listener are bound before the
 * logic is created, because the logic's initData may already call the onShow methods; the receiver
 * it registers there is released in onDestroy.
 */
package com.quadalix.cn.depart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.glide.RoundedCornersTransformation;

public class StaffInfoActivity extends MyActivity{

	/**
	 * Intent extra key under which DepartLogic passes the chosen StaffItem.
	 */
	public static final String STAFFITEM = "StaffItem";
	public static final String STAFFID_STRING = "StaffId";
	public static final String STARTTYPE_STRING = "StartType";

	private TextView staff_title_text;
	private ImageView head_image;
	private TextView department_text;
	private TextView user_name_text;
	private TextView position_text;
	private TextView email_text;
	private TextView tele_text;
	private TextView phone_text;

	private StaffInfoLogic mLogic;
	private StaffInfoListener listener;
	private LongClickDialog mLongClickDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_info);

		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		staff_title_text = (TextView) findViewById(R.id.staff_title_text);
		head_image = (ImageView) findViewById(R.id.head_image);
		department_text = (TextView) findViewById(R.id.department_text);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		position_text = (TextView) findViewById(R.id.position_text);
		email_text = (TextView) findViewById(R.id.email_text);
		tele_text = (TextView) findViewById(R.id.tele_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		listener = new StaffInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_data_image).setOnClickListener(listener);
		phone_text.setOnClickListener(listener);
		findViewById(R.id.send_msg_text).setOnClickListener(listener);
		email_text.setOnClickListener(listener);
		tele_text.setOnClickListener(listener);
		phone_text.setOnClickListener(listener);
		head_image.setOnClickListener(listener);
		mLongClickDialog = new LongClickDialog(this, listener);
		
		mLogic = new StaffInfoLogic(this);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	/**
	 * The default head image covers loading, a null url (Glide's fallback) and load errors;
	 * DiskCacheStrategy.SOURCE caches the original download rather than the transformed result.
	 */
	protected void displayImage(String url){
		Glide.with(this).load(url).placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransformation(this, 4, 0)).into(head_image);
	}
	
	/**
	 * The title keeps at most four UTF-16 chars plus an ellipsis, e.g. "Alexandra" becomes
	 * "Alex...", while the body shows the full name.
	 */
	protected void onShowUserName(String name){
		String title;
		if(name.length() > 4){
			title = name.substring(0, 4) + "...";
		}else{
			title = name;
		}
		staff_title_text.setText(title);
		user_name_text.setText(name);
	}
	
	protected void onShowDepartment(String department){
		department_text.setText(department);
	}
	
	protected void onShowPosition(String position){
		position_text.setText(position);
	}
	
	protected void onShowTele(String tele){
		tele_text.setText(tele);
	}
	
	protected void onShowPhone(String phone){
		phone_text.setText(phone);
	}
	
	protected void onShowEmail(String email){
		email_text.setText(email);
	}
	
	/**
	 * RowId carries the view id of the tapped field, which onListItemDialog casts back to int to
	 * tell phone from tele.
	 */
	protected void onShowDialog(long RowId, ListDialogData data){
		mLongClickDialog.onShowDialog(RowId, data);
	}
	
	private class StaffInfoListener implements View.OnClickListener, 
	View.OnLongClickListener, LongClickDialog.OnListItemDialogListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				StaffInfoActivity.this.finish();
				break;
			case R.id.head_image:
				mLogic.onStartPic();
				break;
			case R.id.send_msg_text:
				mLogic.onSendMsg();
				break;
			case R.id.email_text:
				mLogic.onGotEmail();
				break;
			// A plain tap on tele or phone takes the same onLongClick path as a long press, so
			// either gesture opens the action dialog.
			case R.id.tele_text:
				mLogic.onLongClick(v.getId());
				break;
			case R.id.phone_text:
				mLogic.onLongClick(v.getId());
				break;
			case R.id.save_data_image:
				mLogic.onSaveAndroid();
				break;
			default:
				break;
			}
		}
		
		/**
		 * Returning false leaves the long press unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			mLogic.onLongClick(v.getId());
			return false;
		}

		/**
		 * Phone offers types 5, 6 and 7 (call, SMS, copy); tele offers only 5 and 7, so type 6 on
		 * tele, like any other unmatched pair, is ignored.
		 */
		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			switch ((int)RowId) {
			case R.id.phone_text:
				switch (type) {
				case 5:
					mLogic.onGotPhone();
					break;
				case 6:
                    mLogic.onGotSMS();
					break;
				case 7:
                    mLogic.onCopyPhone();
					break;
				default:
					break;
				}
				break;
			case R.id.tele_text:
				switch (type) {
				case 5:
					mLogic.onGotTele();
					break;
				case 7:
					mLogic.onCopyTele();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

	}

}
