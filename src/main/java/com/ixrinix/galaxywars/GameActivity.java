/*
 * Hosts the game's full-screen GameView with an AdMob banner pinned to the bottom, and rebuilds a
 * saved game from the instance bundle. onCreate and onRestart fill the static context, screen
 * size, paint, sound and image caches that the game draws with. The lifecycle methods work in
 * pairs: onResume rebuilds the banner, restarts the draw thread and registers the GCM rebroadcast
 * receiver, and onPause removes the banner, stops the thread and unregisters the receiver. Every
 * dialog comes from one shared builder and is held in one dlg field. In-app billing runs from
 * onStart for non-pro users and can switch ads off.
 */
package com.ixrinix.galaxywars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ixrinix.billing.IInAppBillingListener;
import com.ixrinix.billing.InAppBillingManager;
import com.ixrinix.billing.PurchaseInfo;
import com.ixrinix.common.AnimationImage;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.ImageKeys;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.gcm.gcmIntentService;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.services.client.GameManager;

public class GameActivity  extends Activity  implements IInAppBillingListener {
    static final int AD_REFRESH_DELAY = 35000;
	/**
	 * Root layout that holds gv and the banner; refreshAd empties it and fills it again.
	 */
	RelativeLayout rl;
    public AdLayout amazonAdView;
    public com.google.android.gms.ads.AdView googleAdView;
    /**
     * The game surface, created in onCreate and set to null in onDestroy; the lifecycle methods
     * between those two use it without a null check.
     */
    GameView gv = null;
    long lastAdUpdate = 0;
    InAppBillingManager billingManager;
    /**
     * One builder shared by every dialog here; each show method sets title, message and buttons
     * before create, so any setting it leaves alone carries over from the previous dialog.
     */
    public AlertDialog.Builder alertDialogBuilder;
    /**
     * The dialog currently on screen, if any; each show method dismisses it before replacing it,
     * so only one dialog shows at a time.
     */
    AlertDialog dlg = null;
    /**
     * Set by onNewIntent when a notification tap is handled and cleared by showNotMyTurnMessage;
     * while it is set, onNewIntent ignores further taps and onResume skips its turn check.
     */
    boolean notificationIntent = false;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * activity is in the foreground. Each rebroadcast GCM message goes to gv; only when gv reports
     * the update as applied does anything else happen.
     */
    private BroadcastReceiver rebroadcastReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A missing extra gives 0 for both values.
			int messageType = intent.getIntExtra("messageType", 0);
			int gameId = intent.getIntExtra("gameId", 0);
			
			if (gv.onGCMUpdate(messageType, gameId)) {
				PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
				// With the screen off, the notification stays in place and the phone does not
				// vibrate.
				if (pm.isScreenOn()) {
					cancelPendingNotifications();
					
			    	if (SettingsManager.vibrateNotifications()) {
			    		// Vibrate to notify player
				    	Vibrator v = (Vibrator) ContextManager.ctx.getSystemService(Context.VIBRATOR_SERVICE);
				    	// Vibrate 500ms, wait 200ms, vibrate 200ms, wait 200ms, vibrate 100ms
						v.vibrate(new long[]{0, 500, 200, 200, 200, 100}, -1);
			    	}
				}
			}
		}
    };

    /**
     * The application context is set first because the string lookups in the dialogs and resource
     * loaders read through ContextManager.ctx. The window is made title-less and full-screen
     * before initAdMobAd calls setContentView, because Android only accepts requestWindowFeature
     * before content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ContextManager.ctx = getApplicationContext();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        String savedGame = null;
        if (savedInstanceState != null) {
        	savedGame = savedInstanceState.getString("gameState");
        }
        
        // A null or empty saved string both start a new game.
        if (savedGame != null && !"".equals(savedGame)) {
            // Run previous game
            gv = new GameView(this, this, savedGame);
        } else {
            // Set up new game
            gv = new GameView(this, this);
        }

        // Ad Management
        try {
                // rl must exist before initAd, because initAdMobAd adds gv and the banner to it
                // and makes it the content view.
                rl = new RelativeLayout(this);
                initAd();
        } catch (Exception e) {
			Log.e("kre.galaxywars", "Error initing Ad", e);
		}
        // Fills the shared screen size and the paint, sound and image caches.
        initResources();

        alertDialogBuilder = new AlertDialog.Builder(this);
        
	    // Records this activity as the active one; quitGame and onDestroy clear the same name, so
	    // the string must match in all three places.
	    SettingsManager.saveActiveActivity("com.ixrinix.galaxywars.GameActivity");
    }
    
    /**
     * Only the AdMob path runs; refreshAd also comes through here on every resume.
     */
    private void initAd() {
    	// Init AdMob Ad
    	initAdMobAd();
    }
    
    /**
     * gv is added first and the banner second, so the banner draws over the game view along the
     * bottom edge. SMART_BANNER lets the banner size itself to the screen width. The method ends
     * by requesting an ad, which getAd skips for pro users.
     */
    private void initAdMobAd() {
    	googleAdView = new com.google.android.gms.ads.AdView(this);
        googleAdView.setAdUnitId(SettingsManager.getGoogleAdUnit());
        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                
        rl.addView(gv);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        googleAdView.setLayoutParams(lp);
        
        rl.addView(googleAdView);
        
        setContentView(rl);
        
        getAd();
    }
    
    /**
     * Builds the same layout as initAdMobAd, but uses an Amazon AdLayout of fixed 1024x50 size
     * stretched to the parent width.
     */
    private void initAmazonAd() {
    	// Init the Application (Required). 
    	AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
    	    	    	
        amazonAdView = new AdLayout(this, com.amazon.device.ads.AdSize.SIZE_1024x50);
                
        rl.addView(gv);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        amazonAdView.setLayoutParams(lp);
        
        rl.addView(amazonAdView);
        
        setContentView(rl);
        
        getAd();
    }
    
    /**
     * Takes the AdMob banner out of rl and destroys it; setting the field to null lets refreshAd
     * and onDestroy skip it. Runs on pause and as soon as the pro upgrade is confirmed.
     */
    private void removeAd() {
    	rl.removeView(googleAdView);
    	if (googleAdView != null) {
    		googleAdView.destroy();
    		googleAdView = null;
    	}
    }

    public void onUpdate(long current) {
    	
    }
    
    public void getAd() {
    		// Pro users get no ad request. A successful load is reported through the listener,
    		// which hands the filled banner to gv.
    		if (!SettingsManager.isProVersion) {
    			AdRequest.Builder b = new AdRequest.Builder();
    		    b.addTestDevice("62DAD00E195DFDD97B3F4C1989356B31");
    		    b.addTestDevice("6BCCD504B5BCC9880D32EAD4CDE67CFE");
    		    AdRequest adRequest = b.build();

    		    googleAdView.loadAd(adRequest);
                googleAdView.setAdListener(new AdListener() {
                	@Override
                	public void onAdLoaded() {
                		super.onAdLoaded();
                		gv.onAdMobAdLoaded(googleAdView);
                	}
                });    		    
    		}
    }
    
    /**
     * Both children are removed so initAdMobAd can re-add gv and a fresh banner without a parent
     * conflict. A banner still here (the one onCreate built) is destroyed first.
     */
    public void refreshAd() {
    	if (googleAdView != null) {
    		rl.removeView(googleAdView);
    		googleAdView.destroy();
    	}
		rl.removeView(gv);
    	
    	// Rebuilds the layout with gv and a fresh banner and sets rl as the content view again.
    	initAd();
    	rl.invalidate();

    }

    /**
     * gv handles the back key first; only when it returns false do the whoosh and the quit prompt
     * follow. hasChangesSinceSave decides whether the prompt warns about saving.
     */
    @Override
    public void onBackPressed() {
    	if (gv != null && !gv.onBackPressed()) {    		
	    	if (SettingsManager.soundEnabled()) {
	    		// Whoosh out
	    		SoundManager.playSound(SoundKeys.SWIPE_OUT);
	    	}
	        confirmQuit(gv.hasChangesSinceSave);
    	}
    }
    
    /**
     * Calls the base back handling directly, which finishes the activity; this skips the override
     * above, which would show the prompt again.
     */
    private void quitGame() {
	    SettingsManager.clearActiveActivity("com.ixrinix.galaxywars.GameActivity");
    	super.onBackPressed();
    }
    
    /**
     * An info dialog with only an OK button, because confirmQuit clears the shared builder's
     * Cancel button after use; OK only plays the whoosh, and the dialog then closes.
     */
    public void showMyTurnMessage() {
                	alertDialogBuilder.setTitle(ContextManager.ctx.getString(R.string.dlg_your_turn_title));
                    alertDialogBuilder.setMessage(ContextManager.ctx.getString(R.string.dlg_your_turn));
		 			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
                    
                    alertDialogBuilder.setPositiveButton(ContextManager.ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	if (SettingsManager.soundEnabled()) {
                        		SoundManager.playSound(SoundKeys.SWIPE_OUT);
                        	}
                        }
                    });
                    
                    if (dlg != null && dlg.isShowing()) {
                    	dlg.dismiss();
                    }
                    dlg = alertDialogBuilder.create();    		    
                    dlg.show();
    }

    
    public void showNotMyTurnMessage() {
    	// Clearing the flag lets onNewIntent handle the next notification tap.
    	notificationIntent = false;
    	
                	alertDialogBuilder.setTitle(ContextManager.ctx.getString(R.string.dlg_wait_title));
                    alertDialogBuilder.setMessage(ContextManager.ctx.getString(R.string.dlg_wait));
		 			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
                    
                    alertDialogBuilder.setPositiveButton(ContextManager.ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	if (SettingsManager.soundEnabled()) {
                        		SoundManager.playSound(SoundKeys.SWIPE_OUT);
                        	}
                        }
                    });
                    
                    if (dlg != null && dlg.isShowing()) {
                    	dlg.dismiss();
                    }
                    dlg = alertDialogBuilder.create();    		    
                    dlg.show();
    }
    
    public void showEndTurnFailedMessage() {
                	// Title and message use the same string resource.
                	alertDialogBuilder.setTitle(ContextManager.ctx.getString(R.string.dlg_end_failed));
                    alertDialogBuilder.setMessage(ContextManager.ctx.getString(R.string.dlg_end_failed));
		 			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    
                    alertDialogBuilder.setPositiveButton(ContextManager.ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	if (SettingsManager.soundEnabled()) {
                        		SoundManager.playSound(SoundKeys.SWIPE_OUT);
                        	}
                        }
                    });
                    
                    if (dlg != null && dlg.isShowing()) {
                    	dlg.dismiss();
                    }
                    dlg = alertDialogBuilder.create();    		    
                    dlg.show();
    }
    
    /**
     * The save warning appears only when there are unsaved changes and the game is not the
     * tutorial. OK quits through quitGame; Cancel only plays a tap and closes the dialog.
     */
    private void confirmQuit(boolean isGameNeedsSaving) {
        alertDialogBuilder.setTitle(ContextManager.ctx.getString(R.string.dlg_quit_title));
        if (isGameNeedsSaving && !SettingsManager.isTutorial) {
        	alertDialogBuilder.setMessage(ContextManager.ctx.getString(R.string.dlg_quit_save));
        } else {
        	alertDialogBuilder.setMessage(ContextManager.ctx.getString(R.string.dlg_quit));
        }

        alertDialogBuilder.setPositiveButton(ContextManager.ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (SettingsManager.soundEnabled()) {
            		SoundManager.playSound(SoundKeys.SWIPE_OUT);
            	}
            	quitGame();
            }
        });

        alertDialogBuilder.setNegativeButton(ContextManager.ctx.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (SettingsManager.soundEnabled()) {
            		// Tap
            		SoundManager.playSound(SoundKeys.BUTTON_PRESS);
            	}
            }
        });
        
        if (dlg != null && dlg.isShowing()) {
        	dlg.dismiss();
        }
        dlg = alertDialogBuilder.create();
        // The builder is shared: the info dialogs after this one get no Cancel button.
        alertDialogBuilder.setNegativeButton(null, null);
        dlg.show();
    }

    /**
     * Undoes onResume: the banner is removed, the game thread stopped and the receiver
     * unregistered. unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this relies on onResume having run first.
     */
    @Override
    public void onPause()
    {
    	removeAd();

    	gv.terminateThread();
    	unregisterReceiver(rebroadcastReceiver);
        System.gc();
    	
    	super.onPause();
    }

    /**
     * Clears the active-activity record and drops the view and ad references; each banner is
     * destroyed only if it still exists.
     */
    @Override
    public void onDestroy()
    {
	    SettingsManager.clearActiveActivity("com.ixrinix.galaxywars.GameActivity");

	    gv = null;   	
    	
    	if (googleAdView != null) {
    		googleAdView.destroy();
    	}
    	googleAdView = null;
    	   	
    	if (amazonAdView != null) {
    		amazonAdView.destroy();
    	}
    	amazonAdView = null;

    	super.onDestroy();
        System.gc();
    }
    
    /**
     * Only non-pro users check billing. The first start initialises the manager, and its
     * onStartupComplete callback then queries the pro product; later starts query at once. Either
     * way the answer arrives in onProductQueryComplete.
     */
    @Override
    public void onStart() {
    	super.onStart();
		if (!SettingsManager.isProVersion) {
			// Check for in app purchases
			if (billingManager == null) {
				billingManager = new InAppBillingManager();
			} 
			
			if (!billingManager.isInitialized()) {
				billingManager.init(this, 
	        			0, 
	        			"YOUR_BASE64_PUBLIC_KEY",
	        			this);
			} else {
				billingManager.queryProduct("galaxy_wars_pro_upgrade");
			}
		}
    }
    
    /**
     * Android always calls onPause before onStop, so terminateThread has already run once by the
     * time it runs here.
     */
    @Override
    public void onStop() {
    	// Stop the game thread
    	gv.terminateThread();
        System.gc();
        super.onStop();
    }

    @Override
    public void onResume()
    {
    	super.onResume();

    	// No thread starts until the surface exists.
    	if(gv.surfaceCreated) {
    		gv.createThread(gv.getHolder());
    	}
    	
    	refreshAd();

    	IntentFilter filter = new IntentFilter(gcmIntentService.GCM_REBROADCAST_INTENT);
        registerReceiver(rebroadcastReceiver, filter);
        
        // The turn check runs only for a multiplayer game that is waiting on the other player and
        // was not just opened by a notification tap through onNewIntent.
        if (!notificationIntent && 
        		SettingsManager.gameStartParms != null &&
            	SettingsManager.gameStartParms.gameMode == GameMode.Multiplayer &&
            	!SettingsManager.gameStartParms.isMyTurn) {
	        // If the stored turn-notice game id matches this game, the latest game file is fetched
	        // into gv behind the wait cursor and the notice is cleared; otherwise the player is
	        // told to wait.
	        if (SettingsManager.getTurnNoticeGameId() == SettingsManager.gameStartParms.multiplayerGameId) {
	        	// Tapped on a notification for this game
				gv.showWaitCursor();
				GameManager gm = new GameManager();
				gm.getMultiplayerGameFile(SettingsManager.getTurnNoticeGameId(), gv);
				SettingsManager.clearTurnNoticeSwitch();
	        } else {
	    		// Show not my turn message
	    		showNotMyTurnMessage();
	        }
	    }
    }
    
    @Override
    public void onRestart()
    {
    	// Runs before onStart and onResume when the activity comes back from the stopped state.
    	super.onRestart();
		
        // Re-init of graphics to make sure there are no recycle issues
        initResources();
        if(gv.surfaceCreated) {
        	gv.createThread(gv.getHolder());
        }
    }
    
    /**
     * Called from onCreate and onRestart. It stores the screen size in pixels in ContextManager,
     * then rebuilds paints, sounds and images in that order.
     */
    private void initResources() {
    	ContextManager.ctx = getApplicationContext();
        // Init Screen Resolution
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ContextManager.screenWidth = dm.widthPixels;
        ContextManager.screenHeight = dm.heightPixels;
        
    	PaintManager.init();
    	initSounds();
        initImages();
    }
        
    private void initSounds() {
        SoundManager.initSoundManager(getApplicationContext());

        // These keys must match the playSound calls: BUTTON_PRESS is the tap and SWIPE_OUT is the
        // whoosh-out used by the dialogs and the back key.
        SoundManager.addSound(SoundKeys.BUTTON_PRESS, R.raw.tap);
        SoundManager.addSound(SoundKeys.STAR_SELECT, R.raw.star_select);
        SoundManager.addSound(SoundKeys.SWIPE_IN, R.raw.whoosh_in);
        SoundManager.addSound(SoundKeys.SWIPE_OUT, R.raw.whoosh_out);
        SoundManager.addSound(SoundKeys.CONTROL_STAR, R.raw.chime);
        SoundManager.addSound(SoundKeys.BATTLE, R.raw.battle_sounds);
    	SoundManager.addSound(SoundKeys.FLEET_WARP, R.raw.fleet_warp);
        SoundManager.addSound(SoundKeys.ENEMY_CONTROL_STAR, R.raw.chime_enemy);
    }
    
    /**
     * Each image is decoded only when its key is missing from ImageManager, so repeated calls
     * reuse the cached images. Only the wait cursor and UI image for the current UI colour are
     * loaded; after a colour change, the next call adds the new pair and leaves the old one
     * cached.
     */
    private void initImages() {
    	// Galaxy background image
    	ImageManager.initImageManager();  
        
        if (ImageManager.getImage(ImageKeys.NEBULA_BG) == null) {
            ImageManager.addImage(ImageKeys.NEBULA_BG, BitmapFactory.decodeResource(getResources(), R.drawable.nebula), true);
        }
        if (ImageManager.getImage(ImageKeys.MINI_NEBULA) == null) {
            ImageManager.addImage(ImageKeys.MINI_NEBULA, BitmapFactory.decodeResource(getResources(), R.drawable.mini_nebula), true);
        }
        
        // UI colors: 0 blue, 1 green, 2 yellow, 3 red
        if (SettingsManager.getUIColor() == UIRenderer.BLUE && ImageManager.getImage(ImageKeys.WAIT_CURSOR_BLUE) == null) {
        	// Waiting icon
            ImageManager.addImage(ImageKeys.WAIT_CURSOR_BLUE, BitmapFactory.decodeResource(getResources(), R.drawable.wait_blue), true);        
        }
        if (SettingsManager.getUIColor() == UIRenderer.GREEN && ImageManager.getImage(ImageKeys.WAIT_CURSOR_GREEN) == null) {
        	// Waiting icon
            ImageManager.addImage(ImageKeys.WAIT_CURSOR_GREEN, BitmapFactory.decodeResource(getResources(), R.drawable.wait_green), true);        
        }
        if (SettingsManager.getUIColor() == UIRenderer.YELLOW && ImageManager.getImage(ImageKeys.WAIT_CURSOR_YELLOW) == null) {
        	// Waiting icon
            ImageManager.addImage(ImageKeys.WAIT_CURSOR_YELLOW, BitmapFactory.decodeResource(getResources(), R.drawable.wait_yellow), true);        
        }
        if (SettingsManager.getUIColor() == UIRenderer.RED && ImageManager.getImage(ImageKeys.WAIT_CURSOR_RED) == null) {
        	// Waiting icon
            ImageManager.addImage(ImageKeys.WAIT_CURSOR_RED, BitmapFactory.decodeResource(getResources(), R.drawable.wait_red), true);        
        }

        if (ImageManager.getImage(ImageKeys.JUMPABLE_RING) == null) {
            ImageManager.addImage(ImageKeys.JUMPABLE_RING, 
            		BitmapFactory.decodeResource(getResources(), R.drawable.jumpable_selector), true);
        } 
        
        if (SettingsManager.getUIColor() == UIRenderer.BLUE && ImageManager.getImage(ImageKeys.GRAPHIC_UI_BLUE) == null) {                        
                // Blue image
                ImageManager.addImage(ImageKeys.GRAPHIC_UI_BLUE, BitmapFactory.decodeResource(getResources(), R.drawable.gw_ui_blue), true);            	
        }
        
        if (SettingsManager.getUIColor() == UIRenderer.GREEN && ImageManager.getImage(ImageKeys.GRAPHIC_UI_GREEN) == null) {                        
                // Green image
                ImageManager.addImage(ImageKeys.GRAPHIC_UI_GREEN, BitmapFactory.decodeResource(getResources(), R.drawable.gw_ui_green), true);
        }
        
        if (SettingsManager.getUIColor() == UIRenderer.YELLOW && ImageManager.getImage(ImageKeys.GRAPHIC_UI_YELLOW) == null) {                        
                // Yellow image
                ImageManager.addImage(ImageKeys.GRAPHIC_UI_YELLOW, BitmapFactory.decodeResource(getResources(), R.drawable.gw_ui_yellow), true);
        }
        
        if (SettingsManager.getUIColor() == UIRenderer.RED && ImageManager.getImage(ImageKeys.GRAPHIC_UI_RED) == null) {                        
                // Red image
                ImageManager.addImage(ImageKeys.GRAPHIC_UI_RED, BitmapFactory.decodeResource(getResources(), R.drawable.gw_ui_red), true);
        }
        
        AnimationImage ani;
        
        // Star tile animation
        if (ImageManager.getAnimationImage(ImageKeys.STARS) == null) {
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.stars), 1, 7);
            ImageManager.addAnimationImage(ImageKeys.STARS, ani);
        }
        
        // Galaxy ships selection animation
        if (ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE) == null) {
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.ships), 4, 4);
            ImageManager.addAnimationImage(ImageKeys.SHIPS_IMAGE, ani);
        }
        
        // Star main animation
        if (ImageManager.getAnimationImage(ImageKeys.STAR_ANIM) == null) {
            // The quality setting only matters on the first load, because the result stays cached
            // under STAR_ANIM.
            int starImageResId = R.drawable.star_anim;
            
            // Set based on graphics quality settings
            if (!SettingsManager.isHighDefGraphics()) {
                starImageResId = R.drawable.star_anim_lo;
            }
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), starImageResId), 7, ImageKeys.STAR_ANIM_CELL_COUNT);
            ImageManager.addAnimationImage(ImageKeys.STAR_ANIM, ani);
        }

        // Galaxy ships animations
        if (ImageManager.getAnimationImage(ImageKeys.SHIPS_DISABLED) == null) {
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.ships_disabled), 4, 4);
            ImageManager.addAnimationImage(ImageKeys.SHIPS_DISABLED, ani);
        }
                
        // Jump animation 
        if (ImageManager.getAnimationImage(ImageKeys.TAKE_CONTROL_ANIMATION) == null) {
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.control_animation), 4, 21);    
            ImageManager.addAnimationImage(ImageKeys.TAKE_CONTROL_ANIMATION, ani);
        }
		
        // Battle animation
        if (ImageManager.getAnimationImage(ImageKeys.BATTLE_ANIMATION) == null) {
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.battle_animation), 1, 14);    
            ImageManager.addAnimationImage(ImageKeys.BATTLE_ANIMATION, ani);
        }

        // Space stations
        if (ImageManager.getAnimationImage(ImageKeys.STATIONS) == null) {
            // Space station
            ani = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.stations), 4, 4);
            ImageManager.addAnimationImage(ImageKeys.STATIONS, ani);
        }
    }
    
    /**
     * Removes the turn notification by its fixed id and clears the turn-notice switch, so onResume
     * no longer matches this game against that notice.
     */
    private void cancelPendingNotifications() {
		NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Turn notification id
		mNotificationManager.cancel(gcmIntentService.NOTIFICATION_ID);
		
		SettingsManager.clearTurnNoticeSwitch();
    }
    
    /**
     * Cancels on a background thread after a one-second wait; if the wait is interrupted, the
     * stack trace is printed and the cancel still runs.
     */
    public void cancelNotification() {
		// Clear the notification
		Thread t = new Thread() {
	        @Override
	        public void run() {
	            try {
	                // Wait 1 second
	            	sleep(1 * 1000);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }

	            cancelPendingNotifications();
	        }
		};
	
		t.start();
		
    }

    @Override
    public void onNewIntent(Intent intent) {
    	// A missing gameId gives 0, and the check below ignores that intent.
    	long gameId = intent.getLongExtra("gameId", 0);
    	int messageType = intent.getIntExtra("messageType", -1);
    	
    	// Only the first tap is handled until showNotMyTurnMessage clears the flag, and the flag
    	// also makes onResume skip its not-my-turn check.
    	if (gameId > 0 && !notificationIntent) {
    		// Tapped on the notification
    		notificationIntent = true;
    		gv.onGCMUpdate(messageType, gameId);
    	}
    }
    
    public void issueToast(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Stores the game as a string under "gameState", the key onCreate reads back. If building the
     * string fails, the error is logged and the bundle is saved without it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	try {
    		if (gv != null) {
	    		savedInstanceState.putString("gameState", gv.buildGameString());
	    		
	    		if (SettingsManager.isTutorial) {
	    			savedInstanceState.putString("gameState", gv.buildGameString());
	    		}            
    		}
    	} catch (Exception ex) {
    		Log.e("kre.galaxywars", "Exception saving game instance state", ex);
    	}
    	
    	super.onSaveInstanceState(savedInstanceState);
    }
    
	/**
	 * The purchase callbacks do nothing; the pro state changes only through product queries.
	 */
	@Override
	public void onPurchaseComplete(PurchaseInfo purchaseInfo) { }
	
	@Override
	public void onPurchaseFailed() { }
	
	@Override
	public void onStartupComplete() {
		billingManager.queryProduct("galaxy_wars_pro_upgrade");
	}
	
	@Override
	public void onStartupFailed() { }
	
	/**
	 * Only the pro upgrade sku is acted on. This method raises the pro flag but never lowers it,
	 * so a later query that reports the product as not purchased keeps an earlier true. Once the
	 * user is pro, the banner is removed at once.
	 */
	@Override
	public void onProductQueryComplete(String sku, boolean isPurchased) {
		if ("galaxy_wars_pro_upgrade".equals(sku)) {
			// Pro Upgrade product
			if (!SettingsManager.isProVersion) {
				SettingsManager.isProVersion = isPurchased;
			}

			if (SettingsManager.isProVersion) {
				removeAd();
			}
		}
	}
	
	@Override
	public void onProductConsumed(PurchaseInfo purchaseInfo) { }
}
