/*
 * Shows a full-screen popup ad built from an Adinfo parsed from the "popad" intent extra, reports
 * its impression, and lets the user open the ad link or close the ad. The image is the preloaded
 * Cpbelex.popadimg bitmap when set, else it is fetched by URL through ImageUtil. ClickImageView
 * routes taps in Cpbelex.downArea to click logging plus an ACTION_VIEW intent for the ad link, and
 * taps in Cpbelex.closeArea to finish(). A background thread finishes the activity after ten
 * seconds either way.
 */
package com.zalvavex.cpb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.URLUtil;

import com.zalvavex.cpb.model.Adinfo;
import com.zalvavex.util.ClassUtil;
import com.zalvavex.util.HttpUtils;
import com.zalvavex.util.ImageUtil;
import com.zalvavex.view.ClickImageView;

public class CpbpopadActivity extends Activity {
	private static String elex_cpb_poppage = "elex_cpb_poppage";
	
	private static String adpopcanbtn = "adpopcancel_btn";
	private static String adpopimage = "adimage_cpb";
	private static boolean isAdclose = true;
	private Adinfo popupAdinfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// The layout is looked up by resource name at runtime through ClassUtil, so a layout named
		// elex_cpb_poppage must exist in the host app's resources.
		setContentView(ClassUtil.getIDfromR(this, "layout", elex_cpb_poppage));
		
		String imgs = getIntent().getStringExtra("popad");
		popupAdinfo = new Adinfo(imgs);
		Bitmap popadimg = Cpbelex.popadimg;
		
		ImageUtil imgu = ImageUtil.getInstance();
			
		Cpbelex.showOnce(popupAdinfo.getImg1());
		
		ClickImageView img = (ClickImageView) findViewById(ClassUtil.getIDfromR(this, "id", adpopimage));
		
		if(img!=null) {
			/* xd_imp_log: report the impression. */
			String xdimplog = popupAdinfo.getXd_imp_log();
			// The impression request is sent only when xd_imp_log parses as a valid URL; otherwise
			// nothing is reported.
			if(URLUtil.isValidUrl(xdimplog)) HttpUtils.sendURL(popupAdinfo.getXd_imp_log());
			
			/* Use the preloaded image, otherwise load it asynchronously. */
			if(popadimg!=null) img.setImageBitmap(popadimg);
			else imgu.getBitmapByUrl(popupAdinfo.getImg1().replace("img-cdn.example", "img.example"), new ImageUtil.ImageCallback() {
				@Override
				public void imageLoad(Bitmap bmp, String url) {
					// This callback captures img from onCreate, so the loaded bitmap replaces
					// whatever the view showed until then.
					img.setImageBitmap(bmp);
				}
			});
			
			img.addClickFunction(Cpbelex.downArea, new ClickImageView.clickFunction() {
				@Override
				public void onClick() {
					HttpUtils.sendURL(popupAdinfo.getCpb_clk_log());
					HttpUtils.sendURL(popupAdinfo.getXd_clk_log());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(popupAdinfo.getLink()));
					startActivity(intent);
				}
			});
			
			img.addClickFunction(Cpbelex.closeArea, new ClickImageView.clickFunction() {
				@Override
				public void onClick() {
					finish();
				}
			});
		}
		
		// close automatically after 10 seconds
		new Thread(){
			public void run(){
				try {
					// Sleeps 10000 ms, ten seconds; finish() still runs if the sleep is
					// interrupted, because the catch only prints the trace.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			}
		}.start();
	}
}
