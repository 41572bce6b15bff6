/*
 * Main city scene that adds three views in order: the city view, the resource status bar and a
 * control view made by the game factory. handleMessage updates the control view's chat line, mail
 * count and task tip from scene messages. onStop detaches the control view and unregisters its
 * observers.
 */
package com.dalrolio.aoe.common.scene;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.view.ControlView;
import com.dalrolio.aoe.common.view.MainCityView;
import com.dalrolio.aoe.common.view.StatusbarView;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.ChatItemData;
import com.dalrolio.core.scene.AbstractScene;
import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * 主城场景: 主城, 资源状态栏, 菜单和控制按钮
 */
public class MainScene extends AbstractScene {
	private MainCityView mainCityView;
	private StatusbarView statusbarView;
	private ControlView controlView;

	public MainScene(FrameLayout sceneLayout) {
		super(sceneLayout);
		Context context = sceneLayout.getContext();
		mainCityView = new MainCityView(context);
		addView(mainCityView);
		statusbarView = new StatusbarView(context);
		addView(statusbarView);
		// Created through GameContext's factory, so the concrete control view depends on the
		// installed GameFactory.
		controlView = GameContext.getGameFactory().createGoeControlViewClass(context);
		addView(controlView.getView());
		// Seeds the mail count and task tip from current data so they are correct before any
		// update message arrives.
		controlView.setMailNumber(AppData.getInstance().getCityInfo().getNewLetterCount());
		controlView.updateTaskNumTip();
	}

	public void refreshMainCityView() {
		mainCityView.refreshLotteryFreeTipView();
		statusbarView.invalidate();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100000:// 联盟聊天
			// Alliance chat arrives as an SFS object and is shown as name and content joined by a
			// colon, e.g. sender "A" with "hi" gives "A:hi".
			ChatItemData chat = ChatItemData.fromSFSObject((ISFSObject) msg.obj);
			controlView.updateNewChatText(chat.getUserName() + ":" + chat.getContent());
			return true;
		case 100002:// 未读信件
			controlView.setMailNumber(AppData.getInstance().getCityInfo().getNewLetterCount());
			return true;
		case 100003:// 任务
			controlView.updateTaskNumTip();
			return true;
		case 100005:// 世界聊天
			// World chat arrives as an already formatted String.
			controlView.updateNewChatText((String) msg.obj);
			return true;
		}
		return false;
	}

	@Override
	public void onStop() {
		// Detaches the view first, then unregisters its observers, on each stop of this scene.
		controlView.onViewRemoved();
		controlView.unrigisterAllObservers();
	}
}
