/*
 * Android activity and context passed to an adapter's init; both fields start null.
 */
package com.ixrinix.social;

import android.app.Activity;
import android.content.Context;

public class SocialProviderParms {
	public Activity parentActivity;
	public Context parentContext;
}
