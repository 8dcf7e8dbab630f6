/*
 * Integer codes for push message kinds, compared with the messageType field parsed from incoming
 * messages.
 */
package com.ixrinix.galaxywars.gcm;

public class GCMMessageType {
	public static final int YOUR_TURN_MESSAGE = 0;
	public static final int PING_MESSAGE = 1;
	public static final int YOU_LOST = 2;
	public static final int MATCH_FOUND = 3;
	public static final int SURRENDER = 4;
	public static final int INVITE = 5;
	public static final int ULTIMATUM = 6;
}
