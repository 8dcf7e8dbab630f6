/*
 * Contract for a social provider backend; SocialManager calls init from its constructor and
 * forwards every other call here.
 */
package com.ixrinix.social;

public interface ISocialAdapter {
	public void init(SocialProviderParms parms);
	public void submitLeaderboardScore(SubmitScoreParms scoreParms);
	public void sendSocialPost(SocialPostParms parms);
	public void launchLeaderboard(LeaderboardParms parms);
	public void launchHome();
	public void destroy();
	public void disconnect();
}
