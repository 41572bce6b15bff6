/*
 * Payment entry Activity: it checks the payment extras on its Intent, then shows a full-screen
 * WebView that loads the mall URL from Payelex.mallUrl and shows a progress dialog while each page
 * loads. When a finished page's URL contains one of the Google confirmation prefixes, the view is
 * sent to the success status URL and Payelex.beginCheck(3, 30000L) is called. Page script can
 * reach two objects, "android" and "mokredit", to close the Activity or to call beginCheck with a
 * zero delay. onStop calls beginCheck again, and onDestroy releases the WebView.
 */
package com.zalvavex.payment.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/*
 * 统一支付在手机端的入口
 */
public class PayelexMobileMall extends Activity {
	WebView webView;
	private final Handler handler = new Handler();
	private ProgressDialog progress;
	final Activity context = this;
	
	/**
	 * Matched with contains, so these host fragments count anywhere in a URL, including its query
	 * string.
	 */
	private final String googlecheckstart = "checkout.google.com";;
	private final String googlesandstart = "sandbox.google.com";;
	private final String googleurl = "https://sandbox.google.com/checkout/confirmation?";
	private final String googleurlonline = "https://checkout.google.com/m/confirmation?";
	private final String successurl = "http://pay.payment-gateway.example/payelex/api/mobile/status.php?status=success&request_only_locale=en";
	private boolean needCheck = false;

	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra defaults to 1, so it passes the check below; only an explicit zero or
		// negative value fails.
		final int vamount = getIntent().getIntExtra("vamount", 1);
		final String description = getIntent().getStringExtra("description");
		final String gross = getIntent().getStringExtra("gross");
		final String currency = getIntent().getStringExtra("currency");
		final String productId = getIntent().getStringExtra("productId");
		// If any check fails, no view is set and webView stays null, which is why onStop and
		// onDestroy test it.
		if(vamount > 0 && description != null && gross != null && currency != null && productId != null ){
	        //拼装url
			Payelex.setPhone(this);
	        webView = new WebView(this);
			webView.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
	        WebSettings webSettings = webView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webView.setVerticalScrollBarEnabled(false); 
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) { 
					progress.show();
			        // Reset on every page start so a flag set by an earlier Google page does not
			        // carry over.
			        needCheck = false;	
					if(url.contains(googlecheckstart) || url.contains(googlesandstart)){
						needCheck = true;
					}
					super.onPageStarted(view, url, favicon);
				}
				@Override  
				public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {  
					progress.hide();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}  
	    
				@Override
				public void onPageFinished(final WebView view, String url) {
					progress.hide();
					if(url.contains(googleurl) || url.contains(googleurlonline)){
						view.loadUrl(successurl);
			        	needCheck = false;
						Payelex.beginCheck(3, 30000L);
					}
					super.onPageFinished(view, url);
				}
			});
			webView.loadUrl(Payelex.mallUrl(productId, description, gross, currency, vamount));
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
		    ll.addView(webView);
		    setContentView(ll);
		    
		    //add javascript bridge to webview
		    webView.addJavascriptInterface(new AndroidBridge(), "android");
		    //google checkout mokredit js
		    webView.addJavascriptInterface(new MokreditJS(), "mokredit");
	        
		    //统计日志操作
			new Thread(new Runnable() {
				public void run() {
					Payelex.sendLog(context);
				}
			}).start();
		}else{
			Log.e("PayelexMobile", "params error: [vamount=" + vamount + ",description=" + description + ",gross=" + gross + ",currency=" + currency + ",productId="+productId+"]");
		}
	}
	
	/**
	 * Returns true for every key, so no key reaches the default handling; only Back closes the
	 * Activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("PayelexMobile", "Payment onKeyDown " + keyCode);
		if(keyCode == KeyEvent.KEYCODE_BACK) {   
            //这里重写返回键 
            Log.i("PayelexMobile", "Payment finish");
        	finish();
        }
        return true;
	}
	
	@Override
	protected void onStop() {
		if(progress != null){
			progress.dismiss();
		}
		if(webView != null){
			needCheck = true;
		}

		// Runs on every stop, even when the parameters were invalid and no WebView exists.
		Payelex.beginCheck(3, 30000L);
        Log.i("PayelexMobile", "Payment onStop");
		super.onStop();
	}
	
	@Override  
	protected void onDestroy() {
        Log.i("PayelexMobile", "Payment onDestroy");
		if(webView != null){
			webView.destroy();
		}
		super.onDestroy();
	}
	
	private class MokreditJS {
		/**
		 * Calls finish directly on the calling thread, unlike AndroidBridge, which posts its work.
		 */
		public void close(){
			finish();
		}
	}
	
	private class AndroidBridge {
		public void call(final String command) {
			// Bridge calls arrive off the UI thread; posting to the Handler created with this
			// Activity runs the command on its thread.
			handler.post(new Runnable() {
				public void run() {
					if(command != null){
						// "callback" checks with no delay and "back" closes the Activity; null or
						// any other command is ignored.
						if(command.equals("callback")){
							Payelex.beginCheck(3, 0L);
						}else if(command.equals("back")){
							finish();
						}
					}
				}
			});
		}
	}
}
