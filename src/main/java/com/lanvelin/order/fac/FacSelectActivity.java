/*
 * Base screen for picking facilities from a grouped expandable list. It has an alphabet index, a
 * class filter menu in the title, pull-to-refresh and a search panel, and subclasses decide what
 * onComplete does. FacSelectLogic owns the data, which it exposes through getShowData, getFacData
 * and getClassData. The protected on… methods update the views, and the nested listener turns view
 * events into logic calls. Opening search takes two steps: the list slides up 44dp, and when the
 * slide ends the lazily inflated search panel appears.
 */
package com.lanvelin.order.fac;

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

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class FacSelectActivity extends MyActivity {
	
	private FacSelectLogic mLogic;
	private TextView title_text;
	private ImageView title_image;
	private IphoneTreeView iphone_tree_view;
	private IndexLabView index_lab;
	private FacSelectAdapter mAdapter;
	/**
	 * Letter bubble shown while the index bar is touched. It lives in its own window, not in the
	 * activity layout.
	 */
	private TextView windLayout;
	private MenuSift mTitleSift;
	
	private ViewStub search_stub;
	private LinearLayout data_layout;
	private View search_layout;
	private EditText search_edit;
	private TextView search_null_text;
	private ListView search_data_list;
	private SearchFacAdapter mSearchAdapter;
	
	/**
	 * True while a pull-to-refresh runs; opening search is blocked until onRefreshComplete clears
	 * it.
	 */
	private boolean isHeadLoading;
	/**
	 * True while the list is slid up for search; the back key checks it.
	 */
	private boolean isSearch;
	
	private CusSelectListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// While searching, back closes the panel and slides the list down. super is skipped, so
		// the activity stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			b = false;
		}else {
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	
	@Override
	protected void onDestroy() {
		// The overlay was added straight to the window manager in init, so it has to be removed
		// here explicitly.
		getWindowManager().removeViewImmediate(windLayout);
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		title_image = (ImageView) findViewById(R.id.title_image);
		iphone_tree_view = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
		index_lab = (IndexLabView) findViewById(R.id.index_lab);
		
		iphone_tree_view.setSelector(new ColorDrawable(0));
		iphone_tree_view.setTitleView(View.inflate(this, R.layout.list_data_group, null));
		iphone_tree_view.setGroupIndicator(null);
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		
		windLayout = (TextView) View.inflate(this, R.layout.smallwindow, null);
		// Not focusable and not touchable, so the overlay never takes input from the list beneath
		// it.
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,-3);
		getWindowManager().addView(windLayout,mParams);
		
		listener = new CusSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.complete_text).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		iphone_tree_view.setOnRefreshListener(listener);
		index_lab.setOnIndexLabViewListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		iphone_tree_view.setOnChildClickListener(listener);
		
		// The logic must exist before the menu and the adapter, which both read from it.
		// onInitData runs only after the adapter is attached.
		mLogic = new FacSelectLogic(this);
		mTitleSift = new MenuSift(this, findViewById(R.id.title_layout), 
				findViewById(R.id.bg_image), title_image, mLogic.getFacClass(), listener, "", null);
		mAdapter = new FacSelectAdapter(this, mLogic, iphone_tree_view);
		iphone_tree_view.setAdapter(mAdapter);
		
		mLogic.onInitData();
		
		// The index labels are set after onInitData has run.
		index_lab.setLabs(mLogic.getList());
		iphone_tree_view.onRefreshHeadView(true);
	}
	
	public ShowData getShowData(){
		return mLogic.getShowData();
	}
	
	public FacData getFacData(){
		return mLogic.getFacData();
	}
	
	public FacClassData getClassData(){
		return mLogic.getClassData();
	}
	
	public void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onUpdateText(String[] showArr){
		mTitleSift.updateText(showArr);
	}
	
	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	public abstract void onComplete();
	
	public void onShowTopAnimation(){
		// Does nothing during a head refresh. The listener is attached right after start, and its
		// onAnimationEnd opens the search panel.
		if(!isHeadLoading){
			// Slides the data layout up by 44dp converted to pixels; fillAfter keeps it there once
			// the 300 ms run ends.
			Animation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(FacSelectActivity.this, 44));
			mAnimation.setDuration(300);
			mAnimation.setFillAfter(true);
			data_layout.startAnimation(mAnimation);
			mAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}
	
	public void onReturnAnimation(){
		// The reverse slide, from -44dp back to 0. It has no listener, so nothing follows when it
		// ends.
		Animation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(FacSelectActivity.this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	private void onShowSearchLayout(){
		// The stub is inflated on first use only. Later calls just make the panel visible again,
		// so the listeners and the adapter are set up once.
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new SearchFacAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Filtering with an empty string resets the results each time the panel opens.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility){
		// search_null_text exists only after the stub is inflated, so calls before the first
		// search do nothing.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, so the logic searches again with an empty
			// string.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onNotifySearchDataSetChanged(){
		// The search adapter is created only when the panel is first inflated.
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetSelectedGroup(int index){
		iphone_tree_view.setSelectedGroup(index);
	}
	
	protected void onRefreshComplete(){
		// Clears the flag set in onHeadLoading, so search can open again.
		isHeadLoading = false;
		iphone_tree_view.onRefreshComplete();
	}
	
	class CusSelectListener implements View.OnClickListener, OnRefreshListner,
	IndexLabView.OnIndexLabViewListener, Animation.AnimationListener, TextWatcher, ExpandableListView.OnChildClickListener, OnMenuSiftListener, AdapterView.OnItemClickListener{
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				FacSelectActivity.this.finish();
				break;
			case R.id.complete_text:
				FacSelectActivity.this.onComplete();
				break;
			case R.id.title_layout:
				mTitleSift.showMenu();
				break;
			case R.id.search_layout:
				// Only starts the slide; the panel itself appears from onAnimationEnd.
				FacSelectActivity.this.onShowTopAnimation();
				break;
			case R.id.cancel_text:
				FacSelectActivity.this.onGoneSearchLayout();
				FacSelectActivity.this.onReturnAnimation();
				FacSelectActivity.this.hideSoftInput();
				break;
				
			}
		}

		@Override
		public void onHeadLoading(boolean b) {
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
		public void onSelected(View v, String text, int flag) {
			
			switch (v.getId()) {
			case R.id.index_lab:
				// Shows the touched letter in the overlay while the logic moves the list to it;
				// onCancel hides the overlay again.
				windLayout.setVisibility(View.VISIBLE);
				windLayout.setText(text);
				mLogic.setSelection(text);
				break;
					
			}
			
		}

		@Override
		public void onCancel(View v) {
			
			switch (v.getId()) {
			case R.id.index_lab:
				windLayout.setVisibility(View.INVISIBLE);
				break;
				
			}
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each text change refilters through the logic, including the empty string when the
			// field is cleared.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// index is the position chosen in the class filter menu that was built from
			// getFacClass.
			mLogic.onSiftTitle(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on search results reach the logic by list position.
			mLogic.onItemClick(position);
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Returning false lets the list's default child-click handling run as well.
			mLogic.onChildClick(groupPosition, childPosition);
			return false;
		}
		
	}
	
}
