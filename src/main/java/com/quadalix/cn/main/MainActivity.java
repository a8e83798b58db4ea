package com.quadalix.cn.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyTransFragmentActivity;
import com.quadalix.cn.login.ExistDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.update.UpdateTipsDialog;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class MainActivity extends MyTransFragmentActivity {

	private FrameLayout msg_default_layout;
	private FrameLayout msg_press_layout;

	private FrameLayout home_default_layout;
	private ImageView home_press_image;

	private FrameLayout personal_default_layout;
	private ImageView personal_press_image;

	private TextView msg_size_text;
	private TextView msg_press_size_text;

	private ImageView bg_top_image;
	private ImageView bg_image;

	private MainListener listener;
	private MainLogic mLogic;

	private ExistDialog mExistDialog;
	private PromptDialog mPromptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetSimpleName(MainActivity.class.getSimpleName());
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		mLogic.onShowNewly();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isReturn = false;
			moveTaskToBack(true);
		} else
			isReturn = super.onKeyDown(keyCode, event);
		return isReturn;
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		msg_default_layout = (FrameLayout) findViewById(R.id.msg_default_layout);
		msg_press_layout = (FrameLayout) findViewById(R.id.msg_press_layout);

		home_default_layout = (FrameLayout) findViewById(R.id.home_default_layout);
		home_press_image = (ImageView) findViewById(R.id.home_press_image);

		personal_default_layout = (FrameLayout) findViewById(R.id.personal_default_layout);
		personal_press_image = (ImageView) findViewById(R.id.personal_press_image);

		msg_size_text = (TextView) findViewById(R.id.msg_size_text);
		msg_press_size_text = (TextView) findViewById(R.id.msg_press_size_text);

		listener = new MainListener();
		findViewById(R.id.msg_layout).setOnClickListener(listener);
		findViewById(R.id.home_layout).setOnClickListener(listener);
		findViewById(R.id.personal_layout).setOnClickListener(listener);

		mLogic = new MainLogic(this);
		mLogic.onRegisterReceiver();

		mExistDialog = new ExistDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);

		mLogic.onSetFragment(MainLogic.type_home);
		mLogic.onInitData();
	}

	public ImageView getBg_top_image() {
		return bg_top_image;
	}

	public ImageView getBg_image() {
		return bg_image;
	}

	protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment) {
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
		if (!mShowFragment.isAdded()) {
			mFragementTransaction.add(R.id.activity_layout, mShowFragment); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			mShowFragment.onResume();
		}
		mFragementTransaction.addToBackStack(null);
		if (mHideFragment != null) {
			mFragementTransaction.hide(mHideFragment);
		}
		mFragementTransaction.show(mShowFragment);
		mFragementTransaction.commitAllowingStateLoss();
	}

	private boolean isUpdate;

	protected void onUpdate() {
		TeamApplication mApp = (TeamApplication) getApplication();
		if (!mApp.getTcpManager().isTcpClosed() && !isUpdate && mApp.getLastVersionInfo().getLast_version() > 0) {
			isUpdate = true;
			int version = AndroidSystem.getInstance().getiVersionCode(mApp);
			if (mApp.getLastVersionInfo().getLast_version() > version) {
				new UpdateTipsDialog(this).showUpdateTips(mApp.getLastVersionInfo().getVersion_notice());
			}
		}
	}

	protected void onSetIcon(int fragment_type) {
		msg_default_layout.setVisibility(View.VISIBLE);
		msg_press_layout.setVisibility(View.GONE);
		home_default_layout.setVisibility(View.VISIBLE);
		home_press_image.setVisibility(View.GONE);
		personal_default_layout.setVisibility(View.VISIBLE);
		personal_press_image.setVisibility(View.GONE);
		switch (fragment_type) {
		case MainLogic.type_msg:
			msg_default_layout.setVisibility(View.INVISIBLE);
			msg_press_layout.setVisibility(View.VISIBLE);
			break;
		case MainLogic.type_home:
			home_default_layout.setVisibility(View.INVISIBLE);
			home_press_image.setVisibility(View.VISIBLE);
			break;
		case MainLogic.type_personal:
			personal_default_layout.setVisibility(View.INVISIBLE);
			personal_press_image.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
	}

	protected void onSetMsg(int size) {
		if (size == 0) {
			msg_size_text.setVisibility(View.GONE);
			msg_press_size_text.setVisibility(View.GONE);
		} else {
			msg_size_text.setVisibility(View.VISIBLE);
			msg_press_size_text.setVisibility(View.VISIBLE);
			msg_size_text.setText("" + size);
			msg_press_size_text.setText("" + size);
			if (size <= 9) {
				msg_size_text.setBackgroundResource(R.drawable.num_one_bg);
				msg_press_size_text.setBackgroundResource(R.drawable.num_one_bg);
			} else {
				msg_size_text.setBackgroundResource(R.drawable.num_twe_bg);
				msg_press_size_text.setBackgroundResource(R.drawable.num_twe_bg);
				if (size > 99) {
					msg_size_text.setText("...");
					msg_press_size_text.setText("...");
				}
			}
		}
	}

	protected void onShowDialog(String promt) {
		mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
	}

	protected void onShowDialogTeam(String promt) {
		mPromptDialog.showDialog("", promt, "取消", "立即购买");
	}

	class MainListener implements View.OnClickListener, ExistDialog.OnExistListener, PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.msg_layout:
				mLogic.onSetFragment(MainLogic.type_msg);
				break;
			case R.id.home_layout:
				mLogic.onSetFragment(MainLogic.type_home);
				break;
			case R.id.personal_layout:
				mLogic.onSetFragment(MainLogic.type_personal);
				break;
			default:
				break;
			}
		}

		@Override
		public void onExistLeftListener(String tag) {
			mExistDialog.cancelDialog();
			mLogic.onSetLogout();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onGotRights();
		}

	}

}
