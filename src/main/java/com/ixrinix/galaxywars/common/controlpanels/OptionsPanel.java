/*
 * Lays out, draws and handles taps for a vertical stack of menu buttons inside a tab page on the
 * main menu: a settings button, an upgrade button that exists only when
 * SettingsManager.isProVersion is false, and a more-games button. initRects must run first; it
 * builds each drawn rect, its text point and its larger touch rect, and grows the passed-in rect
 * downward to fit. handleClick routes a tap to the matching MainMenuView launch method and marks
 * that button pressed. onUpdate clears the pressed marks once 150 ms have passed, and onDraw
 * paints the buttons with those marks.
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

public class OptionsPanel
{
    MainMenuView parent;

    Rect location;
    Rect optionsRect;
    Point optionsPoint;
    Rect optionsTouchRect;
    Rect upgradeRect;
    Point upgradePoint;
    Rect upgradeTouchRect;
    Rect moreRect;
    Point morePoint;
    Rect moreTouchRect;
    boolean optionsTouched = false;
    boolean upgradeTouched = false;
    boolean moreTouched = false;
    /**
     * Time in milliseconds of the last accepted tap; onUpdate compares it with the current time to
     * end the pressed look.
     */
    long btnTouchedTime;

    public OptionsPanel(MainMenuView parent)
    {
        this.parent = parent;
    }

    /**
     * Tests the touch rects in the order settings, upgrade, more games and acts on the first hit
     * only, returning true only when a button was hit. The pro check comes before contains, so the
     * upgrade touch rect, which initRects leaves unbuilt in the pro version, is not read.
     */
    public boolean handleClick(int x, int y)
    {
        boolean result = false;

        if (this.optionsTouchRect.contains(x, y))
        {
            this.optionsTouched = true;
            this.parent.launchSettings();
            result = true;
        }
        else if (!SettingsManager.isProVersion && this.upgradeTouchRect.contains(x, y))
        {
            this.upgradeTouched = true;
            this.parent.launchUpgrade();
            result = true;
        }
        else if (this.moreTouchRect.contains(x, y))
        {
            this.moreTouched = true;
            this.parent.launchMoreGames();
            result = true;
        }

        if (result)
        {
            // Stamped only on a hit, so a miss does not extend an earlier button's pressed look.
            this.btnTouchedTime = System.currentTimeMillis();
            if (SettingsManager.soundEnabled())
            {
                SoundManager.playSound(1);
            }
        }

        return result;
    }

    /**
     * Clears the pressed marks at once, without waiting for onUpdate's timeout.
     */
    public void reset()
    {
        this.optionsTouched = false;
        this.upgradeTouched = false;
        this.moreTouched = false;
    }

    public void initRects(Rect loc)
    {
        int xbuffer = 0, yBuffer = 0, rectHeight = 0, top = 0;
        this.location = loc;

        // The assignment inside the parentheses sets rectHeight to scaleY(25) first; top then
        // starts two thirds of a button height below the panel top. Example: if scaleY(25) is 30,
        // top is location.top + 20, xbuffer is 15 and yBuffer is 7 after integer division.
        top = this.location.top + (rectHeight = ContextManager.scaleY(25)) * 2 / 3;
        xbuffer = rectHeight / 2;
        yBuffer = rectHeight / 4;
        this.optionsRect = new Rect(this.location.left + xbuffer, top, this.location.right - xbuffer, top + rectHeight);
        this.optionsPoint = RectHelper.center(this.optionsRect);
        // Canvas text is drawn from its baseline, so moving the point down by half the text size
        // centres the label vertically on the button.
        this.optionsPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;
        this.optionsTouchRect = RectHelper.expand(this.optionsRect, yBuffer);

        // Each row steps down by one button height plus two yBuffers, 44 pixels in the example
        // above.
        top += rectHeight + yBuffer * 2;
        if (!SettingsManager.isProVersion)
        {
            this.upgradeRect = new Rect(this.location.left + xbuffer, top, this.location.right - xbuffer, top + rectHeight);
            this.upgradePoint = RectHelper.center(this.upgradeRect);
            this.upgradePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;
            this.upgradeTouchRect = RectHelper.expand(this.upgradeRect, yBuffer);
            top += rectHeight + yBuffer * 2;
        }

        this.moreRect = new Rect(this.location.left + xbuffer, top, this.location.right - xbuffer, top + rectHeight);
        this.morePoint = RectHelper.center(this.moreRect);
        this.morePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;
        this.moreTouchRect = RectHelper.expand(this.moreRect, yBuffer);
        top += rectHeight + yBuffer * 2;

        // Writes back into the caller's rect, which is also this.location, so the tab page drawn
        // in onDraw ends two yBuffers below the last button.
        loc.bottom = this.moreRect.bottom + yBuffer * 2;
    }

    public void onUpdate(long current)
    {
        // Strict comparison: the marks clear on the first update more than 150 ms after the tap.
        if (this.btnTouchedTime + 150 < current)
        {
            this.optionsTouched = false;
            this.upgradeTouched = false;
            this.moreTouched = false;
        }
    }

    public void onDraw(Canvas c)
    {
        // The tab background is painted first so the buttons are drawn over it.
        UIRenderer.drawTabPage(c, this.location);

        UIRenderer.drawButton(optionsRect, optionsPoint, true, ContextManager.ctx.getString(R.string.game_options), this.optionsTouched, c);
        if (!SettingsManager.isProVersion)
        {
            UIRenderer.drawButton(upgradeRect, upgradePoint, true, ContextManager.ctx.getString(R.string.premium_upgrade), this.upgradeTouched, c);
        }
        UIRenderer.drawButton(moreRect, morePoint, true, ContextManager.ctx.getString(R.string.more_games), this.moreTouched, c);
    }

}
