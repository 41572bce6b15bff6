/*
 * Shows help pages bundled in the app's assets inside a WebView that fills the dialog. The asset
 * folder name comes from a string resource, and its index.html is loaded once the view is ready.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.main.R;

public class HelpDialog extends AbstractGoeDialog {
	private WebView mWebView;

	public HelpDialog(Context context) {
		super(context);
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		mWebView = new WebView(mContext);
		container.addView(mWebView);
		// Loading each clicked link into this same view and returning true keeps navigation inside
		// the dialog.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void viewDidLoad() {
		String dir = getContext().getString(R.string.dont_translate_help_dir);
		mWebView.loadUrl("file:///android_asset/" + dir + "/index.html");
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.help_title);
	}
}
