/*
 * Runs the main menu: it lays out a left dock of three tabs and a top row of three tabs, routes
 * touches to them, and draws logo, star animation, panels, network status and a wait spinner.
 * surfaceChanged stores the screen size and builds every rect and panel; createThread hands the
 * surface holder and this view, as an IGameView, to a GameThread that calls onUpdate and onDraw.
 * Two selectors, activeTab for the dock and activeTopTab for the top row, decide which panel gets
 * drawn, updated and touched. Account state arrives through AccountManager callbacks
 * (onPlayerReceived, onGetPlayerFailed) and sets the fields drawText turns into coloured status
 * lines. Game launches write SettingsManager.gameStartParms and start the game activity by intent
 * action.
 */
package com.ixrinix.galaxywars.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.GestureListener;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.common.game.GameThread;
import com.ixrinix.common.game.IGameView;
import com.ixrinix.galaxywars.MainMenuActivity;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.controlpanels.CampaignPanel;
import com.ixrinix.galaxywars.common.controlpanels.CustomGamePanel;
import com.ixrinix.galaxywars.common.controlpanels.FeedbackPanel;
import com.ixrinix.galaxywars.common.controlpanels.HelpPanel;
import com.ixrinix.galaxywars.common.controlpanels.MultiplayerPanel;
import com.ixrinix.galaxywars.common.controlpanels.OptionsPanel;
import com.ixrinix.galaxywars.gcm.GCMMessageType;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.model.GameStartParameters;
import com.ixrinix.galaxywars.model.Race;
import com.ixrinix.galaxywars.services.client.AccountManager;
import com.ixrinix.galaxywars.services.client.GameManager;
import com.ixrinix.galaxywars.services.client.IGetGameListener;
import com.ixrinix.galaxywars.services.client.IGetPlayerListener;
import com.ixrinix.galaxywars.services.client.IGoogleAccountReceivedListener;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.PlayerAccount;
import com.ixrinix.physics2d.Point;

public class MainMenuViewMP extends MainMenuView implements IGameView, SurfaceHolder.Callback, IGoogleAccountReceivedListener, IGetGameListener, IGetPlayerListener
{
    /**
     * Created by createThread and joined by terminateThread. Neither method sets it back to null,
     * so it keeps referring to the last thread after that thread has stopped.
     */
    GameThread gameThread = null;
    MainMenuActivity parentActivity;
    Rect logoRect;
    Rect cameraRect;
    Rect starAnimRect;
    Rect googleRect;
    Rect googleTouchRect;
    Rect campaignTabRect;
    Rect campaignTabTouchRect;
    Rect customGameTabRect;
    Rect customGameTabTouchRect;
    Rect tabBorderRect;
    Point campaignTabTextPoint;
    Point customGameTabTextPoint;
    GestureDetector gestures;
    /**
     * Time the wait spinner was last shown, in milliseconds since the epoch.
     */
    long waitStart = 0;
    /**
     * While true, onDraw draws the spinner on top of everything and onDown ignores touches.
     * Several launch methods clear this directly instead of calling hideWaitCursor.
     */
    public boolean inWaitMode = false;
    /**
     * Spinner angle in degrees, kept in [0, 360) by setWaitMatrix.
     */
    private float waitRotate = 0.0f;
    /**
     * Zero means the scale has not been computed yet. setWaitMatrix fills it on first use and then
     * keeps it, so a later change of screen height does not change the spinner size.
     */
    private float waitScale = 0.0f;
    Rect helpTabRect;
    Rect helpTabTouchRect;
    Point helpTabTextPoint;
    Rect gamesTabRect;
    Rect gamesTabTouchRect;
    Rect feedbackTabRect;
    Rect optionsTabRect;
    Rect feedbackTabTouchRect;
    Rect optionsTabTouchRect;
    Rect fourthTabRect;
    Rect fourthTabTouchRect;
    Rect tabViewBorderRect;
    Rect topTabsRect;
    Point gamesTabTextPoint;
    Point feedbackTabTextPoint;
    Point optionsTabTextPoint;
    Point fourthTabTextPoint;
    Rect multiplayerResolveRect;
    /**
     * Time of the last 50 ms tick in onUpdate. It starts at 0, so the first onUpdate call always
     * runs a tick.
     */
    private long lastUpdate = 0;
    private final static int UPDATE_SPEED = 50; //50 = 20fps
    /**
     * Degrees added per tick. 360 / 15 gives 24 ticks per full turn.
     */
    private final static float WAIT_ROTATION_STEP = 15f;
    /**
     * False until the server account request has answered or no local account was found. While
     * false, drawText shows "checking" on the version and server lines.
     */
    boolean accountChecked = false;
    /**
     * Player account last loaded from local storage or received from the server. It stays null
     * when no local account exists, and the status line then asks for a login.
     */
    PlayerAccount account = null;
    /**
     * Set by onGetPlayerFailed and cleared by onPlayerReceived. drawText reads it only after
     * accountChecked is true.
     */
    boolean serverError = false;
    CampaignPanel campaignPanel;
    CustomGamePanel customGamePanel;
    MultiplayerPanel multiplayerPanel;
    HelpPanel helpPanel;
    FeedbackPanel feedbackPanel;
    OptionsPanel optionsPanel;
    /**
     * Guards surfaceCreated so a second callback does not start a second GameThread while the flag
     * is still set. surfaceDestroyed clears it but leaves the thread running.
     */
    public boolean surfaceCreated = false;
    boolean isActive = false;
    /**
     * When true and multiplayerPanel exists, the next onUpdate clears it and asks AccountManager
     * for the player account on behalf of multiplayerPanel.
     */
    boolean triggerMultiplayerPlusConnect = false;
    Point clientOnlineLabelPoint;
    Point clientOnlinePoint;
    Point clientVersionLabelPoint;
    Point clientVersionPoint;
    Point serverOnlineLabelPoint;
    Point serverOnlinePoint;
    /**
     * Dock and top row share one set of ids. activeTab holds NONE, CAMPAIGN, CUSTOM or
     * MULTIPLAYER. activeTopTab holds NONE, OPTIONS, FEEDBACK or HELP. Because the two are
     * separate, one dock panel and one top panel can be open at once.
     */
    private static final int TABS_NONE = 0;
    private static final int TABS_CAMPAIGN = 1;
    private static final int TABS_CUSTOM= 2;
    private static final int TABS_GAMES = 3;
    private static final int TABS_OPTIONS = 4;
    private static final int TABS_FEEDBACK = 5;
    private static final int TABS_HELP = 6;
    private static final int TABS_MULTIPLAYER = 7;
    private int activeTab = TABS_NONE;
    private int activeTopTab = TABS_NONE;
    Matrix waitMatrix;
    /**
     * Star animation clock: starAnimIndex steps through frames 0 to 7 at most once per 100 ms, and
     * starType picks the row of the animation image.
     */
    long lastStarAnimUpdate = 0;
    int starAnimIndex = 0;
    int starType = 0;
    public AccountManager accountManager;
    static final int MIN_WAIT_TIME = 1000;
    /**
     * Game id kept between confirmSurrender, which asks the activity to confirm, and
     * surrenderGame, which acts on the confirmation.
     */
    long surrenderGameId;
    /**
     * Set in initTabs to 2 units right of the feedback tab's left edge, 612 in proportional units.
     */
    int scorePanelLeft = 0;
    int topTabsBottom = 0;

    /**
     * The account is checked again on each resume, so status lines and the spinner reflect the
     * server's current answer.
     */
    public void onResume()
    {
        checkAccount();
    }

    /**
     * If no local account exists, account is left as it was. A previously received account
     * therefore still triggers a server request.
     */
    private void checkAccount()
    {
        if (accountManager.localAccountExists())
        {
            account = accountManager.getLocalAccount();
        }

        if (account != null)
        {
            // The spinner stays up until the request answers: onPlayerReceived and
            // onGetPlayerFailed both call hideWaitCursor.
            showWaitCursor();
            accountManager.getServerAccount(this);
        }
        else
        {
            // Without an account there is nothing to ask the server. Marking the check done lets
            // drawText show the login prompt instead of "checking".
            accountChecked = true;
        }
    }


    private void initWaitMatrix()
    {
        waitMatrix = new Matrix();
    }

    /**
     * Builds the spinner transform in three steps: rotate about a pivot inside the unscaled
     * bitmap, scale, then move to the screen centre. Because the scale is applied after the
     * rotation, the translate must use the scaled size. Example: 345 + 15 = 360, which wraps to 0.
     */
    private void setWaitMatrix()
    {
        waitRotate += WAIT_ROTATION_STEP;

        if (waitRotate >= 360)
        {
            waitRotate -= 360.0f;
        }

        waitMatrix.reset();

        // setRotate replaces the whole matrix, so the following postScale and postTranslate apply
        // after the rotation.
        waitMatrix.setRotate(waitRotate, UIRenderer.getWait().getWidth() / 2, UIRenderer.getWait().getWidth() / 2);

        // Spinner height becomes half of the screen height. Example: screen height 720 and bitmap
        // height 120 give 720 / 120 = 6, then / 2 = 3, so the bitmap is drawn at three times its
        // size.
        if (waitScale == 0.0f) //compute scale once, then reuse.
        {
            waitScale = (ContextManager.screenHeight / (UIRenderer.getWait().getHeight())) / 2;
        }

        // Continuing the example: a 120 px bitmap at scale 3 is 360 px, so on a 1280 px wide
        // screen the left offset is 640 - 180 = 460.
        waitMatrix.postScale(waitScale, waitScale);

        // The offset uses the scaled image size, so the spinner is centred on the screen.
        waitMatrix.postTranslate(ContextManager.screenWidth / 2 - (UIRenderer.getWait().getWidth() * waitScale / 2),
                                 ContextManager.screenHeight / 2 - (UIRenderer.getWait().getHeight() * waitScale / 2));
    }

    /**
     * The surface callback is registered last, so surfaceChanged and surfaceCreated find
     * accountManager and waitMatrix already set up. Layout is not built here because the screen
     * size is only known in surfaceChanged.
     */
    public MainMenuViewMP(Context ctx, MainMenuActivity parent)
    {
        super(ctx, parent);
        parentActivity = parent;
        // GestureListener wraps this view, so onDown and the other gesture methods below receive
        // the detector's events.
        this.gestures = new GestureDetector(ctx, new GestureListener(this));
        this.gestures.setIsLongpressEnabled(true);
        initWaitMatrix();
        initAnalyticsTracker();
        accountManager = new AccountManager();
        getHolder().addCallback(this);
    }

    /**
     * The screen size must be stored in ContextManager before initRects, because every
     * proportional rect and scaleY call reads it. The account check runs here too, so a first
     * layout without a finished check starts one.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int screenWidth, int screenHeight)
    {
        ContextManager.screenWidth = screenWidth;
        ContextManager.screenHeight = screenHeight;
        initRects();
        if(!accountChecked) checkAccount();
    }
    
    /**
     * Needs initTabs to have run first: it reads tabBorderRect, feedbackTabRect, optionsTabRect
     * and topTabsRect. Five panels are created once and only re-laid out on later calls.
     * multiplayerPanel is recreated on every call, so its state is lost on each surface change.
     */
    public void initPanels()
    {
        if (customGamePanel == null) customGamePanel = new CustomGamePanel(this);
        customGamePanel.initRects(tabBorderRect.right);

        if (campaignPanel == null) campaignPanel = new CampaignPanel(this);
        campaignPanel.initRects(tabBorderRect.right);

        if (helpPanel == null) helpPanel = new HelpPanel(this);
        // Help and feedback get the same area, from the feedback tab's left edge to the right end
        // of the top row, down to scaleY(200).
        helpPanel.initRects(new Rect(feedbackTabRect.left, topTabsRect.bottom, topTabsRect.right, ContextManager.scaleY(200)));

        if (feedbackPanel == null) feedbackPanel = new FeedbackPanel(this);
        feedbackPanel.initRects(new Rect(feedbackTabRect.left, topTabsRect.bottom, topTabsRect.right, ContextManager.scaleY(200)));

        if(optionsPanel == null) optionsPanel = new OptionsPanel(this);
        // Options spans from its own tab's left edge to the feedback tab's right edge.
        optionsPanel.initRects(new Rect(optionsTabRect.left, topTabsRect.bottom, feedbackTabRect.right, ContextManager.scaleY(200)));

        multiplayerPanel = new MultiplayerPanel(this);
        multiplayerPanel.initRects(tabBorderRect.right);
    }

    public void setTitleStarType()
    {
        // nextInt(6) gives a row from 0 to 5.
        starType = ContextManager.getRandomGenerator().nextInt(6);
    }

    /**
     * Order matters: PaintManager and the tab rects come first because initPanels sizes the panels
     * from the tab rects. The fixed numbers below are passed to ContextManager's proportional
     * helpers, which turn them into screen coordinates.
     */
    private void initRects()
    {
        PaintManager.init();
        initTabs();
        initPanels();
        setTitleStarType();
        logoRect = ContextManager.createProportionalRect(505, 70, 840, 405);
        cameraRect = ContextManager.createProportionalRect(740, 350, 840, 450);
        starAnimRect = ContextManager.createProportionalRect(690, 190, 810, 310);
        googleRect = ContextManager.createProportionalRect(800, 340, 830, 370);
        // The touch area of the icon is grown by a quarter of its width. Example: a 40 px wide
        // icon is expanded by 10 px. The same grown rect is handed to drawHangars in onDraw.
        googleTouchRect = RectHelper.expand(googleRect, googleRect.width() / 4);
        clientOnlineLabelPoint = ContextManager.createProportionalPoint(480, 345);
        clientOnlinePoint = ContextManager.createProportionalPoint(630, 345);
        clientVersionLabelPoint = ContextManager.createProportionalPoint(480, 365);
        clientVersionPoint = ContextManager.createProportionalPoint(630, 365);
        serverOnlineLabelPoint = ContextManager.createProportionalPoint(480, 385);
        serverOnlinePoint = ContextManager.createProportionalPoint(630, 385);
        multiplayerResolveRect = ContextManager.createProportionalRect(608, 330, 774, 393);
    }

    /**
     * The flag is set after the thread starts, so a repeated callback before surfaceDestroyed does
     * nothing.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        if(!surfaceCreated) createThread(holder);
        surfaceCreated = true;

    }

    /**
     * Both tab selectors and the three top panels are reset before the thread starts, so the menu
     * reappears with every panel closed. The null checks cover a call made before initPanels has
     * run.
     */
    public void createThread(SurfaceHolder holder)
    {
        isActive = true;
        activeTab = TABS_NONE;
        activeTopTab = TABS_NONE;
        if (helpPanel != null) helpPanel.reset();
        if (feedbackPanel != null) feedbackPanel.reset();
        if (optionsPanel != null) optionsPanel.reset();
        gameThread = new GameThread(holder, this);
        gameThread.setRunning(true);
        gameThread.start();
    }

    private void initAnalyticsTracker()
    {

    }

    public void trackPageView(String pageName)
    {

    }

    /**
     * Clears isActive, stops the thread, then retries join until it returns, because an
     * InterruptedException would otherwise leave the thread possibly still running. The spinner
     * flag is cleared only when a thread existed.
     */
    public void terminateThread()
    {
        isActive = false;
        boolean retry = true;

        if (gameThread != null)
        {
            gameThread.setRunning(false);

            while (retry)
            {
                try
                {
                    if(gameThread == null)
                    {
                        retry = false;
                        continue;
                    }
                    gameThread.setRunning(false);
                    gameThread.join();
                    retry = false;
                }
                catch (InterruptedException e) {}
            }

            inWaitMode = false;

        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceCreated = false;
    }

    public boolean isActive()
    {
        return isActive;
    }

    /**
     * Returns true when back closed an open panel, and false when nothing was open so the caller
     * can handle back itself. multiplayerPanel.close() runs whichever panel was open.
     */
    public boolean onBackPressed()
    {
        boolean ret = false;

        if (activeTab != TABS_NONE || activeTopTab != TABS_NONE)
        {
            activeTab = TABS_NONE;
            activeTopTab = TABS_NONE;
            ret = true;
            multiplayerPanel.close();
            closePanel();
        }
        return ret;
    }

    /**
     * All touch input goes through the GestureDetector; onDown below does the actual hit testing.
     */
    public boolean onTouchEvent(MotionEvent e)
    {
        return this.gestures.onTouchEvent(e);
    }

    /**
     * Hit tests run in priority order: content of an open panel, tab headers, the Google icon, the
     * multiplayer status area, then the star. The first hit stops the chain. Outside wait mode it
     * returns true, even for a miss. In wait mode it returns false, so the down event is reported
     * unhandled.
     */
    public boolean onDown(MotionEvent event)
    {
        boolean ret = false;

        if (!inWaitMode)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean handled = checkTabPageClick(x, y);

            if (!handled) //try tabs
                handled = checkTabClick(x, y);

            if (!handled)
            {
                if (googleTouchRect.contains(x, y))
                {
                    openPanel();
                    launchGooglePlusCommunity();
                    handled = true;
                }
            }

            if (!handled)
            {
                // This branch mirrors the status line: no account or a required login starts the
                // login activity; a required or available update opens the store page; missing GCM
                // support opens the GCM help page. When none applies, the tap is still consumed.
                if(multiplayerResolveRect.contains(x,y))
                {
                    if(account == null || account.requiresLogin())
                    {
                        connectGooglePlus();
                    }
                    else
                    {
                        if (account.requiresUpdate() || account.updateAvailable())
                        {
                            launchMarket();
                        }
                        else
                        {
                            if (!SettingsManager.isGCMCompatable)
                            {
                                launchGCMHelp();
                            }
                        }
                    }

                    handled = true;
                }
            }

            if(!handled)
            {
                if (starAnimRect.contains(x,y))
                {
                    // Taps step starType one row further and wrap after 6, so the cycle is 0, 1,
                    // ... 6, 0.
                    starType++;
                    if (starType > 6) starType = 0;
                }
            }

            ret = true;
        }

        return ret;
    }

    /**
     * Only onDown reacts. The other gesture callbacks below return false or do nothing, so flings,
     * scrolls and long presses have no effect on the menu.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e)
    {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    public void onShowPress(MotionEvent e)
    {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onUpdate()
    {
        // One timestamp drives two independent clocks: the star animation, with a 100 ms period,
        // and the menu tick every UPDATE_SPEED ms. Both comparisons are strict. Example: with
        // lastUpdate 1000, now 1050 skips the tick and now 1051 runs it.
        long now = System.currentTimeMillis();

        //star animation
        if(lastStarAnimUpdate + 100 < now)
        {
            // Eight frames at 100 ms or more each make a loop of at least 800 ms.
            lastStarAnimUpdate = now;
            starAnimIndex++;
            if(starAnimIndex >= 8)
            {
                starAnimIndex = 0;
            }
        }

        // The request is made here, on the update path, and the flag is cleared first so it goes
        // out once per trigger.
        if(triggerMultiplayerPlusConnect && multiplayerPanel != null)
        {
            triggerMultiplayerPlusConnect = false;
            accountManager.getPlayerAccount(multiplayerPanel);
        }

        if(lastUpdate + UPDATE_SPEED < now)
        {
            if(inWaitMode)
            {
                // The spinner turns 15 degrees per tick, so at 20 ticks per second it makes at
                // most 300 degrees per second.
                setWaitMatrix();
            }
            updateTabs(now);
            lastUpdate = now;
            // The activity receives the same timestamp the panels saw in updateTabs.
            parentActivity.onUpdate(now);
        }
    }

    /**
     * Only the help and options top panels and the three dock panels get time updates. The
     * feedback panel is drawn but never updated here.
     */
    private void updateTabs(long now)
    {
        if (activeTopTab == TABS_HELP)
            helpPanel.onUpdate(now);

        if (activeTab == TABS_CAMPAIGN)
            campaignPanel.onUpdate(now);

        if (activeTab == TABS_MULTIPLAYER)
            multiplayerPanel.onUpdate(now);

        if (activeTab == TABS_CUSTOM)
            customGamePanel.onUpdate(now);

        if(activeTopTab == TABS_OPTIONS)
            optionsPanel.onUpdate(now);
        
    }

    /**
     * startActivityForResult returns without waiting for the search, so the wait flag is cleared
     * again within this same call. The race id travels as the "raceId" extra.
     */
    public void invitePlayer(int raceId)
    {    
    	showWaitCursor();

        Intent seek = new Intent("com.ixrinix.galaxywars.PlayerSearchActivity");
        seek.putExtra("raceId", raceId);
        parentActivity.startActivityForResult(seek, 112002);
        hideWaitCursor();
    }

    /**
     * Hands the player chosen in the search activity to the multiplayer panel.
     */
    public void onInvitePlayerSearchResult(PlayerAccount player)
    {
        multiplayerPanel.onPlayerSearchComplete(player);
    }

    /**
     * The login runs in a separate activity for a result. onLoginSucceeded later reloads the local
     * account.
     */
    public void connectGooglePlus()
    {
        showWaitCursor();
        Intent login = new Intent("com.ixrinix.galaxywars.LoginActivity");
        parentActivity.startActivityForResult(login, 101072);
        hideWaitCursor();
    }

    /**
     * Painted back to front: background, star animation, logo, Google icon, hangars, open panels,
     * tab headers, status text, and the spinner last so it covers everything.
     */
    public void onDraw(Canvas c)
    {
        //draw background
        c.drawBitmap(ImageManager.getImage(0).bitmap, ImageManager.getImage(0).srcRect, ContextManager.getScreenRect(), null);

        // With animations off, the current star row stays on its frame 2.
        if (SettingsManager.starAnimationsEnabled())
        {
            c.drawBitmap(ImageManager.getAnimationImage(19).bitmap, ImageManager.getAnimationImage(19).cells[starType][starAnimIndex], starAnimRect, null);
        }
        else
        {
            c.drawBitmap(ImageManager.getAnimationImage(19).bitmap, ImageManager.getAnimationImage(19).cells[starType][2], starAnimRect, null);
        }

        //draw logo
        c.drawBitmap(ImageManager.getImage(12).bitmap, ImageManager.getImage(12).srcRect, logoRect, null);

        //draw google logo
        c.drawBitmap(ImageManager.getImage(15).bitmap, ImageManager.getImage(15).srcRect, googleRect, null);

        UIRenderer.drawHangars(c, googleTouchRect);

        drawActiveTab(c);

        drawTabs(c);

        drawText(c);

        //draw wait
        if (inWaitMode)
        {
            c.drawBitmap(UIRenderer.getWait(), waitMatrix, null);
        }
    }

    /**
     * All status values share PaintManager.statusPaint and change its colour and underline before
     * each line. Every underlined line switches underline off again so the next line is drawn
     * plain.
     */
    private void drawText(Canvas c)
    {
        if(SettingsManager.isProVersion)
        {
            c.drawText(ContextManager.ctx.getString(R.string.version)
                    + " " + ContextManager.ctx.getString(R.string.premium), logoRect.right, logoRect.bottom, PaintManager.tabSmallTextPaintRight);
        }
        else //free
        {
            c.drawText(ContextManager.ctx.getString(R.string.version), logoRect.right, logoRect.bottom, PaintManager.tabSmallTextPaintRight);
        }

        // The three labels are drawn left-aligned. Their values go at x 630 on the same rows:
        // network, PvP readiness and server.
        c.drawText(ContextManager.ctx.getString(R.string.status_network),
                       (float) clientOnlineLabelPoint.x, (float) clientOnlineLabelPoint.y,
                       PaintManager.tabSmallTextPaintLeft);

        c.drawText(ContextManager.ctx.getString(R.string.status_pvp),
                       (float) clientVersionLabelPoint.x, (float) clientVersionLabelPoint.y,
                       PaintManager.tabSmallTextPaintLeft);

        c.drawText(ContextManager.ctx.getString(R.string.status_server),
                (float) serverOnlineLabelPoint.x, (float) serverOnlineLabelPoint.y,
                PaintManager.tabSmallTextPaintLeft);

        if(ContextManager.isInternetConnected())
        {
            PaintManager.statusPaint.setColor(Color.GREEN);

            c.drawText(ContextManager.ctx.getString(R.string.status_value_connected),
                           (float) clientOnlinePoint.x, (float) clientOnlinePoint.y, PaintManager.statusPaint);

            // PvP line precedence: checking, then login needed (no account or requiresLogin), then
            // update required, update available, no GCM, and finally ready. Example: app version
            // 40 with minSupportedVersion 42 shows "update required" even if currentServerVersion
            // is 45.
            if(!accountChecked)
            {
                PaintManager.statusPaint.setColor(Color.YELLOW);
                c.drawText(ContextManager.ctx.getString(R.string.status_value_checking),
                               (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
            }
            else
            {
                if(account == null)
                {
                    PaintManager.statusPaint.setColor(Color.RED);
                    PaintManager.statusPaint.setUnderlineText(true);
                    c.drawText(ContextManager.ctx.getString(R.string.status_value_login),
                                   (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
                    PaintManager.statusPaint.setUnderlineText(false);

                }
                else
                {
                    if (account.requiresLogin())
                    {
                        PaintManager.statusPaint.setColor(Color.RED);
                        PaintManager.statusPaint.setUnderlineText(true);
                        c.drawText(ContextManager.ctx.getString(R.string.status_value_login),
                                   (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
                        PaintManager.statusPaint.setUnderlineText(false);
                    }
                    else if(account.minSupportedVersion > SettingsManager.getAppVersionCode())
                    {
                        PaintManager.statusPaint.setUnderlineText(true);
                        PaintManager.statusPaint.setColor(Color.RED);
                        c.drawText(ContextManager.ctx.getString(R.string.status_value_update_req),
                                      (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
                        PaintManager.statusPaint.setUnderlineText(false);
                    }
                    else if(account.currentServerVersion > SettingsManager.getAppVersionCode())
                    {
                        PaintManager.statusPaint.setColor(Color.YELLOW);
                        PaintManager.statusPaint.setUnderlineText(true);
                        c.drawText(ContextManager.ctx.getString(R.string.status_value_update_available),
                                       (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
                        PaintManager.statusPaint.setUnderlineText(false);
                    }
                    else
                    {
                        if(!SettingsManager.isGCMCompatable)
                        {
                            PaintManager.statusPaint.setColor(Color.YELLOW);
                            PaintManager.statusPaint.setUnderlineText(true);
                            c.drawText(ContextManager.ctx.getString(R.string.status_value_no_gcm),
                                    (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
                            PaintManager.statusPaint.setUnderlineText(false);
                        }
                        else
                        {
                            PaintManager.statusPaint.setColor(Color.GREEN);
                            c.drawText(ContextManager.ctx.getString(R.string.status_value_ready),
                                    (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);
                        }
                    }
                }
            }

            // The server line goes by the check result alone: checking until accountChecked, then
            // error or online depending on serverError.
            if(!accountChecked)
            {
                PaintManager.statusPaint.setColor(Color.YELLOW);
                c.drawText(ContextManager.ctx.getString(R.string.status_value_checking),
                               (float) serverOnlinePoint.x, (float) serverOnlinePoint.y, PaintManager.statusPaint);
            }
            else
            {
                if(serverError)
                {
                    PaintManager.statusPaint.setColor(Color.RED);
                    c.drawText(ContextManager.ctx.getString(R.string.status_value_error),
                               (float) serverOnlinePoint.x, (float) serverOnlinePoint.y, PaintManager.statusPaint);
                }
                else
                {
                    PaintManager.statusPaint.setColor(Color.GREEN);
                    c.drawText(ContextManager.ctx.getString(R.string.status_value_online),
                           (float) serverOnlinePoint.x, (float) serverOnlinePoint.y, PaintManager.statusPaint);
                }
            }
        }
        else
        {
            // With no internet, account and server fields are ignored and the last two lines show
            // fixed unverified and unknown values.
            PaintManager.statusPaint.setColor(Color.RED);
            c.drawText(ContextManager.ctx.getString(R.string.status_value_disconnected),
                           (float) clientOnlinePoint.x, (float) clientOnlinePoint.y, PaintManager.statusPaint);

            PaintManager.statusPaint.setColor(Color.YELLOW);
            c.drawText(ContextManager.ctx.getString(R.string.status_value_unverified),
                           (float) clientVersionPoint.x, (float) clientVersionPoint.y, PaintManager.statusPaint);

            PaintManager.statusPaint.setColor(Color.YELLOW);
            c.drawText(ContextManager.ctx.getString(R.string.status_value_unknown),
                           (float) serverOnlinePoint.x, (float) serverOnlinePoint.y, PaintManager.statusPaint);
        }
    }

    /**
     * The boolean given to drawTopTab is whether that tab is the open one.
     */
    private void drawTopTabs(Canvas c)
    {
        UIRenderer.drawTopTab(c, optionsTabRect, activeTopTab == TABS_OPTIONS);
        UIRenderer.drawTopTab(c, feedbackTabRect, activeTopTab == TABS_FEEDBACK);
        UIRenderer.drawTopTab(c, helpTabRect, activeTopTab == TABS_HELP);
        c.drawText(ContextManager.ctx.getString(R.string.tab_options), (int) optionsTabTextPoint.x, (int) optionsTabTextPoint.y, PaintManager.tabTextPaint);
        c.drawText(ContextManager.ctx.getString(R.string.tab_feedback), (int) feedbackTabTextPoint.x, (int) feedbackTabTextPoint.y, PaintManager.tabTextPaint);
        c.drawText(ContextManager.ctx.getString(R.string.tab_help), (int) helpTabTextPoint.x, (int) helpTabTextPoint.y, PaintManager.tabTextPaint);
    }

    private void drawTabs(Canvas c)
    {
        drawTopTabs(c);

        //draw normal tabs
        UIRenderer.drawTab(c, campaignTabRect, activeTab == TABS_CAMPAIGN);
        UIRenderer.drawTab(c, customGameTabRect, activeTab == TABS_CUSTOM);
        UIRenderer.drawTab(c, gamesTabRect, activeTab == TABS_MULTIPLAYER);

        drawActiveTab(c);

        drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_campaign), campaignTabTextPoint, c, activeTab == TABS_CAMPAIGN);
        drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_custom), customGameTabTextPoint, c, activeTab == TABS_CUSTOM);
        drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_pvp), gamesTabTextPoint, c, activeTab == TABS_CUSTOM);
    }

    /**
     * Rotates the canvas -90 degrees about the text point, so the text runs bottom to top along
     * the narrow dock tab. The +90 afterwards restores the canvas for everything drawn later.
     */
    private void drawVerticalTabText(String text, Point location, Canvas c, boolean selected)
    {
        c.rotate(-90, (float) location.x, (float) location.y);
        c.drawText(text, (float) location.x, (float) location.y, PaintManager.tabTextPaint);
        c.rotate(90, (float) location.x, (float) location.y);
    }
    
    /**
     * The dock and top checks are separate, so one panel of each kind can be drawn in the same
     * frame.
     */
    private void drawActiveTab(Canvas c)
    {
        if (activeTab == TABS_CUSTOM)
            customGamePanel.onDraw(c);

        if (activeTab == TABS_CAMPAIGN)
            campaignPanel.onDraw(c);

        if (activeTab == TABS_MULTIPLAYER)
            multiplayerPanel.onDraw(c);

        if(activeTopTab == TABS_HELP)
            helpPanel.onDraw(c);

        if(activeTopTab == TABS_FEEDBACK)
            feedbackPanel.onDraw(c);

        if(activeTopTab == TABS_OPTIONS)
            optionsPanel.onDraw(c);
    }

    /**
     * Besides clearing the spinner, any call closes an open options panel: it is reset and
     * activeTopTab goes back to none. This includes calls from account callbacks.
     */
    public void hideWaitCursor()
    {

        inWaitMode = false;
        if(activeTopTab == TABS_OPTIONS)
        {
            optionsPanel.reset();
            activeTopTab = TABS_NONE;
        }
    }

    /**
     * The matrix is rebuilt before the flag goes on, so the first frame that draws the spinner
     * already has a valid transform at angle 15.
     */
    public void showWaitCursor()
    {
        waitRotate = 0.0f;
        setWaitMatrix();
        inWaitMode = true;
        waitStart = System.currentTimeMillis();
    }

    /**
     * This and the launch methods below show the spinner, open an external view, then clear
     * inWaitMode directly. Skipping hideWaitCursor leaves an open options panel as it is.
     */
    public void emailSupport()
    {
        showWaitCursor();
        openActionView("mailto:support@studio.example");
        inWaitMode = false;
    }

    public void launchGCMHelp()
    {
        showWaitCursor();
        // The page address carries the GCM registration error and the player account id as query
        // values.
        openActionView("http://studio.example/GalaxyWars/GCMIssue.aspx?error=" + SettingsManager.GCMRegError + "&id=" + Long.toString(SettingsManager.playerAccountId));
        inWaitMode = false;
    }

    public void launchOnlinHelp()
    {
        showWaitCursor();
        trackPageView("OnlineHelp");
        openActionView("http://studio.example/GalaxyWars/GalaxyWars.aspx");
        inWaitMode = false;
    }

    public void launchMarket()
    {
        showWaitCursor();
        openActionView("market://details?id=com.ixrinix.galaxywars");
        inWaitMode = false;
    }

    public void launchGooglePlusCommunity()
    {
        showWaitCursor();
        openActionView("https://plus.google.com/communities/000000000000000000000");
        inWaitMode = false;
    }

    public void launchWebForm()
    {
        showWaitCursor();
        openActionView("http://studio.example/Feedback.aspx?app=Galaxy%20Wars&report=Feedback");
        inWaitMode = false;
    }

    /**
     * Opens the address with ACTION_VIEW. If no installed app can handle it,
     * ActivityNotFoundException is caught and the tap simply has no effect.
     */
    private void openActionView(String url)
    {
        Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try
        {
            parentActivity.startActivity(updateIntent);
        }
        catch (ActivityNotFoundException e)
        {
        }
    }

    /**
     * Unlike the methods above, the spinner is left on here. It stays until something calls
     * hideWaitCursor or terminateThread clears it.
     */
    public void launchSettings()
    {
        showWaitCursor();
        Intent prefIntent = new Intent("com.ixrinix.galaxywars.PreferencesActivity");
        parentActivity.startActivity(prefIntent);
    }

    /**
     * The game file is fetched asynchronously. onGameReceived or onGetGameFailed ends the spinner.
     */
    public void launchMultiplayerGame(long gameId)
    {
        showWaitCursor();
        GameManager gm = new GameManager();
        gm.getMultiplayerGameFile(gameId,this);
    }

    /**
     * Leaves the spinner on while the activity runs the upgrade flow.
     */
    public void launchUpgrade()
    {
        showWaitCursor();
        parentActivity.launchPremiumUpgrade();
    }

    /**
     * Dock panels answer through handleTouch and top panels through handleClick. When a dock panel
     * and a top panel are both open, the top panel's answer is the one returned.
     */
    private boolean checkTabPageClick(int x, int y)
    {
        boolean result = false;

        if (activeTab == TABS_CUSTOM)
            result = customGamePanel.handleTouch(x, y);

        if (activeTab == TABS_CAMPAIGN)
            result = campaignPanel.handleTouch(x, y);

        if (activeTab == TABS_MULTIPLAYER)
            result = multiplayerPanel.handleTouch(x, y);

        if(activeTopTab == TABS_HELP)
            result = helpPanel.handleClick(x, y);

        if(activeTopTab == TABS_FEEDBACK)
            result = feedbackPanel.handleClick(x, y);

        if(activeTopTab == TABS_OPTIONS)
            result = optionsPanel.handleClick(x,y);

        return result;
    }

    /**
     * Each header toggles its own panel. A tap on a dock header does not touch activeTopTab, and
     * the reverse also holds. Every header hit returns true, even when the multiplayer tab refuses
     * to open, so the tap does not fall through to the icons behind.
     */
    private boolean checkTabClick(int x, int y)
    {
        boolean result = false;

        if (customGameTabTouchRect.contains(x, y))
        {
            if (activeTab == TABS_CUSTOM)
            {
                activeTab = TABS_NONE;
                closePanel();
            }
            else
            {
                activeTab = TABS_CUSTOM;
                customGamePanel.onLoad();

                openPanel();
            }
            result = true;
        }

        if (campaignTabTouchRect.contains(x, y))
        {
            if (activeTab == TABS_CAMPAIGN) {
                activeTab = TABS_NONE;
                closePanel();
            } else {
                activeTab = TABS_CAMPAIGN;
                campaignPanel.onLoad();
                openPanel();
            }
            result = true;
        }

        if (gamesTabTouchRect.contains(x, y))
        {
            if (activeTab == TABS_MULTIPLAYER) {
                activeTab = TABS_NONE;
                closePanel();
            } else {
                // Opening multiplayer needs internet and an account that does not require an
                // update. The game list is fetched, with the spinner shown, only for an account
                // that does not need a login. Without such an account the panel opens without a
                // list.
                if(ContextManager.isInternetConnected())
                {
                    if(account != null && account.requiresUpdate())
                    {
                        parentActivity.ShowUpdateRequiredMessage();
                    }
                    else
                    {
                        activeTab = TABS_MULTIPLAYER;

                        if(account != null && !account.requiresLogin())
                        {
                            showWaitCursor();
                            multiplayerPanel.fetchGameList();
                        }

                        // Pending notifications are cancelled whenever the multiplayer panel
                        // opens.
                        parentActivity.cancelPendingNotifications();

                        openPanel();
                    }
                }
                else
                {
                    parentActivity.ShowNetworkRequiredMessage();
                }

            }
            result = true;
        }

        if (helpTabTouchRect.contains(x, y)) {
            if (activeTopTab == TABS_HELP) {
                activeTopTab = TABS_NONE;
                closePanel();
            } else {
                activeTopTab = TABS_HELP;
                openPanel();
            }
            result = true;
        }

        if (feedbackTabTouchRect.contains(x, y)) {
            if (activeTopTab == TABS_FEEDBACK) {
                activeTopTab = TABS_NONE;
                closePanel();
            } else {
                activeTopTab = TABS_FEEDBACK;
                openPanel();
            }
            result = true;
        }

        if(optionsTabTouchRect.contains(x, y))
        {
            if(activeTopTab == TABS_OPTIONS)
            {
                activeTopTab = TABS_NONE;
                closePanel();
            }
            else
            {
                activeTopTab = TABS_OPTIONS;
               openPanel();
            }
            result = true;
        }

        return result;
    }

    private void testNotifService()
    {
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers of apps that are
        // in the stopped state.
        Intent intent = new Intent();
        intent.setAction("com.ixrinix.galaxywars.TEST");
        intent.putExtra("test", "test");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        ContextManager.ctx.sendBroadcast(intent);
    }

    private void closePanel()
    {
        // Panel open and close sounds play only when sound is enabled in settings.
        if (SettingsManager.soundEnabled())
        {
            SoundManager.playSound(3);
        }
    }

    private void openPanel()
    {
        if (SettingsManager.soundEnabled())
        {
            SoundManager.playSound(2);
        }
    }

    /**
     * Frame rate reports from the game thread are ignored.
     */
    @Override
    public void setAvgFps(double fps) {

    }

    /**
     * Worked numbers: tabHeight = round(117.647 * 1.008) = round(118.588) = 119, the length of
     * each tab. dockWidth is taken from the real screen width, 2.5% or 5% below 1000 px, minus 2:
     * 1280 px gives 32 - 2 = 30, and 800 px gives 40 - 2 = 38. Both are then passed to
     * createProportionalRect like the fixed coordinates.
     */
    private void initTabs()
    {
        int tabHeight = Math.round(117.647f * 1.008f);
        int dockWidth = Math.round(ContextManager.screenWidth * 0.025f);

        if (ContextManager.screenWidth < 1000) dockWidth = Math.round(ContextManager.screenWidth * 0.05f);

        dockWidth -= 2;

        int start = 4;

        // With start 4 and tabHeight 119, the left tabs span 4-123, 125-244 and 246-365, with a
        // 2-unit gap between them. The touch rects reach (dockWidth - 2) / 2 further right than the
        // drawn tab, for example 14 more when dockWidth is 30.
        campaignTabRect = ContextManager.createProportionalRect(2, start, dockWidth, start + tabHeight);
        campaignTabTouchRect = ContextManager.createProportionalRect(2, start, dockWidth + (dockWidth - 2) / 2, start + tabHeight);

        customGameTabRect = ContextManager.createProportionalRect(2, start + tabHeight + 2, dockWidth, start + tabHeight * 2 + 2);
        customGameTabTouchRect = ContextManager.createProportionalRect(2, start + tabHeight + 2, dockWidth + (dockWidth - 2) / 2, start + tabHeight * 2 + 2);

        gamesTabRect = ContextManager.createProportionalRect(2, start + tabHeight * 2 + 4, dockWidth, start + tabHeight * 3 + 4);
        gamesTabTouchRect = ContextManager.createProportionalRect(2, start + tabHeight * 2 + 4, dockWidth + (dockWidth - 2) / 2, start + tabHeight * 3 + 4);

        tabBorderRect = ContextManager.createProportionalRect(0, 2, dockWidth + 2, 10 + tabHeight * 3);

        // Dock text is placed halfway between the tab centre and its right edge. Example: centre x
        // 16 and right edge 30 give 16 + (30 - 16) / 2 = 23.
        campaignTabTextPoint = RectHelper.center(campaignTabRect);
        campaignTabTextPoint.x += (campaignTabRect.right - campaignTabTextPoint.x) / 2.0;

        customGameTabTextPoint = RectHelper.center(customGameTabRect);
        customGameTabTextPoint.x += (customGameTabRect.right - customGameTabTextPoint.x) / 2.0;

        gamesTabTextPoint = RectHelper.center(gamesTabRect);
        gamesTabTextPoint.x += (gamesTabRect.right - gamesTabTextPoint.x) / 2.0;

        // Fills the strip from the dock's right edge to x 285 over the full 480-unit height.
        tabViewBorderRect = ContextManager.createProportionalRect(dockWidth, 0, 285, 480);

        // Top tab height equals the dock's touch margin base. Example: dockWidth 30 gives 28, so
        // top tabs span y 4 to 32 and their touch rects reach 32 + 14 = 46.
        int topTabHeight = dockWidth - 2;
        int right = 850;
        int width = tabHeight;

        // The top tabs are laid out right to left from 850, each 119 wide with a 2-unit gap. Help
        // is 731-850, feedback 610-729 and options 489-608. Their touch rects reach
        // topTabHeight / 2 below the drawn tab.
        helpTabRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4);
        helpTabTouchRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4 + topTabHeight / 2);
        helpTabTextPoint = RectHelper.center(helpTabRect);
        helpTabTextPoint.y += (helpTabRect.bottom - helpTabTextPoint.y) / 2.0;
        right = right - width - 2;

        // After help, right is 850 - 119 - 2 = 729, so scorePanelLeft = 729 - 119 + 2 = 612, two
        // units right of the feedback tab's left edge of 610.
        scorePanelLeft = right - width + 2;

        feedbackTabRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4);
        feedbackTabTouchRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4 + topTabHeight / 2);
        feedbackTabTextPoint = RectHelper.center(feedbackTabRect);
        feedbackTabTextPoint.y += (feedbackTabRect.bottom - feedbackTabTextPoint.y) / 2.0;
        right = right - width - 2;

        optionsTabRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4);
        optionsTabTouchRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4 + topTabHeight / 2);
        optionsTabTextPoint = RectHelper.center(optionsTabRect);
        optionsTabTextPoint.y += (optionsTabRect.bottom - optionsTabTextPoint.y) / 2.0;

        // Unlike the rects above, topTabsRect is built in screen pixels from rects already
        // converted, so its border uses scaleY(2) directly.
        int propBorder = ContextManager.scaleY(2);

        topTabsRect = new Rect(optionsTabRect.left - propBorder, optionsTabRect.top - propBorder, helpTabRect.right + propBorder, optionsTabRect.bottom + propBorder);
        // Stored in proportional units, not pixels. Example: topTabHeight 28 gives 30.
        topTabsBottom = topTabHeight + 2;
    }

    /**
     * Sets the tutorial flag in SettingsManager before the game activity starts, so that activity
     * can read it. The spinner stays on, and exceptions from starting the activity are swallowed.
     * The open dock tab is not cleared here.
     */
    public void launchTutorial()
    {
        showWaitCursor();
        SettingsManager.isTutorial = true;

        trackPageView("Launch Tutorial");

        Thread t = new Thread() {
            public void run() {
                try
                {
                    Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
                    parentActivity.startActivity(gameIntent);
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    /**
     * Called from onGameReceived once gameStartParms holds the multiplayer id, turn and opponent.
     * The dock tab is closed after the activity start returns.
     */
    private void launchMultiplayerGame()
    {
        showWaitCursor();
        SettingsManager.isTutorial = false;
        trackPageView("Load Multiplayer Game: Menu");
        Thread t = new Thread() {
            public void run() {
                try
                {
                    Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
                    parentActivity.startActivity(gameIntent);
                    activeTab = TABS_NONE;
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    /**
     * Needs SettingsManager.gameStartParms set. For a new game, selectedCampaignLevel must also be
     * set, because its description is read here on the calling thread before the launch thread
     * starts.
     */
    public void launchCampaignGame()
    {
        showWaitCursor();
        SettingsManager.isTutorial = false;

        if(SettingsManager.gameStartParms.loadGame)
        {
            trackPageView("Load Campaign Game: Menu");
        }
        else
        {
            trackPageView("CampaignStart: " + SettingsManager.gameStartParms.selectedCampaignLevel.description);
        }

        Thread t = new Thread() {
                public void run() {
                    try
                    {
                        Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
                        parentActivity.startActivity(gameIntent);
                        activeTab = TABS_NONE;
                    } catch (Exception e) {
                    }
                }
             };
        t.start();
    }

    public void launchMoreGames()
    {
        showWaitCursor();
        trackPageView("MoreGames");
        activeTab = TABS_NONE;
        openActionView("http://studio.example/Mobile/Games.aspx");
    }

    /**
     * Clears the spinner flag without closing an options panel. It then asks for the player
     * account on behalf of multiplayerPanel and tells the panel the login connected.
     */
    public void onAccountReceived()
    {
        inWaitMode = false;
        accountManager.getPlayerAccount(multiplayerPanel);
        multiplayerPanel.onGooglePlusConnect();
    }

    /**
     * For a new game, the page name is built from both races and the difficulty, for example
     * ending in " :D2" for difficulty 2. After starting the activity, the thread clears the
     * panel's startSelected and closes the dock tab.
     */
    public void launchCustomGame()
    {
        showWaitCursor();
        SettingsManager.isTutorial = false;

        if (SettingsManager.gameStartParms.loadGame)
        {
            trackPageView("Load Campaign Game: Menu");
        }
        else
        {
            trackPageView("Custom Start: " +
                Race.toString(SettingsManager.gameStartParms.playerRace) +
                " vs. " + Race.toString(SettingsManager.gameStartParms.enemyRace) + " :D" +
                Integer.toString(SettingsManager.gameStartParms.gameDifficulty)
            );
        }

        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
                    parentActivity.startActivity(gameIntent);
                    customGamePanel.startSelected = false;
                    activeTab = TABS_NONE;
                } 
                catch (Exception e) {}
            }
        };
        t.start();
    }

    /**
     * Creates start parameters if none exist, then switches them to multiplayer. isMyTurn is true
     * when the game's current-turn player id equals the local player account id.
     */
    public void onGameReceived(Game game)
    {
        inWaitMode = false;

        if(SettingsManager.gameStartParms == null)
        {
            SettingsManager.gameStartParms = new GameStartParameters();
        }

        SettingsManager.gameStartParms.gameMode = GameMode.Multiplayer;
        SettingsManager.gameStartParms.multiplayerGameId = game.gameId;

        SettingsManager.gameStartParms.isMyTurn = (game.currentTurnPlayerId == SettingsManager.getPlayerAccountId());
        SettingsManager.gameStartParms.multiplayerOpponentId = game.opponentPlayerId;

        launchMultiplayerGame();
    }

    /**
     * Only acts while the multiplayer tab is open. The types below (all but PING_MESSAGE) refresh
     * the game list and return true; any other type returns false.
     */
    public boolean onGCMUpdate(int messageType)
    {
        // Ignored while another tab or no tab is open. The list is refreshed when the multiplayer
        // panel is next opened from its header.
        boolean result = false;

        if(activeTab == TABS_MULTIPLAYER) //in multiplayer draw state
        {
            switch (messageType)
            {
                case GCMMessageType.YOUR_TURN_MESSAGE:
                case GCMMessageType.YOU_LOST:
                case GCMMessageType.MATCH_FOUND:
                case GCMMessageType.SURRENDER:
                case GCMMessageType.INVITE:
                case GCMMessageType.ULTIMATUM:
                {
                    showWaitCursor();
                    multiplayerPanel.fetchGameList();
                    result = true;
                    break;
                }
                default: break;
            }
        }

        return result;
    }

    /**
     * Same login test used by onDown: no account at all counts as needing a login.
     */
    public boolean requiresLogin()
    {
        return (account == null || account.requiresLogin());
    }

    /**
     * Marks the check done, stores the server's account and clears any earlier server error. The
     * finally block hides the spinner in every case, which also closes an open options panel.
     */
    public void onPlayerReceived(PlayerAccount account)
    {
        try
        {
            accountChecked = true;
            this.account = account;
            serverError = false;
        }
        catch(Exception ex)
        {
        }
        finally
        {
            hideWaitCursor();
        }

    }

    /**
     * Only reloads the local account. accountChecked and serverError are left as they were, and no
     * server request is made here.
     */
    public void onLoginSucceeded()
    {
        account = accountManager.getLocalAccount();
    }

    /**
     * Marking the check done moves the status lines from "checking" to the error value for the
     * server.
     */
    public void onGetPlayerFailed()
    {
        accountChecked = true;
        hideWaitCursor();
        serverError = true;
    }

    /**
     * Uses the id saved by the last confirmSurrender call.
     */
    public void surrenderGame()
    {
        multiplayerPanel.surrenderGame(surrenderGameId);
    }

    /**
     * The id is stored before the confirmation is requested, so surrenderGame can find it when the
     * user confirms.
     */
    public void confirmSurrender(long gameId)
    {
        surrenderGameId = gameId;
        parentActivity.confirmSurrender();
    }

    /**
     * Ends the spinner from launchMultiplayerGame and reports the failure as a toast. No game is
     * started.
     */
    public void onGetGameFailed()
    {
        hideWaitCursor();
        raiseToastMessage("The game server returned an error. Please try again later");
    }
}
