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
		HttpResult json;

		if (msg.obj instanceof HttpResult) {
			json = (HttpResult) msg.obj;
			json.itemId = msg.what;

			switch (json.statusCode) {
			default:
				break;
			}
		} else {
			json = new HttpResult();
			json.itemId = -1;
		}

		owner.taskHost.setFinishListener(json);

	}
}
