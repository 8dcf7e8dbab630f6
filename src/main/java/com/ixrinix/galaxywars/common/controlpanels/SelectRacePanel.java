/*
 * Runs a modal window in which the player picks one of four races for a multiplayer game, with the
 * opponent's race blocked. show sets the opponent and a default choice and activates the window;
 * initRects must run before handleTouch or onDraw. handleTouch changes the selection or, on OK,
 * reports it through MultiplayerPanel.onPlayerRaceSelect. Both OK and Cancel clear isActive.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.physics2d.Point;

public class SelectRacePanel
{
    MultiplayerPanel parent;
    Rect location;
    Rect titleBar;

    Point titlePoint;
    Rect[] playerOptionRects;
    Rect[] playerSelectionRects;

    Rect okButton, cancelButton;
    Point okTextPoint, cancelTextPoint;
    Rect okTouchRect, cancelTouchRect;

    boolean okTouched = false, cancelTouched = false;
    long btnTouchedTime = 0;
    /**
     * Index 0 to 3 into the race rects; show and handleTouch keep it different from opponentRace.
     */
    int selectedPlayerRace = 0;
    int opponentRace = 2;
    boolean isActive = false;

    public SelectRacePanel(MultiplayerPanel parent)
    {
        this.parent = parent;
    }

    public void show(int opponentRace)
    {
        this.opponentRace = opponentRace;
        this.selectedPlayerRace = 0;
        // The default is race 0 unless the opponent holds it: show(0) selects race 1, and any
        // other opponent leaves 0.
        if (this.selectedPlayerRace == this.opponentRace)
        {
            this.selectedPlayerRace++;
        }
        
        this.isActive = true;
    }

    /**
     * Race rects are tried first, and the opponent's index is skipped, so a tap on that race falls
     * through to the OK and Cancel checks and, missing those, returns false.
     */
    public boolean handleTouch(int x, int y)
    {
        boolean result = false;

        for (int i = 0; i < this.playerSelectionRects.length; i++)
        {
            if (i != this.opponentRace && this.playerSelectionRects[i].contains(x, y))
            {
                // Sound plays only when the selection actually changes; tapping the already chosen
                // race still counts as handled.
                if (this.selectedPlayerRace != i)
                {
                    pressButton();
                }
                this.selectedPlayerRace = i;
                result = true;
                break;
            }
        }

        if (!result)
        {
            if (this.okTouchRect.contains(x, y))
            {
                pressButton();
                this.okTouched = true;
                result = true;
                // Only OK reports a choice to the parent; Cancel just closes the window.
                this.parent.onPlayerRaceSelect(this.selectedPlayerRace);
                this.isActive = false;
            }
            else if (this.cancelTouchRect.contains(x, y))
            {
                pressButton();
                this.cancelTouched = true;
                result = true;
                this.isActive = false;
            }
            
            if (result)
            {
                this.btnTouchedTime = System.currentTimeMillis();
            }
        }

        return result;
    }
    
    public void initRects()
    {
        this.location = ContextManager.createProportionalRect(240, 100, 610, 280);
        this.titleBar = new Rect(this.location);
        // The title bar height uses scaleX, as do the race sizes below.
        this.titleBar.bottom = this.titleBar.top + ContextManager.scaleX(20);
        // textSize / 4f * 2 equals half the text size, so the title baseline sits half a text
        // height above the bar's bottom and starts half a text height in from its left.
        this.titlePoint =  new Point(this.titleBar.left + PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f, this.titleBar.bottom - PaintManager.tabSmallTextPaintLeft.getTextSize() / 4f * 2); 
        this.playerOptionRects = new Rect[4];
        this.playerSelectionRects = new Rect[4];
        int leftBuffer = ContextManager.scaleX(18); 
        int size = ContextManager.scaleX(70);
        int x = this.location.left + leftBuffer;
        // Four squares of side size, each preceded by leftBuffer, start a quarter size below the
        // title bar. Example at scale 1: size 70 and buffer 18 place their lefts at location.left
        // + 18, 106, 194 and 282, ending 352 units in.
        int y = this.titleBar.bottom + size / 4;
        int selectBuffer = size / 4; 
        for (int i = 0; i < 4; i++)
        {
            this.playerOptionRects[i] = new Rect(x, y, x + size, y + size);
            // Selection rects extend half a selectBuffer left, right and down but one and a half
            // up, so the tap area reaches toward the title bar. At size 70, selectBuffer is 17,
            // which gives 8 sideways and below and 25 above.
            this.playerSelectionRects[i] = new Rect(this.playerOptionRects[i].left - selectBuffer/2, this.playerOptionRects[i].top - selectBuffer*3/2, this.playerOptionRects[i].right + selectBuffer/2, this.playerOptionRects[i].bottom + selectBuffer/2);
            x += size + leftBuffer;
        }

        this.okButton = ContextManager.createProportionalRect(268, 236, 395, 268);
        this.okTextPoint = RectHelper.center(this.okButton);
        this.okTextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;
        this.okTouchRect = RectHelper.expand(this.okButton, this.okButton.height() / 2);

        this.cancelButton = ContextManager.createProportionalRect(453, 236, 579, 268);
        this.cancelTextPoint = RectHelper.center(this.cancelButton);
        this.cancelTextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;
        this.cancelTouchRect = RectHelper.expand(this.cancelButton, this.cancelButton.height() / 2);
    }

    public void onDraw(Canvas c)
    {
        //draw transparent screen for modal
        c.drawBitmap(ImageManager.getImage(18).bitmap, ImageManager.getImage(18).srcRect, ContextManager.getScreenRect(), null);

        UIRenderer.drawWindow(c, this.location, this.titleBar, null);
        c.drawText(ContextManager.ctx.getString(R.string.select_race), (int)this.titlePoint.x, (int)this.titlePoint.y, PaintManager.tabSmallTextPaintLeft);

        for (int i = 0; i < this.playerOptionRects.length; i++)
        {
            // drawRaceButton receives both flags, so the chosen race and the opponent's blocked
            // race can be drawn differently.
            UIRenderer.drawRaceButton(c, i, this.playerOptionRects[i], i == this.selectedPlayerRace, i == this.opponentRace);
        }

        UIRenderer.drawButton(this.okButton, this.okTextPoint, true, ContextManager.ctx.getString(android.R.string.ok), false, c);
        UIRenderer.drawButton(this.cancelButton, this.cancelTextPoint, true, ContextManager.ctx.getString(android.R.string.cancel), false, c);
    }
    
    public void onUpdate(long current)
    {
        
    }

    /**
     * Plays sound 1 only when sound is enabled in settings.
     */
    private void pressButton()
    {
        if (SettingsManager.soundEnabled())
        {
            SoundManager.playSound(1);
        }
    }
}
