/*
 * Picks a social adapter by provider id, initializes it, forwards each call to it and relays init
 * results to the caller's listener. Only SOCIAL_PROVIDER_AMAZON creates an adapter. With HEYZAP or
 * any other id, socialAdapter stays null and every forwarding method does nothing.
 */
package com.ixrinix.social;

import com.ixrinix.social.amazon.AmazonSocialAdapter;

public class SocialManager implements ISocialListener{
	public static final int SOCIAL_PROVIDER_HEYZAP=0;
	public static final int SOCIAL_PROVIDER_AMAZON=1;
	
	ISocialAdapter socialAdapter;
	ISocialListener socialListener=null;
	
	public SocialManager(int socialProviderId,SocialProviderParms parms, ISocialListener socialListener){
		this.socialListener=socialListener;
		
		switch(socialProviderId){
			case SOCIAL_PROVIDER_AMAZON:
				// The adapter gets this manager as its listener, so its init results come back
				// through onInitSuccess and onInitFailed.
				socialAdapter=new AmazonSocialAdapter(this);
				break;
		}
		
		// parms goes to init unchecked, so the adapter receives whatever the caller passed.
		if(socialAdapter!=null){
			socialAdapter.init(parms);				
		}
		
	}
	
	public void submitLeaderboardScore(SubmitScoreParms scoreParms){
		if(socialAdapter!=null){
			socialAdapter.submitLeaderboardScore(scoreParms);
		}
	}
	
	public void sendSocialPost(SocialPostParms parms){
		if(socialAdapter!=null){
			socialAdapter.sendSocialPost(parms);
		}
	}
	
	public void launchLeaderboard(LeaderboardParms parms){
		if(socialAdapter!=null){
			socialAdapter.launchLeaderboard(parms);
		}
	}
	
	public void launchHome(){
		if(socialAdapter!=null){
			socialAdapter.launchHome();
		}
	}
	
	public void destroy(){
		if(socialAdapter!=null){
			socialAdapter.destroy();
		}
		// After destroy, every later call is a no-op; a new SocialManager is needed to use social
		// features again.
		socialAdapter=null;
	}
	
	public void disconnect(){
		if(socialAdapter!=null){
			socialAdapter.disconnect();
		}
	}

	@Override
	public void onInitSuccess() {
		// With no listener given, init results are dropped.
		if(this.socialListener!=null){this.socialListener.onInitSuccess();}
	}

	@Override
	public void onInitFailed() {
		if(this.socialListener!=null){this.socialListener.onInitFailed();}		
	}
	
}
