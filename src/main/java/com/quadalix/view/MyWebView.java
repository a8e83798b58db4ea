package com.quadalix.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Drives a page's WebView and its loading bar: links open in the same view, the bar follows the
 * load, and the callback hears whether the page loaded or failed (network error or an HTTP error
 * status of the page itself).
 */
public class MyWebView {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private DataLoadCallBack mCallBack;
	private boolean isError;

	public MyWebView(WebView webView, ProgressBar progressBar, DataLoadCallBack callBack) {
		this.mWebView = webView;
		this.mProgressBar = progressBar;
		this.mCallBack = callBack;
	}

	/** Sets the view up; call once before loadUrl. */
	public void startLoadData() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mProgressBar.setMax(100);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isError = false;
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				if (mCallBack == null) {
					return;
				}
				if (isError) {
					mCallBack.onLoadErr();
				} else {
					mCallBack.onLoadComplete();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError = true;
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				if (request.isForMainFrame()) {
					isError = true;
				}
			}
		});
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public interface DataLoadCallBack {
		void onLoadComplete();

		void onLoadErr();
	}
}
