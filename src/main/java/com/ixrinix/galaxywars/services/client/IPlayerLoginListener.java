package com.ixrinix.galaxywars.services.client;

/**
 * Login callback that separates connection failure from the two password-rejection cases.
 */
public interface IPlayerLoginListener
{
	//a successful login
	public void onLoginSucceed();
	
	//server connection failed
	public void onServiceFailed();
	
	//the account already exists and the password provided was invalid
	public void onExistingAccountInvalidPassword();
	
	//the password provided for an existing account was invalid
	public void onInvalidPassword();
}
