/*
 * Sends the task-list and task-reward requests to the server extension and turns their replies
 * into dialog events. The constructor registers the instance for every extension response on the
 * shared connection, and removeEvent must be called to stop receiving them. Each request shows a
 * progress indicator that dispatch closes when any event reaches it.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.TaskData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

/**
 * 任务系统消息处理
 *
 */
public class TaskLogic extends CommonLogic implements IEventListener{


	public TaskLogic(Handler dlgHandler) {
		super(dlgHandler);
		// Every extension response on the connection reaches dispatch from here on, including cmds
		// this class does not handle.
		sfs.addEventListener("extensionResponse", this);
	}

	/** 
	 * scene message callback function
	 */
	@Override
	public void dispatch(BaseEvent event) throws SFSException {

		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String cmd = event.getArguments().get("cmd").toString();
			ISFSObject param = (SFSObject) event.getArguments().get("params");
			// An eti reply carries the task list under tasks; it is converted and handed to the
			// dialog as event 10000.
			if ("eti".equals(cmd)) {
				sendDlgEvent(10000, TaskData.fromSFSArray((SFSArray) param
						.getSFSArray("tasks")));
			} else if ("eor".equals(cmd)) {
				// Only a status of 1 counts as success here; any other value is passed to the
				// dialog unchanged as event 10002.
				if (param.getInt("status") == 1) {// ok
					CityInfoData cityInfo = AppData.getInstance()
							.getCityInfo();
					cityInfo.setTaskStatus(param.getInt("t"));
					// n is read only when t is 1, so for any other t the stored task count keeps
					// its old value.
					if (param.getInt("t") == 1) {
						cityInfo.setTaskNum(param.getInt("n"));
					}
					// Event 100003 goes to the current scene as well as the dialog, so the scene
					// can refresh its task display.
					android.os.Message msg = new android.os.Message();
					msg.what = 100003;
					GameScene.getInstance().getCurrentScene().sendMessage(msg);
					sendDlgEvent(10001, param);
				} else {// 领取任务奖励失败
					sendDlgEvent(10002, param);
				}

			} else {
				Log.w("TaskLogic", "unhandled cmd " + cmd);
			}
		}
		// This sits outside every branch, so it runs for handled, unhandled and non-matching
		// events alike.
		clseProgresss();
	}

	/**
	 * client request
	 */
	// 获取任务
	public void csTaskList() {
		showProgress();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("ti", obj));
	}    

	// 领取任务奖励
	public void csRewardWithTaskId(int taskId) {
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("taskid", taskId);
		sfs.send(new ExtensionRequest("or", obj));
	}

	@Override
	public void removeEvent() {
		sfs.removeEventListener("extensionResponse", this);		
	}


}
