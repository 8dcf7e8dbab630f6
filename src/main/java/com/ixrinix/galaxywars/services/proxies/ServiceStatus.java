/*
 * Result codes that BackgroundService passes to ResultReceiver.send.
 */
package com.ixrinix.galaxywars.services.proxies;

public class ServiceStatus {
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = -1;
}
