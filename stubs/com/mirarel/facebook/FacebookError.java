package com.mirarel.facebook;

/**
 * Stand-in for the Facebook SDK's error reported by the Graph API.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
