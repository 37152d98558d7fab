/*
 * Bundles the host's Context with a Handler that forwards finished-task messages to that host;
 * BaseTask copies both when it is constructed.
 */
package com.garrelin.xinhaodan.network;

import android.content.Context;
import android.os.Handler;

public class TaskEnvironment {

	protected Context context;
	TaskHost taskHost;

	private Handler handler = new TaskMessageHandler(this);

	public TaskEnvironment(TaskHost taskHost) {
		this.context = taskHost.getContext();
		this.taskHost = taskHost;
	}

	public Context getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

}
