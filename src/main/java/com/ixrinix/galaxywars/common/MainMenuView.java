/*
 * Runs the game's main menu on an Android SurfaceView: a GameThread started when the surface
 * appears keeps calling onUpdate and onDraw, while touches go through a GestureDetector into
 * onDown. The screen has a left dock of vertical tabs (campaign, custom, more games) and a top row
 * of tabs (options, feedback, help). activeTab and activeTopTab record the open panel in each row,
 * so one panel per row can be open at a time, and updates, drawing and touches are all routed by
 * these two fields. Every layout rect is rebuilt in surfaceChanged from the new screen size, and
 * onDraw and onDown read those rects, so they rely on that first layout pass. The launch methods
 * show a spinning wait cursor and hand an Intent to the parent activity.
 */
package com.ixrinix.galaxywars.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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
import com.ixrinix.galaxywars.common.controlpanels.OptionsPanel;
import com.ixrinix.galaxywars.model.Race;
import com.ixrinix.physics2d.Point;

public class MainMenuView extends SurfaceView implements IGameView, SurfaceHolder.Callback
{	
	GameThread			gameThread 			= null;
	static final int	MIN_WAIT_TIME 		= 1000;
	long				waitStart			= 0;
	public boolean		inWaitMode			= false;
	
	/**
	 * Current cursor angle in degrees, advanced 15 at a time by setWaitMatrix and kept in [0,
	 * 360).
	 */
	private float				waitRotate					= 0f;
	/**
	 * Zero means the cursor scale has not been computed yet; setWaitMatrix fills it on first use
	 * and then keeps it.
	 */
	private float				waitScale					= 0f;
	private static final float 	WAIT_ROTATION_STEP 			= 15f;
	/**
	 * Minimum number of milliseconds between two effective onUpdate passes, however often the game
	 * thread calls it.
	 */
	private static final int 	UPDATE_SPEED 				= 50;
	private long 				lastUpdate 					= 0;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so a thread is started at most once
	 * per create/destroy cycle.
	 */
	public boolean 				surfaceCreated 				= false;
	Matrix 						waitMatrix;
	
	Rect			topTabsRect;

	GestureDetector gestures;
	MainMenuActivity	parentActivity;
	
	boolean 		isActive 	= false;
	
	/**
	 * Tab ids. activeTab only takes left-dock ids (campaign, custom), and activeTopTab only takes
	 * top-row ids (options, feedback, help).
	 */
	private static final int TABS_NONE 			= 0;
	private static final int TABS_CAMPAIGN 		= 1;
	private static final int TABS_CUSTOM 		= 2;
	private static final int TABS_GAMES 		= 3;	
	private static final int TABS_OPTIONS 		= 4;
	private static final int TABS_FEEDBACK 		= 5;
	private static final int TABS_HELP 			= 6;
	
	private int activeTab = TABS_NONE;
	private int activeTopTab = TABS_NONE;
	/**
	 * Set by initTabs from the same raw values it passes to createProportionalRect, not from
	 * converted pixel rects.
	 */
	int scorePanelLeft = 0;
	int topTabsBottom = 0;
	
	public MainMenuView(Context ctx, MainMenuActivity parent) 
	{
		super(ctx);
		this.parentActivity = parent;
		// The detector feeds the gesture callbacks that this view overrides below, chiefly onDown.
		this.gestures = new GestureDetector(ctx, new GestureListener(this));
		this.gestures.setIsLongpressEnabled(true);
		initWaitMatrix();
		initAnalyticsTracker();
		// Without this callback nothing calls surfaceChanged, so no rects or panels would ever be
		// built.
		getHolder().addCallback(this);
	}
	
	private void initWaitMatrix()
	{
		this.waitMatrix = new Matrix();
	}	
	
	/**
	 * Applies rotate, then scale, then translate. For example, with a screen height of 800 and a
	 * wait bitmap 100 high, the scale is 800/100/2 = 4, so the cursor fills half the screen
	 * height; the translation then centres the scaled bitmap on the screen.
	 */
	private void setWaitMatrix() 
	{
		this.waitRotate += WAIT_ROTATION_STEP;
		// Wraps the angle, for example 345 + 15 = 360 becomes 0.
		if (this.waitRotate >= 360f)
		{
			this.waitRotate = this.waitRotate - 360f;
		}		
		this.waitMatrix.reset();
		this.waitMatrix.setRotate(this.waitRotate, UIRenderer.getWait().getWidth()/2, UIRenderer.getWait().getWidth()/2);
		
		if (this.waitScale == 0f)
		{
			this.waitScale = ContextManager.screenHeight / UIRenderer.getWait().getHeight() / 2;
		}
		this.waitMatrix.postScale(this.waitScale, this.waitScale);
		this.waitMatrix.postTranslate(ContextManager.screenWidth / 2 - UIRenderer.getWait().getWidth() * this.waitScale / 2, ContextManager.screenHeight / 2 - UIRenderer.getWait().getHeight() * this.waitScale / 2);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// The shared screen size must be stored before initRects, because all the layout math
		// reads ContextManager.screenWidth and screenHeight.
		ContextManager.screenWidth = width;
		ContextManager.screenHeight = height;	
		initRects();
	}
	
	/**
	 * googleRect is where the icon is drawn; googleTouchRect is a larger hit area around it, built
	 * in initRects.
	 */
	Rect logoRect, cameraRect, googleRect, googleTouchRect;

	Rect tabBorderRect, tabViewBorderRect;
	/**
	 * Anchor points for tab labels; the left-dock points are used as rotation pivots in
	 * drawVerticalTabText.
	 */
	Point campaignTabTextPoint, customGameTabTextPoint, gamesTabTextPoint, helpTabTextPoint, feedbackTabTextPoint, optionsTabTextPoint, fourthTabTextPoint;
	CampaignPanel 	campaignPanel;
	CustomGamePanel customGamePanel;
	FeedbackPanel feedbackPanel;
	HelpPanel helpPanel;
	OptionsPanel optionsPanel;
	
	/**
	 * Visible tab rects. The matching touch rects below reach further out: rightward for the left
	 * dock and downward for the top row.
	 */
	Rect customGameTabRect, gamesTabRect, fourthTabRect, campaignTabRect, optionsTabRect, feedbackTabRect, helpTabRect;
	Rect customGameTabTouchRect, gamesTabTouchRect, fourthTabTouchRect, campaignTabTouchRect, optionsTabTouchRect, feedbackTabTouchRect, helpTabTouchRect;

	/**
	 * Panels are created once and reused, but their bounds are recomputed on every call so they
	 * follow screen changes. Reads tabBorderRect, feedbackTabRect, topTabsRect and optionsTabRect,
	 * so initTabs must run first.
	 */
	public void initPanels()
	{
		if (this.customGamePanel == null) this.customGamePanel = new CustomGamePanel(this);
		this.customGamePanel.initRects(tabBorderRect.right);
		if (this.campaignPanel == null) this.campaignPanel = new CampaignPanel(this);
		this.campaignPanel.initRects(tabBorderRect.right);
		if (this.helpPanel == null) this.helpPanel = new HelpPanel(this);
		// Help and feedback share one area, from the feedback tab's left edge to the right end of
		// the top bar and down to scaled y 200.
		this.helpPanel.initRects(new Rect(feedbackTabRect.left, topTabsRect.bottom, topTabsRect.right, ContextManager.scaleY(200)));
		if (this.feedbackPanel == null) this.feedbackPanel = new FeedbackPanel(this);
		this.feedbackPanel.initRects(new Rect(feedbackTabRect.left, topTabsRect.bottom, topTabsRect.right, ContextManager.scaleY(200)));
		// In the premium build the options tab opens settings instead, so optionsPanel stays null.
		// activeTopTab then never becomes TABS_OPTIONS, so the options branches in update, draw
		// and touch never reach it.
		if (!SettingsManager.isProVersion)
		{
			if (this.optionsPanel == null) this.optionsPanel = new OptionsPanel(this);
			this.optionsPanel.initRects(new Rect(optionsTabRect.left, topTabsRect.bottom, feedbackTabRect.right, ContextManager.scaleY(200)));
		}
	}
	
	private void initRects()
	{
		PaintManager.init();
		
		// Tabs before panels, because panel bounds are taken from the tab rects.
		initTabs();
		initPanels();
		
		this.logoRect = ContextManager.createProportionalRect(505, 70, 840, 405);
		this.cameraRect = ContextManager.createProportionalRect(740, 350, 840, 450);
		this.googleRect = ContextManager.createProportionalRect(800, 340, 830, 370);

		// Grows the hit area around the icon by a quarter of its width, making the small icon
		// easier to tap.
		this.googleTouchRect = RectHelper.expand(googleRect, googleRect.width()/4);
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{	
		// Repeated creation callbacks without a destroy in between do not start a second
		// GameThread.
		if (!surfaceCreated) createThread(holder);
		surfaceCreated = true;
	}
	
	@Override
	public void createThread(SurfaceHolder holder)
	{
		isActive = true;
		activeTab = TABS_NONE;
		activeTopTab = TABS_NONE;
		
		if (this.helpPanel != null)
		{
			this.helpPanel.reset();
		}
		if (this.feedbackPanel != null)
		{
			this.feedbackPanel.reset();
		}
		if (this.optionsPanel != null)
		{
			this.optionsPanel.reset();
		}		
		
		gameThread = new GameThread(holder, this);
  	    gameThread.setRunning(true);
  	    gameThread.start();
	}
	
	private void initAnalyticsTracker()
	{
	}

	private void trackPageView(String pageLabel)
	{
	}
	
	/**
	 * Clears isActive first, asks the thread to stop, then joins it. If the join is interrupted
	 * the loop tries again, so this returns only once the thread has ended. The wait cursor is
	 * cleared afterwards.
	 */
	@Override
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
		        	if (gameThread == null)
					{
						retry = false;
					} else
					{
						gameThread.setRunning(false);
					    gameThread.join();
			            retry = false;
					}
		        } catch (InterruptedException e) {}
		    }
		    this.inWaitMode = false;
		}
	}

	/**
	 * Only clears the flag; stopping the thread is done by terminateThread.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceCreated = false;
	}

	@Override
	public boolean isActive() 
	{
		return isActive;
	}

	/**
	 * Returns true when it collapsed an open panel, so the back press can be consumed. Returns
	 * false when nothing was open, leaving the back press to the activity.
	 */
	public boolean onBackPressed()
	{
		boolean result = false;
		if (this.activeTab != TABS_NONE || this.activeTopTab != TABS_NONE)
		{
			this.activeTab = TABS_NONE;
			this.activeTopTab = TABS_NONE;
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		 return this.gestures.onTouchEvent(event);
	}

	/**
	 * Tab buttons are checked first, then the contents of open panels, then the icon. Each later
	 * check runs only if nothing earlier reported the touch as handled.
	 */
	@Override
	public boolean onDown(MotionEvent event) 
	{
		int x = (int)event.getX(), y = (int)event.getY();
		
		boolean handled = checkTabClick(x, y);
		if (!handled)
		{
			handled = checkTabPageClick(x, y);
		}
		
		if (!handled && this.googleTouchRect.contains(x, y))
		{
			openPanel();
			this.launchGooglePlusCommunity();
		}
		
		// can't return false or future events like fling will be ignored...
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Throttled by UPDATE_SPEED. For example, with lastUpdate at 1000 a call at 1040 does nothing
	 * and a call at 1051 runs. The parent activity receives the same timestamp.
	 */
	@Override
	public void onUpdate() 
	{
		long current = System.currentTimeMillis();
		if ((this.lastUpdate + UPDATE_SPEED) < current)
		{
			if (this.inWaitMode)
			{
				setWaitMatrix();
			}
			
			//update tabs
			updateTabs(current);
			
			this.lastUpdate = current;
			this.parentActivity.onUpdate(current);
		}
	}

	/**
	 * Only panels that are open receive the time; the feedback panel takes no updates.
	 */
	private void updateTabs(long current)
	{
		if (this.activeTopTab == TABS_HELP)
		{
			this.helpPanel.onUpdate(current);
		}
		if (this.activeTab == TABS_CAMPAIGN)
		{
			this.campaignPanel.onUpdate(current);
		}
		if (this.activeTab == TABS_CUSTOM)
		{
			this.customGamePanel.onUpdate(current);
		}
		if (this.activeTopTab == TABS_OPTIONS)
		{
			this.optionsPanel.onUpdate(current);
		}
	}
	
	/**
	 * Drawn in painter's order: background, logo, icon, version text, panels and tabs, with the
	 * wait cursor last so it lies over everything.
	 */
	@Override
	public void onDraw(Canvas canvas) 
	{
		canvas.drawBitmap(ImageManager.getImage(0).bitmap, ImageManager.getImage(0).srcRect, ContextManager.getScreenRect(), null);
        canvas.drawBitmap(ImageManager.getImage(12).bitmap, ImageManager.getImage(12).srcRect, logoRect, null);

        canvas.drawRect(googleTouchRect, PaintManager.tabBorderPaint);
        canvas.drawRect(googleTouchRect, PaintManager.tabBorderPaint);
        canvas.drawRect(googleTouchRect, PaintManager.controlBorderPaint);
        
        canvas.drawRect(googleRect, PaintManager.controlBorderPaint);
        canvas.drawBitmap(ImageManager.getImage(15).bitmap, ImageManager.getImage(15).srcRect, googleRect, null);
        
        if (SettingsManager.isProVersion)
        {
        	// The premium build adds a " Premium" suffix to the version string, centred under the
        	// logo.
        	canvas.drawText(ContextManager.ctx.getString(R.string.version) + " Premium", logoRect.centerX(), logoRect.bottom, PaintManager.tabSmallTextPaintCenter);
        } else
        {
        	canvas.drawText(ContextManager.ctx.getString(R.string.version), logoRect.centerX(), logoRect.bottom, PaintManager.tabSmallTextPaintCenter);
        }

        drawActiveTab(canvas);
        
        drawTabs(canvas);
        
        if (this.inWaitMode) canvas.drawBitmap(UIRenderer.getWait(), this.waitMatrix, null);
	}
	
	/**
	 * The bar background is drawn first. The selected tab is filled with the border paint and the
	 * others with tabPaint, and the labels come last so they sit on top of the fills.
	 */
	private void drawTopTabs(Canvas canvas)
	{
		canvas.drawRect(this.topTabsRect, PaintManager.tabBorderPaint);
		if (this.activeTopTab == TABS_OPTIONS)
		{
			canvas.drawRect(this.optionsTabRect, PaintManager.tabBorderPaint);
			canvas.drawRect(this.optionsTabRect, PaintManager.tabBorderPaint);
		} else
		{
			canvas.drawRect(this.optionsTabRect, PaintManager.tabPaint);
		}
		if (this.activeTopTab == TABS_FEEDBACK)
		{
			canvas.drawRect(this.feedbackTabRect, PaintManager.tabBorderPaint);
			canvas.drawRect(this.feedbackTabRect, PaintManager.tabBorderPaint);
		} else
		{
			canvas.drawRect(this.feedbackTabRect, PaintManager.tabPaint);
		}
		if (this.activeTopTab == TABS_HELP)
		{
			canvas.drawRect(this.helpTabRect, PaintManager.tabBorderPaint);
			canvas.drawRect(this.helpTabRect, PaintManager.tabBorderPaint);
		} else
		{
			canvas.drawRect(this.helpTabRect, PaintManager.tabPaint);
		}
		
		canvas.drawText("Options", (int)this.optionsTabTextPoint.x, (int)this.optionsTabTextPoint.y, PaintManager.tabTextPaint);
		canvas.drawText("Feedback", (int)this.feedbackTabTextPoint.x, (int)this.feedbackTabTextPoint.y, PaintManager.tabTextPaint);
		canvas.drawText("Help", (int)this.helpTabTextPoint.x, (int)this.helpTabTextPoint.y, PaintManager.tabTextPaint);
	}
	
	/**
	 * The campaign tab is drawn by UIRenderer.drawTab with its selected state; the other dock tabs
	 * are drawn inline.
	 */
	private void drawTabs(Canvas canvas)
	{
		drawTopTabs(canvas);
		
		UIRenderer.drawTab(canvas, this.campaignTabRect, this.activeTab == TABS_CAMPAIGN);
            	    
		if (this.activeTab == TABS_CUSTOM)
		{
			canvas.drawRect(this.customGameTabRect, PaintManager.tabBorderPaint);
			canvas.drawRect(this.customGameTabRect, PaintManager.tabBorderPaint);
		} else
		{
			canvas.drawRect(this.customGameTabRect, PaintManager.tabPaint);
		}
		
		if (this.activeTab == TABS_GAMES)
		{
			canvas.drawRect(this.gamesTabRect, PaintManager.tabBorderPaint);
			canvas.drawRect(this.gamesTabRect, PaintManager.tabBorderPaint);
		} else
		{
			canvas.drawRect(this.gamesTabRect, PaintManager.tabPaint);
		}
        
		drawActiveTab(canvas);
		
		drawVerticalTabText("Campaign", this.campaignTabTextPoint, canvas, (this.activeTab == TABS_CAMPAIGN) );
		drawVerticalTabText("Custom", this.customGameTabTextPoint, canvas, (this.activeTab == TABS_CUSTOM) );
		drawVerticalTabText("More Games", this.gamesTabTextPoint, canvas, (this.activeTab == TABS_CUSTOM) );
	}

	/**
	 * Rotates the canvas -90 degrees about the anchor so the label runs bottom to top, then
	 * rotates +90 about the same point, leaving the canvas as it was for later drawing.
	 */
	private void drawVerticalTabText(String text, Point location, Canvas canvas, boolean selected)
	{
		canvas.rotate(-90f, (float)location.x, (float)location.y);
		if (!selected)
		{
			canvas.drawText(text, (float)location.x, (float)location.y, PaintManager.tabTextPaint);				
		} else
		{
			canvas.drawText(text, (float)location.x, (float)location.y, PaintManager.tabTextPaint);				
		}
		canvas.rotate(90f, (float)location.x, (float)location.y);
	}
	
	/**
	 * Can draw one left-dock panel and one top-row panel in the same frame.
	 */
	private void drawActiveTab(Canvas canvas)
	{
		if (this.activeTab == TABS_CUSTOM)
		{
			this.customGamePanel.onDraw(canvas);
		}
		if (this.activeTab == TABS_CAMPAIGN)
		{
			this.campaignPanel.onDraw(canvas);
		}
		if (this.activeTopTab == TABS_HELP)
		{
			this.helpPanel.onDraw(canvas);
		}
		if (this.activeTopTab == TABS_FEEDBACK)
		{
			this.feedbackPanel.onDraw(canvas);
		}
		if (this.activeTopTab == TABS_OPTIONS)
		{
			this.optionsPanel.onDraw(canvas);
		}
	}

	@Override
	public void setAvgFps(double fps) {
		
	}
	
	public void onGooglePlusConnect()
	{
	}		

	public void hideWaitCursor()
	{
		this.inWaitMode = false;
	}

	/**
	 * Resets the angle and builds the matrix at once, so the first frame already shows the cursor
	 * centred; because setWaitMatrix steps first, it starts at 15 degrees.
	 */
	public void showWaitCursor()
	{
		this.waitRotate = 0f;
		setWaitMatrix();
		this.inWaitMode = true;
		this.waitStart = System.currentTimeMillis();
	}

	/**
	 * startActivity returns without waiting for the target, so wait mode is switched off again as
	 * soon as the request has been handed over.
	 */
	public void emailSupport()
	{
		showWaitCursor();
        
        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse("mailto:support@studio.example"));
        this.parentActivity.startActivity(emailIntent);
        
		this.inWaitMode = false;
	}

	public void launchOnlinHelp()
	{
		showWaitCursor();
        trackPageView("OnlineHelp");
        
        Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/GalaxyWars/GalaxyWars.aspx"));
        this.parentActivity.startActivity(msg);
        
		this.inWaitMode = false;
	}

	/**
	 * Catches ActivityNotFoundException, thrown when no installed app handles the market scheme,
	 * so the menu keeps running.
	 */
	public void launchMarket()
	{
		showWaitCursor();
        
        Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixrinix.galaxywars"));
        try
        {
            this.parentActivity.startActivity(msg);
        }
        catch (ActivityNotFoundException e)
        {
        }
        
		this.inWaitMode = false;
	}

	public void launchGooglePlusCommunity()
	{
		showWaitCursor();
		
        Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/communities/118354710636566331964"));
        this.parentActivity.startActivity(msg);
        
		this.inWaitMode = false;
	}
	
	public void launchWebForm()
	{
		showWaitCursor();
		
        Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/Feedback.aspx?app=Galaxy%20Wars&report=Feedback"));
        this.parentActivity.startActivity(msg);
        
		this.inWaitMode = false;
	}

	/**
	 * Wait mode stays on here; hideWaitCursor or terminateThread clear it.
	 */
	public void launchSettings()
	{
		showWaitCursor();

        Intent prefIntent = new Intent("com.ixrinix.galaxywars.PreferencesActivity");
        this.parentActivity.startActivity(prefIntent);
	}
	
	public void launchUpgrade()
	{
		showWaitCursor();
        
        this.parentActivity.launchPremiumUpgrade();
	}
	
	/**
	 * Each later check overwrites result, so when a left panel and a top panel are both open, the
	 * top panel decides. For example, campaign returning true and help returning false gives
	 * false.
	 */
	private boolean checkTabPageClick(int x, int y)
	{
		boolean result = false;
		if (activeTab == TABS_CUSTOM)
		{
			result = this.customGamePanel.handleTouch(x, y);
		}
		if (this.activeTab == TABS_CAMPAIGN)
		{
			result = this.campaignPanel.handleTouch(x, y);
		}
		if (this.activeTopTab == TABS_HELP)
		{
			result = this.helpPanel.handleClick(x, y);
		}
		if (this.activeTopTab == TABS_FEEDBACK)
		{
			result = this.feedbackPanel.handleClick(x, y);
		}
		if (this.activeTopTab == TABS_OPTIONS)
		{
			result = this.optionsPanel.handleClick(x, y);
		}
		return result;
	}
	
	/**
	 * Each touched tab toggles. Touching the open tab closes it with the close sound; touching
	 * another tab in the same row replaces the open one, calling onLoad for dock panels, and plays
	 * the open sound. The rects are tested one after another without stopping, so a point inside
	 * two touch rects triggers both.
	 */
	private boolean checkTabClick(int x, int y)
	{
		boolean result = false;
		if (this.customGameTabTouchRect.contains(x, y))
		{
			if (this.activeTab == TABS_CUSTOM)
			{
				this.activeTab = TABS_NONE;
				closePanel();
			} else
			{
				this.activeTab = TABS_CUSTOM;
				this.customGamePanel.onLoad();
				openPanel();
			}
			result = true;
		}
		if (this.campaignTabTouchRect.contains(x, y))
		{
			if (this.activeTab == TABS_CAMPAIGN)
			{
				this.activeTab = TABS_NONE;
				closePanel();
			} else
			{
				this.activeTab = TABS_CAMPAIGN;
				this.campaignPanel.onLoad();
				openPanel();
			}
			result = true;
		}
		
		// The games tab never becomes active; launchMoreGames closes the dock instead.
		if (this.gamesTabTouchRect.contains(x, y))
		{
			this.launchMoreGames();
			result = true;
		}
		
		if (this.helpTabTouchRect.contains(x, y))
		{
			if (this.activeTopTab == TABS_HELP)
			{
				this.activeTopTab = TABS_NONE;
				closePanel();
			} else
			{
				this.activeTopTab = TABS_HELP;
				openPanel();
			}
			result = true;
		}
		
		if (this.feedbackTabTouchRect.contains(x, y))
		{
			if (this.activeTopTab == TABS_FEEDBACK)
			{
				this.activeTopTab = TABS_NONE;
				closePanel();
			} else
			{
				this.activeTopTab = TABS_FEEDBACK;
				openPanel();
			}
			result = true;
		}
		
		if (this.optionsTabTouchRect.contains(x, y))
		{
			if (SettingsManager.isProVersion)
			{
				launchSettings();
			} else
			{
				if (this.activeTopTab == TABS_OPTIONS)
				{
					this.activeTopTab = TABS_NONE;
					closePanel();
				} else
				{
					this.activeTopTab = TABS_OPTIONS;
					openPanel();
				}
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Plays sound 3 only when sound is enabled in settings.
	 */
	private void closePanel()
	{
		if (SettingsManager.soundEnabled()) SoundManager.playSound(3);
	}

	/**
	 * Plays sound 2 only when sound is enabled in settings.
	 */
	private void openPanel()
	{
		if (SettingsManager.soundEnabled()) SoundManager.playSound(2);
	}
		
	/**
	 * Works in the units passed to createProportionalRect, with tabHeight = round(118.51852) =
	 * 119. For example, with screenWidth 1280, dockWidth = round(32) - 2 = 30; below 1000 the
	 * ratio doubles, so 800 gives round(40) - 2 = 38.
	 */
	private void initTabs()
	{
		int sideGap = 2;
		int tabHeight = Math.round(118.51852f);
		int dockLeft = sideGap;
		int dockWidth = Math.round(ContextManager.screenWidth * (30f/1200f)) - sideGap;
		if (ContextManager.screenWidth < 1000)
		{
			dockWidth = Math.round(ContextManager.screenWidth * (60f/1200f)) - sideGap;
		}
		int dockTop = 0;

		// Dock tabs stack downward with gaps of 2. With tabHeight 119 they span 4..123, 125..244
		// and 246..365, and tabBorderRect ends at 367.
		dockTop = dockTop + 4;
		
		//campaign
		this.campaignTabRect = ContextManager.createProportionalRect(
				dockLeft, dockTop, 
				dockWidth, dockTop + tabHeight);
		
		// The touch area reaches right past the tab by (dockWidth-2)/2, for example 30 + 14 = 44.
		this.campaignTabTouchRect = ContextManager.createProportionalRect(
				dockLeft, dockTop, 
				dockWidth + (dockWidth-2)/2, dockTop + tabHeight);
		
		dockTop += tabHeight + sideGap;
		
		//custom game
		this.customGameTabRect = ContextManager.createProportionalRect(
				dockLeft, dockTop, 
				dockWidth, dockTop + tabHeight);		

		this.customGameTabTouchRect = ContextManager.createProportionalRect(
				dockLeft, dockTop, 
				dockWidth + (dockWidth-2)/2, dockTop + tabHeight);		
		
		dockTop += tabHeight + sideGap;
		
		//games
		this.gamesTabRect = ContextManager.createProportionalRect(
				dockLeft, dockTop, 
				dockWidth, dockTop + tabHeight);		

		this.gamesTabTouchRect = ContextManager.createProportionalRect(
				dockLeft, dockTop, 
				dockWidth + (dockWidth-2)/2, dockTop + tabHeight);		
		
		dockTop += tabHeight + sideGap;

		//black panel for left tabs		
		this.tabBorderRect = ContextManager.createProportionalRect(0, sideGap, sideGap + dockWidth, dockTop);
		
		//vertical tab text points
		this.campaignTabTextPoint = RectHelper.center(this.campaignTabRect);
		// Moves the label anchor halfway from the centre to the right edge, i.e. three quarters
		// across the tab.
		this.campaignTabTextPoint.x += (this.campaignTabRect.right - this.campaignTabTextPoint.x) / 2;
		this.customGameTabTextPoint = RectHelper.center(this.customGameTabRect);
		this.customGameTabTextPoint.x += (this.customGameTabRect.right - this.customGameTabTextPoint.x) / 2;
		this.gamesTabTextPoint = RectHelper.center(this.gamesTabRect);
		this.gamesTabTextPoint.x += (this.gamesTabRect.right - this.gamesTabTextPoint.x) / 2;
		
		//view
		this.tabViewBorderRect = ContextManager.createProportionalRect(dockWidth, 0, 285, 480);
		
		//top tabs
		dockWidth = dockWidth - 2;
		// The top tabs are laid out right to left from 850. With dockWidth 28, help spans x
		// 731..850 and y 4..32, and its touch area reaches down to y 46.
		dockLeft = 850;
		dockTop = sideGap * 2;
		
		//help
		this.helpTabRect = ContextManager.createProportionalRect(
				dockLeft - tabHeight, dockTop, 
				dockLeft, dockWidth + 4); //+4 adds border on bottom
		this.helpTabTouchRect = ContextManager.createProportionalRect(
				dockLeft - tabHeight, dockTop, 
				dockLeft, dockWidth + 4 + dockWidth/2); //+4 adds border on bottom
		this.helpTabTextPoint = RectHelper.center(this.helpTabRect);
		// Moves the label anchor halfway from the centre down to the bottom edge of the tab.
		this.helpTabTextPoint.y += (this.helpTabRect.bottom - this.helpTabTextPoint.y)/2;
		
		// Steps left one tab plus a gap: 850 - 119 - 2 = 729, so feedback spans 610..729 and
		// options spans 489..608. scorePanelLeft becomes 612.
		dockLeft = dockLeft - tabHeight - sideGap;
		this.scorePanelLeft = dockLeft - tabHeight + sideGap;
		
		//feedback
		this.feedbackTabRect = ContextManager.createProportionalRect(
				dockLeft - tabHeight, dockTop, 
				dockLeft, dockWidth + 4); //+4 adds border on bottom
		this.feedbackTabTouchRect = ContextManager.createProportionalRect(
				dockLeft - tabHeight, dockTop, 
				dockLeft, dockWidth + 4 + dockWidth/2); //+4 adds border on bottom
		this.feedbackTabTextPoint = RectHelper.center(this.feedbackTabRect);
		this.feedbackTabTextPoint.y += (this.feedbackTabRect.bottom - this.feedbackTabTextPoint.y)/2;
		
		dockLeft = dockLeft - tabHeight - sideGap;
		
		//options
		this.optionsTabRect = ContextManager.createProportionalRect(
				dockLeft - tabHeight, dockTop, 
				dockLeft, dockWidth + 4); //+4 adds border on bottom
		this.optionsTabTouchRect = ContextManager.createProportionalRect(
				dockLeft - tabHeight, dockTop, 
				dockLeft, dockWidth + 4 + dockWidth/2); //+4 adds border on bottom
		this.optionsTabTextPoint = RectHelper.center(this.optionsTabRect);
		this.optionsTabTextPoint.y += (this.optionsTabRect.bottom - this.optionsTabTextPoint.y)/2;
		
		//top tabs black panel
		int sideGapY = ContextManager.scaleY(sideGap);
		// The bar is built from the already converted tab rects, padded on every side by a scaled
		// gap of 2.
		this.topTabsRect = new Rect(this.optionsTabRect.left - sideGapY, this.optionsTabRect.top - sideGapY, this.helpTabRect.right + sideGapY, this.optionsTabRect.bottom + sideGapY); 
		this.topTabsBottom = sideGap + dockWidth;
	}
	
	public void launchTutorial()
	{
		showWaitCursor();

		// isTutorial is shared static state that must be set before the game activity starts.
		SettingsManager.isTutorial = true;
        trackPageView("Launch Tutorial");
        // The game activity is started on a separate thread, and any exception is swallowed, so a
        // failed launch simply leaves the menu in place.
        new Thread() 
		{
			@Override
			public void run() 
			{
				try {
					Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
					
					parentActivity.startActivity(gameIntent);
				} catch (Exception e) 
				{
				}
			};
		}.start();
	}
	
	public void launchCampaignGame()
	{
		showWaitCursor();

		SettingsManager.isTutorial = false;
		if (SettingsManager.gameStartParms.loadGame)
		{
            trackPageView("Load Campaign Game: Menu");
		} else
		{
            trackPageView("CampaignStart: " + SettingsManager.gameStartParms.selectedCampaignLevel.description);
		}
        new Thread() 
		{
			@Override
			public void run() 
			{
				try {
					Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
					parentActivity.startActivity(gameIntent);
					// Reached only if startActivity did not throw, so the dock collapses only
					// after a successful launch request.
					activeTab = TABS_NONE;
				} catch (Exception e) 
				{
				}
			};
		}.start();
	}

	public void launchMoreGames()
	{
		showWaitCursor();      
        trackPageView("MoreGames");
        activeTab = TABS_NONE;
        Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/Mobile/Games.aspx"));
        this.parentActivity.startActivity(msg);
	}

	public void launchCustomGame()
	{
		showWaitCursor();

		SettingsManager.isTutorial = false;
		if (SettingsManager.gameStartParms.loadGame)
		{
            trackPageView("Load Campaign Game: Menu");
		} else
		{
			// The label combines both races and the difficulty, for example "Custom Start: A vs. B
			// :D2".
			String parms = "Custom Start: " + Race.toString(SettingsManager.gameStartParms.playerRace) +
					" vs. " + Race.toString(SettingsManager.gameStartParms.enemyRace) +
					" :D" + Integer.toString(SettingsManager.gameStartParms.gameDifficulty);
			
	        trackPageView(parms);
		}
		
        new Thread() 
		{
			@Override
			public void run() 
			{
				try {
					Intent gameIntent = new Intent("com.ixrinix.galaxywars.GameActivity");
					parentActivity.startActivity(gameIntent);
					// Clears the panel's start selection and closes the dock, again only after
					// startActivity succeeded.
					customGamePanel.startSelected = false;
					activeTab = TABS_NONE;
				} catch (Exception e) 
				{
				}
			};
		}.start();
	}

	/**
	 * Lets panels, which hold this view, show a toast through the parent activity.
	 */
	public void raiseToastMessage(String message) 
	{
		this.parentActivity.issueToast(message);
	}
}
