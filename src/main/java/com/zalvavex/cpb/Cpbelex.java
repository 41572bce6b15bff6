package com.zalvavex.cpb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvavex.cpb.model.Adinfo;
import com.zalvavex.cpb.model.ClickArea;
import com.zalvavex.cpb.model.Cpbinfo;
import com.zalvavex.cpb.model.Reward;
import com.zalvavex.cpb.model.Rewardarray;
import com.zalvavex.cpb.model.Userinfo;
import com.zalvavex.util.ClassUtil;
import com.zalvavex.util.HttpUtils;
import com.zalvavex.util.ImageUtil;
import com.zalvavex.util.L;
import com.zalvavex.util.Params;
import com.zalvavex.util.UserUtil;
import com.zalvavex.view.ClickImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the cpb ads and rewards.
 */
public class Cpbelex {
	/**
	 * Application ID
	 */
	protected static String appid = null;
	
	/**
	 * Ids of newly got rewards
	 */
	private static List<String> new_got = null;

	protected static String rewards_all = null;
	
	/** test server URL */
	private static final String CPBTESTURL = "http://10.1.4.176/gdp/cpb/api/";

	/** Official server URL */
	private static final String CPBONLINEURL = "http://cpb-api.example/api/";
	
	/**
	 * Server url: a setting (system property "cpb.server"), the online one by default
	 */
	private static String CPBURL = System.getProperty("cpb.server", CPBONLINEURL);
	
	private static final String CPBINFO = "cpbinfo";

	private static final String REWARDINFO = "rewardinfo";
	
	private static final String FIRSTINIT = "cpbfirst";

	/** test */
	private static final boolean LOCALTEST = false;
	
	/* Action Type */
	/** get advertisement*/
	private static final String ActiongetMobileAd="action.getMobileAd";
	
	/**check whether should send reward and get rewards when open APP*/
	private static final String ACTIONCHECK = "mobile.act_getinfo";
	
	/** event id reported on init*/
	private static String INSTALLACTIONID = "0";

	/** get pop ad*/
	private static final String GETPOPAD = "mobile.getPopAd";
	
	/** register a ad completing task*/
	private static final String EVENTREGISTER = "mobile.eventRegister";

	/** telling the server that a ad completing task is realized*/
	private static final String EVENTACHIEVE = "mobile.eventAchieve";
	
	/** get event list**/
	private static final String GETEVENTLIST = "mobile.getEventList";
	
	private static String elex_cpb_poppage = "elex_cpb_poppage";
	private static String adpopcanbtn = "adpopcancel_btn";
	private static String adpopimage = "adimage_cpb";
	private static boolean isAdclose = true;
	
	private static String elex_cpb_exitpoppage = "elex_cpb_exitpoppage";
	
	/** display big cpb window*/
	private static final int RUNCPB = 1;
	
	/** showing popad*/
	private static final int POPAD = 2;
	
	private static final int POPAD2 = 4;
	
	/** close popad window's time is up*/
	private static final int CLOSEAD = 3;
	
	private static final int NONE = 0;
	
	private static final int ERROR = 9;
	
	private static final String SHAREPACK = "com.zalvavex.gdp.cpb";
	
	/** Http connect failed*/
	private static final String ERROR_CONNECT = "elex_cpb_error_connect";
	private static String MSG_CONNECT_ERROR = "Connect Failed";
	
	private static CpbCallback call = null;
	
	private static Userinfo user = null;
	
	/* -- current pop ad */
	private static Adinfo popupAdinfo = null;
								
	private static PopupWindow popupWindow = null;
	
	/* -- click areas are relative to the image, in the range 0-1.
	 */
	protected static volatile Bitmap popadimg = null;
	/* -- true while initPopAd is still loading the pop ad and its image. */
	private static volatile boolean popadLoading = false;
	protected static ClickArea downArea = new ClickArea(0, 1, 0, 1);
	protected static ClickArea closeArea = new ClickArea(0, 1, 0, 1);
	/**
	 * The limit is read by needShow() on the initPopAd thread, so a value set after init may come
	 * too late for that check.
	 */
	protected static int popadShowTimes = 999;
	
	/** Receive Message to show progress or show messages.*/
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Start big cpb window.
			case RUNCPB:
				// cpb stays null when the download in setCpb(url) failed, so the error toast is
				// shown instead of an empty activity.
				if (cpb != null) {
					runCpb();
				} else {
					showToast(context, MSG_CONNECT_ERROR);
				}
				break;
				
			case ERROR:
				showToast(context, MSG_CONNECT_ERROR);
				break;
				
			case POPAD:
				popad();
				break;
				
			case POPAD2:
				popad2();
				break;
				
			case CLOSEAD:
				if (popupWindow != null) {
					popupWindow.dismiss();
					// Marks the ad closed so the 10-second timer thread ends without sending
					// another CLOSEAD.
					isAdclose = true;
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** Used to store cpb data from server */
	private static String cpb = null;

	private static Context context = null;

	private static List<Rewardarray> allReward = null;
	
	
	/* -- main callback.
	 * 
	 */
	public interface CpbCallback {
		/** 
		 * Callback reward, when user finish the job
		 * 
		 * @param r
		 * 				The finished Reward
		 */
		public void onFinish(Reward r);
	}
	
	/**
	 * In order to use all feature of cpb, this method must be called on the beginning.
	 * 
	 * @param ctext
	 *            Your running Activity
	 * @param tappid
	 *            Your APPID
	 * @param mainCall
	 *            MainCallBack
	 */
	
	public static void init(Context ctext, String tappid, CpbCallback mainCall) {
		context = ctext;
		appid = tappid;
		call = mainCall;
		// init must run before isNewGot() or check(), since both use these lists.
		new_got = new ArrayList<String>();
		allReward = new ArrayList<Rewardarray>();
		MSG_CONNECT_ERROR = ClassUtil
				.getResourceString(ctext, ERROR_CONNECT);
		
		initCpbinfo();
		initUserinfo();
		initPopAd();
		// The install event "0" is reported on every init, not only the first.
		finishEvent(INSTALLACTIONID);
		
		check();
	}
	
	
	/* -- initcpbinfo.
	 * 	setcpb
	 */
	private static void initCpbinfo(){
		// Message code 0 (NONE) only preloads cpb; nothing is opened when the download ends.
		setCpb(0);
	}
	
	/* -- initialize user.
	 * 
	 */
	private static void initUserinfo() {
		user = Userinfo.getInstance();
		UserUtil.setMacAddr(context, user);
	}
	
	
	/* -- initialize pop image.
	 */
	private static void initPopAd() {
		// Set before the loader thread starts, so a popAd() or popAd2() call made right after init
		// waits for the load instead of finding nothing in progress.
		popadLoading = true;
		new Thread() {
			public void run() {
				Params p = new Params();
				p.addParameter("appid", appid);
				
				String url = makeUrl(CPBURL,GETPOPAD,p);
				L.v(url);
				
				String result = HttpUtils.getStringFromUrl(url, 3);
				L.v(result);
				if (result!=null) {
					try {
						JSONObject json = new JSONObject(result);
						popupAdinfo = new Adinfo(json);
						
						if(popupAdinfo.getImg1()!=null){
							if(needShow(popupAdinfo.getImg1())){
								ImageUtil imgu = ImageUtil.getInstance();
								
								popadimg = imgu.getBitmapByUrl(popupAdinfo.getImg1().replace("img-cdn.example", "img.example"));
								
							} else {
								// A pop ad already shown popadShowTimes times is dropped here, so
								// later popAd() and popAd2() calls do nothing.
								popupAdinfo = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Cleared whatever the outcome, so the waiting threads in popAd() and popAd2()
				// stop even when the request or image load failed; popadimg can then still be
				// null.
				popadLoading = false;
				
			}
		}.start();
	}
	
	/**
	 * After initing, check and process the rewards.
	 */
	public static void check() {
		if (call != null){
			new Thread() {
				public void run() {
					// The uid is resolved on this background thread because finding it may take
					// several tries.
					if(user.getUserinfo()==null) { 
						user.setUserinfo(UserUtil.getMacAddr(context, 5));
					}
					check(1);
				}
			}.start();
		}
	}
	
	/**
	 * Check if task finished
	 * 
	 * @param c
	 *            time of retries
	 */
	private static synchronized void check(int c) {
		// Without a uid no request is made, and allReward and rewards_all keep their previous
		// values.
		if(user.getUserinfo()!=null) {
			String result = null;
			Params p = new Params();
			p.addParameter("appid", appid);
			p.addParameter("uid",  user.getUserinfo());
			
			String url = makeUrl(CPBURL, ACTIONCHECK, p);
			// c is the number of attempts; it stops at the first non-null reply, and c <= 0 sends
			// nothing.
			while (result == null && c > 0) {
				result = HttpUtils.getStringFromUrl(url, 3);
				c--;
			}
			if (result != null){
				L.v(result);
				
				try {
					JSONObject val = new JSONObject(result).getJSONObject("val");
					rewards_all = val.toString();
					
					Iterator<String> i = val.keys();
					while(i.hasNext()){
						String key = i.next();
						JSONArray jarr = val.getJSONArray(key);
						for (int j = 0; j < jarr.length(); j++) {
							Reward reward = new Reward(jarr.getJSONObject(j));
							if(reward.needGot()) {
								// The app callback runs before the gift is reported to the server
								// by finish().
								call.onFinish(reward);
								finish(reward);
							}
						}
						// Only non-empty arrays are kept. Each check() call appends again, and
						// getRAbyToapp() returns the first match.
						if(jarr.length()>0) allReward.add(new Rewardarray(jarr));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Is the reward with given id newly got
	 * 
	 * @param actid
	 *            id of the reward
	 */
	protected static boolean isNewGot(String actid) {
		return new_got.contains(actid);
	}

	
	/**
	 * Set the reward downloaded
	 * 
	 * @param reward
	 *            Reward you want to finish
	 */
	public static synchronized void finish(Reward reward) {
		Params p = new Params();
		p.addParameter("appid", reward.getAppid());
		p.addParameter("toapp", reward.getToapp());
		p.addParameter("uid", user.getUserinfo());
		p.addParameter("gift", reward.getGid());
		p.addParameter("actid", reward.getActid());
		p.addParameter("event", reward.getEvent());

		String url = makeUrl(CPBURL, "mobile.act_sendgift", p);
		L.v(url);

		String result = null;
		// Up to 3 attempts; the reply is not inspected beyond being non-null.
		int c = 3;
		while (result == null && c > 0) {
			result = HttpUtils.getStringFromUrl(url, 3);
			c--;
		}
	}

	/* -- public functions.
	 * 
	 */
	/* --------------------------cpb.
	 * 
	 */
	/** 
	 * To show cpb immediately!
	 * MUST USE INIT BEFORE!
	 * @throws RuntimeException if init was not called.
	 */
	public static void show() {
		if(appid == null)
			throw new RuntimeException("CPB is not initialized!");
		
		// cpb 1st load.
		if (cpb == null) {
			// Code 1 (RUNCPB) opens CpbActivity once the download ends, or shows the error toast
			// if it failed.
			setCpb(1);
		} else {
			runCpb();
		}
	}
	
	
	/* --------------------------posterAd().
	 * 
	 */
	/**
	 * Get current poster Ad
	 * 
	 * @return null if no pop ad is loaded
	 */
	public Adinfo getPopAd() {
		return popupAdinfo;
	}
	
	
	/**
	 * Show the pop ad once its image is loaded
	 */
	public static void popAd() {
		if(popupAdinfo!=null){
			if(popadimg!=null){
				popad();
			}else{
				new Thread(){
					public void run(){
						// Polls once a second until the image is there or loading has ended. POPAD
						// is sent in both cases, and popad() then loads the image asynchronously
						// if it is still missing.
						while(popadimg==null && popadLoading){
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(POPAD);
					}
				}.start();
			}
		}
	}
	

	/**
	 * Set click action area of pop ad
	 * 
	 * @param ca
	 */
	public static void setPopadDownArea(ClickArea ca) {
		downArea = ca;
	}
	
	/**
	 * Set cancel area of popad 
	 * 
	 * @param ca
	 */
	public static void setPopadCloseArea(ClickArea ca) {
		closeArea = ca;
	}
	
	/**
	 * Set show times of popad 
	 * 
	 * @param times
	 */
	public static void setPopadShowTimes(int times) {
		popadShowTimes = times;
	}
	
	/**
	 * Show pop ad
	 */
	private static void popad() {
		// Counts this display for needShow(), keyed by the image URL.
		showOnce(popupAdinfo.getImg1());
		
		ImageUtil imgu = ImageUtil.getInstance();
		// context must be an Activity here; the cast fails for any other Context.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		
		RelativeLayout popview = (RelativeLayout) inflater.inflate(ClassUtil.getIDfromR(context, "layout", elex_cpb_poppage), null);
		popupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		ClickImageView img = (ClickImageView) popview.findViewById(ClassUtil.getIDfromR(context, "id", adpopimage));
		
		if(img!=null) {
			/* xd_imp_log: report the impression. */
			String xdimplog = popupAdinfo.getXd_imp_log();
			if(URLUtil.isValidUrl(xdimplog)) HttpUtils.sendURL(popupAdinfo.getXd_imp_log());
			
			/* Use the preloaded image, otherwise load it asynchronously. */
			if(popadimg!=null) img.setImageBitmap(popadimg);
			else popadimg = imgu.getBitmapByUrl(popupAdinfo.getImg1().replace("img-cdn.example", "img.example"), new ImageUtil.ImageCallback() {
				@Override
				public void imageLoad(Bitmap bmp, String url) {
					img.setImageBitmap(bmp);
					popadimg = bmp;
				}
			});
			img.addClickFunction(downArea, new ClickImageView.clickFunction() {
				@Override
				public void onClick() {
					HttpUtils.sendURL(popupAdinfo.getCpb_clk_log());
					HttpUtils.sendURL(popupAdinfo.getXd_clk_log());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(popupAdinfo.getLink()));
					context.startActivity(intent);
				}
			});
			img.addClickFunction(closeArea, new ClickImageView.clickFunction() {
				@Override
				public void onClick() {
					if(popupWindow!=null) {
						popupWindow.dismiss();
						isAdclose = true;
					}
				}
			});
		}
		
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        popupWindow.setFocusable(true);
		popupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
		
		isAdclose = false;
		//10 second to disappear
		new Thread() {
			public void run() {
				// 10 ticks of one second; isAdclose is polled on each tick, so a manual close ends
				// this thread within about a second.
				int t = 10; 
				while(t> 0 && !isAdclose) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					t--;
				}
				
				// Skipped when the user already closed the ad through closeArea.
				if (!isAdclose) handler.sendEmptyMessage(CLOSEAD);
			}
		}.start();
	}
	
	/**
	 * Show the pop ad in its own activity once its image is loaded
	 */
	public static void popAd2() {
		if(popupAdinfo!=null){
			if(popadimg != null){
				popad2();
			}else{
				new Thread(){
					public void run(){
						while(popadimg == null && popadLoading){
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(POPAD2);
					}
				}.start();
			}
		}
	}
	
	private static void popad2() {
		Intent i = new Intent(context, CpbpopadActivity.class);
		// The ad is passed as its string form; CpbpopadActivity has to rebuild it from that.
		i.putExtra("popad", popupAdinfo.toString());
		context.startActivity(i);
	}
	
	
	/**
	 * Calculate how many times show
	 * 
	 */
	protected static void showOnce(String imgurl){
		String times = getShare(SHAREPACK, imgurl);
		if(times==null) {
			setShare(SHAREPACK, imgurl, "1");
		}else{
			int oldtimes = Integer.parseInt(times);
			setShare(SHAREPACK, imgurl, "" + (oldtimes+1));
		}
	}
	
	private static boolean needShow(String imgurl){
		boolean flag = true;
		// The stored count is the decimal string written by setShare() here; a missing key means
		// the ad was never counted.
		String times = getShare(SHAREPACK, imgurl);
		if(times==null) {
			setShare(SHAREPACK, imgurl, "1");
		}else{
			int oldtimes = Integer.parseInt(times);
			if(oldtimes >= popadShowTimes)
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * Called when the exit is confirmed
	 * 
	 */
	public interface CpbExitOKListener {
		void okPressed();
	}
	
	/**
	 * Show exit dialog
	 * 
	 */
	public static void popExitAd(final CpbExitOKListener okListener){
		List<Adinfo> adinfos = getAdData();
		
		// With no ads the exit goes ahead at once, as if OK had been pressed.
		if(adinfos != null && adinfos.size()>0){
			ImageUtil.getInstance();
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			
			LinearLayout popview = (LinearLayout) inflater.inflate(ClassUtil.getIDfromR(context, "layout", elex_cpb_exitpoppage), null);
			
			// This local window shadows the static popupWindow, so CLOSEAD and the pop ad's close
			// area never touch the exit dialog.
			final PopupWindow popupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			ListView lv = (ListView) popview.findViewById(ClassUtil.getIDfromR(context, "id", "elex_cpb_exitlist"));
			if (lv != null){
				CpbAdapterExitPop adapter = new CpbAdapterExitPop(context, adinfos, lv);
				lv.setAdapter(adapter);
			}
				
			Button canbtn = (Button) popview.findViewById(ClassUtil.getIDfromR(context, "id", "elex_cpb_exitlistcanbtn"));
			if(canbtn != null){
				canbtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
			}
			
			Button okbtn = (Button) popview.findViewById(ClassUtil.getIDfromR(context, "id", "elex_cpb_exitlistokbtn"));
			if(okbtn != null){
				okbtn.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						// Dismissed before the listener runs, so a listener that finishes the
						// Activity does not leave the window attached.
						popupWindow.dismiss();
						if(okListener!=null)
							okListener.okPressed();
					}
					
				});
				
			}
			
	        popupWindow.setFocusable(true);
			popupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
		}else{
			if(okListener!=null)
				okListener.okPressed();
		}
	}
	
	/* --------------------------end public methods.
	 * 
	 */
	/**
	 * Start CPBActivity with cpb.
	 */
	private static void runCpb() {
		Intent i = new Intent(context, CpbActivity.class);
		i.putExtra("cpb", cpb);
		// rewards_all is null until a check() request has succeeded.
		i.putExtra("rewards", rewards_all);
		context.startActivity(i);
	}
	
	
	/** 
	 * Set up cpb information
	 */
	private static void setCpb(int cto) {
		// Once cpb is set it is never fetched again.
		if (cpb == null) {
			Params p = new Params();
			p.addParameter("appid", appid);
			
			String url = makeUrl(CPBURL,ActiongetMobileAd,p);
			setCpb(url, cto);
		}
	}
	
	private static void setCpb(final String url, final int cto) {
		new Thread() {
			public void run() {
				setCpb(url);
				// cto is sent as the handler message code, so it must be one of the codes handled
				// above.
				handler.sendEmptyMessage(cto);
			}
		}.start();
	}
	
	private synchronized static void setCpb(String url) {
		// Checked again under the lock so the preload thread and a show() call cannot both
		// download; the later thread finds cpb set and only sends its message.
		if (cpb == null) {
			cpb = HttpUtils.getStringFromUrl(url, 5);
		}
	}

	
	/* -- how reward is modified after clicking.
	 * 
	 */
	/**
	 * @deprecated
	 * Send APPID to CPB server, before jumping 
	 * 
	 * @param toid
	 */
	@Deprecated
	protected static void sendClickinfo(String toid) {
		sendClickinfo(toid, null);
	}
	
	/**
	 * @deprecated
	 * Send APPID to CPB server, before jumping 
	 * 
	 * @param toid
	 */
	@Deprecated
	protected static void sendClickinfo(String toid, String actid) {
		Params p = new Params();
		// This local appid shadows the field and copies its value.
		String appid = Cpbelex.appid;
		String uid = user.getUserinfo();
		p.addParameter("appid", appid);
		p.addParameter("uid",  uid);
		p.addParameter("toapp", toid);
		p.addParameter("actid", actid);
		
		String url = makeUrl(CPBURL, "mobile.act_click",p);
		
		int c = 3;
		String result = null;
		while (result == null && c > 0){
			result = HttpUtils.getStringFromUrl(url, 3);
			c--;
		}
	}
	
	
	/* -- register.
	 * 
	 */
	protected static synchronized void eventRegister(Reward r) {
		Params p = new Params();
		String appid = Cpbelex.appid;
		String uid = user.getUserinfo();
		p.addParameter("appid", appid);
		p.addParameter("uid",  uid);
		p.addParameter("toapp", r.getToapp());
		p.addParameter("actid", r.getActid());
		p.addParameter("event", r.getEvent());
		
		String url = makeUrl(CPBURL, EVENTREGISTER,p);
		L.v(url);
		
		int c = 3;
		String result = null;
		while (result == null && c > 0){
			result = HttpUtils.getStringFromUrl(url, 3);
			c--;
		}
	}
	
	/* -- registerAll.
	 * registers the current reward of the given app and all rewards following it.
	 */
	protected static void registerAll(String toapp) {
		// toapp must match an array stored by check(); otherwise rewarr is null.
		Rewardarray rewarr = getRAbyToapp(toapp);
		Reward r = rewarr.getCurrentReward();
		// do-while: the current reward must be non-null, since it is registered before the first
		// null test.
		do {
			eventRegister(r);
			r = r.getNext();		
		} while (r != null);
	}
	
	
	/* -- get rewardarr by toapp.
	 * @toapp: download app
	 */
	protected static Rewardarray getRAbyToapp(String toapp) {
		Rewardarray tmp = null;
		for(Iterator<Rewardarray> iterator = allReward.iterator(); iterator.hasNext(); ) {
		    tmp = iterator.next();
		    // Every stored array must have a non-null toapp for equals() to be called on it.
		    if(tmp.getToapp().equals(toapp)) return tmp;
		}
		return null;
	}

	
	/* -- eventachieve.
	 * @new thread to avoid network in UI thread
	 */
	public static void finishEvent(String eventid){
		new Thread() {
			public void run() {
				if(user.getUserinfo()==null) { 
					user.setUserinfo(UserUtil.getMacAddr(context, 5));
				}
				eventAchieve(eventid);
			}
		}.start();
	}
	
	private static synchronized void eventAchieve(String eventid) {
		Params p = new Params();
		String appid = Cpbelex.appid;
		String uid = user.getUserinfo();
		p.addParameter("appid", appid);
		p.addParameter("uid",  uid);
		p.addParameter("event", eventid);
		
		String url = makeUrl(CPBURL, EVENTACHIEVE, p);
		L.v(url);
		
		int c = 3;
		String result = null;
		while (result == null && c > 0){
			result = HttpUtils.getStringFromUrl(url, 3);
			c--;
		}
	}
	
	
	/* -- get the event ids of this app from the server.
	 */
	public static synchronized List<String> getEventList(){
		List<String> elist = new ArrayList<String>();
		Params p = new Params();
		String appid = Cpbelex.appid;
		p.addParameter("appid", appid);
		
		String url = makeUrl(CPBURL, GETEVENTLIST, p);
		
		String result = null;
		int c = 3;
		while (result == null && c > 0) {
			result = HttpUtils.getStringFromUrl(url, 3);
			c--;
		}
		
		if (result != null) {
			try {
				JSONArray val = new JSONObject(result).getJSONArray("val");
				// On any failure the list is returned empty, never null.
				elist = new ArrayList<String>();
				for (int i = 0; i < val.length(); i++) {
					elist.add(val.getJSONObject(i).getString("evid"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return elist;
	}
	
	
	/* helper functions.
	 * 
	 */
	/**
	 * Display toast (float message)
	 * 
	 * @param c
	 *            Activity running context
	 * @param toastString
	 *            Your message
	 */
	private static void showToast(Context c, String toastString) {
		if (!isContextFin()) {
			Toast toast = Toast.makeText(c, toastString, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * Make a server url with request method and parameter
	 * 
	 * @param baseURL
	 *            Server base url
	 * @param method
	 *            Request method
	 * @param params
	 *            Request param
	 * @return Server url
	 */
	protected static String makeUrl(String baseURL, String method, Params params) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseURL);
		sb.append("?");
		sb.append(HttpUtils.createPara(method, params));
		return sb.toString();
	}

	/**
	 * Check the state of the context
	 * 
	 * @return is in activity, destroyed or finished
	 */
	private static boolean isContextFin() {
		// A non-Activity context counts as finished, so toasts are only shown for a running
		// Activity.
		if (context instanceof Activity)
			return ((Activity) context).isFinishing();
		else
			return true;
	}
	
	private static String getShare(String item, String get){
		SharedPreferences settings = context.getSharedPreferences(item, Context.MODE_PRIVATE);
		
		return settings.getString(get, null);
	}
	
	private static void setShare(String item, String set, String setvar){
		SharedPreferences settings = context.getSharedPreferences(item, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(set, setvar);
		// commit() writes synchronously, so the new count is visible to the next getShare() call.
		editor.commit();
	}
	
	private static List<Adinfo> getAdData() {
		Cpbinfo allinfo = new Cpbinfo(cpb);
		return allinfo.getAds();
	}
}
