/*
 * Lays out, draws and handles taps for a small action panel tied to one multiplayer game listing.
 * show must run first: it stores the listing and turn flag, stacks the buttons that the game mode
 * allows, and sets the panel bounds. onDraw then draws those same buttons, and handleTouch checks
 * taps against enlarged touch areas and forwards each action to the parent panel. A press lights
 * its button until onUpdate sees that 150 has passed on the clock it is given, or until show runs
 * again.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.services.model.GameListing;
import com.ixrinix.physics2d.Point;

public class MultiplayerGamePopup {

    /**
     * Gates the invited and blank modes in show, onDraw and handleTouch; being true, those
     * branches always run.
     */
    private static final boolean INVITE_SUPPORTED = true;

    MultiplayerPanel parent;
    /**
     * Set by pressButton from System.currentTimeMillis and read by onUpdate to time how long a
     * pressed button stays highlighted.
     */
    long btnTouchedTime = 0;
    /**
     * Each touched flag is set by handleTouch for the button pressed and passed to drawButton as
     * its highlight state; clearButtonTouchSwitches resets every flag.
     */
    boolean launchTouched = false;
    boolean pingTouched = false;
    boolean ultimatumTouched = false;
    boolean removeTouched = false;
    boolean rematchTouched = false;
    boolean inviteTouched = false;
    boolean randomTouched = false;
    boolean acceptTouched = false;
    boolean declineTouched = false;
    boolean retractTouched = false;
    boolean surrenderTouched = false;
    boolean leaveTouched = false;

    /**
     * Panel bounds, or null when show got no listing; onDraw draws nothing while this is null.
     */
    Rect location;

    /**
     * Button bounds set by show; each call assigns only the buttons that the current mode and turn
     * use.
     */
    Rect launchRect;
    Rect pingRect;
    Rect ultimatumRect;
    Rect removeRect;
    Rect rematchRect;
    Rect inviteRect;
    Rect randomRect;
    Rect acceptRect;
    Rect declineRect;
    Rect retractRect;
    Rect surrenderRect;
    Rect leaveRect;

    /**
     * Button bounds enlarged by yBuffer, so a tap slightly outside the drawn button still hits it.
     */
    Rect launchTouchRect;
    Rect pingTouchRect;
    Rect ultimatumTouchRect;
    Rect removeTouchRect;
    Rect rematchTouchRect;
    Rect inviteTouchRect;
    Rect randomTouchRect;
    Rect acceptTouchRect;
    Rect declineTouchRect;
    Rect retractTouchRect;
    Rect surrenderTouchRect;
    Rect leaveTouchRect;

    /**
     * Label anchors are the button centers moved down by half the text size, so the label text
     * lands near each button's vertical middle.
     */
    Point launchPoint;
    Point retractPoint;
    Point pingPoint;
    Point ultimatumPoint;
    Point removePoint;
    Point rematchPoint;
    Point invitePoint;
    Point randomPoint;
    Point acceptPoint;
    Point declinePoint;
    Point surrenderPoint;
    Point leavePoint;

    GameListing gl;

    /**
     * In active games, ping and ultimatum appear only when this is false; in invited games, true
     * gives accept and decline and false gives retract.
     */
    private boolean isCurrentPlayerTurn = false;

    public MultiplayerGamePopup(MultiplayerPanel parent){
        this.parent = parent;
    }

    /**
     * Stamps the press time for onUpdate and plays sound 1 only when sound is enabled in settings.
     */
    private void pressButton(){
        btnTouchedTime = System.currentTimeMillis();
        if(SettingsManager.soundEnabled())
            SoundManager.playSound(1);
    }

    /**
     * Buttons are stacked top to bottom, each one 2*yBuffer + buttonH below the last. If
     * scaleY(25) gives 25, then yBuffer is 6 and the step is 37. An active game on the opponent's
     * turn puts launch at locationTop+12, ping at +49, ultimatum at +86 and surrender at +123, and
     * the panel ends at +154.
     */
    public void show(GameListing gl, int locationTop, boolean isCurrentPlayerTurn){

        this.gl = gl;
        this.isCurrentPlayerTurn = isCurrentPlayerTurn;

        // Horizontal inset and vertical gap are taken from the scaled button height by integer
        // division.
        int buttonH = ContextManager.scaleY(25);
        int xBuffer = buttonH / 2;
        int yBuffer = buttonH / 4;
        int left = ContextManager.scaleX(290);
        int right = ContextManager.scaleX(475);
        int top = locationTop + (yBuffer * 2);

        if(gl != null) {
            switch (gl.gameMode) {
                case GameListing.GAME_MODE_ACTIVE:
                case GameListing.GAME_MODE_ULTIMATUM:
                    launchRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    launchPoint = RectHelper.center(launchRect);
                    launchPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                    launchTouchRect = RectHelper.expand(launchRect, yBuffer);

                    // Ping and ultimatum are laid out only while waiting on the opponent; onDraw
                    // may still show them disabled.
                    if(!isCurrentPlayerTurn) {
                        top += (yBuffer * 2) + buttonH;
                        pingRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                        pingPoint = RectHelper.center(pingRect);
                        pingPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                        pingTouchRect = RectHelper.expand(pingRect, yBuffer);

                        top += (yBuffer * 2) + buttonH;
                        ultimatumRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                        ultimatumPoint = RectHelper.center(ultimatumRect);
                        ultimatumPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                        ultimatumTouchRect = RectHelper.expand(ultimatumRect, yBuffer);
                    }

                    // Surrender always comes last, after launch or after ultimatum.
                    top += (yBuffer * 2) + buttonH;
                    surrenderRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    surrenderPoint = RectHelper.center(surrenderRect);
                    surrenderPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                    surrenderTouchRect = RectHelper.expand(surrenderRect, yBuffer);
                    break;
                // A finished game offers remove, then rematch below it.
                case GameListing.GAME_MODE_COMPLETE:
                    removeRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    removePoint = RectHelper.center(removeRect);
                    removePoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                    removeTouchRect = RectHelper.expand(removeRect, yBuffer);

                    top += (yBuffer * 2) + buttonH;
                    rematchRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    rematchPoint = RectHelper.center(rematchRect);
                    rematchPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                    rematchTouchRect = RectHelper.expand(rematchRect, yBuffer);

                    break;
                case GameListing.GAME_MODE_DECLINED:
                    removeRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    removePoint = RectHelper.center(removeRect);
                    removePoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                    removeTouchRect = RectHelper.expand(removeRect, yBuffer);
                    break;
                case GameListing.GAME_MODE_INVITED:
                    if (!INVITE_SUPPORTED)
                        return;

                    // The player whose turn it is answers the invite; the other side can only
                    // retract it.
                    if(isCurrentPlayerTurn) {
                        acceptRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                        acceptPoint = RectHelper.center(acceptRect);
                        acceptPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                        acceptTouchRect = RectHelper.expand(acceptRect, yBuffer);

                        top += (yBuffer * 2) + buttonH;
                        declineRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                        declinePoint = RectHelper.center(declineRect);
                        declinePoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                        declineTouchRect = RectHelper.expand(declineRect, yBuffer);
                    }
                    else{
                        retractRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                        retractPoint = RectHelper.center(retractRect);
                        retractPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                        retractTouchRect = RectHelper.expand(retractRect, yBuffer);
                    }
                    break;
                // An empty slot offers inviting a chosen player or starting a random game.
                case GameListing.GAME_BLANK:
                    if(!INVITE_SUPPORTED)
                        return;

                    inviteRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    invitePoint = RectHelper.center(inviteRect);
                    invitePoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize()/2);
                    inviteTouchRect = RectHelper.expand(inviteRect, yBuffer);

                    top += (yBuffer * 2) + buttonH;
                    randomRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    randomPoint = RectHelper.center(randomRect);
                    randomPoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize()/2);
                    randomTouchRect = RectHelper.expand(randomRect, yBuffer);
                    break;
                // A game waiting in the random queue offers only leaving the queue.
                case GameListing.GAME_MODE_RANDOM:
                    leaveRect = new Rect(left + xBuffer, top, right - xBuffer, top + buttonH);
                    leavePoint = RectHelper.center(leaveRect);
                    leavePoint.y += (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2);
                    leaveTouchRect = RectHelper.expand(leaveRect, yBuffer);
                    break;
            }

            // The panel reaches yBuffer below the last button placed, so its height depends on how
            // many buttons this mode and turn produced. When gl is null, nothing is drawn.
            this.location = new Rect(left, locationTop, right, top + buttonH + yBuffer);
        }
        else
            this.location = null;
        // Clearing here keeps a press on an earlier listing from showing as highlighted on the new
        // one.
        clearButtonTouchSwitches();
    }

    /**
     * The window is 12 hours, or 43,200,000 ms. Once a ping has been sent, its age is used;
     * otherwise the turn's age is used. With a 13-hour-old turn and no ping, the result is true;
     * with a ping sent 2 hours ago, it is false.
     */
    private boolean canPing(){
        final long pingMilliseconds = 12 * 60 * 60 * 1000;
        // An ultimatum game lists Launch like an active one, but ping and ultimatum stay disabled.
        if(gl.gameMode == GameListing.GAME_MODE_ULTIMATUM)
            return false;
        if(gl.pingAgeMilliseconds > 0)
            return gl.pingAgeMilliseconds > pingMilliseconds;
        return gl.turnAgeMilliseconds > pingMilliseconds;
    }

    private boolean canIssueUltimatum(){
        // 24 hours is 86,400,000 ms, so an ultimatum unlocks once the turn is over a day old,
        // unless the game is already in ultimatum mode.
        final long ultimatumMilliseconds = 24 * 60 * 60 * 1000;
        return gl.gameMode != GameListing.GAME_MODE_ULTIMATUM
                && gl.turnAgeMilliseconds > ultimatumMilliseconds;
    }

    /**
     * Resets all twelve highlight flags.
     */
    private void clearButtonTouchSwitches(){
        launchTouched = false;
        pingTouched = false;
        ultimatumTouched = false;
        rematchTouched = false;
        removeTouched = false;
        inviteTouched = false;
        randomTouched = false;
        retractTouched = false;
        acceptTouched = false;
        declineTouched = false;
        leaveTouched = false;
        surrenderTouched = false;
    }

    /**
     * With a press at 1000, the highlight holds through current 1150 and clears at 1151. Because
     * btnTouchedTime starts at 0, the first update with any later time clears everything.
     */
    public void onUpdate(final long current){
        // Highlights are cleared once current is more than 150 past btnTouchedTime.
        if(btnTouchedTime + 150 < current){
            clearButtonTouchSwitches();
        }
    }

    /**
     * Draws the panel background, then the buttons for the mode; labels are read from string
     * resources on every draw. Only ping and ultimatum can be drawn disabled.
     */
    public void onDraw(Canvas canvas){
        if(this.location == null)
            return;

        UIRenderer.drawExpandedTabPage(canvas, location);

        // These cases match show, so each button drawn here has a rect set for the current mode
        // and turn.
        switch (gl.gameMode) {
            case GameListing.GAME_MODE_ACTIVE:
            case GameListing.GAME_MODE_ULTIMATUM:
                UIRenderer.drawButton(launchRect, launchPoint, true, ContextManager.ctx.getString(R.string.pvp_launch), launchTouched, canvas);
                if(!isCurrentPlayerTurn) {
                    UIRenderer.drawButton(pingRect, pingPoint, canPing(), ContextManager.ctx.getString(R.string.pvp_ping), pingTouched, canvas);
                    UIRenderer.drawButton(ultimatumRect, ultimatumPoint, canIssueUltimatum(), ContextManager.ctx.getString(R.string.pvp_issue_ultimatum), ultimatumTouched, canvas);
                }
                UIRenderer.drawButton(surrenderRect, surrenderPoint, true, ContextManager.ctx.getString(R.string.pvp_surrender), surrenderTouched, canvas);
                break;
            case GameListing.GAME_MODE_COMPLETE:
                UIRenderer.drawButton(removeRect, removePoint, true, ContextManager.ctx.getString(R.string.pvp_remove), removeTouched, canvas);
                UIRenderer.drawButton(rematchRect, rematchPoint, true, ContextManager.ctx.getString(R.string.pvp_rematch), rematchTouched, canvas);
                break;
            case GameListing.GAME_MODE_DECLINED:
                UIRenderer.drawButton(removeRect, removePoint, true, ContextManager.ctx.getString(R.string.pvp_remove), removeTouched, canvas);
                break;
            case GameListing.GAME_MODE_INVITED:
                if (!INVITE_SUPPORTED)
                    return;
                if(isCurrentPlayerTurn) {
                    UIRenderer.drawButton(acceptRect, acceptPoint, true, ContextManager.ctx.getString(R.string.pvp_accept), acceptTouched, canvas);
                    UIRenderer.drawButton(declineRect, declinePoint, true, ContextManager.ctx.getString(R.string.pvp_decline), declineTouched, canvas);
                }
                else{
                    UIRenderer.drawButton(retractRect, retractPoint, true, ContextManager.ctx.getString(R.string.pvp_retract), retractTouched, canvas);
                }
                break;
            case GameListing.GAME_BLANK:
                if(!INVITE_SUPPORTED)
                    return;
                UIRenderer.drawButton(inviteRect, invitePoint, true, ContextManager.ctx.getString(R.string.pvp_invite_player), inviteTouched, canvas);
                UIRenderer.drawButton(randomRect, randomPoint, true, ContextManager.ctx.getString(R.string.pvp_random), randomTouched, canvas);
                break;
            case GameListing.GAME_MODE_RANDOM:
                UIRenderer.drawButton(leaveRect, leavePoint, true, ContextManager.ctx.getString(R.string.pvp_leave_q), leaveTouched, canvas);
                break;
        }
    }

    /**
     * Returns true after sound, highlight and the parent callback when a tap hits an enabled
     * button; otherwise it returns false. It reads gl and the touch rects, so show must have been
     * called with a listing first.
     */
    public boolean handleTouch(final int x, final int y){

        switch (gl.gameMode) {
            case GameListing.GAME_MODE_ACTIVE:
            case GameListing.GAME_MODE_ULTIMATUM:
                // Launch and surrender are checked before ping and ultimatum.
                if(launchTouchRect.contains(x, y)){
                    pressButton();
                    launchTouched = true;
                    parent.launchMultiplayerGame(gl.gameId);
                    return true;
                }
                else if(surrenderTouchRect.contains(x, y)){
                    pressButton();
                    surrenderTouched = true;
                    // Surrender goes through a confirmation step in the parent rather than acting
                    // at once.
                    parent.confirmSurrenderGame(gl.gameId);
                    return true;
                }
                else if(!isCurrentPlayerTurn && canPing() && pingTouchRect.contains(x, y)){
                    pressButton();
                    parent.pingOpponent(gl);
                    pingTouched = true;
                    return true;
                }
                else if(!isCurrentPlayerTurn && canIssueUltimatum() && ultimatumTouchRect.contains(x, y)){
                    pressButton();
                    parent.issueUltimatum(gl);
                    ultimatumTouched = true;
                    return true;
                }
                return false;
            case GameListing.GAME_MODE_COMPLETE:
                if(removeTouchRect.contains(x, y)){
                    pressButton();
                    parent.removeNotice(gl);
                    removeTouched = true;
                    return true;
                }
                else if(rematchTouchRect.contains(x, y)){
                    pressButton();
                    // A rematch sends a fresh invite to whichever player in the listing is not the
                    // local account.
                    parent.createInvite(getOpponentPlayerId(gl));
                    rematchTouched = true;
                    return true;
                }
                return false;
            case GameListing.GAME_MODE_DECLINED:
                if(removeTouchRect.contains(x, y)){
                    pressButton();
                    parent.removeNotice(gl);
                    removeTouched = true;
                    return true;
                }
                return false;
            case GameListing.GAME_MODE_INVITED:
                if (!INVITE_SUPPORTED)
                    return false;
                // Only the invite's recipient can accept or decline; a tap elsewhere falls through
                // to false.
                if(isCurrentPlayerTurn) {
                    if (acceptTouchRect.contains(x, y)) {
                        pressButton();
                        parent.acceptInvite(gl);
                        acceptTouched = true;
                        return true;
                    }
                    else if(declineTouchRect.contains(x, y)){
                        pressButton();
                        parent.declineInvite(gl);
                        declineTouched = true;
                        return true;
                    }
                }
                else{
                    if(retractTouchRect.contains(x, y)){
                        pressButton();
                        parent.retractInvite(gl);
                        retractTouched = true;
                        return true;
                    }
                    return false;
                }
                return false;
            case GameListing.GAME_BLANK:
                if(!INVITE_SUPPORTED)
                    return false;
                if(inviteTouchRect.contains(x, y)){
                    pressButton();
                    parent.invitePlayer();
                    inviteTouched = true;
                    return true;
                }
                else if (randomTouchRect.contains(x, y)){
                    pressButton();
                    parent.createRandomGame();
                    randomTouched = true;
                    return true;
                }
                return false;
            case GameListing.GAME_MODE_RANDOM:
                if(leaveTouchRect.contains(x, y)){
                    pressButton();
                    parent.leaveQueue(gl);
                    leaveTouched = true;
                    return true;
                }
                return false;
        }
        // Game modes with no case here take no taps.
        return false;
    }

    /**
     * If player1Id equals the local account id, player2Id is returned; for example, with player1 7
     * and account 7, the result is player2Id. Otherwise player1Id is returned.
     */
    private long getOpponentPlayerId(GameListing gl){
        return gl.player1Id == SettingsManager.playerAccountId ? gl.player2Id :
                gl.player1Id;
    }

}
