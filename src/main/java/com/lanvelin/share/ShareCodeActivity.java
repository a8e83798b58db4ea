/*
 * A screen that pages through items with a ViewPager and shows an "n/total" counter, where the
 * total comes from the application's temp data. One ShareCodeListener serves the back and menu
 * buttons, page changes, item picks from ShareCodeMenu and share requests from ShareMenu. It
 * forwards each share request, with the current page, to ShareCodeLogic. init looks up views, so
 * it must run after setContentView.
 */
package com.lanvelin.share;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class ShareCodeActivity extends MyActivity{

	private ViewPager view_pager;
	private TextView share_size_text;
	
	private ShareCodeMenu mShareCodeMenu;
	private ShareCodePagerAdapter mAdapter;
	private ShareCodeLogic mLogic;
	private ShareMenu mShareMenu;
	
	private TeamApplication mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.data_3b3b3b);
		setContentView(R.layout.activity_share_code);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// mAdapter is created in init during onCreate. It is released here before the superclass
		// teardown.
		mAdapter.onDestroy();
		super.onDestroy();
	}

	private void init(){
		
		mApp = (TeamApplication) getApplication();
		
		share_size_text = (TextView) findViewById(R.id.share_size_text);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		
		share_size_text.getPaint().setFakeBoldText(true);
		
		ShareCodeListener listener = new ShareCodeListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.menu_image).setOnClickListener(listener);
		view_pager.setOnPageChangeListener(listener);
		
		mShareCodeMenu = new ShareCodeMenu(this, listener);
		
		mLogic = new ShareCodeLogic(this);
		
		mShareMenu = new ShareMenu(this, mLogic.getShareData(), listener, findViewById(R.id.bg_image));
		
		mAdapter = new ShareCodePagerAdapter(this, mLogic);
		view_pager.setAdapter(mAdapter);
		// The counter starts at page 1, and onPageSelected updates it from then on.
		share_size_text.setText("1/" + mApp.getTempData().getTempListSize());
	}
	
	protected void showMenu(){
		
		mShareMenu.showMenu();
	}
	
	class ShareCodeListener implements View.OnClickListener,ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,OnShareListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()){
			
			case R.id.back_image:
				mShareCodeMenu.dismissMenu();
				finish();
				break;
			case R.id.menu_image:
				mShareCodeMenu.showMenu();
				break;
			// This case is handled because the same listener is also passed to ShareCodeMenu.
			case R.id.code_close_image:
				mShareCodeMenu.dismissMenu();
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
		public void onPageSelected(int position) {
			
			// Example: selecting page index 2 out of 5 items shows "3/5".
			share_size_text.setText((position+1)+"/"+mApp.getTempData().getTempListSize());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// A menu list position maps directly to a pager page.
			view_pager.setCurrentItem(position);
			mShareCodeMenu.dismissMenu();
		}

		@Override
		public void onShare(ShareId shareId) {
			
			// The share always applies to the page currently shown in the pager.
			mLogic.onShare(view_pager.getCurrentItem(), shareId);
		}

		
	}
	
	
}
