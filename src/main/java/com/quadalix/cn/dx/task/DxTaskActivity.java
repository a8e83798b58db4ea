/*
 * Hosts the task screen: three tab headers above a ViewPager, a title filter menu, a date menu and
 * a create-from-template menu. DxTaskLogic holds the data and the filter state. Page fragments
 * such as CompletedFragment reach that state through the protected pass-through getters here, so
 * the filters they apply are whatever DxTaskLogic currently holds. Tab header clicks and swipes
 * both end in onPageSelected, which stores the page index and repaints the headers. Menu choices,
 * date picks, activity results and receiver teardown are all forwarded to DxTaskLogic.
 */
package com.quadalix.cn.dx.task;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.lanvelin.R;

import java.util.ArrayList;

public class DxTaskActivity extends MyFragmentActivity{
	
	private TextView title_text;
	private TextView under_text;
	private ImageView under_new_flag;
	private ImageView under_line;
	
	private TextView not_start_text;
	private ImageView not_start_new_flag;
	private ImageView not_start_line;

	private TextView completed_text;
	private ImageView completed_new_flag;
	private ImageView completed_line;
	private ImageView statistics_image;
	private DxTaskCreateMenu mDxTaskCreateMenu;
	
	private ViewPager mViewPager;
	private DxTaskPagerAdapter mAdapter;
	private DxTaskLogic mLogic;
	private MenuSift titleMenu;
	private TaskDateMenu mDateMenu;
	
	/**
	 * Index of the selected page: 0, 1 or 2 for the under, not-start and completed tabs, in the
	 * order onShowPage uses.
	 */
	private int currItemIdx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dx_task);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the task detail screen and the task creation screen are started with request code
		// 1, and their results are handed to DxTaskLogic.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		
		// DxTaskLogic's receiver cleanup runs here, before the superclass teardown.
		mLogic.onUnRegisterReceiver();
		
		super.onDestroy();
	}

	private void init() {

		title_text = (TextView) findViewById(R.id.title_text);
		under_text = (TextView) findViewById(R.id.under_text);
		under_new_flag = (ImageView) findViewById(R.id.under_new_flag);
		under_line = (ImageView) findViewById(R.id.under_line);

		not_start_text = (TextView) findViewById(R.id.not_start_text);
		not_start_new_flag = (ImageView) findViewById(R.id.not_start_new_flag);
		not_start_line = (ImageView) findViewById(R.id.not_start_line);

		completed_text = (TextView) findViewById(R.id.completed_text);
		completed_new_flag = (ImageView) findViewById(R.id.completed_new_flag);
		completed_line = (ImageView) findViewById(R.id.completed_line);
		
		statistics_image = (ImageView) findViewById(R.id.statistics_image);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// The background image is only passed to MenuSift below; it is not stored.
		ImageView bg_image = (ImageView) this.findViewById(R.id.bg_image);
		
		DxTaskListener listener = new DxTaskListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.screen_text).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		findViewById(R.id.under_layout).setOnClickListener(listener);
		findViewById(R.id.ot_start_layout).setOnClickListener(listener);
		findViewById(R.id.completed_layout).setOnClickListener(listener);
		statistics_image.setOnClickListener(listener);
		// Swipes and header clicks both reach this page listener, so both update the tab highlight
		// the same way.
		mViewPager.setOnPageChangeListener(listener);

		// DxTaskLogic is created before the pager adapter and the title menu because both read
		// from it when they are constructed.
		mLogic = new DxTaskLogic(this);

		mAdapter = new DxTaskPagerAdapter(getSupportFragmentManager(), mLogic);
		mViewPager.setAdapter(mAdapter);
		// A limit of 5 covers every page of the three-tab pager, so no page's view is destroyed
		// when switching tabs.
		mViewPager.setOffscreenPageLimit(5);

		// The user list is passed to the menu only when DxTaskLogic reports CRM management;
		// otherwise null is passed. The tag "titleMenu" is what the selection callbacks below
		// match.
		titleMenu = new MenuSift(
				this, findViewById(R.id.title_layout), 	
				bg_image, (ImageView) this.findViewById(R.id.title_arrow), 
				mLogic.getTitles(), listener, "titleMenu", 
				mLogic.isCrmManage()? mLogic.getUsers() : null);
		mDateMenu = new TaskDateMenu(this, listener);
		mDxTaskCreateMenu = new DxTaskCreateMenu(this, findViewById(R.id.create_text));
		// Data is initialised only after the pager and menus are built. The create menu's rows are
		// then rebuilt, on top of the build its constructor already did.
		mLogic.onInitData();
		
		mDxTaskCreateMenu.onSetItem();
	}

	

	protected void onShowTitle(String str){
		title_text.setText(str);
	}
	
	private void onShowPage() {

		Resources res = getResources();
		// Exactly one tab is drawn in the highlight colours and the other two in the plain text
		// and line colours. An index outside 0 to 2 leaves the headers unchanged.
		if (currItemIdx == 0) {
			under_text.setTextColor(res.getColor(R.color.text_129cff));
			under_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));

			not_start_text.setTextColor(0xFF1E1E1E);
			not_start_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));

			completed_text.setTextColor(0xFF1E1E1E);
			completed_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
		} else if (currItemIdx == 1) {
			under_text.setTextColor(0xFF1E1E1E);
			under_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));

			not_start_text.setTextColor(res.getColor(R.color.text_129cff));
			not_start_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));

			completed_text.setTextColor(0xFF1E1E1E);
			completed_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
		} else if (currItemIdx == 2) {
			under_text.setTextColor(0xFF1E1E1E);
			under_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));

			not_start_text.setTextColor(0xFF1E1E1E);
			not_start_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));

			completed_text.setTextColor(res.getColor(R.color.text_129cff));
			completed_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));
		}
	}

	protected void onShowUnderNewFlag(int visibility) {
		under_new_flag.setVisibility(visibility);
	}

	protected void onShowNotStartNewFlag(int visibility) {
		not_start_new_flag.setVisibility(visibility);
	}

	protected void onShowCompletedNewFlag(int visibility) {
		completed_new_flag.setVisibility(visibility);
	}
	

	/**
	 * These getters only forward to DxTaskLogic. CompletedLogic reads the data set and the filter
	 * values through them on every rebuild.
	 */
	protected DxTaskData getDxTaskData() {
		return mLogic.getDxTaskData();
	}

	protected void onHeadLoading() {
		mLogic.onHeadLoading();
	}
	protected int getTitle_type() {
		return mLogic.getTitle_type();
	}

	protected int getScreen_time() {
		return mLogic.getScreen_time();
	}

	protected int getUser_id() {
		return mLogic.getUser_id();
	}

	public ArrayList<Integer> getUnderList() {
		return mLogic.getUnderList();
	}

	protected int getYear() {
		return mLogic.getYear();
	}

	protected int getMonth() {
		return mLogic.getMonth();
	}

	protected int getDay() {
		return mLogic.getDay();
	}
	
	protected void onSetItem(){
		mDxTaskCreateMenu.onSetItem();
	}
	
	class DxTaskListener implements View.OnClickListener, ViewPager.OnPageChangeListener, OnMenuSiftListener,TaskDateMenu.OnDateListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				
				finish();
				break;
			case R.id.title_layout:
				
				titleMenu.showMenu(mLogic.getTitle_index());
				break;
			case R.id.create_text:
				
				mDxTaskCreateMenu.onShowMenu();
				break;
			case R.id.screen_text:
				
				mDateMenu.onShowMenu("");
				break;

			case R.id.under_layout:

				currItemIdx = 0;
				// Switches pages without animation. The header highlight is repainted by
				// onPageSelected, which the pager calls when the page actually changes.
				mViewPager.setCurrentItem(currItemIdx, false);
				break;
			case R.id.ot_start_layout:

				currItemIdx = 1;
				mViewPager.setCurrentItem(currItemIdx, false);
				break;
			case R.id.completed_layout:

				currItemIdx = 2;
				mViewPager.setCurrentItem(currItemIdx, false);
				break;
			case R.id.statistics_image:
				
				mLogic.onGotStatistics();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			currItemIdx = index;
			onShowPage();
		}

		@Override
		public void OnSiftMenuOpen(String tag) {
			
		}

		@Override
		public void OnSiftMenuClose(String tag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String tag, int idx) {
			
			// Matches the tag given when titleMenu was constructed, so only that menu's choices
			// reach DxTaskLogic.
			if (tag.equals("titleMenu")) {
				
				mLogic.onSiftTitle(idx);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int idx) {
			
			if(tag.equals("titleMenu")){
				
				// A pick from the menu's user search list becomes a user filter in DxTaskLogic.
				mLogic.onSiftUser(idx);
			}
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			
			// The chosen date is handed to DxTaskLogic. Its year, month and day getters supply the
			// date filter that CompletedLogic applies.
			mLogic.onShowData(year, month, day);
		}

	}

}
