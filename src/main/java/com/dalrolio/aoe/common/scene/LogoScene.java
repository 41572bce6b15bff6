/*
 * Startup scene that shows the logo layout with the app version, then queues a connect message to
 * itself. Handling that message opens the server connection through ConnectionLogic. The callback
 * handler given to ConnectionLogic then starts automatic login with a LoginView handler.
 */
package com.dalrolio.aoe.common.scene;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.view.LoginView;
import com.dalrolio.aoe.logic.ConnectionLogic;
import com.dalrolio.aoe.logic.LoginLogic;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.scene.AbstractScene;

/**
 * Logo场景: 显示Logo和版本号, 连接服务器后自动登录
 */
public class LogoScene extends AbstractScene {
	private static final int MSG_CONNECT = 1;

	public LogoScene(FrameLayout sceneLayout) {
		super(sceneLayout);
		View logoView = GameScene.getInstance().getLayoutView(R.layout.logo);
		((TextView) logoView.findViewById(R.id.logo_view_version)).setText(GameContext.getAppVersionName());
		addView(logoView);
		// 等Activity的onStart读取登录信息后再连接
		sendMessage(Message.obtain(null, MSG_CONNECT));
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_CONNECT) {
			// Any message this handler receives, whatever its what value, triggers the auto login;
			// the no-argument Handler binds to the looper of the thread running handleMessage.
			ConnectionLogic connectionLogic = new ConnectionLogic(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new LoginLogic(new LoginView.LoginHandler()).aoeLoginAuto();
				}
			});
			connectionLogic.conncet();
			return true;
		}
		return false;
	}
}
