/*
 * Shows the VIP offer price, the player's gold and, when VIP time remains, a live countdown of it.
 * The action button opens a confirmation, and confirming asks VipLogic to buy; the 110005 reply
 * deducts the gold locally and redraws the footer. The countdown timer is stored as the tag of the
 * timer view, which is how refreshUI and onClose find and cancel the running one before starting
 * another or closing.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.logic.VipLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;

/**
 * The dialog shows vip informations
 * 
 */
public class VipActiveDialog extends AbstractGoeDialog implements View.OnClickListener {
	/**
	 * Used both for the displayed price and for the gold deducted when the purchase succeeds, so
	 * changing it changes both.
	 */
	private static final int COST_NOW_GOLD = 59;
	private static final int COST_ORIGINAL_GOLD = 99;
	
	/**
	 * Counts down the remaining VIP time once per second into the timer view, and on expiry hides
	 * the countdown and switches the button back to the activate label.
	 */
	class TickBuffCountDownTimer extends CountDownTimer {
		
		public TickBuffCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			String debugInfo = toString();
			// Keeps the text from the last '@' of toString, which for the default Object.toString
			// is the hash code, so log lines can tell timer instances apart.
			debugInfo = debugInfo.substring(debugInfo.lastIndexOf("@"));
			int vipt = AppData.getInstance().getCityInfo().getVipt();
			DebugLog.d("VIP",vipt + "--onFinish.."+debugInfo);
			mVip_time_title.setVisibility(View.INVISIBLE);
			mVip_timer.setVisibility(View.INVISIBLE);
			mActionBtn.setText(R.string.vip_action_active_label);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mVip_timer.setText(DateUtil.changeMillisToTime(millisUntilFinished));
		}
		
	}
	
	private class VipHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// vip bought
			case 110005:
				// Gold is deducted locally by the same amount shown as the current price, then
				// both the gold count and the VIP state are redrawn.
				AppData.getInstance().getCityInfo().decreaseGold(COST_NOW_GOLD);
				refreshGoldInfoInFooterView();
				refreshUI();
				break;
			}
		}
	}
	
	private VipHandler mHandler;
	private VipLogic mLogic;
	private TextView mGoldNumberView;
	private Button mActionBtn;
	private TextView mVip_timer;
	private TextView mVip_cost_now;
	private TextView mVip_cost_original;
	private TextView mVip_time_title;
	public VipActiveDialog(Context context) {
		super(context);
		// The handler is built before VipLogic so the logic receives a non-null handler.
		mHandler = new VipHandler();
		mLogic = new VipLogic(mHandler);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vip_action_btn) {
			// Buying happens only after the player confirms; the null listener leaves cancel with
			// no action of its own.
			DialogUtil.showConfrimAlert(R.string.vip_active_confirm_tip,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mLogic.csBuyVip();
						}
					}, null);
		}

	}

	@Override
	protected void setMainArea(FrameLayout mainArea) {
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.vip_dlg_content, null);
		mVip_cost_now = (TextView) mainView.findViewById(R.id.vip_cost_now);
		mVip_cost_original = (TextView) mainView.findViewById(R.id.vip_cost_original);
		mVip_cost_now.setText(" "+String.valueOf(COST_NOW_GOLD));
		// The struck-through span covers the whole padded text, for example " 99 " including both
		// spaces.
		SpannableString spStr =new SpannableString(" "+String.valueOf(COST_ORIGINAL_GOLD)+" ");    
		StrikethroughSpan strikeSpan=new StrikethroughSpan();   
		spStr.setSpan(strikeSpan,0,spStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		mVip_cost_original.setText(spStr);
		mainArea.addView(mainView);
	}
	
	@Override
	protected View getFooterView() {
		View footer = LayoutInflater.from(mContext).inflate(R.layout.vip_dlg_footer, null);
		mGoldNumberView = (TextView)footer.findViewById(R.id.player_gold_number);
		// Each refresh call comes after the views it writes to are looked up, and refreshUI needs
		// the timer views and button found first.
		refreshGoldInfoInFooterView();
		mActionBtn = (Button)footer.findViewById(R.id.vip_action_btn);
		mActionBtn.setOnClickListener(this);
		mVip_timer = (TextView)footer.findViewById(R.id.vip_time);
		mVip_time_title = (TextView)footer.findViewById(R.id.vip_time_title);
		refreshUI();
		return footer;
	}
	
	private void refreshGoldInfoInFooterView() {
		mGoldNumberView.setText(String.valueOf(AppData.getInstance().getCityInfo().getGold()));
	}

	@Override
	protected String getTitle() {
		return mContext.getString(R.string.vip_dlg_title);
	}
	
	
	@Override
	protected void onClose() {
		super.onClose();
		// Besides detaching the logic object, cancels any running countdown so it stops updating
		// the views after the dialog closes.
		mLogic.removeEvent();
		removeTicker();
	}
	
	private void removeTicker(){
		if (mVip_timer.getTag()!=null) {
			TickBuffCountDownTimer tick = (TickBuffCountDownTimer)mVip_timer.getTag();
			// The tag is cleared before cancelling, so a later call finds no timer and does
			// nothing.
			mVip_timer.setTag(null);
			String debugInfo = tick.toString();
			debugInfo = debugInfo.substring(debugInfo.lastIndexOf("@"));
			DebugLog.d("VIP","cancel.." +debugInfo);
			tick.cancel();
		}
	}
	
	private void refreshUI(){
		int vipt = AppData.getInstance().getCityInfo().getVipt();
		// Any previous timer is cancelled first, so at most one countdown is tied to the view at a
		// time.
		removeTicker();
		if (vipt>0) {
			mVip_time_title.setVisibility(View.VISIBLE);
			mVip_timer.setVisibility(View.VISIBLE);
			mActionBtn.setText(R.string.vip_action_renew_label);
			// vipt is in seconds; multiplying by 1000L keeps the math in long, so 3600 gives
			// 3,600,000 ms, a one-hour countdown ticking each second.
			TickBuffCountDownTimer tick = new TickBuffCountDownTimer(vipt*1000L, 1000);
			mVip_timer.setTag(tick);
			String debugInfo = tick.toString();
			debugInfo = debugInfo.substring(debugInfo.lastIndexOf("@"));
			DebugLog.d("VIP",vipt+ "-start.."+debugInfo);
			tick.start();
		}else{
			mVip_time_title.setVisibility(View.INVISIBLE);
			mVip_timer.setVisibility(View.INVISIBLE);
			mActionBtn.setText(R.string.vip_action_active_label);
		}
	}

	
}
