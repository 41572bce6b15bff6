/*
 * Default factory for the control view, map view and payment handler; GameContext holds the
 * instance in use, and a subclass can override each creator.
 */
package com.dalrolio.aoe.common.manager;

import android.content.Context;

import com.dalrolio.aoe.common.pay.IGamePay;
import com.dalrolio.aoe.common.view.ControlView;
import com.dalrolio.aoe.common.view.MapScrollView;

public class GameFactory {
	public GameFactory() {
	}
	
	public ControlView createGoeControlViewClass(Context con) {
		return new ControlView(con);
	}
	
	public MapScrollView createMapViewClass(Context con) {
		return new MapScrollView(con);
	}
	
	public IGamePay createGamePayClass() {
		return null;
	}
}
