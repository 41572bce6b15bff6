/*
 * Connects to the game server at the login data's ip and port and reports the result once. conncet
 * first checks network availability. If a network is available, it registers for connection events
 * and calls connect on the UI thread, while a progress dialog with a 30-second timeout runs.
 * dispatch unregisters on its first event: success posts an empty message to the handler, and
 * failure closes the progress dialog and shows the network error. With no network, an alert
 * appears whose button releases the game context and kills the process.
 */
package com.dalrolio.aoe.logic;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.debug.DebugUtil;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;

public class ConnectionLogic implements IEventListener {

	private Handler handler;

	public ConnectionLogic(Handler handler) {
		super();
		this.handler = handler;
	}

	public void conncet() {
		if (CommonUtil.isNetworkAvailable(GameContext.getActivityInstance())) {
			// The new thread only posts back to the UI thread. Registration comes before connect,
			// so the connection event arrives after the listener is in place.
			new Thread() {
				@Override
				public void run() {
					GameContext.getActivityInstance().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									registerEvent();
									AppData.sfsClient.setDebug(false);
									AppData.sfsClient.connect(AppData
											.getInstance().getLoginData()
											.getIp(), AppData.getInstance()
											.getLoginData().getPort());
								}
							});
				}
			}.start();
			// The timeout is 30000 ms. On timeout, the counter in AppData is incremented and
			// logged, then the client disconnects if it is connected or the network error is shown
			// if it is not.
			CommonProgressDialog
					.showProgess(new CommonProgressDialog.TimeOutListener() {
						@Override
						public void onTimeout() {
							AppData.getInstance().setConnectTimeout(
									AppData.getInstance().getConnectTimeout() + 1);
							DebugUtil.debugRemoteLog("connectTimeout",
									AppData.getInstance().getConnectTimeout()
											+ "times");

							if (AppData.sfsClient.isConnected()) {
								AppData.sfsClient.disconnect();
							} else {
								DialogUtil.showNetworkError();
							}
						}
					}, 30000L);
		} else {
			Log.d("AOE", "SOCKET_ERROR");
			CommonProgressDialog.clseProgresss();
			DialogUtil.showConfrimAlertDlg(R.string.network_error,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the app: release the context, finish the activity, then kill
							// the process.
							GameContext.release();
							GameContext.getActivityInstance().finish();
							android.os.Process
									.killProcess(android.os.Process.myPid());
						}
					});
		}
	}

	public void disconnect() {
		// The connection listener is removed before the client disconnects.
		removeEvent();
		AppData.sfsClient.disconnect();
		Log.d("AOE", "disconnect");

	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		// Unregistering before the type check makes the listener one-shot for each registration,
		// whatever the event.
		removeEvent();
		if (event.getType().equalsIgnoreCase("connection")) {
			// The "success" argument is compared with Boolean true through equals.
			if (event.getArguments().get("success").equals(true)) {
				Log.d("AOE", "CONNECT success");
				// The handler gets an empty Message with what equal to 0; any message means the
				// connection succeeded.
				this.handler.sendMessage(new Message());
				DebugUtil.debugRemoteLog("connectSucess",
						"connect at first time");
			} else {
				CommonProgressDialog.clseProgresss();
				DialogUtil.showNetworkError();
				Log.d("AOE", "CONNECT ERR");
				DebugUtil.debugRemoteLog("connectFailed",
						"connect at first time");
			}
		}
	}

	public void removeEvent() {
		AppData.sfsClient.removeEventListener("connection", this);
	}

	private void registerEvent() {
		AppData.sfsClient.addEventListener("connection", this);
	}
}
