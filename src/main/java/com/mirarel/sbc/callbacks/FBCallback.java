/*
 * Declares one callback, updateQueue, with no arguments or result.
 */
package com.mirarel.sbc.callbacks;

public interface FBCallback {
	void updateQueue();
}
