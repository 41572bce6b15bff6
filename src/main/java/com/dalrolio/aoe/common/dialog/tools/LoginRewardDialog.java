/*
 * Shows seven daily login-reward slots from the city's login gift data. It marks days already
 * taken, animates the current day, and repurposes its button once the reward is taken. The
 * constructor binds the slot views and fills them at once. The first button press only updates the
 * display; the second closes this dialog and opens LotteryDialog.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.buildings.LotteryDialog;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.LoginGiftData;
import com.dalrolio.aoe.data.LotteryData;
import com.dalrolio.aoe.main.R;

public class LoginRewardDialog extends Dialog implements View.OnClickListener
{

	private Button mBtn;
	/**
	 * One slot view per day, indexed by day minus one.
	 */
	private View[] mGiftView = new View[MAX_DAYS];
	private static final int MAX_DAYS = 7;
	/**
	 * False until the first press. It decides whether the button takes the reward or opens the
	 * lottery.
	 */
	private boolean hasGetReward;

	public LoginRewardDialog( Context context )
	{
		super( context, android.R.style.Theme_Panel );
		setContentView( R.layout.login_reward_dlg );
		praseUI();
	}

	private void praseUI()
	{
		mGiftView[0] = findViewById( R.id.login_reward_1 );
		mGiftView[1] = findViewById( R.id.login_reward_2 );
		mGiftView[2] = findViewById( R.id.login_reward_3 );
		mGiftView[3] = findViewById( R.id.login_reward_4 );
		mGiftView[4] = findViewById( R.id.login_reward_5 );
		mGiftView[5] = findViewById( R.id.login_reward_6 );
		mGiftView[6] = findViewById( R.id.login_reward_7 );
		mBtn = (Button)findViewById( R.id.login_reward_get_reward_or_open_bag_btn );
		mBtn.setOnClickListener( this );

		// Filling needs the slot views bound above, so it runs last.
		fillUIData();
	}

	@Override
	public void onClick( View v )
	{
		if ( v.getId() == R.id.login_reward_get_reward_or_open_bag_btn )
		{
			if ( !hasGetReward )
			{
				startGetRewardFlash();
				hasGetReward = true;
				mBtn.setText( R.string.lottery_bag_title );
				LoginGiftData loginGift = AppData.getInstance()
						.getCityInfo().getLoginGift();
				// getBase is 1-based, so day 3 selects mGiftView[2]. It must be 1 to 7 to index
				// the array.
				int login_base = loginGift.getBase() - 1;
				ImageView imageView = (ImageView)mGiftView[login_base]
						.findViewById( R.id.reward_item_got_flag );
				imageView.setVisibility( View.VISIBLE );
			}
			else
			{
				openLotteryDialog();
			}
		}
	}

	/**
	 * The frame animation starts 400 ms after posting rather than at once, since the view may not
	 * be attached to a window yet while the dialog is being built.
	 */
	private void setCurrentItem( ImageView imageView )
	{
		imageView.setVisibility( View.VISIBLE );
		imageView.setBackgroundResource( R.anim.login_reward_selected_anim );
		final AnimationDrawable animer1 = (AnimationDrawable)imageView
				.getBackground();
		imageView.postDelayed( new Runnable()
		{

			@Override
			public void run()
			{
				animer1.start();
			}
		}, 400 );
	}

	private void testSetCurrent()
	{
		ImageView flash = (ImageView)mGiftView[0]
				.findViewById( R.id.reward_item_flash );
		ImageView gotFlag = (ImageView)mGiftView[0]
				.findViewById( R.id.reward_item_got_flag );
		gotFlag.setVisibility( View.INVISIBLE );
		setCurrentItem( flash );
	}
	
	public void fillUIData()
	{
		// Without a login gift, the slots keep their layout defaults.
		if ( !AppData.getInstance().getCityInfo().hasLoginGift() )
		{
			return;
		}
		LoginGiftData loginGift = AppData.getInstance()
				.getCityInfo().getLoginGift();
		int login_base = loginGift.getBase() - 1;
		
		// Gift data is read in pairs, item id at 2*i and count at 2*i+1. Day 3 (i = 2) uses
		// entries 4 and 5, and the counts need at least 14 entries.
		int[] giftAry = loginGift.getGiftData();
		int btnIndex = 0;
		int lastDay = MAX_DAYS - 1;
		for ( btnIndex = 0; btnIndex < MAX_DAYS; btnIndex++ )
		{
			ImageView icon = (ImageView)mGiftView[btnIndex]
					.findViewById( R.id.reward_item_icon );
			TextView giftCount = (TextView)mGiftView[btnIndex]
					.findViewById( R.id.reward_item_count );
			giftCount.setText( String.valueOf( giftAry[btnIndex * 2 + 1] ) );
			ImageView gotFlag = (ImageView)mGiftView[btnIndex]
					.findViewById( R.id.reward_item_got_flag );
			// Days before the current one show the taken flag. The current day gets the flashing
			// highlight instead.
			if ( btnIndex < login_base )
			{
				gotFlag.setVisibility( View.VISIBLE );
			}
			else
			{
				gotFlag.setVisibility( View.INVISIBLE );
			}
			if ( btnIndex == login_base )
			{
				ImageView flash = (ImageView)mGiftView[btnIndex]
						.findViewById( R.id.reward_item_flash );
				setCurrentItem( flash );
			}

			// The seventh slot shows the gift's hero portrait only when the base is 7 and is
			// hidden on every earlier day. The item id in its pair is never used.
			if ( btnIndex == lastDay )
			{
				if ( login_base == lastDay )
				{
					CommonUtil.loadHeroImgWithType( loginGift.getHeroHeadPic() + 1, icon );
				}
				else
				{
					mGiftView[btnIndex].setVisibility( View.INVISIBLE );
				}
			}
			else
			{
				icon.setImageResource( LotteryData
						.getPrizeItemDrawableId( giftAry[btnIndex * 2] ) );
			}
		}

	}

	private void startGetRewardFlash()
	{

	}

	private void openLotteryDialog()
	{
		dismiss();
		LotteryDialog lotteryDialog = new LotteryDialog( getContext() );
		lotteryDialog.show();
	}
}
