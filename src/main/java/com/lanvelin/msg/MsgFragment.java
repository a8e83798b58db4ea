/*
 * Shows the message list screen: onCreateView inflates the layout, and init wires one MsgListener
 * to the list's click, long-click and pull-refresh events and to the long-click dialog, then
 * builds a MsgLogic and a MsgAdapter that share it. The logic drives the screen back through
 * onNotifyDataSetChanged, onRefreshComplete and onShowDialog, while onRestart and onRevBroadcast
 * pass outside events on to it.
 */
package com.lanvelin.msg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyFragment;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

public class MsgFragment extends MyFragment{

	private MsgAdapter mAdapter;
	private MsgLogic mLogic;
	
	private TextView data_not_text;
	private CustomListView data_list;
	private LongClickDialog mLongClickDialog;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView must be set before init, which looks up every view through it.
		mView = inflater.inflate(R.layout.fragment_msg, container, false);
		init();
		return mView;
	}
	
	private void init(){
		
		onInitStatus();
		
		data_not_text = (TextView) mView.findViewById(R.id.data_not_text);
		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		
		// A fully transparent selector, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0x00000000));
		
		MsgListener listener = new MsgListener();
		
		data_list.setOnItemClickListener(listener);
		data_list.setOnItemLongClickListener(listener);
		data_list.setOnRefreshListner(listener);
		
		mLongClickDialog = new LongClickDialog(getActivity(), listener);
		
		// The adapter must exist before onInitData, because that call ends in
		// onNotifyDataSetChanged, which uses mAdapter and data_not_text.
		mLogic = new MsgLogic(this);
		mAdapter = new MsgAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}

	public void onRestart(){
		// mLogic stays null until onCreateView has run, so calls that arrive earlier are dropped.
		if(mLogic != null){
			mLogic.onRestart();
		}
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		// The empty-list text shows only when the adapter has no rows.
		if(mAdapter.getCount() == 0){
			data_not_text.setVisibility(View.VISIBLE);
		}else{
			data_not_text.setVisibility(View.GONE);
		}
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	public void onRevBroadcast(int method_case, String result){
		if(mLogic != null){
			mLogic.onRevBroadcast(method_case, result);
		}
	}

	protected void onShowDialog(long RowId, ListDialogData mData) {
		mLongClickDialog.onShowDialog(RowId, mData);
	}

	class MsgListener implements AdapterView.OnItemClickListener, OnRefreshListner,
			AdapterView.OnItemLongClickListener, LongClickDialog.OnListItemDialogListener {

		@Override
		public void onHeadLoading(boolean flag) {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// List positions 0 and 1 map to no message, so position 2 becomes index 0 and smaller
			// positions are ignored.
			int position = arg2 -2;
			if(position >= 0){
				mLogic.onItemClick(position);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			int position = arg2 -2;
			if(position >= 0){
				mLogic.onItemLongClick(position);
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
		
		@Override
		public void onListItemDialog(long RowId, int type, String text) {
			mLogic.onListItemDialog(RowId, type);
		}
	}
}
