/*
 * Plain holder for one point-table row; lid links the point to its track.
 */
package com.garrelin.xinhaodan.model;

public class TrackPoint {
	
	public int pid;
	public int lid;
	public int uid;
	public double lat;
	public double lng;
	public String createTime;
	public String address;

}
