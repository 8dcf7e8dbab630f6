/*
 * Hands out increasing ship ids and keeps them ahead of any loaded id.
 */
package com.ixrinix.galaxywars.model;

public class ShipIdManager
{
	static int id = 0;
	
	public static int getNextId()
	{
		id++;
		return id;
	}
	
	public static void registerId(int shipId)
	{
		if(shipId >= id)
		{
			id = shipId + 1;
		}
	}
}
