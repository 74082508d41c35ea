/*
 * Shows a notice's web page: it registers itself so app exit finishes it, then loads the URL from
 * the "url" extra in a WebView that keeps link clicks inside itself.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通知详情: the notice's page, from the "url" extra
 */
public class InformDetialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_detial);
		AppManager.getAppManager().addActivity(this);

		WebView webView = (WebView) findViewById(R.id.webview_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
