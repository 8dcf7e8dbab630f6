/*
 * Connects the app's social-adapter interface to the Amazon Games client, for leaderboards only.
 * init starts initialization, and the outcome arrives later through the callback rather than as a
 * return value. On success the callback stores the ready client in agsClient and tells the
 * listener. Score submission and the overlay methods do nothing until agsClient is set. disconnect
 * releases the client and, when that succeeds, clears agsClient so those methods go back to doing
 * nothing.
 */
package com.ixrinix.social.amazon;

import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.ixrinix.social.ISocialAdapter;
import com.ixrinix.social.ISocialListener;
import com.ixrinix.social.LeaderboardParms;
import com.ixrinix.social.SocialPostParms;
import com.ixrinix.social.SocialProviderParms;
import com.ixrinix.social.SubmitScoreParms;

import java.util.EnumSet;

public class AmazonSocialAdapter implements ISocialAdapter {

    private static final boolean DEBUG = true;

    AmazonGamesClient agsClient;
    ISocialListener listener = null;
    /**
     * Handles the outcome of the initialize call made in init, and reports to the listener only
     * when one was passed to the constructor.
     */
    AmazonGamesCallback callback = new AmazonGamesCallback() {
        @Override
        public void onServiceNotReady(AmazonGamesStatus amazonGamesStatus) {
            writeDebug("OnServiceNotReady called");
            if (listener != null)
            {
                listener.onInitFailed();
            }
            writeDebug("OnServiceNotReady complete");
        }

        @Override
        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
            try
            {
                writeDebug("onServiceReady called");
                // Storing the client here is what enables the leaderboard methods; if
                // setPopUpLocation or onInitSuccess then throws, the client stays stored even
                // though the listener also receives onInitFailed.
                agsClient = amazonGamesClient;

                agsClient.setPopUpLocation(PopUpLocation.TOP_CENTER);

                if (listener != null)
                {
                    listener.onInitSuccess();
                }

                writeDebug("onServiceReady complete");
            }
            catch (Exception ex)
            {
                Log.e("com.ixrinix", "Exception onServiceReady()", ex);
                if (listener != null)
                {
                    listener.onInitFailed();
                }
            }
        }
    };

    /**
     * Initialization requests only the leaderboards feature, which is the only feature the methods
     * below use.
     */
    EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
            AmazonGamesFeature.Leaderboards);

    public AmazonSocialAdapter(ISocialListener _listener)
    {
        listener = _listener;
    }

    public void init(SocialProviderParms parms)
    {
        writeDebug("init called");
        // parms.parentActivity must be set; success or failure is reported later through callback.
        AmazonGamesClient.initialize(parms.parentActivity, callback, myGameFeatures);
        writeDebug("init complete");
    }

    public void destroy() {
        disconnect();
    }

    public void submitLeaderboardScore(SubmitScoreParms scoreParms) {

        // The client is only available once the service reported ready
        if (agsClient == null)
        {
            return;
        }

        LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
        // scoreLng is submitted unchanged as the score for the leaderboard with the given id.
        lbClient.submitScore(scoreParms.leaderboardId, scoreParms.scoreLng);

    }

    public void sendSocialPost(SocialPostParms parms) {

    }

    public void launchLeaderboard(LeaderboardParms parms)
    {
        if (agsClient != null)
        {
            agsClient.getLeaderboardsClient().showLeaderboardOverlay(parms.leaderboardId);
        }
    }

    public void launchHome()
    {
        if (agsClient != null)
        {
            agsClient.getLeaderboardsClient().showLeaderboardsOverlay();
        }
    }

    public void disconnect()
    {
        try
        {
            // If release throws, agsClient keeps its old value, so leaderboard calls still reach
            // the old client.
            AmazonGamesClient.release();
            agsClient = null;
        }
        catch (Exception ex)
        {
            Log.e("com.ixrinix.common.social.AmazonSocialAdapter", "Disconnect error", ex);
        }
    }

    private void writeDebug(String message)
    {
        if (DEBUG)
        {
            Log.d("com.ixrinix.social.common.AmazonSocialAdapter", message);
        }
    }
}
