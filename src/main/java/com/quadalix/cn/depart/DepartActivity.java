/*
 * Shows the department list screen and slides that list up to reveal a search panel. Rows come
 * from a DepartAdapter that shares one DepartLogic with the activity. The logic calls back through
 * the protected on... methods to refresh, hide or show views. One DepartListener instance receives
 * every click, row tap, pull refresh, animation end and text change. The search panel is inflated
 * from a ViewStub only on first use, so its views and mSearchAdapter stay null until then.
 * isSearch and isHeadLoading are shared state that gate the back key and the search slide.
 */
package com.quadalix.cn.depart;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.group.SearchDepartAdapter;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class DepartActivity extends MyActivity{

	private DepartAdapter mAdapter;
	private CustomListView data_list;
	private DepartLogic mLogic;
	private View search_layout;
	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text,manage_text;
	private SearchDepartAdapter mSearchAdapter;
	private DepartListener listener;
	
	private LinearLayout data_layout,guide_layout;
	
	private ViewStub search_stub;
	/**
	 * True from the start of the upward slide until onReturnAnimation; the back key reads it to
	 * close search instead of leaving the screen.
	 */
	private boolean isSearch;
	/**
	 * Set when a pull refresh starts and cleared in onRefreshComplete; it is protected so
	 * DepartAdapter can refuse the search slide while a refresh runs.
	 */
	protected boolean isHeadLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depart);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		// With search open, super is skipped, so the back press only closes the panel and slides
		// the list back down, and the screen stays.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			isExit = false;
		}else{
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	
	@Override
	protected void onDestroy() {
		// The logic is told before super.onDestroy, while the activity is still intact.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		guide_layout = (LinearLayout) findViewById(R.id.guide_layout);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		data_list = (CustomListView) findViewById(R.id.data_list);
		manage_text = (TextView) findViewById(R.id.manage_text);
		// A ColorDrawable of 0 is fully transparent, so tapped rows draw no default highlight.
		data_list.setSelector(new ColorDrawable(0));
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		
		// A single listener serves every view and callback, so its handlers tell sources apart by
		// view id.
		listener = new DepartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		manage_text.setOnClickListener(listener);
		guide_layout.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnItemClickListener(listener);
		
		mLogic = new DepartLogic(this);
		
		mAdapter = new DepartAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		
		// Loading starts only after the adapter is attached, so logic callbacks such as
		// onNotifyDataSetChanged find mAdapter set.
		mLogic.initData();
	}
	
	protected void onSetVisibility(int visibility) {
		manage_text.setVisibility(visibility);
	}

	protected void onChangedGroupView() {
		mAdapter.onChangedGroupView();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();;
	}

	protected void onRefreshComplete() {
		isHeadLoading = false;
		data_list.onRefreshComplete();
	}

	protected void onSetFirstSelection() {
		data_list.setSelection(0);
	}

	public void onShowTopAnimation(){
		// Shifts data_layout up by 44dp converted to pixels; fillAfter keeps it at the shifted
		// place after the 300 ms run.
		Animation mAnimation = new TranslateAnimation(0, 0, 0, - new PictureLogic().dip2px(this, 44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		// The listener's onAnimationEnd opens the search panel, so the panel appears only after
		// the slide finishes. isSearch turns true at once, not at the end.
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}
	
	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	public void onReturnAnimation(){
		// Reverse slide from -44dp back to 0; it has no listener, so its end triggers nothing
		// further.
		Animation mAnimation = new TranslateAnimation(0, 0, - new PictureLogic().dip2px(this, 44),0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	/**
	 * The first call inflates the stub, wires the listener and builds the search adapter over the
	 * logic's search list. Later calls only make the kept panel visible. Either way the search
	 * reruns with an empty query, the field takes focus and the keyboard opens.
	 */
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			mSearchAdapter = new SearchDepartAdapter(this, mLogic.getSearchList());
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visible) {
		// The guard covers calls that arrive before the panel has ever been inflated.
		if(search_null_text != null){
			search_null_text.setVisibility(visible);
		}
	}

	/**
	 * Only valid after the first onShowSearchLayout, since mSearchAdapter is created there.
	 */
	protected void onNotifySearchDataSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing if the panel was never inflated. Clearing the text fires onTextChanged, which
	 * reruns the search with an empty query.
	 */
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_null_text.setVisibility(View.GONE);
			search_edit.setText("");
			hideSoftInput();
		}
	}

	protected void onShowGuide(boolean isGuide){
	    if(isGuide){
			guide_layout.setVisibility(View.VISIBLE);
		}else{
			guide_layout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Receives every callback for the activity's views; the foot-loading, animation start and
	 * repeat, and before and after text hooks are left empty.
	 */
	class DepartListener implements AdapterView.OnItemClickListener,OnRefreshListner,View.OnClickListener,Animation.AnimationListener,TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.manage_text:
				mLogic.onGotManage();
				break;

			case R.id.guide_layout:
				guide_layout.setVisibility(View.GONE);
				break;
				
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			switch (parent.getId()) {
			case R.id.data_list:
				// Positions from data_list are shifted by 2 before reaching the logic. One of the
				// two is the adapter's top search-and-group row.
				mLogic.onItemClick(position - 2);
				break;
			case R.id.search_data_list:
				// Search rows are passed unshifted; after the pick the panel closes and the list
				// slides back down.
				mLogic.onSearchItemClick(position);
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean flag) {
			// Raised before the logic starts its refresh, and it stays raised until the logic
			// calls onRefreshComplete.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Every edit reruns the search with trimmed text, so "  ab " searches the same as
			// "ab".
			mLogic.onSearchList(s.toString().trim());
		}
		
	}
}
