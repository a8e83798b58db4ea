/*
 * Shows a template's QR code with its name and the team name, and offers back, save and share
 * actions. init looks up the views before it builds ShareInfoLogic, because the logic's onInitData
 * calls back into onSetLayoutParams, onShowName, onShowTeamName and onShowBitmap, which use them.
 * Share choices from ShareMenu return through ShareInfoListener.onShare to the logic. onDestroy
 * lets the logic release its bitmap.
 */
package com.lanvelin.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class ShareInfoActivity extends MyActivity{
	private ShareInfoLogic mLogic;
	private ShareMenu mShareMenu;
	private ImageView code_image;
	private TextView name_text;
	private TextView team_name_text;
	private FrameLayout code_layout;
	private LinearLayout code_data_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.data_3b3b3b);
		setContentView(R.layout.activity_share_info);
		init();
	}


	@Override
	protected void onDestroy() {
		// Lets the logic recycle the QR bitmap it created.
		mLogic.onDestroy();
		super.onDestroy();
	}


	private void init() {
		code_layout = (FrameLayout) findViewById(R.id.code_layout);
		code_data_layout = (LinearLayout) findViewById(R.id.code_data_layout);
		name_text = (TextView) findViewById(R.id.name_text);
		team_name_text = (TextView) findViewById(R.id.team_name_text);
		code_image = (ImageView) findViewById(R.id.code_image);
		ShareInfoListener listener = new ShareInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		findViewById(R.id.share_text).setOnClickListener(listener);
		mLogic = new ShareInfoLogic(this);
		View shareView = findViewById(R.id.bg_image);
		ShareData mShareData = mLogic.getShareData();
		// The menu is built from the share data the logic provides and reports the picked target
		// to the same listener.
		mShareMenu = new ShareMenu(this, mShareData, listener, shareView);
		// Runs last, after every view and the menu exist.
		mLogic.onInitData();
	}

	/**
	 * Makes the QR image a square of the given side, then measures code_data_layout with
	 * unspecified specs so it reports its natural size, and gives code_layout that height. With
	 * width 600 the image becomes 600 by 600, and the frame takes whatever height the content then
	 * needs.
	 */
	protected void onSetLayoutParams(int width) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) code_image.getLayoutParams();
		params.width = width;
		params.height = width;
		code_image.setLayoutParams(params);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		code_data_layout.measure(widthMeasureSpec, heightMeasureSpec);
		int height = code_data_layout.getMeasuredHeight();
		int mWidth = code_data_layout.getMeasuredWidth();
		android.widget.LinearLayout.LayoutParams mParams = 
				(android.widget.LinearLayout.LayoutParams) code_layout.getLayoutParams();
		mParams.height = height;
		code_layout.setLayoutParams(mParams);
	}

	protected void onShowName(String name) {
		name_text.setText(name);
	}

	protected void onShowTeamName(String team_name) {
		team_name_text.setText(team_name);
	}

	protected void onShowBitmap(Bitmap mBitmap) {
		code_image.setImageBitmap(mBitmap);
	}

	class ShareInfoListener implements View.OnClickListener, OnShareListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.share_text:
				mShareMenu.showMenu();
				break;
			case R.id.save_text:
				// Saves the whole code_layout frame as an image.
				mLogic.onSave(code_layout);
				break;
			default:
				break;
			}
		}

		@Override
		public void onShare(ShareId mShareId) {
			mLogic.onShare(mShareId);
		}
		
	}
	
}
