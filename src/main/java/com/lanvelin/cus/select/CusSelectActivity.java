/*
 * Abstract customer picker: an expandable list of customers grouped under headers, a side index
 * bar, a title filter menu, pull-to-refresh and a search overlay; subclasses decide what the
 * complete button does. CusSelectLogic owns the data and calls back into the activity to set the
 * title, refresh adapters, jump to groups and end refreshing. Opening search is two steps: a click
 * slides the data layout up, and the animation's end inflates or shows the search layout; back or
 * cancel hides it and slides the layout down. A floating letter view is added to the window
 * manager in init and must be removed in onDestroy.
 */
package com.lanvelin.cus.select;

import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.view.IndexLabView;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;
import com.lanvelin.cus.CusCData;
import com.lanvelin.cus.CusData;
import com.lanvelin.cus.ShowData;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class CusSelectActivity extends MyActivity{

	private TextView title_text;
	private ImageView title_image;
	private IphoneTreeView iphone_tree_view;
	private IndexLabView index_lab;
	private ViewStub search_stub;
	private LinearLayout data_layout;
	
	private View search_layout;
	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text;
	
	private TextView windLayout;
	
	/**
	 * True from the start of a pull refresh until onRefreshComplete; while set, onShowTopAnimation
	 * does nothing, so search cannot open mid-refresh.
	 */
	private boolean isHeadLoading;
	/**
	 * True from the slide-up start until onReturnAnimation; the back key reads it to close search
	 * instead of leaving.
	 */
	private boolean isSearch;
	
	private MenuSift mTitleSift;
	private SearchCusAdapter mSearchAdapter;
	private CusSelectAdapter mAdapter;
	private CusSelectLogic mLogic;
	
	private CusSelectListener listener ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super keeps the activity open; only the search overlay is closed and the list
		// slid back.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The letter view was added straight to the window manager, so it must be removed
		// explicitly or it outlives the window.
		getWindowManager().removeViewImmediate(windLayout);
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		title_image = (ImageView) findViewById(R.id.title_image);
		iphone_tree_view = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
		index_lab = (IndexLabView) findViewById(R.id.index_lab);
		// A transparent selector and a null group indicator drop the default highlight and group
		// arrows.
		iphone_tree_view.setSelector(new ColorDrawable(0));
		iphone_tree_view.setTitleView(View.inflate(this, R.layout.list_data_group, null));
		iphone_tree_view.setGroupIndicator(null);
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);

		windLayout = (TextView) View.inflate(this, R.layout.smallwindow, null);
		
		// Not touchable and not focusable, so the letter window floats over the list while touches
		// and keys still reach the activity.
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
		
		getWindowManager().addView(windLayout, params);
		
		listener = new CusSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.complete_text).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		iphone_tree_view.setOnRefreshListener(listener);
		index_lab.setOnIndexLabViewListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		iphone_tree_view.setOnChildClickListener(listener);
		// Built before MenuSift and the adapter, which read its class list and its data through
		// the constructor arguments.
		mLogic = new CusSelectLogic(this);
		mTitleSift = new MenuSift(this, findViewById(R.id.title_layout), 
				findViewById(R.id.bg_image), title_image, mLogic.getCusClass(), 
				listener, "", null);
		mAdapter = new CusSelectAdapter(this, mLogic, iphone_tree_view);
		iphone_tree_view.setAdapter(mAdapter);
		mLogic.onInitData();
		
		// Read after onInitData so the index bar gets the labels that loading produced.
		index_lab.setLabs(mLogic.getList());
		
		iphone_tree_view.onRefreshHeadView(true);
	}
	
	public ShowData getShowData(){
		return mLogic.getShowData();
	}
	
	public CusData getCusData(){
		return mLogic.getCusData();
	}
	
	public CusCData getClassData(){
		return mLogic.getClassData();
	}
	
	public void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onUpdateText(String [] showArr){
		mTitleSift.updateText(showArr);
	}

	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	public void onShowTopAnimation(){
		if(!isHeadLoading){
			// Moves the data layout up by 44 dp in pixels; fill-after keeps it there once the 300
			// ms run ends.
			Animation mTransAnimation = new TranslateAnimation(0f, 0f, 0f, - new PictureLogic().dip2px(this, 44));
			mTransAnimation.setDuration(300);
			mTransAnimation.setFillAfter(true);
			data_layout.startAnimation(mTransAnimation);
			// When this slide ends, onAnimationEnd opens the search layout; the return animation
			// has no listener, so it opens nothing.
			mTransAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}
	
	public void onReturnAnimation(){
		Animation mTransAnimation = new TranslateAnimation(0f, 0f, - new PictureLogic().dip2px(this, 44), 0f);
		mTransAnimation.setDuration(300);
		mTransAnimation.setFillAfter(true);
		data_layout.startAnimation(mTransAnimation);
		isSearch = false;
	}
	
	private void onShowSearchLayout(){
		// The stub is inflated only the first time; afterwards the same view is shown again, since
		// a ViewStub can inflate once.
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
			mSearchAdapter = new SearchCusAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// An empty query resets the search results each time the overlay opens.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int vis){
		// The search views are null until the stub is first inflated, so calls before then are
		// ignored.
		if (search_null_text != null) {
			search_null_text.setVisibility(vis);
		}
	}
	
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which re-runs the search with an empty
			// string.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}	
	}
	
	protected void onNotifyDataSetChanged(){
		// Setting the adapter again rebuilds the whole tree instead of notifying a change.
		iphone_tree_view.setAdapter(mAdapter);
	}
	
	protected void onSetSelectedGroup(int position){
		iphone_tree_view.setSelectedGroup(position);
	}
	
	protected void onRefreshComplete(){
		// Clears the flag so the search slide can run again.
		isHeadLoading = false;
		iphone_tree_view.onRefreshComplete();
	}
	
	class CusSelectListener implements View.OnClickListener , OnRefreshListner ,
	IndexLabView.OnIndexLabViewListener , Animation.AnimationListener , TextWatcher ,
	ExpandableListView.OnChildClickListener , OnMenuSiftListener , AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();break;
			case R.id.title_layout:
				mTitleSift.showMenu();break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();break;
			case R.id.complete_text:
				onComplete();break;
			case R.id.search_layout:
				onShowTopAnimation();break;
			}
		}

		@Override
		public void onHeadLoading(boolean isLoading) {
			// The flag is set whatever isLoading says; onRefreshComplete clears it.
			isHeadLoading = true;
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
		public void onSelected(View view, String text, int position) {
			switch(view.getId()){
			case R.id.index_lab:
				 // Shows the touched letter in the floating window and asks the logic to jump the
				 // list to it.
				 windLayout.setVisibility(View.VISIBLE);
				 windLayout.setText(text);
				 mLogic.setSelection(text);break;
			}
		}

		@Override
		public void onCancel(View view) {
			switch(view.getId()){
			case R.id.index_lab:
				// The letter window is hidden, not removed, so it can be reused on the next touch.
				windLayout.setVisibility(View.INVISIBLE);break;
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each text change re-filters the results with the whole current text.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void OnSiftMenuOpen(String tag) {
			
		}

		@Override
		public void OnSiftMenuClose(String tag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String tag, int first) {
			// first is the chosen menu position, which the logic uses to filter the list and
			// update the title.
			mLogic.onSiftTitle(first);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int two) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the search result list, not the grouped tree.
			mLogic.onItemClick(position);
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			mLogic.onChildClick(groupPosition, childPosition);
			// Returning false leaves the click unconsumed, so the list's default child handling
			// still runs.
			return false;
		}
		
	}
	
	/**
	 * Runs when the complete button is clicked; each subclass defines what finishing a selection
	 * means.
	 */
	public abstract void onComplete();
	
}
