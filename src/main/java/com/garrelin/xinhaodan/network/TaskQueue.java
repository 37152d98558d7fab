/*
 * Runs queued tasks, at most maxConcurrent at a time. While there is room, run() moves tasks from
 * pendingTasks to runningTasks, sets this queue as each task's finish listener and starts the task
 * on its own thread. When a task finishes, onTaskFinished runs on that task's thread, frees its
 * slot and calls run() directly, so the next pending task is started from there. Locks are taken
 * on pendingTasks first, then on runningTasks.
 */
package com.garrelin.xinhaodan.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * TaskQueue由应用管理，当有应用新建Task时候直接放到任务队列中{@link #pendingTasks}<br>
 * TaskQueue启动的时候会启动一个后台线程轮询{@link #pendingTasks}，
 * 同时调用{@link #hasCapacity()}方法来判断是否执行
 */
public class TaskQueue implements BaseTask.FinishListener, Runnable {

	static String tag = "TaskQueue";
	private static Thread workerThread;
	// 等待中的任务
	static LinkedList<BaseTask> pendingTasks = new LinkedList<BaseTask>();
	// 正在执行并完成时候移除的任务
	static ArrayList<BaseTask> runningTasks = new ArrayList<BaseTask>();

	private static TaskQueue instance = new TaskQueue();
	static int maxConcurrent = 2;

	public static void ensureStarted() {

		if (workerThread == null
				|| workerThread.getState() == Thread.State.TERMINATED) {
			workerThread = new Thread(instance);
			workerThread.start();
		}
	}

	/**
	 * @return 如果等待队列为空或者已达到限定并发数时返回false，否则返回true
	 */
	public static boolean hasCapacity() {
		// Locks pendingTasks before runningTasks, the same order that run() uses.
		synchronized (pendingTasks) {
			synchronized (runningTasks) {
				return !pendingTasks.isEmpty()
						&& runningTasks.size() < maxConcurrent;
			}
		}
	}

	@Override
	public void run() {
		while (hasCapacity()) {
			BaseTask task;
			synchronized (pendingTasks) {
				// Checked again under the lock, as the finishing task's thread may run this loop too.
				if (!hasCapacity()) {
					break;
				}
				task = pendingTasks.poll();
				if (task == null) {
					continue;
				}
				if (task.state == 3) {// 任务已取消
					Log.i(tag, "任务取消 taskId=" + task.getTaskType());
					if (task.getTaskId() != null) {
						BaseTask.getTaskCache().remove(task.getTaskId());
					}
					continue;
				}
				synchronized (runningTasks) {
					runningTasks.add(task);
				}
				Log.i(tag, "等待中任务数" + pendingTasks.size() + "/"
						+ "正在执行任务数" + runningTasks.size() + "/" + "上限"
						+ maxConcurrent);
				
				task.setFinishListener(instance);
			}
			task.start();
			
		}
	}

	@Override
	public Boolean onTaskFinished(int taskType, Object result, BaseTask task) {
		synchronized (runningTasks) {
			runningTasks.remove(task);
			Log.i(tag, "执行队列中移除任务taskid=" + task.taskType);
			Log.i(tag, "等待中任务数" + pendingTasks.size() + "/" + "正在执行任务数"
					+ runningTasks.size() + "/" + "上限" + maxConcurrent);
			if (task.getTaskId() != null) {
				BaseTask.getTaskCache().remove(task.getTaskId());
			}
		}
		// Example with maxConcurrent 2: with two tasks running and one pending, the finishing task
		// drops runningTasks to 1, so this call starts the pending task on the finishing thread.
		instance.run();
		synchronized (pendingTasks) {
			if (pendingTasks.isEmpty()) {
				// Cleared so that the next ensureStarted always creates a new thread instead of
				// checking the old one's state.
				workerThread = null;
			}
		}
		task.release();
		return true;
	}
}
