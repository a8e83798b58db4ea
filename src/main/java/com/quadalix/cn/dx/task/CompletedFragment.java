/*
 * Hosts the completed-tasks page. It inflates the list layout and wires a pull-to-refresh list to
 * a CompletedAdapter and a CompletedLogic that share one task-id list. It shows an empty-state
 * text when that list has no rows. Data changes arrive through onSetDataChanged or
 * onRevDataChanged, which rebuild the list in CompletedLogic, and CompletedLogic then calls back
 * onNotifyDataSetChanged here.
 */
package com.quadalix.cn.dx.task;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

public class CompletedFragment extends Fragment {
	
	private CustomListView data_list;
	private CompletedAdapter mAdapter;
	private CompletedLogic mLogic;
	private TextView task_null_text;
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_my_task, container, false);
		init();
		return mView;
	}
	
	private void init(){
		
		data_list = (CustomListView)mView.findViewById(R.id.task_data_list);
		data_list.setSelector(new ColorDrawable(0));
		task_null_text = (TextView)mView.findViewById(R.id.task_null_text);
		
		CompletedListener listener = new CompletedListener();
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListner(listener);
		
		// CompletedLogic must exist before the adapter, which reads its task list for every count
		// and row.
		mLogic = new CompletedLogic(this);
		mAdapter = new CompletedAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// The list is filled once, from data already loaded, when the view is created.
		mLogic.onSetDataChanged();
		onRefreshHeadView(false);
		
	}
	
	protected void onRefreshHeadView(boolean isRevListner){
		data_list.onRefreshHeadView(isRevListner);
	}
	
	protected void onNotifyDataSetChanged(){
		
		// Calls that arrive before onCreateView has built the views are dropped here.
		if(mView != null){
			mAdapter.notifyDataSetChanged();
			if (mAdapter.getCount() > 0) {
				task_null_text.setVisibility(View.GONE);
			} else {
				task_null_text.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	protected void onRevDataChanged(){
		if(mView != null){
			mLogic.onRevDataChanged();
		}
	}
	
	protected void onSetDataChanged(){
		if(mView != null){
			mLogic.onSetDataChanged();	
		}
	}
	
	class CompletedListener implements AdapterView.OnItemClickListener, OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> aView, View v, int index, long id) {
			// the list has a header view, so positions are shifted by one
			mLogic.onItemClick(index - 1);	
		}

		@Override
		public void onHeadLoading(boolean isChanged) {
			// Only a pull that the list reports as changed triggers a reload through the activity.
			if (isChanged) {
				mLogic.onHeadLoading();
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}
	}
}
