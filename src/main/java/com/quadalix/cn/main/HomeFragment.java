/*
 * Hosts the home screen: a title, a list driven by HomeAdapter, a search button, and a task button
 * that opens an OrderCreateMenu. init wires the views and listeners, then builds HomeLogic and the
 * adapter. HomeLogic calls back through the protected methods to set the title and the task
 * button's visibility and to refresh the list.
 */
package com.quadalix.cn.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyFragment;
import com.lanvelin.R;

public class HomeFragment extends MyFragment{
	
	private ListView data_list;
	private TextView title_text;
	private ImageView task_image;
	
	private HomeAdapter mAdapter;
	private HomeLogic mLogic;
	private OrderCreateMenu mOrderCreateMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		init();
		return mView;
	}
	
	/**
	 * The mView check skips calls that arrive before onCreateView, whose init creates mLogic.
	 */
	public void onRestart() {
		if (mView != null) {
			mLogic.onRestart();
		}
	}

	private void init() {
		onInitStatus();
		
		title_text = (TextView)mView.findViewById(R.id.title_text);
		data_list = (ListView)mView.findViewById(R.id.data_list);
		task_image = (ImageView) mView.findViewById(R.id.task_image);
		data_list.setSelector(new ColorDrawable(0));
		
		HomeListener listener = new HomeListener();
		mView.findViewById(R.id.search_image).setOnClickListener(listener);
		task_image.setOnClickListener(listener);
		
		mOrderCreateMenu = new OrderCreateMenu(getActivity());

		// The views and the adapter must exist before onInitData, which sets the title and
		// re-attaches mAdapter.
		mLogic = new HomeLogic(this);
		mAdapter = new HomeAdapter(this,mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onInitData();
	}
	
	protected void onSetItem(){
		mOrderCreateMenu.onSetItem();
	}
	
	protected void onSetVisibility(int visibility){
		task_image.setVisibility(visibility);
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	/**
	 * Re-attaching the adapter makes the ListView rebuild every row from HomeLogic's current
	 * state.
	 */
	protected void onNotifyDataSetChanged() {
		data_list.setAdapter(mAdapter);
	}

	public void onRevBroadcast(int type,String json){
		if(mView != null){
			mLogic.onRevBroadcast(type, json);
		}
	}

	class HomeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_image:
				mLogic.onGotSearch();
				break;
			case R.id.task_image:
				mOrderCreateMenu.showMenu();
				break;
			default:
				break;
			}
		}
		
	}
}
