/*
 * Fills each list row with an ad's image, title and text, plus the Reward whose toapp matches the
 * ad's app id. Images come from the shared ImageUtil. Each ImageView is tagged with its URL, and
 * the load callback looks the view up by that tag in the ListView, so a row recycled to another
 * URL is not overwritten. Whether a reward counts as done (hasGot or Cpbelex.isNewGot) chooses
 * between the finished strings and colors and the reward name, event text and reward image. The
 * row button sends click logs on a background thread and opens the ad link, and each bind with a
 * valid impression URL sends the impression log.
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
import com.zalvavex.cpb.model.Reward;
import com.zalvavex.util.ClassUtil;
import com.zalvavex.util.HttpUtils;
import com.zalvavex.util.ImageUtil;
import com.zalvavex.util.L;

import java.util.List;

public class CpbAdapter extends ArrayAdapter<Adinfo>
{
	/**
	 * Names of layouts and views, turned into ids at run time by ClassUtil.getIDfromR.
	 */
	private static final String LISTITEM="elex_cpb_listitem";
	private static final String LIST_ITEMIMG="ItemImage_cpb";
	private static final String LIST_ITEMTIT="ItemTitle_cpb";
	private static final String LIST_ITEMTEX="ItemText_cpb";
	private static final String LIST_REWARDINF="RewardInfo";
	private static final String LIST_GETBTN="getRewardBtn";
	private static final String REWARDIMG="rewardimg";
	
	/**
	 * Names of color and string resources, read through ClassUtil.getResourceColor and
	 * getResourceString.
	 */
	private static final String REWARD_COLOR="elex_cpb_rewardcolor";
	private static final String REWARD_HAS_GOT="elex_cpb_rewardgot";
	private static final String REWARD_GOT_COLOR="elex_cpb_rewardgot_color";
	private static final String ACTIONINFO="actioninfo";
	private static final String ACTION_COLOR="elex_cpb_actioncolor";
	private static final String ACTION_HAS_FIN="elex_cpb_actionfin";
	private static final String ACTION_FIN_COLOR="elex_cpb_actionfin_color";
	private static final String CPB_FIRST_EVENT="elex_cpb_firstevent";
	private static final String CPB_DEFAULT_IMG="elex_loading_default";
	ImageUtil imgu=null;
	/**
	 * The ListView searched by tag in the image callbacks.
	 */
	ListView list=null;
	List<Reward> rewards=null;
	/**
	 * With this constructor rewards stays null, so getReward always returns null and the reward
	 * views are not filled.
	 */
	public CpbAdapter(Context context,List<Adinfo> objects,ListView lv)
	{
		// The resource id is 0 because getView inflates its own row layout.
		super(context, 0, objects);
		this.imgu=ImageUtil.getInstance();
		this.list=lv;
	}
	
	public CpbAdapter(Context context,List<Adinfo> objects,List<Reward> r,ListView lv)
	{
		super(context, 0, objects);
		this.imgu=ImageUtil.getInstance();
		this.list=lv;
		this.rewards=r;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Activity activity=(Activity)getContext();
		View view=convertView;
		// A recycled row is reused as is, so each view filled below keeps its old content unless
		// it is set again.
		if(view==null)
		{
			LayoutInflater inflater=activity.getLayoutInflater();
			view=inflater.inflate(ClassUtil.getIDfromR(activity, "layout", LISTITEM), null);
		}
		final Adinfo adinfo=getItem(position);
		String imageUrl=adinfo.getImg1();
		String title=adinfo.getName();
		String text=adinfo.getText();
		
		// an underscore in the host name breaks the image download, so switch to the alternate host
		if(imageUrl.contains("img_cdn-f.cdn.example")){
			L.i("WARN:URL Contains Illegal Char");
			imageUrl=imageUrl.replace("img_cdn-f.cdn.example", "img.cdn.example");
		}
		
		ImageView imgview=(ImageView)view.findViewById(ClassUtil.getIDfromR(activity, "id", LIST_ITEMIMG));
		if(imgview!=null){
			// If the row is rebound to a different URL before the load finishes, findViewWithTag
			// no longer finds it by the old URL and the callback leaves it alone.
			imgview.setTag(imageUrl);
			Bitmap img=imgu.getBitmapByUrl(imageUrl,new ImageUtil.ImageCallback() {
				public void imageLoad(Bitmap bmp, String url){
	                 ImageView tagview=(ImageView)list.findViewWithTag(url);  
	                 if(tagview!=null){
	                       tagview.setImageBitmap(bmp);  
	                 }  
	          }  
			});
			// Null means the bitmap is not ready yet; a placeholder is shown until the callback
			// sets it.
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
		TextView textView=(TextView)view.findViewById(ClassUtil.getIDfromR(activity, "id", LIST_ITEMTEX));
		if(textView!=null){
			textView.setText(text);
		}
		
		// Null when no reward list was given or none has a matching toapp.
		final Reward r=this.getReward(adinfo.getAppid());
		TextView reward=(TextView)view.findViewById(ClassUtil.getIDfromR(activity, "id",LIST_REWARDINF));
		TextView actioninfo=(TextView)view.findViewById(ClassUtil.getIDfromR(activity, "id",ACTIONINFO));
		ImageView rewardimg=(ImageView)view.findViewById(ClassUtil.getIDfromR(activity, "id",REWARDIMG));
		if(reward!=null && r!=null){
			// The same done test is repeated for the action text and the reward image.
			if(r.hasGot() ||Cpbelex.isNewGot(r.getToapp()))
			{
				reward.setTextColor(ClassUtil.getResourceColor(activity, REWARD_GOT_COLOR));
				reward.setText(ClassUtil.getResourceString(activity, REWARD_HAS_GOT));
			}else{
				reward.setTextColor(ClassUtil.getResourceColor(activity, REWARD_COLOR));
				reward.setText(r.getGname());			
			}
		}
		if(actioninfo!=null && r!=null){
			if(r.hasGot() ||Cpbelex.isNewGot(r.getToapp()))
			{
				actioninfo.setTextColor(ClassUtil.getResourceColor(activity, ACTION_FIN_COLOR));
				actioninfo.setText(ClassUtil.getResourceString(activity, ACTION_HAS_FIN));
			}
			else
			{
				actioninfo.setTextColor(ClassUtil.getResourceColor(activity, ACTION_COLOR));
				// isPlay selects a fixed string resource instead of the reward's own event name.
				if(r.isPlay()){
					actioninfo.setText(ClassUtil.getResourceString(activity, CPB_FIRST_EVENT));
				}else{
					actioninfo.setText(r.getEvname());
				}
			}
		}
		
		if(rewardimg!=null){
			// The reward image is shown only for a reward not yet got; otherwise it is set to GONE
			// so it takes no space.
			if(r!=null && !r.hasGot() &&!Cpbelex.isNewGot(r.getToapp())){
				String imgurl=r.getGimg();
				if(imgurl.contains("img_cdn-f.cdn.example")){
					L.i("WARN:URL Contains Illegal Char");
					imgurl=imgurl.replace("img_cdn-f.cdn.example", "img.cdn.example");
				}
				rewardimg.setVisibility(View.VISIBLE);
				rewardimg.setTag(imgurl);
				Bitmap img=imgu.getBitmapByUrl(imgurl,new ImageUtil.ImageCallback() {
					public void imageLoad(Bitmap bmp, String url){
		                 ImageView tagview=(ImageView)list.findViewWithTag(url);  
		                 if(tagview!=null){
		                       tagview.setImageBitmap(bmp);  
		                 }  
		          }  
				});
				if(img==null){
					rewardimg.setImageResource(ClassUtil.getIDfromR(activity, "drawable",CPB_DEFAULT_IMG));
				}else{
					rewardimg.setImageBitmap(img);
				}
			}else{
				rewardimg.setVisibility(View.GONE);
			}
		}
		
		
		
		
		
		
		
		Button getbtn=(Button)view.findViewById(ClassUtil.getIDfromR(activity, "id", LIST_GETBTN));
		// The listener is replaced on every bind, so a recycled row's button acts on the current
		// adinfo and r.
		getbtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The log calls run off the UI thread, and the link opens at once without waiting
				// for them.
				new Thread() {
					@Override
					public void run() {
						System.out.println(adinfo.toString());
						HttpUtils.sendURL(adinfo.getCpb_clk_log());
						HttpUtils.sendURL(adinfo.getXd_clk_log());
						// Cpbelex.eventRegister is called only for rewards flagged isPlay.
						if(r!=null && r.isPlay()){
							Cpbelex.eventRegister(r);
						}
					};
				}.start();
			
						
				
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(adinfo.getLink()));
			
				activity.startActivity(intent);
				
			}
		});
		
		
		// Sent on every bind, so a row that scrolls back into view sends it again.
		if(URLUtil.isValidUrl(adinfo.getXd_imp_log()))
		{
			HttpUtils.sendURL(adinfo.getXd_imp_log());
		}
		
		
		return view;
	}
	
	
	/**
	 * Linear search that returns the first Reward whose toapp equals to, or null when the list is
	 * null, empty or has no match; to must not be null.
	 */
	private Reward getReward(String to){
	
		if(this.rewards!=null && this.rewards.size()>0){
			for(Reward r:this.rewards){
				if(to.equals(r.getToapp())){
					return r;
				}
			}
		}
		return null;
	}
}
