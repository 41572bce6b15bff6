/*
 * Login scene that shows a LoginView and handles no scene messages, returning false for each one
 * so none is consumed.
 */
package com.dalrolio.aoe.common.scene;

import android.os.Message;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.view.LoginView;
import com.dalrolio.core.scene.AbstractScene;

/**
 * 登录场景
 */
public class LoginScene extends AbstractScene {

	public LoginScene(FrameLayout sceneLayout) {
		super(sceneLayout);
		addView(new LoginView(sceneLayout.getContext()).getView());
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
