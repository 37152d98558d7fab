/*
 * Plain holder for one phone-table row, with public fields matching its columns.
 */
package com.garrelin.xinhaodan.model;

public class PhoneContact {
	
	public int pid;
	public String name;
	public String address;
	public String number;

}
