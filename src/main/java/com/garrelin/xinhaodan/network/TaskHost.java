package com.garrelin.xinhaodan.network;

import android.content.Context;

public interface TaskHost {
	public void setFinishListener(HttpResult result);

	public Context getContext();
}
