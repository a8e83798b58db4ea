/*
 * Guide screen with a ViewPager of pages, a dot cursor that slides to the selected page, and login
 * and register buttons. One inner listener handles page changes, pre-draw measuring, clicks and
 * the exit dialog. On create it shows a dialog built from the Login_Json or Login_Json_Type
 * extras. Login and register open for a result, and result code 12036 from either closes this
 * screen too.
 */
package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quadalix.cn.login.ExistDialog;
import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.register.RegisterActivity;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class WelcomeActivity extends Activity {

	/**
	 * init adds a single page to this list.
	 */
	private ArrayList<View> guides = new ArrayList<View>();
	private ImageView curDot;
	private ViewPager mViewPager;
	private TeamApplication mApp;
	/**
	 * offset is the dot's width in pixels, refreshed on each pre-draw; curPos is the page the
	 * cursor currently sits on.
	 */
	@SuppressWarnings("unused")
	private int offset, curPos = 0;

	private ExistDialog mExistDialog;
	private LoginJsonManager mJsonManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_tabx);
		init();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// login or register screen asks this screen to close as well
		if(12036 == resultCode){
			finish();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	private void init() {
		mApp = (TeamApplication) getApplication();
		guides.add(View.inflate(this, R.layout.activity_welcome_tabx_1, null));
		curDot = (ImageView) findViewById(R.id.cur_dot);
		WelcomePagerAdapter mPagerAdapter = new WelcomePagerAdapter(guides);
		
		mViewPager = (ViewPager) findViewById(R.id.showwelom_page);
		mViewPager.setAdapter(mPagerAdapter);
		
		WelcomeListener listener = new WelcomeListener();
		curDot.getViewTreeObserver().addOnPreDrawListener(listener);
		mViewPager.setOnPageChangeListener(listener);
		
		findViewById(R.id.login_text).setOnClickListener(listener);
		findViewById(R.id.apply_text).setOnClickListener(listener);
		
		mExistDialog = new ExistDialog(this, listener);
		TeamApplication mApp = (TeamApplication) getApplication();
		mJsonManager = new LoginJsonManager(mApp.getClientAPI());
		// Runs last because it needs mJsonManager and mExistDialog, both built above.
		onShowLogin();
	}
	
	/**
	 * Login_Json takes priority: kick types 1 and 2 show fixed prompts, and any other kick type
	 * shows a notice only when its type is 1. Without it, Login_Json_Type 1 shows the expiry
	 * message if time is past the application's system time, else the team-invalid message.
	 */
	protected void onShowLogin() {
		String json = getIntent().getStringExtra("Login_Json");
		if (!TextUtils.isEmpty(json)) {
			int kick_type = mJsonManager.getJsonKickType(json);
			switch (kick_type) {
			case 1:
				onShowDialog(R.string.exist_prompt);
				break;

			case 2:
				onShowDialog(R.string.exist_delete_prompt);
				break;
			default:
				int type = mJsonManager.getJsonType(json);
				if(type == 1){
					String notice = mJsonManager.getJsonNotice(json);
					onShowDialog(notice);
				}
				break;
			}
		} else {
			int type = getIntent().getIntExtra("Login_Json_Type", 0);
			// time 0 means no expiry was passed, so type 1 then shows the team-invalid message.
			// For example, time 1000 with a system time of 2000 shows the expiry message.
			long time = getIntent().getLongExtra("time", 0);
			if(type == 1){
				if(time != 0 && time < mApp.getSystermTime()){
					onShowDialog("您所在团队服务已到期，登录受限，请联系团队管理员");
				}else{
					onShowDialog("所在团队已失效");
				}
			}
		}
	}
	
	protected void onShowDialog(int promt) {
		// Empty title, the given prompt, and a fixed acknowledge button.
		mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
	}

	protected void onShowDialog(String promt) {
		mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
	}
	
	protected void onGotLogin(){
		Intent intent = new Intent(this,LoginActivity.class);
		// onActivityResult does not check request code 1; only the result code counts.
		startActivityForResult(intent, 1);
	}
	
	protected void onGotApply(){
		Intent intent = new Intent(this,RegisterActivity.class);
		startActivityForResult(intent, 1);
	}

	private void moveCursorTo(int position) {
		// Moves from the old to the new position in steps of the dot width; width 20 going from
		// page 0 to 2 slides from 0 to 40 pixels. Fill-after keeps the dot where it lands.
		TranslateAnimation anim = new TranslateAnimation(offset * curPos,
				offset * position, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		curDot.startAnimation(anim);
		// Updated after the animation starts, so the next move begins from this page.
		curPos = position;
	}

	private class WelcomeListener implements ViewPager.OnPageChangeListener,
			ViewTreeObserver.OnPreDrawListener,View.OnClickListener,ExistDialog.OnExistListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			moveCursorTo(position);
		}

		@Override
		public boolean onPreDraw() {
			// Runs before every draw, so offset follows the dot's current width; returning true
			// lets the draw go ahead.
			offset = curDot.getWidth();
			return true;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_text:
				onGotLogin();
				break;
			case R.id.apply_text:
				onGotApply();
				break;
			default:
				break;
			}
		}
		/**
		 * 点击ExitDialog左侧的按钮
		 */
		@Override
		public void onExistLeftListener(String json) {
			// The left button only dismisses the dialog and stays on this screen.
			mExistDialog.cancelDialog();
		}
	}
}
