package com.android.internal.telephony;

import android.os.IInterface;

/**
 * Stand-in for the phone's hidden telephony interface, for the compiler only: SDK 35's
 * interface has no endCall. Under Robolectric the sandbox loads android-all's ITelephony, to
 * which the test build adds a default endCall.
 */
public interface ITelephony extends IInterface {

	boolean endCall();
}
