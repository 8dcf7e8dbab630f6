/*
 * Carries the message text passed to an adapter's sendSocialPost call.
 */
package com.ixrinix.social;

public class SocialPostParms {
	public SocialPostParms(String msg){
		this.message=msg;
	}
	
	public String message;
}
