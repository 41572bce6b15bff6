/*
 * World map scene holding only a MapControlView. It handles no messages, unregisters the view's
 * observers on stop, and turns the back key into a return to the main scene.
 */
package com.dalrolio.aoe.common.scene;

import android.os.Message;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.view.MapControlView;
import com.dalrolio.core.scene.AbstractScene;

/**
 * 世界地图场景
 */
public class MapScene extends AbstractScene {
	private MapControlView mapControlView;

	public MapScene(FrameLayout sceneLayout) {
		super(sceneLayout);
		mapControlView = new MapControlView(sceneLayout.getContext());
		addView(mapControlView.getView());
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onStop() {
		mapControlView.unrigisterAllObservers();
	}

	@Override
	public boolean onBackKey() {
		GameScene.getInstance().goMainScene();
		return true;
	}
}
