/*
 * Shows a news page inside a dialog. setMainArea puts a WebView in the container and keeps link
 * navigation inside it, and viewDidLoad loads the city info's news address with a language
 * parameter appended.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

import java.util.Locale;

public class NewsDialog extends AbstractGoeDialog {
	
	private WebView mWebView;
	
	public NewsDialog(Context context) {
		super(context);
	}

	@Override
	protected void setMainArea(FrameLayout container) {
		mWebView = new WebView(mContext);
		container.addView(mWebView);
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the dialog.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.news_title);
	}

	@Override
	protected void viewDidLoad() {
		String sLanguage;
		if("zh".equals(Locale.getDefault().getLanguage())){
			// Chinese locales get lan=0; every other language gets lan=1.
			sLanguage = "?lan=0";
		} else {
			sLanguage = "?lan=1";
		}	
		mWebView.loadUrl(AppData.getInstance().getCityInfo().getNewsUrl() +  sLanguage);
	}

}
