/*
 * A full-screen browser activity that opens the URL from the starting intent's url extra in a
 * WebView with JavaScript and zoom on. Close, back, forward and refresh buttons drive the WebView,
 * while the hardware back key closes the activity instead of moving back in history. The inner
 * client keeps link navigation inside the same WebView and logs page and SSL events.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WebViewHelper extends Activity {
	private static final String TAG = "[Base]WebViewHelper";
	private WebView webview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the starting Intent to carry extras holding a url string.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(ResUtil.getLayout(this,"x3dgame_webview"), null);
		setContentView(contentView);

		webview = (WebView) contentView.findViewById(ResUtil.getId(this,"webView"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		// Wide viewport makes the WebView honor the page's viewport meta tag; NARROW_COLUMNS fits
		// text columns to the screen width.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.loadUrl(url);
		// With this client, link clicks load inside this WebView rather than being handed to
		// another app.
		webview.setWebViewClient(new HelloWebViewClient());
		ImageButton close = (ImageButton) contentView.findViewById(ResUtil.getId(this, "close"));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton back = (ImageButton) contentView.findViewById(ResUtil.getId(this, "back"));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back and forward buttons do nothing at either end of the history.
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		});

		ImageButton forward = (ImageButton) contentView.findViewById(ResUtil.getId(this, "forward"));
		forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoForward()) {
					webview.goForward();
				}
			}
		});
		ImageButton refresh = (ImageButton) contentView.findViewById(ResUtil.getId(this, "refresh"));
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webview.reload();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity even when the WebView has history; any other key returns
		// false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		}
		return false;
	}

	private void goBack() {
		finish();
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in the same view and returns true, marking the navigation as
			// handled here.
			view.loadUrl(url);
			return true;
		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// The default implementation cancels the load, so a page with a certificate error
			// stays blank; the error is only logged.
			super.onReceivedSslError(view, handler, error);
			Log.e(TAG, "error : " + error.toString());
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG,"onPageStarted");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG,"onPageFinished");
		}

	}

}
