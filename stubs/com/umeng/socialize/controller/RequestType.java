/* Stand-in for the Umeng social SDK (sign-in and sharing services): kind of service asked of the factory. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
