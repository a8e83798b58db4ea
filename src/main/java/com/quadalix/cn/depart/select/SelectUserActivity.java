/*
 * Base screen for choosing a user from the department tree. Its ListView has a header at row 0
 * holding the breadcrumb trail and a search bar; the other rows come from SelectUserLogic through
 * SelectUserAdapter. Tapping the search bar slides the top track up by 44dp, and when that
 * animation ends a search panel with its own list appears. Back or cancel hides the panel and
 * slides the track back down. One SearchUnderListener handles clicks, animation, typing, list taps
 * and dialog cancel, while subclasses decide what saving does.
 */
package com.quadalix.cn.depart.select;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class SelectUserActivity extends MyActivity {
	
	private SelectUserLogic mLogic;
	private SelectUserAdapter mAdapter;
	private SelectUserSearchAdapter mSearchAdapter;
	
	private ListView depart_data_list, search_data_list;
	
	private TextView select_title_text, create_group_text, search_null_text;
	private LinearLayout track_layout;
	private EditText search_edit;
	
	private ViewStub search_stub;
	private View search_layout;
	
	/**
	 * True from the start of the slide-up until the panel is closed. Back checks it to close the
	 * search instead of leaving the screen.
	 */
	private boolean isSearch;
	
	private SearchUnderListener listener;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader);
		
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKey;
		
		// While search is open the superclass is not called, so Back only closes the panel and
		// slides the track back.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			onKey = false;
		}else {
			onKey = super.onKeyDown(keyCode, event);
		}
		
		return onKey;
	}

	@Override
	protected void onDestroy() {
		
		mLogic.onUnRegisterReceiver();
		
		super.onDestroy();
	}

	private void init() {
		track_layout = (LinearLayout) findViewById(R.id.track_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		select_title_text = (TextView) findViewById(R.id.select_title_text);
		create_group_text = (TextView) findViewById(R.id.create_group_text);
		select_title_text.setText(R.string.con_create_leader_text);
		create_group_text.setVisibility(View.VISIBLE);
		create_group_text.setText(R.string.save_text);
		listener = new SearchUnderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_group_text.setOnClickListener(listener);
		mLogic = new SelectUserLogic(this);
		mAdapter = new SelectUserAdapter(this, mLogic);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		
		// The dialog gets the same listener, so its cancel callback closes it.
		mProgressDialog = new ProgressDialog(this, listener);

		// Registered here and released in onDestroy, so the receiver lives as long as the
		// activity.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	public void onShowTitle(String title) {
		if(!TextUtils.isEmpty(title)){
			select_title_text.setText(title);
		}
	}
	
	public void onShowSave(boolean isSave){
		if(isSave){
			create_group_text.setVisibility(View.VISIBLE);
			create_group_text.setText(R.string.save_text);
		}else{
			create_group_text.setVisibility(View.GONE);
		}
	}
	
	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this,search_edit);
	}
	
	protected void hideSoftInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(this,search_edit);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onChangedGroupView() {
		mAdapter.onChangedGroupView();
	}
	
	protected void onNotifySearchDataSetChanged() {
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onSetFirstSelection() {
		// Scrolls the main list back to the header row.
		depart_data_list.setSelection(0);
	}
	
	protected void onShowVisibility(int visibility) {
		// search_null_text exists only after the search stub has been inflated.
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}
	
	public void onShowTopAnimation() {
		// The slide distance is 44dp converted to pixels. Fill-after keeps the track in its moved
		// position once the animation finishes.
		int top = new PictureLogic().dip2px(this, 44);
		Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-top);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		track_layout.startAnimation(mAnimation);
		// The listener's onAnimationEnd opens the search panel. isSearch is set at once, before
		// the slide ends.
		mAnimation.setAnimationListener(listener);

		isSearch = true;
	}
	
	public void onReturnAnimation() {
		int top = new PictureLogic().dip2px(this, 44);
		// Same distance in reverse, with no listener attached, so the search panel is not opened
		// again when it ends.
		Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-top,Animation.ABSOLUTE,0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		track_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	private void onGoneSearchLayout() {
		// search_layout is null until the panel is first opened. Clearing the text resets the
		// query for the next opening.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			// A ViewStub inflates only once, so later calls reuse search_layout and the views
			// found in it.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener );
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			mSearchAdapter = new SelectUserSearchAdapter(SelectUserActivity.this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		} 
		// An empty query fills the search list when the panel opens. The keyboard is then shown
		// for search_edit.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	public void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	public void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class SearchUnderListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_group_text:
				SelectUserActivity.this.onSave();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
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
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (search_edit != null) {
				// Only text changes while the field has focus trigger a search.
				if (search_edit.hasFocus()) {
					mLogic.onSearchList(s.toString());
				}
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			case R.id.depart_data_list:
				// Row 0 of the main list is the header, so positions are shifted down by one
				// before reaching the logic. A tap on the header itself is ignored.
				if((position - 1) >= 0){
					mLogic.onItemClick(position - 1);
				}
				break;
			}
		}
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}

	public abstract void onSelect(int departId);
	
	/**
	 * Runs when the save text in the title bar is tapped.
	 */
	public abstract void onSave();
	
	public abstract boolean isSelect();
}
