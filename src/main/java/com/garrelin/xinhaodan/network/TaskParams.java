/*
 * Holds one request's URL, type, optional id and form fields, and converts the fields into
 * name-value pairs for an HTTP request.
 */
package com.garrelin.xinhaodan.network;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class TaskParams {
	public HttpResult result;
	public String taskId;
	public String url;
	public int type;
	public Map<Object, Object> params = new HashMap<Object, Object>();

	public List<BasicNameValuePair> toNameValuePairs() {
		List<BasicNameValuePair> valueList = new LinkedList<BasicNameValuePair>();
		for (Map.Entry<Object, Object> param : params.entrySet()) {
			// the session token is not written to the log
			Log.i("TaskParams", param.getKey() + ":"
					+ ("token".equals(param.getKey()) ? "***" : param.getValue()));
			// Keys and values are converted by string concatenation, so a null value is sent as
			// the text null. Pair order follows HashMap iteration, not insertion order.
			valueList.add(new BasicNameValuePair(param.getKey() + "", param.getValue() + ""));
		}
		return valueList;
	}
}
