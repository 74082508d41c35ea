/*
 * Shows the company introduction page from a string resource in a WebView that keeps links in
 * place, after registering itself so app exit also finishes it.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公司介绍
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		AppManager.getAppManager().addActivity(this);

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getResources().getString(R.string.CompanyIntroduce_url));
	}
}
