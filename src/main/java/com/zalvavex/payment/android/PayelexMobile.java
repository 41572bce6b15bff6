/*
 * Activity that shows the payment channel page in a full-screen WebView with JavaScript enabled
 * and a window progress bar, and lets the page's script call back into the app. On create it
 * records the phone number, loads Payelex.paymentURL, installs the script bridge and sends the
 * telephony log.
 */
package com.zalvavex.payment.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class PayelexMobile extends Activity {

	private final Handler handler = new Handler();

	final Activity context = this;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this step comes first.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		
		// Must run before paymentURL is built so that the phone parameter is filled.
		Payelex.setPhone(this);
		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Payelex.paymentURL());
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		ll.addView(webView);
		setContentView(ll);
		// Exposes AndroidBridge to page script as the object android, so the page calls
		// android.call with a command string.
		webView.addJavascriptInterface(new AndroidBridge(),"android");
		webView.setWebChromeClient(new WebChromeClient() {
			// For example, a WebView progress of 50 sets 5000, half of the activity's 0 to 10000
			// range.
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different scales.
				// The progress meter will automatically disappear when we reach 100%
				context.setProgress(progress * 100);
			}
		});
		Payelex.sendLog(this);
	}
	
	/**
	 * WebView calls this bridge on a thread other than the UI thread, so each call is posted to
	 * handler, which belongs to the thread that created the activity.
	 */
	private class AndroidBridge {
		public void call(final String arg){
			handler.post(new Runnable() {
				public void run() {
					// Only two commands do anything: callback runs check(3) to collect finished
					// orders, and back closes the activity; null and any other value are ignored.
					if(arg!=null){
						if(arg.equals("callback")){
							Payelex.check(3);
						}else if(arg.equals("back")){
							finish();
						}
					}
				}
			});
		}
	}

}
