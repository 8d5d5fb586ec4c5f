package com.mirarel.facebook;

/**
 * Stand-in for the Facebook SDK's error reported by its sign-in dialog.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
