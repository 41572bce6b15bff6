/*
 * Registration scene that shows a RegisterView, handles no messages, and sends the back key to the
 * login scene.
 */
package com.dalrolio.aoe.common.scene;

import android.os.Message;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.view.RegisterView;
import com.dalrolio.core.scene.AbstractScene;

/**
 * 注册场景
 */
public class RegisterScene extends AbstractScene {

	public RegisterScene(FrameLayout sceneLayout) {
		super(sceneLayout);
		addView(new RegisterView(sceneLayout.getContext()).getView());
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean onBackKey() {
		GameScene.getInstance().goLoginScene();
		return true;
	}
}
