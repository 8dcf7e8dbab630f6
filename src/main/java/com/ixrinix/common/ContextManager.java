/*
 * Holds app-wide static state: the Context, the screen size in pixels, and a base design size used
 * to scale layout values. init must run first; it stores the context, reads the display and orders
 * width and height for landscape or portrait. The scaling and proportional-rect helpers read those
 * fields on each call. The screen rect, the random generator and the network status are computed
 * lazily and then cached.
 */
package com.ixrinix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import com.ixrinix.physics2d.Point;

import java.util.Random;

public class ContextManager
{
    private static Rect _screenRect = null;
    private static Random _rnd = null;
    /**
     * Base design size that scaled values are expressed in; portrait init replaces it with 480 by
     * 854.
     */
    private static float _baseWidth = 854f;
    private static float _baseHeight = 480f;
    private static boolean networkChecked = false;
    private static boolean networkConnected = false;
    public static int screenWidth = 1;
    public static int screenHeight = 1;
    public static Context ctx;

    public static Rect getScreenRect()
    {
        // Built once from the size at the first call; later changes to screenWidth or screenHeight
        // do not reach it.
        if (_screenRect == null)
            _screenRect = new Rect(0, 0, screenWidth, screenHeight);
        return _screenRect;
    }

    public static Random getRandomGenerator()
    {
        if (_rnd == null)
            _rnd = new Random(System.currentTimeMillis());

        return _rnd;
    }

    public static void setBase(float baseWidth, float baseHeight)
    {
        _baseWidth = baseWidth;
        _baseHeight = baseHeight;
    }

    public static int scaleX(int baseValue)
    {
        // Example: base 854, screen 1280 and value 100 give 149.88, which rounds to 150.
        return Math.round((float) baseValue * screenWidth / _baseWidth);
    }

    public static int scaleY(int baseValue)
    {
        return Math.round((float) baseValue * screenHeight / _baseHeight);
    }

    public static double scaleX(double baseValue)
    {
        // Math.round yields a long here, so this double result is always a whole number.
        return Math.round((float) screenWidth * baseValue / _baseWidth);
    }

    public static double scaleY(double baseValue)
    {
        return Math.round((float) screenHeight * baseValue / _baseHeight);
    }

    public static Rect createProportionalRect(float rLeft, float rTop, float rRight, float rBottom)
    {
        // Arguments are fractions of the screen, not base units: 0.5 on a 1280-pixel width gives
        // 640.
        return new Rect((int) (screenWidth * rLeft),
                (int) (screenHeight * rTop),
                (int) (screenWidth * rRight),
                (int) (screenHeight * rBottom));
    }


    public static Rect createProportionalRect(Rect baseRect)
    {
        // Rect fields are ints, so this call picks the int overload and scales base-unit
        // coordinates rather than fractions.
        return createProportionalRect(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);
    }

    public static Rect createProportionalRect(int left, int top, int right, int bottom)
    {
        return new Rect(scaleX(left), scaleY(top), scaleX(right), scaleY(bottom));
    }


    public static Point createProportionalPoint(int x, int y)
    {
        return new Point(scaleX(x), scaleY(y));
    }


    public static int lesserDimension()
    {
        // When both sides are equal, the width is returned.
        if (screenHeight < screenWidth)
            return screenHeight;
        else
            return screenWidth;

    }

    public static boolean deviceSupportsMultiTouch()
    {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }


    public static void refreshInternetConnectStatus()
    {
        // Cleared first so a failed lookup leaves the status disconnected.
        networkConnected = false;
        try
        {
            ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
            // no active network means not connected
            networkConnected = netInfo != null && netInfo.isConnected();
            networkChecked = true;
        }
        catch (Exception e)
        {

        }
    }

    public static boolean isInternetConnected()
    {
        // The first call takes a reading and registers a receiver that re-reads on every
        // connectivity broadcast; later calls return the cached value.
        if (!networkChecked)
        {
            refreshInternetConnectStatus();
            BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshInternetConnectStatus();
                }
            };

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ctx.registerReceiver(networkStateReceiver, filter);

        }
        return networkConnected;
    }

    public static void init(Context baseContext, boolean landscapeOnly)
    {
        ctx = baseContext;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Swap so the width is the larger side; the base size is left unchanged.
        if (landscapeOnly) {
            if (screenHeight > screenWidth) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        } else {
            if (screenWidth > screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
            // Portrait mode overrides any earlier setBase, so setBase must follow init to take
            // effect.
            _baseWidth = 480f;
            _baseHeight = 854f;

        }
    }

}
