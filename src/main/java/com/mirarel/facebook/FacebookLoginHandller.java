/*
 * Callback contract through which a login flow reports an integer status.
 */
package com.mirarel.facebook;

public interface FacebookLoginHandller {
	
	public void loginStatus(int status);

}
