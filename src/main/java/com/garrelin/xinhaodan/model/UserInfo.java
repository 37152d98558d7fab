package com.garrelin.xinhaodan.model;

import android.graphics.Bitmap;

/**
 * Row of the user table; avatar is the cached picture of photo, filled by UserDao.loadUser.
 */
public class UserInfo {

	public int uid;
	public String username;
	public String nickname;
	public String photo;
	public String platform;
	public String token;
	public String messageTemplate;
	public String webTemplate;
	/**
	 * Numbers are separated by ';'; when texting, an entry that is not a number is skipped.
	 */
	public String dearPhone;
	public int delayTime;
	public boolean exists;
	public Bitmap avatar;

}
