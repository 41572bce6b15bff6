/*
 * Converts SmartFoxServer objects into task records, either one at a time or for a whole array.
 * Each conversion also writes the task id and status into the city info of the AppData singleton,
 * so converting an array leaves the last element as the current task. The reward is parsed from
 * the same object by RewardData.fromSFSObject.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskData implements Serializable{

	private static final long serialVersionUID = -3366665502937717930L;

	private int taskId;
	private int assignmentId;
	private int status;
	private String title;
	private String target;
	private String content;
	private RewardData reward;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getAssignmentId() {
		return assignmentId;
	}

	public void setAssignmentId(int assignmentId) {
		this.assignmentId = assignmentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public RewardData getReward() {
		return reward;
	}

	public void setReward(RewardData reward) {
		this.reward = reward;
	}
	
	public static TaskData fromSFSObject(ISFSObject param){
		TaskData taskData = new TaskData();
		taskData.setStatus(param.getInt("status"));
		taskData.setTaskId(param.getInt("task_id"));
		// This side effect needs AppData to already hold city info. Because it runs per element,
		// fromSFSArray makes each task current in turn, and the last one stays current.
		AppData.getInstance().getCityInfo().setCurrentTask(param.getInt("task_id"));
		AppData.getInstance().getCityInfo().setCurrentTaskStatus(param.getInt("status"));
		taskData.setAssignmentId(param.getInt("assignment_id"));
		// The whole task object is passed on, so reward fields are read from the same level as the
		// task keys.
		taskData.setReward(RewardData.fromSFSObject(param));
		taskData.setTitle(param.getUtfString("title"));
		taskData.setTarget(param.getUtfString("target"));
		taskData.setContent(param.getUtfString("content"));
		return taskData;
	}
	
	public static List<TaskData> fromSFSArray(ISFSArray array){
		List<TaskData> list = new ArrayList<TaskData>();
		// Null or empty arrays return a new empty list and touch no city info.
		if(null == array || array.size() == 0)
			return list;
		int len = array.size();
		for(int i = 0; i < len; i++){
			ISFSObject obj = array.getSFSObject(i);
			list.add(fromSFSObject(obj));
		}
		return list;
	}
	
	/**
	 * Shows only the id and title, which is enough to tell tasks apart in logs.
	 */
	@Override
	public String toString(){
		return "TaskData [taskid:" + taskId + ",title:" + title + "]";
	}

}
