package com.garrelin.xinhaodan.network;

/**
 * Holds a request's status code plus any image, ids or URL it returned.
 */
public class HttpResult {

	public int statusCode;
	
	public TaskParams request;
	public Object bitmap;
	public int lid;
	public String url;
	public int itemId;

}
