package com.garrelin.xinhaodan.model;

/**
 * Row of the locus table: one recorded route, matched by lid.
 */
public class LocusRecord {

	public int lid;
	public int uid;
	public String title;
	public String startTime;
	/**
	 * Stays null for a route that has not ended, whose reply carries end_time 0.
	 */
	public String endTime;
	public String startAddress;
	public String endAddress;
	public String url;

}
