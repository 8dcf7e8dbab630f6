/*
 * Draws the end-of-game window and turns taps on its buttons into actions on the owning GameView:
 * a victory or defeat headline, the current player's statistics, and replay, next-level and quit
 * buttons. initRects must run before onDraw or handleClick, because both read the rects and points
 * it builds from proportional coordinates and the small text size. onDraw recomputes nextEnabled
 * on every frame, and handleClick reads that value, so the next-level button only accepts a tap
 * after a frame has drawn it. handleClick stamps btnTouchedTime, and onUpdate clears the pressed
 * flags once PaintManager.BUTTON_TOUCH_TIME has passed.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.CampaignLevelFactory;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.physics2d.Point;

public class GameOverPanel {
    /**
     * Chooses the headline and message strings in onDraw, and is one of the conditions for
     * enabling the next-level button.
     */
    public boolean isVictory = false;
    GameView parent = null;
    Rect panelRect;
    Rect titleBar;
    Point titlePoint;
    Point outcomePoint;
    Point messagePoint;
    Point statsHeaderPoint;
    Rect statsRect;
    int statsTop;
    int statsLeft;
    int statsRight;
    int textXBuffer;
    int statsHBuffer;
    int statsCenter;
    Rect replayRect;
    Rect replayTouchRect;
    Point replayPoint;
    Rect quitRect;
    Rect quitTouchRect;
    Point quitPoint;

    /**
     * Pressed flags give drawButton its pressed look until onUpdate calls reset.
     */
    boolean replayTouched = false;
    Rect nextRect;
    Rect nextTouchRect;
    Point nextPoint;
    boolean nextTouched = false;
    boolean quitTouched = false;
    long btnTouchedTime = 0;
    /**
     * Written only by onDraw, so handleClick sees the value from the most recent frame.
     */
    boolean nextEnabled = false;
    public GameOverPanel(GameView gv){

        parent = gv;
    }

    public void initRects(){
        panelRect = ContextManager.createProportionalRect(210,90,710, 390);
        titleBar = ContextManager.createProportionalRect(215,95,705, 115);
        // The baseline is inset half a text height from the title bar's left edge and raised three
        // quarters of a text height above its bottom.
        titlePoint =  new Point(titleBar.left + PaintManager.tabSmallTextPaintLeft.getTextSize()/2,titleBar.bottom - PaintManager.tabSmallTextPaintLeft.getTextSize()/4*3);
        outcomePoint = new Point(panelRect.centerX(),ContextManager.scaleY(135));

        statsRect = ContextManager.createProportionalRect(225,150,695,330);
        // One text height, rounded, is the spacing unit for the whole stats layout, both across
        // and down.
        textXBuffer = Math.round(PaintManager.tabSmallTextPaintLeft.getTextSize());
        // The message sits three units in from the stats box and three units down. The header sits
        // two units below it and five units in, and the stat rows start two units below the
        // header.
        messagePoint = new Point(statsRect.left + (textXBuffer*3),statsRect.top + (textXBuffer*3));
        statsHeaderPoint = new Point(statsRect.left + (textXBuffer*5),messagePoint.y + (textXBuffer*2));
        statsTop = (int)(statsHeaderPoint.y + textXBuffer*2);
        statsLeft = (int)(statsHeaderPoint.x + textXBuffer);
        statsRight = statsRect.right - textXBuffer * 2;
        // The midpoint splits the stats into two columns. Left-column numbers are right-aligned
        // two units before statsCenter, and right-column labels start two units after it.
        statsCenter = statsLeft + ((statsRight - statsLeft)/2);
        nextRect = ContextManager.createProportionalRect(395,340,525,375);
        nextPoint = RectHelper.center(nextRect);
        // Adding half the text size to the centre's y places the label's baseline so the text sits
        // centred in the button.
        nextPoint.y +=PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
        // The tap area is RectHelper.expand of the drawn button by half its height, so a tap just
        // outside the drawn button still counts.
        nextTouchRect = RectHelper.expand(nextRect, nextRect.height()/2);
        replayRect = ContextManager.createProportionalRect(225,340,355,375);
        replayPoint = RectHelper.center(replayRect);
        replayPoint.y +=PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
        replayTouchRect = RectHelper.expand(replayRect, replayRect.height()/2);
        quitRect = ContextManager.createProportionalRect(565,340,695,375);
        quitPoint = RectHelper.center(quitRect);
        quitPoint.y +=PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
        quitTouchRect = RectHelper.expand(quitRect, quitRect.height()/2);
    }

    //region onupdate
    public void onUpdate(long current){
        // btnTouchedTime starts at 0, so the first update after construction already clears the
        // flags. After a press, the flags stay set for BUTTON_TOUCH_TIME milliseconds.
        if(btnTouchedTime + PaintManager.BUTTON_TOUCH_TIME < current){
            reset();
        }
    }
    //endregion

    //region click handlers
    public void reset(){
        replayTouched = false;
        nextTouched = false;
        quitTouched = false;
    }

    /**
     * The buttons are tested in the order replay, next, quit, and only the first match acts.
     * Returns true when a button took the tap, and only then records the press time.
     */
    public boolean handleClick(int x,int y ) {
        boolean result = false;
        if(replayTouchRect.contains(x,y) && replayEnabled()){
            replayTouched = true;
            result = true;
            // Only the replay branch clears loadGame before parent.replay(); the next-level branch
            // leaves it as it is.
            SettingsManager.gameStartParms.loadGame = false;
            if(SettingsManager.soundEnabled()){
                SoundManager.playSound(SoundKeys.SWIPE_IN);
            }
            parent.replay();
        } else if (nextTouchRect.contains(x,y) && SettingsManager.gameStartParms != null && SettingsManager.gameStartParms.gameMode == GameMode.Campaign && nextEnabled && !SettingsManager.isTutorial){
            nextTouched = true;
            result = true;
            if(SettingsManager.soundEnabled()){
                SoundManager.playSound(SoundKeys.SWIPE_IN);
            }
            // The next level is looked up by id + 1; for example, a level with id 4 is replaced by
            // getCampaignLevel(5). It is stored in gameStartParms before parent.replay(), so the
            // restart uses the new level.
            int nextLevel = SettingsManager.gameStartParms.selectedCampaignLevel.id+1;
            SettingsManager.gameStartParms.selectedCampaignLevel = CampaignLevelFactory.getCampaignLevel(nextLevel);
            parent.replay();
        }else if(quitTouchRect.contains(x,y)  ){
            quitTouched = true;
            result = true;
            if(SettingsManager.soundEnabled()){
                SoundManager.playSound(SoundKeys.SWIPE_IN);
            }
            parent.close();
        }
        if (result)
            btnTouchedTime = System.currentTimeMillis();
        return result;
    }
    /**
     * Replay is disabled only in Multiplayer mode; when gameStartParms is null it counts as
     * enabled.
     */
    private boolean replayEnabled(){
        boolean result = true;
        if(SettingsManager.gameStartParms != null){
            if(SettingsManager.gameStartParms.gameMode == GameMode.Multiplayer){
                result = false;
            }
        }
        return result;
    }
    //endregion

    //region ondraw
    public void onDraw(Canvas c){
        // Drawing order is window, title, stats box back, text, then drawListBoxFront over the
        // stats, then the buttons on top.
        UIRenderer.drawWindow(c,panelRect,titleBar,null);
        c.drawText(ContextManager.ctx.getString(R.string.game_over),(float) titlePoint.x, (float) titlePoint.y, PaintManager.tabSmallTextPaintLeft);
        UIRenderer.drawListBoxBack(c,statsRect);
        if(isVictory){
            c.drawText(ContextManager.ctx.getString(R.string.victory),(float) outcomePoint.x, (float) outcomePoint.y, PaintManager.tabTextPaint);
            c.drawText(ContextManager.ctx.getString(R.string.victory_line),(float) messagePoint.x, (float) messagePoint.y, PaintManager.tabSmallTextPaintLeft);
        } else {
            c.drawText(ContextManager.ctx.getString(R.string.defeat),(float) outcomePoint.x, (float) outcomePoint.y, PaintManager.tabTextPaint);
            c.drawText(ContextManager.ctx.getString(R.string.defeat_line),(float) messagePoint.x, (float) messagePoint.y, PaintManager.tabSmallTextPaintLeft);
        }

        c.drawText(ContextManager.ctx.getString(R.string.stats),(float) statsHeaderPoint.x, (float) statsHeaderPoint.y, PaintManager.tabSmallTextPaintLeft);

        // Each stats row advances y by 1.5 units. A 2.5-unit gap comes before the turns row, which
        // uses only the right column.
        float y = statsTop;
        c.drawText(ContextManager.ctx.getString(R.string.ships_built),statsLeft, y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.shipsBuilt),statsCenter - (textXBuffer*2), y, PaintManager.tabSmallTextPaintRight);

        c.drawText(ContextManager.ctx.getString(R.string.stations_built),statsCenter + (textXBuffer*2), y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.stationsBuilt),statsRight, y, PaintManager.tabSmallTextPaintRight);
        y+=textXBuffer*1.5;

        c.drawText(ContextManager.ctx.getString(R.string.ships_lost),statsLeft, y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.shipsLost),statsCenter - (textXBuffer*2), y, PaintManager.tabSmallTextPaintRight);

        c.drawText(ContextManager.ctx.getString(R.string.stars_conquered),statsCenter + (textXBuffer*2), y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.starsConquered),statsRight, y, PaintManager.tabSmallTextPaintRight);
        y+=textXBuffer*1.5;

        c.drawText(ContextManager.ctx.getString(R.string.ships_destroyed),statsLeft, y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.shipsDestroyed),statsCenter - (textXBuffer*2), y, PaintManager.tabSmallTextPaintRight);

        c.drawText(ContextManager.ctx.getString(R.string.stars_lost),statsCenter + (textXBuffer*2), y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.starsLost),statsRight, y, PaintManager.tabSmallTextPaintRight);
        y +=textXBuffer*2.5;

        c.drawText(ContextManager.ctx.getString(R.string.turns),statsCenter + (textXBuffer*2), y, PaintManager.tabSmallTextPaintLeft);
        c.drawText(Integer.toString(parent.currentPlayer.currentTurn),statsRight, y, PaintManager.tabSmallTextPaintRight);

        UIRenderer.drawListBoxFront(c,statsRect);
        // Cleared every frame, then set true only outside the tutorial, in Campaign mode, after a
        // victory and when SettingsManager.canAdvanceCampaign() allows it. The button is drawn
        // only in that case.
        nextEnabled = false;
        if(!SettingsManager.isTutorial && SettingsManager.gameStartParms != null && SettingsManager.gameStartParms.gameMode == GameMode.Campaign ){
            nextEnabled = SettingsManager.canAdvanceCampaign() && isVictory;
            if(nextEnabled) {
                UIRenderer.drawButton(nextRect, nextPoint,nextEnabled , ContextManager.ctx.getString(R.string.next_level_button), nextTouched, c);
            }
        }
        // Replay is always drawn, but with replayEnabled() passed as its enabled state; quit is
        // always drawn enabled.
        UIRenderer.drawButton(replayRect, replayPoint,replayEnabled() , ContextManager.ctx.getString(R.string.replay), replayTouched, c);
        UIRenderer.drawButton(quitRect, quitPoint,true , ContextManager.ctx.getString(R.string.quit), quitTouched, c);
    }
    //endregion
}
