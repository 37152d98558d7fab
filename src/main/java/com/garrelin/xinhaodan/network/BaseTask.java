/*
 * Defines the base for a background job that runs on its own thread, reports its result and then
 * drops its references. execute() drives each run. It notifies the start listeners and calls the
 * subclass's doInBackground(), passing a null result to recover(). Unless the task is cancelled,
 * it posts the result to the environment's Handler and the result listener, and it always calls
 * the finish listener at the end. TaskQueue takes that finish listener slot to track running tasks
 * and to call release(). TaskQueue reads state to skip cancelled tasks, and taskCache is shared
 * with TaskQueueManager to reject duplicate task ids.
 */
package com.garrelin.xinhaodan.network;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public abstract class BaseTask implements Runnable {
	String simpleName = getClass().getSimpleName();

	public static interface TaskTag {
	}

	/**
	 * Entries are put by TaskQueueManager.enqueue and removed by TaskQueue when a task finishes or
	 * is skipped as cancelled.
	 */
	private static HashMap<String, BaseTask> taskCache = new HashMap<String, BaseTask>();

	public static HashMap<String, BaseTask> getTaskCache() {
		return taskCache;
	}

	protected Handler handler;
	protected TaskParams params;
	protected int taskType;
	protected TaskTag tag;
	protected Object result;
	protected ResultListener resultListener;
	protected String taskId;
	protected StartListener startListener;
	protected PreStartListener preStartListener;
	protected FinishListener finishListener;
	// 状态 0 新建，1 完成 2 正在执行（运行），3 取消
	int state = 0;
	protected Object data;
	protected Context context;
	protected Thread worker;

	/**
	 * The handler and context come from the environment, and the id and type from the params, so
	 * neither argument may be null.
	 */
	protected BaseTask(TaskEnvironment taskEnvironment,
			TaskParams taskInternalParams) {

		handler = taskEnvironment.getHandler();
		context = taskEnvironment.getContext();

		params = taskInternalParams;
		taskId = taskInternalParams.taskId;
		taskType = taskInternalParams.type;
	}

	public String getTaskId() {
		return taskId;
	}

	public void start() {
		worker = new Thread(this);
		worker.start();

	}

	public final Object execute() {
		if (startListener != null) {
			startListener.onStart(taskType);
		}
		if (preStartListener != null) {
			preStartListener.onPreStart(taskType);
		}
		state = 2;
		result = doInBackground(params);// 执行任务，返回null时交给recover处理

		if(result==null){
			result= recover(result, params);
		}
		if (state != 3) {
			if (handler != null) {
				// The message's what is the task type and its obj is the result;
				// TaskMessageHandler turns these into the HttpResult handed to the host.
				handler.obtainMessage(taskType, result).sendToTarget();
			}
			if (resultListener != null) {
				resultListener.onResult(taskType, result);
			}
		}
		if (finishListener != null) {// 最终状态监听
			finishListener.onTaskFinished(taskType, result, this);
		}
		// This is set after the finish listener runs, so during onTaskFinished the state is still
		// 2, or 3 if cancelled. Under TaskQueue that listener has already called release(), so the
		// result returned here is null.
		state = 1;
		return result;
	}

	public abstract Object doInBackground(TaskParams params);

	public abstract Object recover(final Object result, TaskParams params);
	
	@Override
	public void run() {

		execute();

	}

	public int getState() {
		return state;
	}

	public static interface ResultListener {
		public Boolean onResult(int type, Object result);
	}

	public static interface StartListener {
		public void onStart(int type);
	}
	
	public static interface PreStartListener {
		public void onPreStart(int type);
	}

	public static interface FinishListener {
		public Boolean onTaskFinished(int taskType, Object result,BaseTask task);
	}

	public void setFinishListener(FinishListener taskFinishListener) {
		this.finishListener = taskFinishListener;
	}

	public int getTaskType() {
		return taskType;
	}

	public void release() {

		if (params != null) {
			params = null;
		}

		if (startListener != null) {
			startListener = null;
		}

		if (tag != null) {
			tag = null;
		}

		if (resultListener != null) {
			resultListener = null;
		}
		if(preStartListener!=null){
			preStartListener=null;
		}

		if (finishListener != null) {
			finishListener = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (result != null) {
			result = null;
		}
		if (taskId != null) {
			taskId = null;
		}
		if (data != null) {
			data = null;
		}
		if (worker != null) {
			worker = null;
		}
		if (context != null) {
			context = null;
		}

	}

}
