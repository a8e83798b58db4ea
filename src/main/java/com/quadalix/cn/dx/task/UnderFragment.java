/*
 * Shows a pull-to-refresh list of task ids chosen by UnderLogic, with UnderAdapter drawing the
 * rows and a text shown when the list is empty. UnderLogic owns the list and calls back into this
 * fragment to notify the adapter or end a refresh. A header pull goes through UnderListener to
 * UnderLogic and then on to the hosting activity. The logic and adapter are built only after the
 * view is inflated, so methods that check mView drop calls that arrive before onCreateView.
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

public class UnderFragment extends Fragment{

	private View mView;

	private UnderLogic mLogic;
	private UnderAdapter mAdapter;

	private CustomListView data_list;

	private TextView task_null_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_task, container, false);
		init();
		return mView;
	}

	/**
	 * The adapter must be set before mLogic.onSetDataChanged fills the list, because that call
	 * ends by notifying the adapter.
	 */
	private void init(){
		data_list = (CustomListView) mView.findViewById(R.id.task_data_list);
		data_list.setSelector(new ColorDrawable(0));
		task_null_text = (TextView) mView.findViewById(R.id.task_null_text);

		UnderListener listener = new UnderListener();
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListner(listener);

		mLogic = new UnderLogic(this);
		mAdapter = new UnderAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onSetDataChanged();
		onRefreshHeadView(false);
	}

	protected void onRefreshHeadView(boolean isRevListner){
		data_list.onRefreshHeadView(isRevListner);
	}

	protected void onNotifyDataSetChanged(){
		if(mView != null){
			mAdapter.notifyDataSetChanged();
			if(mAdapter.getCount() > 0){
				task_null_text.setVisibility(View.GONE);
			}else{
				task_null_text.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}

	/**
	 * This method and onSetDataChanged do nothing until the view exists, since mLogic is only
	 * created in init.
	 */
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

	class UnderListener implements AdapterView.OnItemClickListener, OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is offset by the list's header view
			mLogic.onItemClick(position - 1);
		}

		@Override
		public void onHeadLoading(boolean isHeadLoading) {
			if(isHeadLoading){
				mLogic.onHeadLoading();
			}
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
