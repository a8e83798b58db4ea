/*
 * Shows one essay's web page with a back button and a share menu. EssayInfoLogic supplies the URL
 * and handles sharing and load failures. A single EssayListener serves as the click handler, the
 * web-load callback and the share callback. The share button stays inert until the page reports
 * that it has finished loading.
 */
package com.lanvelin.essay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quadalix.MyActivity;
import com.quadalix.view.MyWebView;
import com.lanvelin.R;
import com.lanvelin.share.OnShareListener;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareMenu;

public class EssayInfoActivity extends MyActivity {
	
	private ImageView menu_image;
	private WebView web_view;
	
	private EssayInfoLogic mLogic;
	private MyWebView mWebView;
	private ShareMenu mShareMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essay_info);
		init();
	}
	
	/**
	 * The logic is created before the share menu because the menu takes its share data; the web
	 * view is prepared before onInitData hands it the URL.
	 */
	private void init(){
		menu_image = (ImageView) findViewById(R.id.menu_image);
		web_view = (WebView) findViewById(R.id.web_view);
		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		
		EssayListener listener = new EssayListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		// sharing is enabled once the page has loaded
		menu_image.setClickable(false);
		
		mLogic = new EssayInfoLogic(this);
		mWebView = new MyWebView(web_view, loading_probar, listener);
		mShareMenu = new ShareMenu(this, mLogic.getEssayShare(), listener, findViewById(R.id.bg_image));
		
		mWebView.startLoadData();
		
		mLogic.onInitData();
	}
	
	protected void loadUrl(String url){
		mWebView.loadUrl(url);
	}
	
	class EssayListener implements View.OnClickListener, MyWebView.DataLoadCallBack,OnShareListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				mShareMenu.showMenu();
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadComplete() {
			// Enables sharing only after a successful load.
			menu_image.setClickable(true);
		}

		@Override
		public void onShare(ShareId mShareId) {
			mLogic.onShare(mShareId);
		}

		@Override
		public void onLoadErr() {
			// A failed load is treated as a deleted essay by the logic.
			mLogic.onLoadErr();
		}
		
	}
	
}
