/*
 * Shows a two-button rating prompt and keeps a system settings flag that records whether the
 * rating has already been reported. checkIsNeedPopRateDlg decides whether to show the dialog, and
 * the yes button hands off to RateUtil. handleRateResult reports the rating to the server and sets
 * the flag, which both it and the pop-up check read through hasRatedApp.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.logic.ResourceLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;
import com.dalrolio.core.util.RateUtil;

public class RateAppDialog extends Dialog implements View.OnClickListener
{
	/**
	 * The city hall level must be strictly greater than this, so level 3 is the first level that
	 * qualifies.
	 */
	private static final int TRIGGER_RATE_CITY_LEVEL = 2;

	private static final String RATE_FLAG = "rate_flag";
	
	public RateAppDialog(Context context)
	{
		super(context, android.R.style.Theme_Panel);
		setContentView(R.layout.rate_app_dlg);
		praseUI();
	}
	
	private void praseUI()
	{
		Button rate_yes_btn = (Button)findViewById(R.id.rate_yes_btn);
		rate_yes_btn.setOnClickListener(this);
		Button rate_no_btn = (Button)findViewById(R.id.rate_no_btn);
		rate_no_btn.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		if(v.getId() == R.id.rate_yes_btn)
		{
			// Passes the activity rather than this dialog's context, along with a fixed code, and
			// the dialog closes right after the hand-off.
			RateUtil.rateApp(GameContext.getActivityInstance(), 36865);
			dismiss();
		}
		else
		{
			// Any other click, including the no button, only closes the dialog and leaves the flag
			// unset, so a later check can show it again.
			dismiss();
		}
	}
	
	public static void checkIsNeedPopRateDlg()
	{
		boolean cityLevelOK = AppData.getInstance().getCityInfo().getCityHall()>TRIGGER_RATE_CITY_LEVEL;
		boolean isPublish360 = AppData.getInstance().getLoginData().getChannel().equals("360");
		
		// All four conditions must hold: the channel is not "360", the city hall is above level 2,
		// the flag is not set and the rate switch is open.
		if(!isPublish360 && cityLevelOK && !hasRatedApp() && GameContext.isOpenedSwitch_RateApp())
		{
			RateAppDialog dlg = new RateAppDialog(GameContext.getActivityInstance());
			dlg.show();
		}
	}

	public static void handleRateResult()
	{
		// Once the flag has been written, later calls skip this block and send nothing more.
		if(!hasRatedApp())
		{
			DebugLog.d("AOE-Rate", "send rate to server..");
			ResourceLogic resLogic = new ResourceLogic(null);
			resLogic.csChargeSuccessTemp(108, CommonUtil.getUid());
			// The flag is written only after the request call returns, so an exception thrown
			// before this line leaves the flag unset and a later call tries again.
			Settings.System.putInt(GameContext.getActivityInstance().getContentResolver(), RATE_FLAG, 1);
		}
	}

	public static boolean hasRatedApp()
	{
		// Defaults to 0 when the key has never been written, which reads as not rated; any value
		// other than 1 also counts as not rated.
		int flag = Settings.System.getInt(GameContext.getActivityInstance().getContentResolver(), RATE_FLAG, 0);
		return flag==1?true:false;
	}
}
