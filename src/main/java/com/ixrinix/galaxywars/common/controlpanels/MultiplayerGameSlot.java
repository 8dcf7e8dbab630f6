/*
 * Holds the screen bounds, image area and three text anchors for one game slot.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Rect;

import com.ixrinix.physics2d.Point;

public class MultiplayerGameSlot {

    Rect slotRect;
    Rect imageRect;
    Point textLine1;
    Point textLine2;
    Point textLine3;

}
