/*
 * Lazy singleton that switches the Activity between full-screen scenes. Each go method sets a
 * fresh content layout, stops the current scene, builds the new scene on that layout's frame,
 * starts it and hands it to SceneManager. registerContext must run before any switch. The logo
 * switch opens a progress dialog that only the main-scene switch closes, and the back-key helper
 * asks before tearing down the process.
 */
package com.dalrolio.aoe.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.scene.LoginScene;
import com.dalrolio.aoe.common.scene.LogoScene;
import com.dalrolio.aoe.common.scene.MainScene;
import com.dalrolio.aoe.common.scene.MapScene;
import com.dalrolio.aoe.common.scene.RegisterScene;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.manager.SceneManager;
import com.dalrolio.core.scene.AbstractScene;

public final class GameScene {
	private static GameScene instance = null;
	private Activity context;
	/**
	 * The one live scene; it is replaced on each switch and is null before the first.
	 */
	private AbstractScene mCurrentScene;

	private GameScene() {

	}

	public static GameScene getInstance() {
		if (instance == null) {
			instance = new GameScene();
		}
		return instance;
	}

	public void registerContext(Activity _context) {
		context = _context;
		SceneManager.getInstance().registerContext(_context);
	}

	public void goLogoScene() {
		CommonProgressDialog.showProgess();
		// Sets the layout first, since the frame layout is fetched by this id right after.
		context.setContentView(R.layout.goe_main_framelayout);
		// Stops the outgoing scene before the new one starts; skipped on the first switch.
		if (mCurrentScene != null) {
			mCurrentScene.onStop();
		}

		mCurrentScene = new LogoScene(SceneManager.getInstance().getFramelayout(R.id.goe_main_framelayout));
		mCurrentScene.start();

		SceneManager.getInstance().changeScene(mCurrentScene);
	}

	public void goMainScene() {
		context.setContentView(R.layout.goe_main_framelayout);
		if (mCurrentScene != null) {
			mCurrentScene.onStop();
		}
		mCurrentScene = new MainScene(SceneManager.getInstance().getFramelayout(R.id.goe_main_framelayout));
		mCurrentScene.start();

		SceneManager.getInstance().changeScene(mCurrentScene);

		// Closes the progress dialog opened in goLogoScene.
		CommonProgressDialog.clseProgresss();
	}

	public void goMapScene() {
		// Uses the map layout and its own frame id, unlike the other scenes.
		context.setContentView(R.layout.goe_map_framelayout);
		if (mCurrentScene != null) {
			mCurrentScene.onStop();
		}
		mCurrentScene = new MapScene(SceneManager.getInstance().getFramelayout(R.id.goe_map_framelayout));
		mCurrentScene.start();

		SceneManager.getInstance().changeScene(mCurrentScene);
	}
	
	public void goLoginScene(){
		context.setContentView(R.layout.goe_main_framelayout);
		if (mCurrentScene != null) {
			mCurrentScene.onStop();
		}
		
		mCurrentScene = new LoginScene(SceneManager.getInstance().getFramelayout(R.id.goe_main_framelayout));
		mCurrentScene.start();
		
		SceneManager.getInstance().changeScene(mCurrentScene);
	}
	
	public void goRegisterScene(){
		context.setContentView(R.layout.goe_main_framelayout);
		if (mCurrentScene != null) {
			mCurrentScene.onStop();
		}
		
		mCurrentScene = new RegisterScene(SceneManager.getInstance().getFramelayout(R.id.goe_main_framelayout));
		mCurrentScene.start();
		
		SceneManager.getInstance().changeScene(mCurrentScene);
	}

	public View getLayoutView(int id) {
		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with no parent, so the caller must attach the returned view itself.
		return flater.inflate(id, null);
	}

	public AbstractScene getCurrentScene() {
		return mCurrentScene;
	}
	
	public static boolean onBackKeyAskExit() {
		// On confirm, analytics are released before the Activity finishes and the process is
		// killed.
		DialogUtil.showConfrimAlert(R.string.dialog_message_exit_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameContext.release();
				GameContext.getActivityInstance().finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, null);
		// Returns true at once, before the user answers, so the key counts as handled.
		return true;
	}
}
