/*
 * Handler given to ConnectionLogic by ReconnectClickListener; every message it receives starts
 * automatic login through LoginLogic.
 */
package com.dalrolio.aoe.common.util;

import android.os.Handler;
import android.os.Message;

import com.dalrolio.aoe.common.view.LoginView;
import com.dalrolio.aoe.logic.LoginLogic;

class ReconnectHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		LoginLogic login = new LoginLogic(new LoginView.LoginHandler());
		login.aoeLoginAuto();
	}
}
