/*
 * Shows the reports of user type 1 through CheckDailyLogic and CheckDailyAdapter, with a
 * SendReplyLogic input bar for replies. One DailyCheckListener handles list touches, pull-down,
 * footer loads and reply sends, and passes each to the logic or the bar. Server answers reach the
 * fragment through its protected methods, each of which does nothing while mView is null, that is,
 * before onCreateView. The refresh header closes only once both waiting slots of the logic are
 * cleared.
 */
package com.quadalix.cn.report.daily;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.ResizeRelativeLayout;
import com.lanvelin.R;

public class CheckDailyFragment extends Fragment{
	
	private View mView;
	private CustomListView listView;
	private TextView data_not_text;
	
	private DailyCheckListener listener;
	private CheckDailyAdapter mAdapter;
	private CheckDailyLogic mLogic;
	private SendReplyLogic mSendLogic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_daily_check, container, false);
		init();
		return mView;
	}
	
	private void init(){
		listView = (CustomListView) mView.findViewById(R.id.daily_data_list);
		data_not_text = (TextView) mView.findViewById(R.id.data_not_text);
		
		listener = new DailyCheckListener();
		listView.setOnTouchListener(listener);
		listView.setOnRefreshListner(listener);
		// A colour of 0 is fully transparent, so tapped rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));
		
		mLogic = new CheckDailyLogic(this);
		mSendLogic = new SendReplyLogic(getActivity(), (ResizeRelativeLayout) mView.findViewById(R.id.resize_layout),
				listView);
		mSendLogic.setOnSendReplyListener(listener);
		
		mAdapter = new CheckDailyAdapter(this, mLogic, listView);
		listView.setAdapter(mAdapter);
		listView.onRefreshHeadView(false);
		
		// Runs last because loadData ends in onNotifyDataSetChanged, which needs mAdapter to be
		// set.
		mLogic.loadData(false);
	}
	
	protected void onNotifyDataSetChanged(){
		
		if(mView != null){
			
			onRefreshComplete();
			notifyDataSetChanged();
			if(mAdapter.getCount() <= 1)
				data_not_text.setVisibility(View.VISIBLE);
			else
				data_not_text.setVisibility(View.GONE);
		}
	}

	private void notifyDataSetChanged(){
		// The logic's getReportId and getReportIdsListSize read mIdList, so the ids are copied
		// from the data manager before the list redraws.
		mLogic.initDataList();
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowEditText(int replyType, int reportId,
			View itemView, int receiverId, String receiverName){
		
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}
	
	protected void setLimitFooterLoad(){
		
		listView.setFooterLock(true);
	}
	
	protected void onRefreshComplete(){
		if(mLogic.isGetDataOver()){
			listView.onRefreshComplete();
		}
	}
	
	protected void onGoneEditText(){
		
		if(mView != null){
			
			mSendLogic.onGoneEditText();
			// onShowEditText empties the text only when the report, receiver or reply type
			// changes. Without this clear, the next bar for the same target would show the old
			// text.
			mSendLogic.clearEditText();
		}
	}
	
	protected void onLoadServerData(){
		
		if(mView != null){
			
			listView.setFooterLock(true);
			// Re-reads as many stored rows as are listed, with a minimum of 15: 20 listed rows
			// give 20, and 5 give 15.
			mLogic.loadData(false);
		}
	}
	
	
	protected void cancelReplyDialog(){
		
		if(mView != null)
			mSendLogic.cancelReplyDialog();
	}
	
	protected boolean isReplyInputShowing(){
		
		return mView != null ? mSendLogic.isShowing() : false;
	}
	
	protected void onGetDailyReportListByIdArr(){
		
		if(mView != null){
			
			// Slot 0 is the 132/133 fetch. After this clear, loadData sets it again only if
			// requestReports sends a new 133.
			mLogic.setGetDataOver(0, false);
			mLogic.loadData();
		}
	}
	
	protected void onGetDailyReplyListByUTime(){
		
		if(mView != null){
			
			// Slot 1 is the 134 fetch; slot 0 keeps its state unless the reload asks for more
			// reports.
			mLogic.setGetDataOver(1, false);
			mLogic.loadData();
		}
	}
	
	
	private class DailyCheckListener implements View.OnTouchListener, OnRefreshListner, SendReplyLogic.OnProgressSendReplyListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			mSendLogic.onGoneEditText();
			
			// Returning false leaves the touch to the list, so the list still scrolls while the
			// bar hides.
			return false;
		}

		@Override
		public void onSendMsg(int replyType, int reportId,
				String replyContent, int receiverId, String receiverName) {

			mLogic.sendReplyDaily(replyType, reportId, replyContent, receiverId, receiverName);
		}

		@Override
		public boolean onFootComplete() {
			
			return false;
		}

		@Override
		public void onFootLoading() {
			
			mLogic.loadData(true);
		}

		@Override
		public void onHeadLoading(boolean isLoading) {
			
			if(isLoading)
				mLogic.loadServerData();
		}
		
	}

}
