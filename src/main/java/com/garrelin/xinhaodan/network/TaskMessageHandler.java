/*
 * Turns each task's result message into an HttpResult for the host. An HttpResult gets the
 * message's what as its itemId; anything else, including null, becomes an empty HttpResult with
 * itemId -1.
 */
package com.garrelin.xinhaodan.network;

import android.os.Handler;
import android.os.Message;

class TaskMessageHandler extends Handler {

	final TaskEnvironment owner;

	TaskMessageHandler(TaskEnvironment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		HttpResult result;

		if (msg.obj instanceof HttpResult) {
			result = (HttpResult) msg.obj;
			result.itemId = msg.what;
		} else {
			result = new HttpResult();
			result.itemId = -1;
		}

		owner.taskHost.onRequestFinished(result);

	}
}
