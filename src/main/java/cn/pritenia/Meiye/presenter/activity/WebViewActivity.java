/*
 * Shows web content in a full-screen WebView under a top bar with a back button. The content comes
 * either from a "url" extra or, when that is empty, from an "html" extra with a "title" extra.
 * Page loads show and dismiss a loading dialog, and any non-empty page title replaces the bar
 * title. The bar is built in createTopBar, which is reached through getTopBarView and stores the
 * bar in the topBar field that onCreate's callbacks write to.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.WebViewSettings;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

public class WebViewActivity extends BaseActivity {

	private SampleTopBar1 topBar;

	private WebView webView;
	private LoadingDialog loadingDialog;

	@Override
	protected View getTopBarView() {
		return createTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new LoadingDialog(this);
		
		webView = (WebView) findViewById(R.id.web_view);
		WebViewSettings.applyWebSettings(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An empty title is ignored, so the title from the "title" extra or from an
				// earlier page stays in place.
				if (!TextUtils.isEmpty(title)) {
					topBar.setTitleText(title);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link is loaded in this same WebView, and returning true stops the
				// default handling.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// The dialog is shown on each page start and dismissed on each finish, so
				// redirects and followed links toggle it as well.
				loadingDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				loadingDialog.dismiss();
			}
		});
		String url = getIntent().getStringExtra("url");
		String html = getIntent().getStringExtra("html");
		// The URL wins when both extras are given; if both are empty, nothing is loaded.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else if (!TextUtils.isEmpty(html)) {
			String title = getIntent().getStringExtra("title");
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			topBar.setTitleText(title);
		}

	}

	/**
	 * Assigns the field as well as returning it, because onCreate and the title callback later
	 * update the title through that field.
	 */
	protected SampleTopBar1 createTopBar() {
		topBar = new SampleTopBar1(WebViewActivity.this) {
			@Override
			protected int getLeftButtonIcon() {
				return R.drawable.icon_return;
			}

			@Override
			protected View.OnClickListener getLeftButtonClickListener() {
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewActivity.this.finish();
					}
				};
			}

			@Override
			protected CharSequence getTitleText() {
				return null;
			}

			@Override
			protected int getRightOperationIcon() {
				return 0;
			}

			@Override
			protected CharSequence getRightOperationText() {
				return null;
			}

			@Override
			protected View.OnClickListener getRightOperationClickListener() {
				return null;
			}

			@Override
			protected int getRightButtonIcon() {
				return 0;
			}

			@Override
			protected View.OnClickListener getRightButtonClickListener() {
				return null;
			}
		};

		return topBar;
	}
	
}
