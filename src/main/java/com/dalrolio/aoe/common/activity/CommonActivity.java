/*
 * Hosts the game. onCreate installs a GameFactory into GameContext, then initializes GameContext
 * with this activity, and each later lifecycle callback is forwarded to GameContext. The back key
 * goes first to the current scene and then to an exit prompt. A flag set through onGameSceneReady
 * gates a data resync on each resume, and a matching request code sends the rating screen's result
 * to RateAppDialog.
 */
package com.dalrolio.aoe.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrolio.aoe.common.dialog.tools.RateAppDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameFactory;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.logic.RefreshLogic;
import com.dalrolio.core.scene.AbstractScene;

/**
 * 游戏主Activity: 初始化游戏环境, 把生命周期和返回键交给游戏场景
 */
public class CommonActivity extends Activity {
	/**
	 * False until onGameSceneReady runs, so resumes during startup and login skip the resync.
	 */
	private boolean gameSceneReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The factory is set before init so that GameContext.getGameFactory() has a value when
		// scenes such as MainScene ask for it.
		GameContext.setGameFactory(new GameFactory());
		GameContext.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameContext.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameContext.onResume();
		// 回到游戏时同步资源
		if (gameSceneReady) {
			new RefreshLogic().csSyncData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 评价返回 (RateAppDialog: RateUtil.rateApp(activity, 36865))
		if (requestCode == 36865) {
			RateAppDialog.handleRateResult();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameContext.onPause();
	}

	@Override
	protected void onDestroy() {
		// Game state is released before super.onDestroy, while the activity is still intact.
		GameContext.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AbstractScene scene = GameScene.getInstance().getCurrentScene();
			// A scene that returns true from onBackKey, such as MapScene or RegisterScene, fully
			// handles the key; otherwise the exit prompt decides the return value.
			if (scene != null && scene.onBackKey()) {
				return true;
			}
			return GameScene.onBackKeyAskExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 登录后主场景已显示 */
	public void onGameSceneReady() {
		gameSceneReady = true;
	}
}
