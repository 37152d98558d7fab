/*
 * Adds tasks to TaskQueue's shared pending list and makes sure the queue thread is running; the
 * two static fields refer to TaskQueue's own lists.
 */
package com.garrelin.xinhaodan.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class TaskQueueManager {

	// 等待中的任务
	static LinkedList<BaseTask> pendingTasks = TaskQueue.pendingTasks;
	// 执行中的任务
	static ArrayList<BaseTask> runningTasks = TaskQueue.runningTasks;

	/**
	 * 当任务参数中的taskId为空时生成每次都是最新的
	 * 
	 * @param task
	 *            逻辑层次创建的子类任务
	 */
	public static boolean enqueue(final BaseTask task) {
		// Returns false for a null task or when a task with the same id is already cached, and
		// that early return skips ensureStarted. Tasks with a null id are never checked for
		// duplicates.
		boolean result = false;
		if (task != null) {
			synchronized (pendingTasks) {
				if (task.getTaskId() != null) {// 唯一标示
					if (BaseTask.getTaskCache().get(task.getTaskId()) != null) {// 任务实例已存在
						Log.i("TaskQueueManager", task.getTaskId() + "任务实例已存在");
						return result;
					} else {
						BaseTask.getTaskCache().put(task.getTaskId(), task);
						pendingTasks.add(task);
						result = true;
					}
				} else {
					pendingTasks.add(task);
					result = true;
				}
				TaskQueue.ensureStarted();
			}
		}
		return result;
	}

}
