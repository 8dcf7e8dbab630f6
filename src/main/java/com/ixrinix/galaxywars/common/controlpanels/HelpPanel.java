/*
 * Lays out three stacked buttons on a main-menu tab page (tutorial, online help, contact support),
 * draws them and forwards taps on them to MainMenuView. initRects(loc) must run before onDraw or
 * handleClick; it keeps loc and rewrites its bottom to fit the buttons, so the caller's Rect
 * changes. A handled tap records btnTouchedTime and plays sound 1, and onUpdate clears the pressed
 * flags 150 ms later.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.MainMenuView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.physics2d.Point;

public class HelpPanel {
    MainMenuView parent;
    long btnTouchedTime;

    Rect location;

    boolean tutorialTouched = false;
    Rect tutorialRect;
    Point tutorialPoint;
    Rect tutorialTouchRect;

    boolean onlineTouched = false;
    Rect onlineRect;
    Point onlinePoint;
    Rect onlineTouchRect;

    boolean supportTouched = false;
    Rect supportRect;
    Point supportPoint;
    Rect supportTouchRect;

    /**
     * The first touch rect containing the point wins. Returns true when a button took the tap.
     */
    public boolean handleClick(int x, int y) {
        boolean result = false;
        if(tutorialTouchRect.contains(x,y)) {
            tutorialTouched = true;
            parent.launchTutorial();
            result=true;
        }  else if(onlineTouchRect.contains(x,y)) {
            onlineTouched = true;
            parent.launchOnlinHelp();
            result=true;
        }  else if(supportTouchRect.contains(x,y)) {
            supportTouched = true;
            parent.emailSupport();
            result=true;
        }

        if(result){
            btnTouchedTime = System.currentTimeMillis();
            if(SettingsManager.soundEnabled()) {
                SoundManager.playSound(1);
            }
        }
        return  result;
    }

    public void reset() {
        tutorialTouched = false;
        onlineTouched = false;
        supportTouched = false;
    }

    public void initRects(Rect loc){
        location = loc;
        // Button height is scaleY(25). The side margin is half of that, the gap unit a quarter,
        // and the first button starts two thirds of a button height below location.top. For
        // example, with a height of 25: xbuffer 12, yBuffer 6, first top at location.top + 16.
        int buttonH = ContextManager.scaleY(25);
        int xbuffer = buttonH/2;
        int yBuffer = buttonH/4;
        int top = location.top + buttonH*2/3;

        tutorialRect    =  new Rect(location.left + xbuffer, top, location.right - xbuffer,  top+buttonH);
        tutorialPoint   = RectHelper.center(tutorialRect);
        tutorialPoint.y +=PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
        // The tap area grows by yBuffer, and each following button starts yBuffer*2 below the
        // previous one.
        tutorialTouchRect    = RectHelper.expand(tutorialRect,yBuffer);

        // Each button starts one button height plus two gap units below the previous top; with a
        // height of 25 that step is 37.
        top = top + yBuffer*2 + buttonH;
        onlineRect    =  new Rect(location.left + xbuffer, top, location.right - xbuffer,  top+buttonH);
        onlinePoint   = RectHelper.center(onlineRect);
        onlinePoint.y +=PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
        onlineTouchRect    = RectHelper.expand(onlineRect,yBuffer);

        top = top + yBuffer*2 + buttonH;
        supportRect    =  new Rect(location.left + xbuffer, top, location.right - xbuffer,  top+buttonH);
        supportPoint   = RectHelper.center(supportRect);
        supportPoint.y +=PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
        supportTouchRect    = RectHelper.expand(supportRect,yBuffer);

        // Mutates the Rect passed in, so the tab page ends two gap units below the support button
        // whatever height loc had.
        location.bottom = supportRect.bottom + yBuffer *2;
    }

    public HelpPanel(MainMenuView gv) {
        parent = gv;
    }

    //region onupdate
    public void onUpdate(long current){
        // Uses a fixed 150 ms press duration.
        if(btnTouchedTime + 150 < current){
            tutorialTouched = false;
            onlineTouched = false;
            supportTouched = false;
        }
    }
    //endregion

    public void onDraw(Canvas c) {

        // Draws the tab page with the bottom edge that initRects adjusted.
        UIRenderer.drawTabPage( c, location);
        UIRenderer.drawButton(tutorialRect, tutorialPoint,true , ContextManager.ctx.getString(R.string.help_tutorial), tutorialTouched, c);
        UIRenderer.drawButton(onlineRect, onlinePoint,true , ContextManager.ctx.getString(R.string.help_online), onlineTouched, c);
        UIRenderer.drawButton(supportRect, supportPoint,true , ContextManager.ctx.getString(R.string.help_contact), supportTouched, c);
    }
}
