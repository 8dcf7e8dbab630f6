/*
 * Callbacks that report whether a social provider's initialization succeeded or failed.
 */
package com.ixrinix.social;

public interface ISocialListener {
	public void onInitSuccess();
	public void onInitFailed();
}
