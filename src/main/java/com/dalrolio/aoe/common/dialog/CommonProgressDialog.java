/*
 * Shows one shared loading dialog on the UI thread and arms a single timeout that runs a listener
 * on the activity's main looper unless the dialog is closed first. The dialog is built lazily on
 * first use and then reused. The handler is built when the class loads. Each show call removes any
 * pending timeout before posting a new one, so only the latest countdown is live. Closing cancels
 * the visible dialog and drops the pending timeout.
 */
package com.dalrolio.aoe.common.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

public class CommonProgressDialog {
	private static AoeProgressDialog progressDialog;
	/**
	 * Built in the static initializer from the current activity's main looper, so GameContext must
	 * already hold an activity when this class is first touched.
	 */
	private static TimeoutHandler  sHandler= new TimeoutHandler(
			GameContext.getActivityInstance().getMainLooper());
	
	public static AoeProgressDialog getInstance() {
		if (progressDialog == null) {
			progressDialog = new AoeProgressDialog(GameContext.getActivityInstance());
		}
		return progressDialog;
	}

	public static void showProgess() {
		
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			
			public void run() {
				String msg = new StringBuilder(String.valueOf(CommonUtil.getStringName(R.string.loading_text))).append("...").toString();
				getInstance().setMessage(msg);
				getInstance().setCancelable(true);
				getInstance().show();
			}
		});

		// Clearing the old message first means a second show restarts the countdown instead of
		// leaving two timeouts queued.
		sHandler.removeMessages(TimeoutHandler.MSG_TIME);
		Message msg = new Message();
		msg.what = TimeoutHandler.MSG_TIME;
		msg.obj = new TimeOutListener(){

			public void onTimeout() {
				AppData.sfsClient.disconnect();
			}
			
		};
		// 15 * 1000 = 15000 ms, so the client is disconnected if nothing closes the dialog within
		// 15 seconds.
		sHandler.sendMessageDelayed(msg, 15 * 1000);

	}
	
	public static void showProgess(final TimeOutListener listener,long timeoutTime) {
		
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			
			public void run() {
				String msg = new StringBuilder(String.valueOf(CommonUtil.getStringName(R.string.loading_text))).append("...").toString();
				getInstance().setMessage(msg);
				getInstance().setCancelable(true);
				getInstance().show();
			}
		});

		// Same restart rule as the default overload, but the caller supplies both the listener and
		// the delay in milliseconds.
		sHandler.removeMessages(TimeoutHandler.MSG_TIME);
		Message msg = new Message();
		msg.what = TimeoutHandler.MSG_TIME;
		msg.obj = listener;
		sHandler.sendMessageDelayed(msg, timeoutTime);

	}
	
	public static void clseProgresss() {
		// The dialog is cancelled later on the UI thread, but the timeout below is removed at once
		// on the calling thread, so the listener cannot fire after this returns.
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			
			public void run() {
				if (getInstance() != null && getInstance().isShowing()) {
					getInstance().cancel();
				}
			}
		});

		if (sHandler.hasMessages(TimeoutHandler.MSG_TIME)) {
			sHandler.removeMessages(TimeoutHandler.MSG_TIME);
		}
	}
	
	public interface TimeOutListener{
		public void onTimeout();
	}
	
	private static class TimeoutHandler extends Handler {

		public static final int MSG_TIME = 0x100;

		public TimeoutHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {

			if (msg.what == MSG_TIME) {
				// msg.obj carries whichever listener the show call attached to the message.
				TimeOutListener listener = (TimeOutListener) msg.obj;
				listener.onTimeout();
				
			} 
		}
	}
}
