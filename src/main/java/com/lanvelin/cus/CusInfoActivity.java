/*
 * Shows one customer's detail screen: a pull-to-refresh list whose head shows the name and phone,
 * followed by a two-tab bar that switches the list between the customer's orders (CusOrderAdapter)
 * and a single info row (CusInfoAdapter). All data work is delegated to CusInfoLogic, which calls
 * back into the protected onShow and onNotify methods here. User input reaches the logic through
 * the single inner CusListener. The tab bar exists twice, once as a list header and once as a
 * pinned view outside the list, and both copies are recolored together. init must create mLogic
 * before onInitData and the first head refresh, because every listener callback forwards to it.
 */
package com.lanvelin.cus;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.lanvelin.R;

public class CusInfoActivity extends MyActivity{

	private PullRefreshListView data_list;

	private LongClickDialog mLongClickDialog;

	private TextView name_text;
	private TextView phone_text;
	private TextView update_text;

	/**
	 * info_text and order_text belong to the pinned title_view; the list_ pair below belong to the
	 * header that scrolls inside the list.
	 */
	private TextView info_text;
	private TextView order_text;
	private TextView list_info_text;
	private TextView list_order_text;

	private View title_view;

	private CusOrderAdapter mOrderAdapter;
	private CusInfoAdapter mInfoAdapter;

	private CusInfoLogic mLogic;

	/**
	 * Tab ids for onShowPage; both of its switches treat any value other than info_index as the
	 * order tab.
	 */
	private final int order_index = 1;
	private final int info_index = 2;

	/**
	 * Tab currently shown; it starts at 0, which matches neither index, so the first onShowPage
	 * call always runs.
	 */
	private int title_index;

	/**
	 * Set by onListScroll and handed to restorePosition whenever onShowPage swaps the adapter.
	 */
	private boolean isTitleViewShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_info);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that CusInfoLogic.onInitData registered, before the activity is
		// torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		update_text = (TextView) findViewById(R.id.update_text);

		data_list.setFooterLock(true);

		data_list.setSelector(new ColorDrawable(0));
		View headView = View.inflate(this, R.layout.refresh_list_head_cus, null);

		name_text = (TextView) headView.findViewById(R.id.name_text);
		phone_text = (TextView) headView.findViewById(R.id.phone_text);

		data_list.onSetHeadView(headView, 150);
		data_list.setBackgroundColor(getResources().getColor(R.color.data_ffffff));

		// Header row inside the list that holds the tab bar; it scrolls away with the list.
		View head_title = View.inflate(this, R.layout.include_cus_info_title, null);
		data_list.addHeaderView(head_title);

		list_info_text = (TextView) head_title.findViewById(R.id.info_text);
		list_order_text = (TextView) head_title.findViewById(R.id.order_text);

		// Pinned copy of the tab bar, shown by onListScroll once the list has scrolled.
		title_view = findViewById(R.id.title_view);

		info_text = (TextView) title_view.findViewById(R.id.info_text);
		order_text = (TextView) title_view.findViewById(R.id.order_text);

		CusListener listener = new CusListener();

		findViewById(R.id.back_image).setOnClickListener(listener);

		update_text.setOnClickListener(listener);
		phone_text.setOnClickListener(listener);

		list_info_text.setOnClickListener(listener);
		list_order_text.setOnClickListener(listener);

		// Both tab copies use the same view ids, so one case in onClick serves each pair.
		info_text.setOnClickListener(listener);
		order_text.setOnClickListener(listener);

		data_list.setOnListScrollListener(listener);
		data_list.setOnRefreshListner(listener);

		mLongClickDialog = new LongClickDialog(CusInfoActivity.this, listener);

		onShowPage(order_index);
		// The logic reads this activity's intent extras in its constructor, and both adapters read
		// from it, so it is built before them.
		mLogic = new CusInfoLogic(this);
		mOrderAdapter = new CusOrderAdapter(this,mLogic);
		mInfoAdapter = new CusInfoAdapter(this,mLogic);
		data_list.setAdapter(mOrderAdapter);
		// onInitData registers the broadcast receiver and shows name and phone, so it runs before
		// the head refresh is started below.
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);

	}

	/**
	 * Takes a View visibility constant; CusInfoLogic passes VISIBLE only for admins, so only they
	 * see the edit text.
	 */
	protected void onSetVisibility(int index){
		update_text.setVisibility(index);
	}

	/**
	 * The outgoing tab gets the 666666/eeeeee colors and the incoming tab the ffffff/129cff
	 * colors, then the list adapter is swapped. Example: on the info tab (2), tapping order
	 * recolors info, stores 1, highlights order and sets mOrderAdapter. Tapping the tab already
	 * shown does nothing.
	 */
	private void onShowPage(int index){
		if(title_index != index){
			switch (title_index) {
			case info_index:
				onShowInfoTitle(R.color.text_666666, R.color.data_eeeeee);
				break;
			default:
				onShowOrderTitle(R.color.text_666666, R.color.data_eeeeee);
				break;
			}
			title_index = index;
			switch (index) {
			case info_index:
				onShowInfoTitle(R.color.text_ffffff, R.color.data_129cff);
				data_list.setAdapter(mInfoAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;

			default:
				onShowOrderTitle(R.color.text_ffffff, R.color.data_129cff);
				data_list.setAdapter(mOrderAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;
			}
		}
	}

	/**
	 * Applies the same text and background colors to the pinned copy and the header copy, so both
	 * look alike.
	 */
	private void onShowInfoTitle(int text_rid,int back_rid){
		info_text.setTextColor(getResources().getColor(text_rid));
		list_info_text.setTextColor(getResources().getColor(text_rid));
		info_text.setBackgroundColor(getResources().getColor(back_rid));
		list_info_text.setBackgroundColor(getResources().getColor(back_rid));
	}

	private void onShowOrderTitle(int text_rid , int back_rid){
		order_text.setTextColor(getResources().getColor(text_rid));
		list_order_text.setTextColor(getResources().getColor(text_rid));
		order_text.setBackgroundColor(getResources().getColor(back_rid));
		list_order_text.setBackgroundColor(getResources().getColor(back_rid));
	}

	protected void onShowName(String name){
		name_text.setText(name);
	}

	protected void onShowPhone(String phone){
		phone_text.setText(phone);
	}

	/**
	 * The row id 0 comes back as RowId in CusListener.onListItemDialog.
	 */
	protected void onShowPhoneDialog(ListDialogData data){
		mLongClickDialog.onShowDialog(0L, data);
	}

	protected void onNotifyOrderSetChanged(){
		mOrderAdapter.notifyDataSetChanged();
	}

	protected void onNotifyInfoSetChanged(){
		mInfoAdapter.notifyDataSetChanged();
	}

	class CusListener implements View.OnClickListener,
	LongClickDialog.OnListItemDialogListener,
	PullRefreshListView.OnListScrollListener,
	OnRefreshListner
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.update_text:
				mLogic.onGotEdit();
				break;
			case R.id.phone_text:
				mLogic.onShowPhoneDialog();
				break;
			case R.id.order_text:
				onShowPage(order_index);
				break;
			case R.id.info_text:
				onShowPage(info_index);
				break;
			}
		}

		/**
		 * Each known type is forwarded to its logic method; types other than 5, 6 and 7 are
		 * ignored.
		 */
		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			switch (type) {
			case 5:
				mLogic.onGotPhone((int)RowId);
				break;
			case 6:
				mLogic.onGotSMS((int)RowId);
				break;
			case 7:
				mLogic.onCopyPhone((int)RowId);
				break;

			default:
				break;
			}
		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// When the first visible position is 1 or more, the pinned tab bar is shown; at 0 it
			// is hidden, leaving the header copy in view.
			if(firstVisibleItem >= 1){
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			}else{
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * Pull-down refresh: the logic queues requests over TCP, and the replies come back through
		 * CusInfoReceiver.
		 */
		@Override
		public void onHeadLoading(boolean flag) {
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}
	}

}
