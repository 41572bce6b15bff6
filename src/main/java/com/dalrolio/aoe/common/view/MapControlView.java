/*
 * Runs the world map screen: it shows a scrollable map, wires the menu buttons to the main scene,
 * the favourite and locate dialogs and recentring on the player's city, and passes MapLogic's
 * server notifications on to the map view through a Handler. The constructor asks MapLogic for the
 * first map data, then sizes the map view and gives it the same MapLogic. MapLogic posts its
 * results to MapHandler, which routes each message code to an onXxx callback on MapScrollView.
 */
package com.dalrolio.aoe.common.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.dalrolio.aoe.common.dialog.tools.MapFavoriteDialog;
import com.dalrolio.aoe.common.dialog.tools.MapLocateDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.logic.MapLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * 地图控制界面
 */
public class MapControlView extends AbsTickShowView implements View.OnClickListener {
	private static final String TAG = "GoeMapControlView";
	private MapHandler mMapHandler = new MapHandler();
	/**
	 * This field has no initializer, so a value assigned during the super constructor is not reset
	 * when the field initializers run afterwards.
	 */
	private MapScrollView mapView;
	/**
	 * Declared after mMapHandler, so the handler already exists when MapLogic is built with it.
	 */
	private MapLogic mMapLogic = new MapLogic(mMapHandler);
	private Object[][] mMapArray;

	public MapControlView(Context context) {
		super(context);
		mMapLogic.getMapData();
		// mapView is assigned only in parseUI, so it must have run before this line or this call
		// fails with a null reference.
		mapView.setLayoutParams(new FrameLayout.LayoutParams(10000, 10000));
		mapView.setMapLogic(mMapLogic);
	}

	@Override
	protected int getWidgetId() {
		return R.layout.map_control_layout;
	}

	@Override
	protected void parseUI() {
		super.parseUI();

		View rootView = getView();

		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		rootView.startAnimation(animation);

		// Every later use of mapView depends on this lookup.
		mapView = (MapScrollView) findViewById(R.id.mapview);
		findViewById(R.id.menu_back).setOnClickListener(this);
		findViewById(R.id.menu_favorite).setOnClickListener(this);
		findViewById(R.id.menu_locate).setOnClickListener(this);
		findViewById(R.id.menu_mine_city).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.menu_back == id) {
			GameScene.getInstance().goMainScene();
		} else if (R.id.menu_favorite == id) {
			MapFavoriteDialog fDialog = new MapFavoriteDialog(
					GameContext.getActivityInstance(), this);
			fDialog.show();
		} else if (R.id.menu_locate == id) {
			MapLocateDialog dialog = new MapLocateDialog(
					GameContext.getActivityInstance(), this);
			dialog.show();
		} else if (R.id.menu_mine_city == id) {
			int x = AppData.getInstance().getCityInfo().getX();
			int y = AppData.getInstance().getCityInfo().getY();
			// The city coordinates go through the same clamping and reload as a dialog-chosen
			// point.
			_mapLocate(x, y);
		}

	}

	/** 地图定位* */
	public void _mapLocate(int x, int y) {
		// 清空之前地图中的数据
		mapView.clearData();
		// 限制坐标范围
		if (x > 596) {
			x = 596;
		} else if (x < 2) {
			x = 2;
		}

		if (y > 595) {
			y = 595;
		} else if (y < 6) {
			y = 6;
		}

		mapView.setFocusPoint(x, y);
		// Converts map indices to content pixels so scrollTo can centre the view on the clamped
		// point.
		Point point = mapView.mapIndexToContent(x, y);
		mapView.scrollTo(point.x, point.y);
		mapView.refreshView(true);
		// Requests data for the new centre after the view has moved.
		mMapLogic.getMapData(x, y);

	}

	private class MapHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			String message = "null";
			// resource info: only logged
			if (msg.what == 7002) {
				message = "N_MAPGETRESOURCEINFO";
			}
			// user info: only logged
			else if (msg.what == 7001) {
				message = "N_MAPGETUSERINFO";
			}
			// get map data
			else if (msg.what == 7000) {
				message = "N_GETMAPDATA";
				if (msg.obj != null && msg.obj instanceof SFSArray) {
					SFSArray obj = (SFSArray) msg.obj;
					// The grid passed to the map view is read from AppData's city info, not from
					// the message object.
					mMapArray = AppData.getInstance().getCityInfo().getMaps();
					mapView.onLoad(mMapArray);
				}
			}
			// atack send notification
			else if (msg.what == 8002) {
				UpgradeData data = ((UpgradeData) msg.obj);
				// Registers the upgrade data with TickManager before the map view starts its
				// attack display.
				TickManager.getInstance().addNewTick(data);
				mapView.onAttackStart();
			}
			// atack end notification: nothing to do
			else if (msg.what == 8001) {
			}
			// 地图控制：采集绿洲 或 表扬掠夺
			else if (msg.what == 8004) {
				SFSObject obj = (SFSObject) msg.obj;
				mapView.onReceiveOasesEnemy(obj);
			}
			// 地图控制:获取指定点的信息
			else if (msg.what == 8005) {
				SFSObject obj = (SFSObject) msg.obj;
				mapView.onReceivePointInfo(obj);
			}
			// 侦察 返回
			else if (msg.what == 7003) {
				SFSArray obj = (SFSArray) msg.obj;
				mapView.onReceiveMapScout(obj);
			}
			// 搬迁城市
			else if (msg.what == 7005) {
				mapView.onMoveMainCitySuccess();
			}
			// 召回成功
			else if (msg.what == 8003) {
				mapView.onCallbackSuccess();
			} else {
				Log.w(TAG, "unhandled message : msg.what=" + msg.what);
			}
			// message stays "null" for every code except 7000, 7001 and 7002.
			Log.d(TAG, "handler message called, msg.what=" + msg.what
					+ ", NotificationConst type is " + message);
		}
	}

	@Override
	protected boolean shouldShowTickList() {
		// Returning false hides the tick list on this screen.
		return false;
	}

	@Override
	public void unrigisterAllObservers() {
		super.unrigisterAllObservers();
		// Also detaches MapLogic's event listeners, so the handler gets no further server
		// notifications after this view is torn down.
		mMapLogic.removeEvent();
	}
}
