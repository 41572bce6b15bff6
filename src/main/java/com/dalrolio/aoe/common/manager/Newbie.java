/*
 * Tutorial guide for the new-player tasks, shown as a NewbieLayer attached to the window as a
 * full-screen translucent overlay that takes no touches or focus. It is a lazy singleton whose
 * construction needs GameContext.init done, since it uses the stored Activity. Callers register
 * screen points per icon id. triggerNewbie then reads the current task and status from AppData,
 * picks the matching icon and text, and attaches the overlay with a finger point. It detaches the
 * overlay when the task is done or is not the one asked for. Visibility means adding the layer to
 * the WindowManager or removing it.
 */
package com.dalrolio.aoe.common.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.WindowManager;

import com.dalrolio.aoe.common.view.NewbieLayer;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.main.R;

import java.util.HashMap;
import java.util.Map;

public class Newbie {
	private static final String TAG = "Newbie";
	private static Newbie mInstance;
	private NewbieLayer mLayer;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Tutorial task ids span 6000 to 6005 inclusive; TASK_BASE and TASK_END equal the barracks and
	 * city hall tasks.
	 */
	public static final int TASK_BASE = 6000;
	public static final int TASK_END = 6005;
	public static final int TASK_BARRACK = 6000;
	public static final int TASK_WAREHOUSE = 6003;
	public static final int TASK_CROP = 6004;
	public static final int TASK_CITYHALL = 6005;

	/**
	 * Keys into the icon point map.
	 */
	public static final int ICON_TASK = 1;
	public static final int ICON_CITYHALL = 2;
	public static final int ICON_BARRACK = 3;
	public static final int ICON_CROP = 4;
	public static final int ICON_WAREHOUSE = 5;

	/**
	 * Only stored here and read through its accessors.
	 */
	private boolean isDoingTask = false;
	
	private Newbie() {
		init();
	}

	public final static Newbie getInstance() {
		if (mInstance == null) {
			mInstance = new Newbie();
		}
		return mInstance;
	}

	private void init() {
		mLayer = new NewbieLayer(GameContext.getActivityInstance());

		WindowManager wm = (WindowManager) GameContext.getActivityInstance().getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();

		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not touchable and not focusable, so touches and key input pass through the overlay to
        // the game below.
        layoutParams.flags=  WindowManager.LayoutParams.FLAG_FULLSCREEN |
        		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;

		// The layer is attached here and detached again by the setVisibility(false) call below, so
		// it starts hidden.
		wm.addView(mLayer, layoutParams);

		iconPointMap = new HashMap<Integer, Point>();
		setVisibility(false);
	}

	public NewbieLayer getNewbieLayer() {
		return mLayer;
	}

	public boolean isNewbie() {
		// True only for ids 6000 to 6005; e.g. 6003 counts as a newbie task and 6006 does not.
		if(AppData.getInstance().getCityInfo().getCurrentTask()>=TASK_BASE&& AppData.getInstance().getCityInfo().getCurrentTask()<=TASK_END){
			return true;
		}else{
			return false;
		}
	}

	private void setVisibility(boolean isvisible) {
		WindowManager wm = (WindowManager) GameContext.getActivityInstance().getSystemService(Context.WINDOW_SERVICE);

		if (isvisible) {
			// Detaching first keeps the layer from being added to the WindowManager while already
			// attached.
			if (mLayer.getParent() != null) {
				wm.removeView(mLayer);
			}
			wm.addView(mLayer, layoutParams);
		} else {
			if (mLayer.getParent() != null) {
				wm.removeView(mLayer);
			}
		}
	}

	private Map<Integer, Point> iconPointMap;

	public void addPointForIcon(int key, Point value) {
		// The first point registered for a key wins; later ones are ignored.
		if (!iconPointMap.containsKey(key))
			iconPointMap.put(key, value);
	}

	public Point getPositionForIcon(int key) {
		if (iconPointMap != null && iconPointMap.containsKey(key)) {
			return iconPointMap.get(key);
		} else {
			// Unknown keys yield (0,0) rather than null.
			return new Point(0, 0);
		}
	}

	/**
	 * 新手脚本
	 * 
	 * @param taskId
	 * @param fingerPoint
	 */
	public void triggerNewbie(int taskId, Point fingerPoint, String newbieText) {
		if (!isNewbie())
			return;

		// Shown only when the asked task is current and its status is not 1; a status of 1 or a
		// different task hides the overlay.
		if (AppData.getInstance().getCityInfo().getCurrentTask() == taskId && AppData.getInstance().getCityInfo().getCurrentTaskStatus()!=1) {
			setVisibility(true);
			mLayer.updateNewbie(newbieText, fingerPoint);
		} else {
			dismissNewbie();
		}
	}

	/**
	 * 新手任务引导
	 * 
	 * @param taskId
	 * @param newbieText
	 */
	public void triggerNewbie(int taskId, int iconPoint, String newbieText) {
		// Looks up the point directly, so an unregistered icon passes null instead of
		// getPositionForIcon's (0,0).
		triggerNewbie(taskId, iconPointMap.get(iconPoint), newbieText);
	}

	public void triggerNewbie() {
		int currentTaskId=AppData.getInstance().getCityInfo().getCurrentTask();
		// Status 1 hides the guide whatever the task.
		if(AppData.getInstance().getCityInfo().getCurrentTaskStatus()==1){
			setVisibility(false);
		}else{
			Context con = GameContext.getActivityInstance();
			switch (currentTaskId) {
			case TASK_BARRACK:
				triggerNewbie(TASK_BARRACK, ICON_BARRACK, con.getString(R.string.newbie_v1_barracks));
				break;
			case TASK_WAREHOUSE:
				triggerNewbie(TASK_WAREHOUSE, ICON_WAREHOUSE, con.getString(R.string.newbie_v1_warehouse));
				break;
			case TASK_CROP:
				triggerNewbie(TASK_CROP, ICON_CROP, con.getString(R.string.newbie_v1_crop));
				break;
			case TASK_CITYHALL:
				triggerNewbie(TASK_CITYHALL, ICON_CITYHALL, con.getString(R.string.newbie_v1_cityhall));
				break;

			// Ids 6001 and 6002, and any id outside the tutorial, go to completeNewbie.
			default:
				completeNewbie();
			}
		}	
	}

	public void dismissNewbie() {
		setVisibility(false);
	}

	public void completeNewbie() {
		
	}
	
	public boolean isDoingTask() {
		return isDoingTask;
	}

	public void setDoingTask(boolean isDoingTask) {
		this.isDoingTask = isDoingTask;
	}
	
}
