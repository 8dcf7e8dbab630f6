package com.ixrinix.galaxywars.services.client;

//an interface for any method to receive an attempt to connect with google's client
public interface IGoogleAccountReceivedListener
{
	//the account was successfully received
	public void onAccountReceived();
}
