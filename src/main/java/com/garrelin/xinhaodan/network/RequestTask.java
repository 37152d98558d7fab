/*
 * A BaseTask whose work runs in recover: it sends the request and attaches the params to the
 * result. sendRequest checks for an abort, lowers the thread priority and picks GET or POST from
 * the type. It turns failures into status codes: -2 for a socket timeout, and -3 for an abort, a
 * protocol error or any other IOException.
 */
package com.garrelin.xinhaodan.network;

import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;

public class RequestTask extends BaseTask {
	
	public static String TAG = "HttpRequestTask";

	public RequestTask(TaskEnvironment env, TaskParams httpRequest) {
		super(env, httpRequest);
	}

	@Override
	public Object doInBackground(TaskParams params) {
		return null;
	}

	@Override
	public Object recover(Object data, TaskParams params) {
		HttpResult result = sendRequest(params);
		result.request = params;
		return result;
	}

	public HttpResult sendRequest(TaskParams httpRequest) {
		HttpResult result = new HttpResult();
		try {
			checkAbort();
			// The abort check runs only once, before the request, so an abort after this point
			// does not stop the call.
			HttpHelper httpRequester = new HttpHelper(context, httpRequest);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// 200 及以上为 GET 请求,其余为 POST 请求
			if (httpRequest.type >= 200) {
				result = httpRequester.executeRequest();
			} else {
				result = httpRequester.executePost();
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "-------------------ClientProtocolException----------------------");
			result.statusCode = -3;
			e.printStackTrace();
			Log.e(TAG, "-------------------ClientProtocolException----------------------");
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "------------------SocketTimeoutException-----------------------");
			result.statusCode = -2;
			e.printStackTrace();
			Log.e(TAG, "------------------SocketTimeoutException-----------------------");
		} catch (IOException e) {
			Log.e(TAG, "-------------------IOException----------------------");
			result.statusCode = -3;
			e.printStackTrace();
			Log.e(TAG, "-------------------IOException----------------------");
		}
		return result;
	}

	public void checkAbort() throws ClientProtocolException {
		// Thread.interrupted also clears the interrupt flag. Either condition is turned into a
		// ClientProtocolException, so an abort is reported as -3.
		if (Thread.interrupted() || getState() == 3) {
			throw new ClientProtocolException();
		}
	}

}
