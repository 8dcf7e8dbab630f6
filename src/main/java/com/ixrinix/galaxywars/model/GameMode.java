/*
 * Game types; in Multiplayer, drawWayPoints shows only PLAYER_1 routes.
 */
package com.ixrinix.galaxywars.model;

public enum GameMode {Campaign, Custom, Multiplayer}
