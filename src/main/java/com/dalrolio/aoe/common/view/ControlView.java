/*
 * Builds the main-screen button bar. It inflates a layout, wires each tool button to log an
 * analytics event and open its dialog, and runs frame animations on the buff and activity icons. A
 * "more" banner slides up from the menu bar's more button and slides away on a second tap, after
 * ten seconds, or when the help, friend, rank, account or news dialog opens. Reward notifications
 * restyle the activity icon until onViewRemoved unregisters and stops the animations. Each layout
 * pass feeds the task icon position to the newbie guide.
 */
package com.dalrolio.aoe.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.buildings.ActivityDialog;
import com.dalrolio.aoe.common.dialog.tools.AccountDialog;
import com.dalrolio.aoe.common.dialog.tools.FriendsDialog;
import com.dalrolio.aoe.common.dialog.tools.GrowUpBuffDialog;
import com.dalrolio.aoe.common.dialog.tools.HelpDialog;
import com.dalrolio.aoe.common.dialog.tools.NewsDialog;
import com.dalrolio.aoe.common.dialog.tools.RankingDialog;
import com.dalrolio.aoe.common.dialog.tools.VipActiveDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.Newbie;
import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.logic.GrowUpLogic;
import com.dalrolio.aoe.main.R;
import com.xingcloud.analytic.CloudAnalytic;

public class ControlView extends AbsTickShowView implements android.view.View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener{
	public ControlView(Context context){
		super(context);
		mContext = context;
		mHandler = new ControlView.MoreBarHandler();
		// The observer is registered by a method name string, and the matching removeObserver call
		// is in onViewRemoved, so that method must run when this view goes away.
		NotificationCenter.sharedNotifCenter().addObserver(this, "onChangeRewardStatus", "is_have_reward", null);
	}

	private Context mContext;
	private TextView chatShowText;
	private MenuBarView menuBarView;
	
	private View moreBanner;
	private TranslateAnimation moreBannerShowAni;
	private TranslateAnimation moreBannerHideAni;
	private MoreBarHandler mHandler;
	private ImageView  activity_btn;
	
	/**
	 * Screen size is read once when the object is built, not on each use.
	 */
	protected int screenWidth = AppData.getInstance().getSystemData().getScreenWidth();
	protected int screenHeight = AppData.getInstance().getSystemData().getScreenHeigh();

	
	/**
	 * Shared by the show and hide slide animations of the more banner.
	 */
	private long duration = 500;//ms
	
	@Override
	protected int getWidgetId() {
		return R.layout.main_button;
	}

	@Override
	protected void parseUI() {
		super.parseUI();
		View view = getView();
		// Fades the whole bar in from transparent over one second each time the UI is parsed.
		AlphaAnimation alphaAni = new AlphaAnimation(0f, 1.0f);
		alphaAni.setDuration(1000);
		view.startAnimation(alphaAni);
		
		menuBarView = (MenuBarView) this.findViewById(R.id.menu_bar);
		chatShowText = (TextView)findViewById(R.id.chat_show_text);
		
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.friend).setOnClickListener(this);
		findViewById(R.id.rank).setOnClickListener(this);
		findViewById(R.id.account).setOnClickListener(this);
		findViewById(R.id.news).setOnClickListener(this);
		
		ImageView buffView = (ImageView)findViewById(R.id.buff_btn);
		buffView.setOnClickListener(this);
		// The buff button's background must be an AnimationDrawable or this cast throws;
		// onViewRemoved stops it without a null check, so parseUI must run first.
		buffAniDrawable = (AnimationDrawable) buffView.getBackground();
		buffView.postDelayed(new Runnable() {
			@Override
			public void run() {
				buffAniDrawable.start();
			}
		}, 300);
		moreBanner = findViewById(R.id.more_banner);
		// Offsets are absolute pixels: showing slides from 260 below to 0, and hiding slides from
		// 0 to 260 below.
		int y = 260;
	    moreBannerShowAni =  new TranslateAnimation(0,0,y,0);
	    moreBannerHideAni =  new TranslateAnimation(0,0,0,y);
		menuBarView.getMoreButtom().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleMoreButton();
					}
				});
		
		final ImageView vip_btn = (ImageView)findViewById(R.id.vip_btn);
		vip_btn.setOnClickListener(this);
		activity_btn = (ImageView)findViewById(R.id.activity_btn);
		activity_btn.setOnClickListener(this);
		// Unread count wins over reward count. For example, unread 2 and reward 5 gives the reward
		// animation, unread 0 and reward 3 gives the normal one, and both 0 gives a still image
		// and leaves activityIconAmin null.
		if(AppData.getInstance().getCityInfo().getActivityUnreadCount()>0){
			activity_btn.setBackgroundResource(R.anim.activity_reward_anim);
			activityIconAmin= (AnimationDrawable) activity_btn.getBackground();
			activity_btn.postDelayed(new Runnable() {
				@Override
				public void run() {
					activityIconAmin.start();
				}
			}, 600);
		}else if(AppData.getInstance().getCityInfo().getActivityRewardCount()>0){
			activity_btn.setBackgroundResource(R.anim.activity_normal_anim);
			activityIconAmin= (AnimationDrawable) activity_btn.getBackground();
			activity_btn.postDelayed(new Runnable() {
				@Override
				public void run() {
					activityIconAmin.start();
				}
			}, 600);
		}else {
			activity_btn.setBackgroundResource(R.drawable.activity_award_1);
		}
		// After this, onGlobalLayout runs on every layout pass of the view tree.
		ViewTreeObserver ob = view.getViewTreeObserver();
		ob.addOnGlobalLayoutListener(this);
	}
	
	private AnimationDrawable buffAniDrawable;
	private AnimationDrawable activityIconAmin;
	public void onViewRemoved(){
		buffAniDrawable.stop();
		// Null check covers the still-image branch in parseUI, where no animation was created.
		if(activityIconAmin!=null&&activityIconAmin.isRunning()){
			activityIconAmin.stop();
		}
		NotificationCenter.sharedNotifCenter().removeObserver(this, "is_have_reward");
	}
	/**
	 * Non-null only while a buff request is waiting for its reply.
	 */
	GrowUpLogic mBufflogic;
	@Override
	public void onClick(View v) {
		// Each branch returns, so exactly one action runs per click. Buff, vip and activity leave
		// the more banner as it is.
		int id = v.getId();
		if(R.id.buff_btn == id){//for Buff
			requestShowBuffDlg();
			return;
		}
		
		if(R.id.help == id){//for help
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "help_btn", "Success", "","", 1);
			Dialog dialog = new HelpDialog(mContext);
			dialog.show();
			hideMoreBanner();
			return;
		}
		
		if(R.id.friend == id){//for friend
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "friend_btn", "Success", "","", 1);
			this.hideMoreBanner();
			Dialog dialog = new FriendsDialog(mContext);
			dialog.show();
			return;
		}
		
		if(R.id.rank == id){//for rank
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "rank_btn", "Success", "","", 1);
			this.hideMoreBanner();
			Dialog dialog = new RankingDialog(mContext);
			dialog.show();
			return;
		}
		
		if(R.id.account == id){//for account
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "account_btn", "Success", "","", 1);
			this.hideMoreBanner();
			Dialog dialog = new AccountDialog(mContext);
			dialog.show();
			return;
		}
		
		if(R.id.news == id){//for news
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "news_btn", "Success", "","", 1);
			this.hideMoreBanner();
			Dialog dialog = new NewsDialog(mContext);
			dialog.show();
			return;
		}
		if(R.id.vip_btn ==id){
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "vip_btn", "Success", "","", 1);
			Dialog dialog = new VipActiveDialog(mContext);
			dialog.show();
			return;
		}
		if(R.id.activity_btn ==id){
			CloudAnalytic.instance().trackEvent(GameContext.getActivityInstance(), "count", "Age", "Menu", "activity_btn", "Success", "","", 1);
			Dialog dialog = new ActivityDialog(mContext);
			dialog.show();
			return;
		}
	}


	
	private void requestShowBuffDlg(){
		// Drops the earlier request's event before replacing it, so a repeated tap does not leave
		// an old listener registered.
		if(mBufflogic!=null){
			mBufflogic.removeEvent();
		}
		mBufflogic=new GrowUpLogic(new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				int msgId = msg.what;
				switch(msgId){
					case 5301:
						// both answers of a double tap come here: the first opens the list
						if(mBufflogic==null){
							break;
						}
						// Clearing the field here is what makes the null check above stop a second
						// reply from opening a second dialog.
						mBufflogic.removeEvent();
						mBufflogic=null;
						GrowUpBuffDialog dlg=new GrowUpBuffDialog(GameContext.getActivityInstance());
						dlg.show();
					break;
					default:
						break;
				}
			}
		
		});
		// The dialog opens only when the reply with id 5301 reaches the handler above, not at this
		// call.
		mBufflogic.csGetBuff();
	}
	public void toggleMoreButton(){
		// The banner stays VISIBLE while the hide animation plays, so a tap during that time
		// starts the hide again instead of showing it.
		if(moreBanner.getVisibility() == View.VISIBLE){
			this.hideMoreBanner();
		}
		else{
			showMoreBanner();
		}
	}
	
	private void showMoreBanner(){
		moreBanner.setVisibility(View.VISIBLE);
		moreBannerShowAni.setDuration(duration);
		moreBanner.startAnimation(moreBannerShowAni);
		// Removing any pending hide first restarts the ten-second auto-hide timer each time the
		// banner is shown.
		mHandler.removeMessages(MoreBarHandler.MSG_HIDE_BAR);
		Message msg = new Message();
		msg.what = MoreBarHandler.MSG_HIDE_BAR;
		mHandler.sendMessageDelayed(msg, 10000L);
		
	}
	
	private void hideMoreBanner(){
		moreBannerHideAni.setDuration(duration);
		moreBanner.startAnimation(moreBannerHideAni);
		moreBannerHideAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE, so the banner keeps its layout space after sliding
				// away.
				moreBanner.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void setMailNumber(int number){
		menuBarView.setMailNumber(number);
	}
	
	public void updateTaskNumTip(){
		menuBarView.updateTaskNumTip();
	}
	
	public void updateNewChatText(String text){
		chatShowText.requestFocus();
		chatShowText.setText(text);
	}
	
	private class MoreBarHandler extends Handler{
		/**
		 * The only message id this handler reacts to; any other id is ignored.
		 */
		public static final int MSG_HIDE_BAR = 100;
		public MoreBarHandler(){
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_HIDE_BAR ){
				// Skips the animation if the banner was already hidden by a tap before the timer
				// fired.
				if(moreBanner.getVisibility() == View.VISIBLE){
					hideMoreBanner();
				}
			}
		}
	}
	public static final String TAG = "GoeControlView";

	
	public Point getTaskPosition(){
		return menuBarView.getTaskIconPosition();
	}

	@Override
	public void onGlobalLayout() {
		if(Newbie.getInstance().isNewbie()){
			// Runs on each layout pass, so the guide gets the task icon's current position after
			// every relayout.
			Newbie.getInstance().addPointForIcon(1,getTaskPosition());
		}
	}
	public void onChangeRewardStatus(final Object obj){
		// Posted through mHandler so the view changes run on the thread that built this view. It
		// does not matter which thread sent the notification.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Stops the old drawable before the background is replaced, so the outgoing
				// animation does not keep running.
				if(activityIconAmin!=null&&activityIconAmin.isRunning()){
					activityIconAmin.stop();
				}
				// Only a Boolean true shows the animated icon. false, null or any other object
				// falls through to the still image.
				if(obj instanceof Boolean && (Boolean)obj == true){
					activity_btn.setBackgroundResource(R.anim.activity_normal_anim);
					activityIconAmin= (AnimationDrawable) activity_btn.getBackground();
					activity_btn.postDelayed(new Runnable() {
						@Override
						public void run() {
							activityIconAmin.start();
						}
					}, 600);
				}else {
					activity_btn.setBackgroundResource(R.drawable.activity_award_1);
				}
			}
		});
	}
}
