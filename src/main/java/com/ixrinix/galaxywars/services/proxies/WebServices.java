/*
 * Ids that name each call: clients put one in the intent's "webservice" extra, BackgroundService
 * switches on it, and each proxy method echoes it back. Values must stay distinct, since duplicate
 * case labels do not compile.
 */
package com.ixrinix.galaxywars.services.proxies;

public class WebServices {
	public static final int REGISTER_PLAYER = 0;
	public static final int GET_MULTIPLAYER_GAME_LIST = 1;
	public static final int GET_GAME = 2;
	public static final int END_TURN = 3;
	public static final int DECLINE_INVITE = 4;
	public static final int REMOVE_NOTICE = 5;
	public static final int RETRACT_INVITE = 6;
	public static final int CREATE_GAME = 7;
	public static final int LEAVE_QUEUE = 8;
	public static final int LOGIN_PLAYER = 9;
	public static final int PING_OPPONENT = 10;
	public static final int GET_PLAYER = 11;
	public static final int CHECK_NAME = 12;
	public static final int SURRENDER_GAME = 13;
	public static final int ISSUE_ULTIMATUM = 14;
	public static final int SEEK_PLAYER = 15;
}
