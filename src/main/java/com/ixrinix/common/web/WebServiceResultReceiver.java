/*
 * Passes each result sent to this ResultReceiver on to a listener that can be swapped with
 * setReceiver. The Handler given to the constructor picks the thread on which the listener runs.
 */
package com.ixrinix.common.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries a BackgroundService reply back to the Receiver on the Handler's thread.
 */
public class WebServiceResultReceiver extends ResultReceiver {
	private Receiver receiver;

	public interface Receiver {
		public void onReceiveResult(int resultCode, Bundle resultData);
	}

	public WebServiceResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// A result that arrives before setReceiver, or after it was set to null, is dropped.
		if (receiver != null)
			receiver.onReceiveResult(resultCode, resultData);
	}
}
