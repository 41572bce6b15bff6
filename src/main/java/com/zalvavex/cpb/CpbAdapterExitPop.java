/*
 * Binds Adinfo ads into ListView rows whose layout, views and default image are looked up by name
 * through ClassUtil. Each row shows the ad title and an image loaded through ImageUtil, with the
 * image URL stored as the ImageView's tag so a later load can find the row still showing it. The
 * row button sends two click logs on a new thread and then opens the ad link; binding a row sends
 * its impression log on the calling thread when that URL is valid.
 */
package com.zalvavex.cpb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvavex.cpb.model.Adinfo;
import com.zalvavex.util.ClassUtil;
import com.zalvavex.util.HttpUtils;
import com.zalvavex.util.ImageUtil;
import com.zalvavex.util.L;

import java.util.List;

public class CpbAdapterExitPop extends ArrayAdapter<Adinfo>
{
	private static final String LISTITEM="elex_cpb_exitpopaditem";
	private static final String LIST_ITEMIMG="exitpopadimg_cpb";
	private static final String LIST_ITEMTIT="exitpopadtit_cpb";
	private static final String LIST_GETBTN="exitpopaddown_cpb";
	private static final String CPB_DEFAULT_IMG="elex_loading_default";
	ImageUtil imgu=null;
	ListView list=null;
	public CpbAdapterExitPop(Context context,List<Adinfo> objects,ListView lv)
	{
		// Resource id 0 is passed because getView inflates its own layout instead of using the
		// ArrayAdapter default.
		super(context, 0, objects);
		this.imgu=ImageUtil.getInstance();
		this.list=lv;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Activity activity=(Activity)getContext();
		// convertView is reused when given, so every view it holds must be reset below rather than
		// assumed blank.
		View view=convertView;
		if(view==null)
		{
			LayoutInflater inflater=activity.getLayoutInflater();
			view=inflater.inflate(ClassUtil.getIDfromR(activity, "layout", LISTITEM), null);
		}
		final Adinfo adinfo=getItem(position);
		String imageUrl=adinfo.getImg1();
		String title=adinfo.getName();
		
		// an underscore in the host name breaks the image download, so switch to the alternate host
		if(imageUrl.contains("img_cdn-f.cdn.example")){
			L.i("WARN:URL Contains Illegal Char");
			imageUrl=imageUrl.replace("img_cdn-f.cdn.example", "img.cdn.example");
		}
		
		ImageView imgview=(ImageView)view.findViewById(ClassUtil.getIDfromR(activity, "id", LIST_ITEMIMG));
		if(imgview!=null){
			imgview.setTag(imageUrl);
			Bitmap img=imgu.getBitmapByUrl(imageUrl,new ImageUtil.ImageCallback() {
				public void imageLoad(Bitmap bmp, String url){
	                 // The view is found by tag in the ListView instead of using imgview, because
	                 // a recycled row may by now show another ad's URL; if no view carries this
	                 // URL the bitmap is dropped.
	                 ImageView tagview=(ImageView)list.findViewWithTag(url);  
	                 if(tagview!=null){
	                       tagview.setImageBitmap(bmp);  
	                 }  
	          }  
			});
			// When getBitmapByUrl returns null the default drawable is shown, which the callback
			// may later replace.
			if(img==null){
				imgview.setImageResource(ClassUtil.getIDfromR(activity, "drawable",CPB_DEFAULT_IMG));
			}else{
				imgview.setImageBitmap(img);
			}

		}
		
		
		TextView titleView=(TextView)view.findViewById(ClassUtil.getIDfromR(activity, "id", LIST_ITEMTIT));
		
		if(titleView!=null){
			titleView.setText(title);
		}
		
		Button getbtn=(Button)view.findViewById(ClassUtil.getIDfromR(activity, "id", LIST_GETBTN));
		getbtn.setOnClickListener(new View.OnClickListener()
		{
	
						
			@Override
			public void onClick(View v)
			{
				new Thread() {
					@Override
					public void run() {
						
						HttpUtils.sendURL(adinfo.getCpb_clk_log());
						HttpUtils.sendURL(adinfo.getXd_clk_log());
					};
				}.start();
			
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(adinfo.getLink()));
				activity.startActivity(intent);
				
			}
		});	
		
		
		String xdimplog=adinfo.getXd_imp_log();
		if(URLUtil.isValidUrl(xdimplog))
		{
			HttpUtils.sendURL(adinfo.getXd_imp_log());
		}
		return view;
	}
	
	
	
}
