/*
 * Runs the order trend screen: it finds the views, routes every click, menu, dialog and date
 * callback into one inner listener, and hands each user action to OrderTrendLogic. The logic
 * updates the screen through the protected onShow, onSetVisibility, onNotifyDataSetChanged and
 * progress methods, and the adapter reads its rows from that same logic object. Activity results
 * are passed to the logic, and onDestroy has the logic unregister its receiver.
 */
package com.lanvelin.order.report;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.lanvelin.R;

public class OrderTrendActivity extends MyActivity {

	private TextView title_text,date_text;
	private ImageView last_image,next_image,select_image;
	private ListView data_list;

	private MenuSift mTitleMenu;
	private ProgressDialog mProgressDialog;
	private TrendDateMenu mTrendDateMenu;

	private OrderTrendAdapter mAdapter;
	private OrderTrendLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_trend);

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, cancelled ones included, is forwarded, so the logic decides which request
		// and result codes matter.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		// This runs before super.onDestroy so the logic releases its receiver while the activity
		// is still valid.
		mLogic.onUnRegisterReceiver();

		super.onDestroy();
	}

	private void init(){

		title_text = (TextView) findViewById(R.id.title_text);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);

		select_image = (ImageView) findViewById(R.id.select_image);
		date_text = (TextView) findViewById(R.id.date_text);

		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector stops the list from drawing a highlight on tapped rows.
		data_list.setSelector(new ColorDrawable(0));

		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

		OrderTrendListener listener = new OrderTrendListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		select_image.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		// Sift menu entries and the title labels that go with them; MenuSift receives both arrays
		// together.
		String[] mArray = {"管理报表", "个人报表"};
		String[] mTitleArray = {"按部门查询", "按部门成员查询"};
		mTitleMenu = new MenuSift(this, title_layout, bg_image, null, mArray, listener, "title", mTitleArray);

		// The logic must exist before the adapter is set, because getCount reads the logic's trend
		// data as soon as the list binds.
		mLogic = new OrderTrendLogic(this);
		mAdapter = new OrderTrendAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mTrendDateMenu = new TrendDateMenu(this, title_layout, bg_image, listener);

		// This is called last, once the views, menus and adapter all exist, because the logic
		// pushes titles, dates and list refreshes back into them.
		mLogic.onInitData();
	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onShowDate(String date){
		date_text.setText(date);
	}
	protected void onSetVisibility(int visibility){
		select_image.setVisibility(visibility);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * One object acts as the click, dialog-cancel, sift-menu and date-menu listener, so all screen
	 * events pass through here.
	 */
	class OrderTrendListener implements View.OnClickListener, ProgressDialog.CancelListener,
	OnMenuSiftListener, TrendDateMenu.OnTrendDateListener
	{

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.date_layout:
				mTrendDateMenu.showMenu();
				break;
			case R.id.select_image:
				// The menu opens with the logic's current screen type.
				mTitleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.last_image:
				// The arrows only call into the date menu; this class passes dates to the logic
				// only through onTrendtDate.
				mTrendDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mTrendDateMenu.onSetNext();
				break;
			default:
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {

		}


		@Override
		public void OnSiftMenuClose(String menuTag) {

		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// The selected index goes to the logic unchanged.
			mLogic.onSiftTitle(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			mLogic.onSiftTitleSearch(index);
		}

		@Override
		public void onTrendtDate(String date, long stime, long etime,int type) {
			// Forwards the date label together with its start time, end time and type.
			mLogic.onTrendtDate(date, stime, etime, type);
		}
	}
}
