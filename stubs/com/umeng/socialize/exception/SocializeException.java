/* Stand-in for the Umeng social SDK (sign-in and sharing services): an error of the service. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		this(-1, message);
	}

	public SocializeException(int errorCode, String message) {
		super(message);
	}
}
