/*
 * Shows a web page under a title bar. onCreate runs initView first, so the views and WebView
 * clients exist, and then initIntent, which sets the title and loads the url from the launching
 * Intent. The WebView keeps navigation inside itself and feeds loading progress to a progress bar.
 * Both the on-screen back button and the hardware Back key go through goBack, which walks page
 * history before closing.
 */
package com.syvitix.cyb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseActivity;

/**
 * 网页. Shows the "url" extra under the "title" extra; either may be null or empty, and an empty
 * url loads nothing.
 */
public class WebViewActivity extends BaseActivity {

	private ImageButton back;
	private TextView title;
	private WebView webView;
	private ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		initView();
		// Must follow initView, because initIntent writes into title and webView, which stay null
		// until initView looks them up.
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("title"));
		String url = intent.getStringExtra("url");
		// TextUtils.isEmpty covers both a missing extra and an empty string, so no load starts and
		// the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		back = (ImageButton) findViewById(R.id.wb_back);
		title = (TextView) findViewById(R.id.wb_title);
		webView = (WebView) findViewById(R.id.wb_webview);
		progress = (ProgressBar) findViewById(R.id.wb_progress);

		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView instead of the system browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the URL was handled here, after loadUrl has
				// already started it in this view.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				// The bar shows while a load is partway, for example at 40, and disappears at 100,
				// when loading is reported complete.
				progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Steps back in the page history, or closes the screen when there is none.
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes Back so the default finish does not run, leaving goBack to
			// decide whether to close.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
