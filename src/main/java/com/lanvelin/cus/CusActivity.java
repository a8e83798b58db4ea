/*
 * Shows customers grouped under letter labels in an expandable tree view, with a side letter
 * index, a title filter menu and a search panel that slides in over the list. CusLogic holds the
 * data; one CusSelectListener receives every click, refresh, index, animation, text, menu and list
 * event and forwards it to CusLogic or to the activity's own helpers. The protected helpers near
 * the end let outside code refresh the tree, the search list and the empty-result text. Two flags
 * carry state between events: isSearch makes the back key close the search panel instead of
 * leaving, and isHeadLoading stops the search panel from opening during a pull-to-refresh. A
 * floating letter view is added straight to the WindowManager in init and removed again in
 * onDestroy.
 */
package com.lanvelin.cus;

import android.content.Intent;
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

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CusActivity extends MyActivity{

	private ViewStub search_stub;
	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text;
	private ImageView title_image;
	private ImageView create_image;
	private TextView title_text;
	private LinearLayout data_layout;
	
	private CusSelectListener listener;
	private CusAdapter mAdapter;
	private CusSearchAdapter mSearchAdapter;
	
	private View search_layout;
	
	private MenuSift mTitleSift;
	
	private CusLogic mLogic;
	
	private IndexLabView index_lab;
	private IphoneTreeView iphone_tree_view;
	
	private TextView windLayout;
	
	/**
	 * True from the moment the slide-up animation starts until onReturnAnimation runs, so it is
	 * already set while the panel is still animating in.
	 */
	private boolean isSearch;
	/**
	 * Set when a pull-to-refresh starts and cleared in onRefreshComplete; while it is true,
	 * tapping the search bar does nothing.
	 */
	private boolean isHeadLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_list);
		
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// mLogic is created in init during onCreate, so it exists by the time any result arrives.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the search panel open, back hides the panel, slides the list down and returns false
		// without calling super, so the activity stays open; any other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			
			onGoneSearchLayout();
			onReturnAnimation();
			
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
		return false;
	}

	@Override
	protected void onDestroy() {
		// The overlay is attached to the window manager, not to the content view, so it does not
		// go away with the activity's layout and is removed here.
		getWindowManager().removeViewImmediate(windLayout);
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_image = (ImageView) findViewById(R.id.title_image);
		create_image = (ImageView) findViewById(R.id.create_image);
		
		iphone_tree_view = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
		index_lab = (IndexLabView) findViewById(R.id.index_lab);
		
		iphone_tree_view.setSelector(new ColorDrawable(0));
		// The pinned header reuses the group row layout, which is why configureTreeHeader can look
		// up group_name in it.
		iphone_tree_view.setTitleView(View.inflate(this, R.layout.list_data_group, null));
		iphone_tree_view.setGroupIndicator(null);
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		
		// Floating letter overlay shown while dragging the index bar
		windLayout = (TextView) View.inflate(this, R.layout.smallwindow, null);
		// The overlay is neither focusable nor touchable, so it never takes key focus or touches
		// from the index bar or list underneath.
		WindowManager.LayoutParams params=new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT); 
		getWindowManager().addView(windLayout, params);
		
		// A single listener instance serves every view here and is also passed to MenuSift, the
		// search views and the animations.
		listener = new CusSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_image.setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		iphone_tree_view.setOnRefreshListener(listener);
		index_lab.setOnIndexLabViewListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		iphone_tree_view.setOnChildClickListener(listener);
		
		mLogic = new CusLogic(this);
		// mLogic has to exist before this line, because the menu is built from
		// mLogic.getCusClass().
		mTitleSift = new MenuSift(this, findViewById(R.id.title_layout), findViewById(R.id.bg_image), title_image, mLogic.getCusClass(), listener, "", null);
		mAdapter = new CusAdapter(this, mLogic, iphone_tree_view);
		iphone_tree_view.setAdapter(mAdapter);
		// Data is loaded before setLabs so the index bar is built from the filled label list.
		mLogic.onInitData();
		index_lab.setLabs(mLogic.getList());
		
		iphone_tree_view.onRefreshHeadView(true);
	}
	
	public ShowData getShowData(){
		return mLogic.getShowData();
	}
	
	public CusData getCusData() {
		return mLogic.getCusData();
	}

	public CusCData getClassData() {
		return mLogic.getClassData();
	}

	public void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onSetVisibility(int visibility) {
		create_image.setVisibility(visibility);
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
	
	/**
	 * Routes each kind of event to CusLogic or to the activity's animation and search-panel
	 * helpers; a switch on the view id decides which action a click or index event gets.
	 */
	class CusSelectListener implements View.OnClickListener, OnRefreshListner, IndexLabView.OnIndexLabViewListener,
			Animation.AnimationListener, TextWatcher, ExpandableListView.OnChildClickListener, OnMenuSiftListener,
			AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.create_image:
				mLogic.onGotCreate();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
				mTitleSift.showMenu();
				break;
			// The cancel button belongs to the search panel and only gets this listener once the
			// panel is inflated.
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean isHead) {
			// The flag is set before asking the logic to reload, so a search tap arriving during
			// the reload is ignored until onRefreshComplete clears it.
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
		public void onSelected(View view, String name, int position) {
			
			switch (view.getId()) {
			case R.id.index_lab:
				// While a letter is being dragged, the overlay shows it and the logic moves the
				// list to that label; onCancel hides the overlay again.
				windLayout.setVisibility(View.VISIBLE);
				windLayout.setText(name);
				mLogic.setSelection(name);
				break;
			}
			
		}

		@Override
		public void onCancel(View view) {
			
			switch (view.getId()) {
			case R.id.index_lab:
				windLayout.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
		@Override
		public void onAnimationEnd(Animation ani) {
			// The search panel appears only after the list has finished sliding up, not when the
			// tap happens.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation ani) {
		}

		@Override
		public void onAnimationStart(Animation ani) {
		}

		@Override
		public void afterTextChanged(Editable ed) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence chars, int start, int before, int count) {
			// Every edit re-filters through the logic, including the clearing setText("") done in
			// onGoneSearchLayout.
			mLogic.onSearchList(chars.toString());
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
		}
		
		@Override
		public void OnSiftMenuClose(String menuTag) {
		}
		
		@Override
		public void OnSiftMenuSeletcted(String menuTag, int position) {
			mLogic.onSiftTitle(position);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int position) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Picking a search result hands the position to the logic, then closes search exactly
			// as the cancel button does.
			mLogic.onItemClick(position);
			onGoneSearchLayout();
			onReturnAnimation();
			hideSoftInput();
		}
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			
			mLogic.onChildClick(groupPosition, childPosition);
			
			// Returning false leaves the click unconsumed.
			return false;
		}
		
	}
	
	public void onShowTopAnimation(){
		
		if (!isHeadLoading) {
			// Slides data_layout up by 44 dp converted to pixels over 300 ms. fillAfter keeps the
			// list in its raised position, and the listener's onAnimationEnd then opens the search
			// panel.
			Animation ani = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
			ani.setDuration(300);
			ani.setFillAfter(true);
			data_layout.startAnimation(ani);
			ani.setAnimationListener(listener);
			
			isSearch = true;
		}
		
	}
	
	public void onReturnAnimation(){
		
		// Runs the reverse move, from -44 dp back to 0, and clears isSearch right away without
		// waiting for the animation to end.
		Animation ani = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		ani.setDuration(300);
		ani.setFillAfter(true);
		data_layout.startAnimation(ani);
		
		isSearch = false;
	}
	
	/**
	 * The ViewStub can be inflated only once: the first call inflates and wires the panel, and
	 * later calls just make it visible again. Every call then resets the filter to an empty query,
	 * focuses the edit box and shows the keyboard.
	 */
	private void onShowSearchLayout(){
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		}else {
			search_layout = search_stub.inflate();
			
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new CusSearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility) {
		
		// search_null_text stays null until the panel is first inflated, so earlier calls do
		// nothing.
		if (search_null_text != null) 
			search_null_text.setVisibility(visibility);
	}
	
	private void onGoneSearchLayout(){
		// Does nothing before the panel has been inflated. Clearing the text also fires
		// onTextChanged, so the logic's search is reset to an empty query.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	protected void onNotifySearchDataSetChanged() {
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onNotifyDataSetChanged() {
		// Setting the adapter again rebuilds every row, rather than calling notifyDataSetChanged,
		// and getGroupView re-expands each group as it is drawn.
		iphone_tree_view.setAdapter(mAdapter);
	}

	protected void onSetSelectedGroup(int groupPosition) {
		iphone_tree_view.setSelectedGroup(groupPosition);
	}

	protected void onRefreshComplete() {
		// Clears the flag that blocks the search panel, then closes the tree view's refresh
		// header.
		isHeadLoading = false;
		iphone_tree_view.onRefreshComplete();
	}
	
}
