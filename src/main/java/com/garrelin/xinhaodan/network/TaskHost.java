/*
 * Receives each finished task's result and supplies the Context that tasks use.
 */
package com.garrelin.xinhaodan.network;

import android.content.Context;

public interface TaskHost {
	public void onRequestFinished(HttpResult result);

	public Context getContext();
}
