/*
 * Shows a web page whose address arrives in the "url" extra, under a header with a fixed title
 * whose back action closes the screen. onCreate runs initViews, initData, setViewData and
 * setListenner in that order, because the later steps use the views the first one looks up.
 */
package com.jaldalia.cw.activity.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyCollectionInfo extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private HeaderView header;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_buy);
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		initViews();
		initData();
		setViewData();
		setListenner();

	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.collection_webview);
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void setViewData() {
		header.setCenterText("详细信息");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
