/*
 * Runs the multiplayer tab of the main menu. It shows a sign-in button or the signed-in name, lays
 * out a fixed column of game slots, and fills them with the listings the server returned plus one
 * create or upgrade entry. initRects must run before handleTouch, onUpdate or onDraw, because it
 * builds the slots and the race panel those methods use. Actions that start or accept a game only
 * record a create type and open the race panel; onPlayerRaceSelect later sends the matching
 * request through GameManager. This panel is the listener for those requests, and its callbacks
 * replace the game list and clear the loading state.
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
import com.ixrinix.galaxywars.common.FileManager;
import com.ixrinix.galaxywars.common.MainMenuViewMP;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.CampaignLevel;
import com.ixrinix.galaxywars.services.client.AccountManager;
import com.ixrinix.galaxywars.services.client.GameManager;
import com.ixrinix.galaxywars.services.client.IAccountRegisteredListener;
import com.ixrinix.galaxywars.services.client.IGoogleAccountReceivedListener;
import com.ixrinix.galaxywars.services.client.IMultiplayerGameListListener;
import com.ixrinix.galaxywars.services.client.IPlayerSearchListener;
import com.ixrinix.galaxywars.services.model.GameListing;
import com.ixrinix.galaxywars.services.model.PlayerAccount;
import com.ixrinix.physics2d.Point;

import java.util.ArrayList;

/**
 * Acts as the listener for account, game list and player search results, so every server request
 * below passes this panel as its callback.
 */
public class MultiplayerPanel implements IAccountRegisteredListener, IMultiplayerGameListListener, IGoogleAccountReceivedListener, IPlayerSearchListener {

	/**
	 * Create types saved by the entry methods and read by the switch in onPlayerRaceSelect once
	 * the player has picked a race.
	 */
	private static final int CREATE_TYPE_ACCEPT = 0;
	private static final int CREATE_TYPE_REMATCH = 1;
	private static final int CREATE_TYPE_RANDOM = 2;
	private static final int CREATE_TYPE_INVITE = 3;
	/**
	 * The free version shows one game and puts the upgrade entry in the next slot; the pro version
	 * shows up to five games.
	 */
	static final int MAX_FREE_GAMES = 1;
	static final int MAX_GAMES = 5;
	MainMenuViewMP parentView;
	GameManager gameManager;
	/**
	 * Pressed look of the sign-in button; onUpdate clears it once more than 150 ms have passed
	 * since btnTouchedTime.
	 */
	boolean buttonTouched = false;
	/**
	 * Loaded lazily from AccountManager in onUpdate while null, and replaced when
	 * onAccountRegistered delivers a registered account.
	 */
	PlayerAccount account = null;
	long btnTouchedTime = 0;
	// rects
	Rect tabPageRect;
	Point headerPoint;
	int buffer;
	Rect googleSignInRect;
	Point googleSignInPoint;
	Rect googleSignInTouchRect;
	Rect googleSignedInRect;
	Point googleSignedInPoint;
	/**
	 * Always MAX_GAMES long, whatever maxGames is, so slot indexes up to maxGames stay in bounds
	 * in the free version.
	 */
	MultiplayerGameSlot[] gameSlots;
	// data models
	boolean loadFileExists = false;
	int maxGames = MAX_FREE_GAMES;
	/**
	 * -1 means nothing is selected. Otherwise it is a slot index, which may point past the last
	 * listing when it holds the create or upgrade entry.
	 */
	int selectedGameIndex = -1;
	CampaignLevel level;
	boolean startEnabled = false;
	/**
	 * Null before the first fetch and while a fetch is running; while it is null, slot touches are
	 * ignored and no slots are drawn.
	 */
	ArrayList<GameListing> games = null;
	boolean loadingGames = false;
	MultiplayerGamePopup popup;
	SelectRacePanel selectRacePanel;
	// internal status
	private long opponentPlayerId;
	private int createType = 0;
	/**
	 * The invite being accepted, kept so onPlayerRaceSelect can write the chosen race into the
	 * player's side before sending it.
	 */
	private GameListing gl;
	
	/**
	 * The popup is built here, but the race panel is not built until initRects.
	 */
	public MultiplayerPanel(MainMenuViewMP parent) {
		parentView = parent;
		if (SettingsManager.isProVersion) {
			maxGames = MAX_GAMES;
		}
		gameManager = new GameManager();
		
		popup = new MultiplayerGamePopup(this);
	}
	
	public void onLoad() {		
		loadFileExists = FileManager.fileExists(FileManager.CAMPAIGN_FILE);
	}
	
	/**
	 * Shows the wait cursor and leaves the result to the GameManager callback on this panel.
	 */
	public void surrenderGame(long gameId) {
		parentView.showWaitCursor();
		gameManager.surrender(gameId, account, this);
	}
	
	/**
	 * Lets the parent view ask for confirmation; the confirmed path is expected to come back
	 * through surrenderGame.
	 */
	public void confirmSurrenderGame(long gameId) {
		parentView.confirmSurrender(gameId);
	}
	
	public void launchMultiplayerGame(long gameId) {
		parentView.launchMultiplayerGame(gameId);
	}
	
	
	
	
	/**
	 * Touches are tried in this order: an active race panel takes all of them, then the sign-in
	 * button, then the game slots, then the open popup. This matches onDraw, which paints those
	 * layers in reverse order.
	 */
	public boolean handleTouch(int x, int y)  {
		boolean handled = false;
		if (selectRacePanel.isActive) {
			selectRacePanel.handleTouch(x,y);
			handled = true;
		} else if (googleSignInTouchRect.contains(x, y) && (account == null || parentView.requiresLogin())) {
			pressButton();
			buttonTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			parentView.connectGooglePlus();
			handled = true;
		} else {
			
			for (int i = 0; i < gameSlots.length; i++) {				
				if (gameSlots[i].slotRect.contains(x,y)) {
					// Using <= lets the slot just past the last drawn game respond, since that slot
					// holds the create or upgrade entry. Slots past maxGames are drawn empty.
					if (games != null && i <= games.size() && i <= maxGames) {
						pressButton();
						// Tapping the selected slot again deselects it. With -1, isUpgradeIndex
						// and isCreateNewIndex are both false because maxGames is at least 1 and
						// -1 is below games.size(), so the final branch is skipped and no popup
						// opens.
						if (selectedGameIndex == i) {
							selectedGameIndex = -1;
						} else {
							selectedGameIndex = i;
						}
						// Free version example: maxGames is 1 and there is one listing. Slot 1
						// passes the range check (1 <= 1) and isUpgradeIndex(1) is true, so the
						// upgrade flow starts. With no listings, slot 0 becomes the create entry
						// and slot 1 fails 1 <= 0.
						if (isUpgradeIndex(selectedGameIndex)) {
							parentView.launchUpgrade();
						} else if (isCreateNewIndex(selectedGameIndex)) {
							// A listing with gameMode GAME_BLANK goes to the popup for the create
							// slot instead of a game from the server.
							GameListing createListing = new GameListing();
							createListing.gameMode = GameListing.GAME_BLANK;
							// The popup is anchored 10 pixels above the top of the tapped slot.
							popup.show(createListing, gameSlots[i].slotRect.top - 10, true);
						} else {
							if (selectedGameIndex >= 0) {								
								// The third argument tells the popup whether the signed-in account
								// has the current turn in that game.
								popup.show(games.get(selectedGameIndex), gameSlots[i].slotRect.top - 10, isCurrentPlayerTurn(games.get(selectedGameIndex)));								
							} 
						}
						handled = true;
						btnTouchedTime = System.currentTimeMillis();
						buttonTouched = true;
						break;
					}
				}
			}
			// Touches outside every slot go to the open popup, and its result is returned. The
			// upgrade slot opens no popup.
			if (!handled && selectedGameIndex > -1 && !isUpgradeIndex(selectedGameIndex)) {
				return popup.handleTouch(x, y);
			}
		}
		return handled;
	}
	
	
	/**
	 * Plays the button click only when sound is enabled in settings.
	 */
	private void pressButton() {
		if (SettingsManager.soundEnabled()) {
			SoundManager.playSound(1);
		}
	}
	
	
	/**
	 * Lays everything out in the 300 by 480 proportional space scaled by ContextManager. Only the
	 * page's left edge moves to left, so center is the middle of the shifted page.
	 */
	public void initRects(int left) {
		// set the page rect
		tabPageRect = ContextManager.createProportionalRect(0, 0, 300, 480);
		tabPageRect.left = left;
		
		// shift all points to the right by _left_ (0 if no shift)
		int center = tabPageRect.centerX();
		
		
		headerPoint = new Point(center, ContextManager.scaleY(25));
		buffer = ContextManager.scaleX(20);
		
		int btnH = ContextManager.scaleY(30);
		int top = (int) (headerPoint.y + btnH/2); 
		// Each side is a third of the half-width, so the button spans a third of the page. For
		// example, left 0 and right 300 give center 150 and a button from 100 to 200.
		googleSignInRect = new Rect(
				center - (center - left) / 3, 
				top,
				center + (center - left) / 3, 
				top + ContextManager.scaleY(25));
		
		googleSignInPoint = RectHelper.center(googleSignInRect);
		// Moves the label baseline down by a quarter of the text size, so the text sits near the
		// vertical middle of the button.
		googleSignInPoint.y += PaintManager.tabSmallTextPaintCenter.getTextSize() / 4.0f;
		googleSignInTouchRect = RectHelper.expand(googleSignInRect, btnH/2);
		// A square as tall as the sign-in button, then moved left by twice its width.
		googleSignedInRect = new Rect(googleSignInRect);
		googleSignedInRect.right = googleSignedInRect.left + googleSignInRect.height();
		int w = googleSignedInRect.width();
		googleSignedInRect.left -= w*2;
		googleSignedInRect.right -= w*2;
		// onDraw uses only the y of this point; the signed-in text is centered on the page.
		googleSignedInPoint = new Point(
			buffer + left,
			googleSignInPoint.y);
		
		top += btnH;		
		
		// Each slot is two button heights tall, and a gap of buffer separates consecutive slots.
		int slotH = 2*btnH;
		
		
		gameSlots = new MultiplayerGameSlot[MAX_GAMES];
		for (int i = 0; i < gameSlots.length; i++) {
			gameSlots[i] = new MultiplayerGameSlot();
			gameSlots[i].slotRect = new Rect(
						buffer + left,
						top,
						tabPageRect.right - buffer,
						top + slotH);
			
			// The image area is the slot shrunk by 10 scaled units, then cut to a square at the
			// slot's left edge.
			gameSlots[i].imageRect = RectHelper.contract(gameSlots[i].slotRect, ContextManager.scaleY(10));
			gameSlots[i].imageRect.right = gameSlots[i].imageRect.left + gameSlots[i].imageRect.height();
			// Three text lines sit to the right of the image, spaced 1.5 text sizes apart and
			// starting 1.5 text sizes below the slot top.
			gameSlots[i].textLine1 = new Point(gameSlots[i].imageRect.right + PaintManager.tabSmallTextPaintLeft.getTextSize() / 2.0f, 
					gameSlots[i].slotRect.top + PaintManager.tabSmallTextPaintCenter.getTextSize() * 1.5);
			
			gameSlots[i].textLine2 = new Point(gameSlots[i].textLine1.x, 
					gameSlots[i].textLine1.y + PaintManager.tabSmallTextPaintCenter.getTextSize() * 1.5f);
			
			gameSlots[i].textLine3 = new Point(gameSlots[i].textLine1.x, 
					gameSlots[i].textLine2.y + PaintManager.tabSmallTextPaintCenter.getTextSize() * 1.5f);
			
			// next button top line
			top += buffer + slotH;
		}	
		
		// Built here rather than in the constructor, so handleTouch, onUpdate and onDraw fail
		// until this method has run.
		selectRacePanel = new SelectRacePanel(this);
		selectRacePanel.initRects();
	}
	
	public void onUpdate(long current) {
		// Tries the local account on every frame until one is found.
		if (account == null) {
			AccountManager manager = new AccountManager();
			account = manager.getLocalAccount();
		}
		if (btnTouchedTime + 150 < current) {
			buttonTouched = false;
		}
		if (popup != null) {
			popup.onUpdate(current);
		}
		if (selectRacePanel.isActive) {
			selectRacePanel.onUpdate(current);
		}
	}
	
	public void onDraw(Canvas c) {
		UIRenderer.drawTabPage(c, tabPageRect);		
		
		// The signed-in label replaces the button only when an account exists and the parent no
		// longer requires login.
		if (account != null && !parentView.requiresLogin()) {
			String str = ContextManager.ctx.getString(R.string.pvp_signed_in) + " " + account.getDisplayName();
			c.drawText(
					str, 
					tabPageRect.centerX(), 
					(float) googleSignedInPoint.y, 					
					PaintManager.tabSmallTextPaintCenter);
		} else {
			UIRenderer.drawButton(googleSignInRect, googleSignInPoint, true, ContextManager.ctx.getString(R.string.pvp_sign_in), buttonTouched, c);
		}
		
		drawGameSlots(c);
		
		// The upgrade slot opens no popup, so one is drawn only for a game or create selection.
		if (selectedGameIndex >= 0 && !isUpgradeIndex(selectedGameIndex)) {
			popup.onDraw(c);
		}
		
		if (selectRacePanel.isActive) {
			selectRacePanel.onDraw(c);
		}
	}
	
	/**
	 * Clearing the selection also hides the popup, because onDraw only draws it for a selected
	 * slot.
	 */
	public void close() {
		if (selectRacePanel != null) {
			selectRacePanel.isActive = false;
		}
		selectedGameIndex = -1;
	}

	/**
	 * Only in the free version, and only for the slot right after the last allowed game.
	 */
	private boolean isUpgradeIndex(int multiplayerGameSlotIndex) {
		return multiplayerGameSlotIndex == maxGames && !SettingsManager.isProVersion;
	}
	
	/**
	 * Reads games.size(), so games must be non-null; both callers check this first. For example,
	 * pro with two listings makes slots 2 to 4 pass, but only slot 2 is ever drawn or reachable.
	 */
	private boolean isCreateNewIndex(int multiplayerGameSlotIndex) {
		return !isUpgradeIndex(multiplayerGameSlotIndex) 
				&& multiplayerGameSlotIndex >= games.size() 
				&& multiplayerGameSlotIndex < maxGames;
	}
	
	private void drawGameSlots(Canvas c) {
		
		// While loading, only a text label is drawn, placed at the top of the first slot.
		if (loadingGames) {
			c.drawText(ContextManager.ctx.getString(R.string.pvp_loading), gameSlots[0].slotRect.exactCenterX(), gameSlots[0].slotRect.top, PaintManager.tabSmallTextPaintCenter);
		} else if (games != null) {			
			int i = 0;
			// Draws at most maxGames listings, leaving i equal to the number drawn. That next slot
			// then gets the upgrade or create entry, or nothing in pro when it is full
			// (isCreateNewIndex(5) fails 5 < 5).
			for (GameListing gl : games) {
				if (i >= maxGames) {
					break;
				}
				drawGameListing(gl, c, gameSlots[i], i == selectedGameIndex);				
				c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON_HANGAR), UIRenderer.getSrcRect(UIRenderer.BUTTON_HANGAR), gameSlots[i].slotRect, null);
				i++;
			}
			
			if (isUpgradeIndex(i)) {
				drawUpgradeListing(c, gameSlots[i]);					
				c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON_HANGAR), UIRenderer.getSrcRect(UIRenderer.BUTTON_HANGAR), gameSlots[i].slotRect, null);
			} else if (isCreateNewIndex(i)) {
				drawNewGameListing(c, gameSlots[i], (i == selectedGameIndex));					
				c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON_HANGAR), UIRenderer.getSrcRect(UIRenderer.BUTTON_HANGAR), gameSlots[i].slotRect, null);
			}		
		}
	}
	
	private boolean isCurrentPlayerTurn(GameListing gl) {
		// Needs account to be non-null; it compares the turn holder with the signed-in account id.
		return gl.currentTurnPlayer == account.getId();
	}
	
	/**
	 * Whichever side is not the signed-in account is the opponent; if player1 is the account,
	 * player2's name is shown.
	 */
	private String getOpponentName(GameListing gl) {
		if (gl.player1Id == account.getId()) {
			return gl.player2Display;
		}
		return gl.player1Display;
	}
	
	/**
	 * Returns the signed-in account's own race, which picks the animation row drawn in the slot
	 * image.
	 */
	private int getPlayerRace(GameListing gl) {
		if (gl.player1Id == account.getId()) {
			return gl.player1Race;
		}
		return gl.player2Race;
	}

	private void drawUpgradeListing(Canvas c, MultiplayerGameSlot slot) {	
		UIRenderer.drawButton(slot.slotRect, slot.textLine1, false, "", false, c);
		c.drawText(ContextManager.ctx.getString(R.string.pvp_upgrade_line1), (float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
		c.drawText(ContextManager.ctx.getString(R.string.pvp_upgrade_line2), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
		c.drawBitmap(ImageManager.getImage(4).bitmap, ImageManager.getImage(4).srcRect, slot.imageRect, null);
		UIRenderer.drawHangars(c, slot.imageRect);
	}
	
	private void drawNewGameListing(Canvas c, MultiplayerGameSlot slot, boolean isSelected) {
		if (isSelected) {
			c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON_SELECTED), UIRenderer.getSrcRect(UIRenderer.BUTTON_SELECTED), slot.slotRect, null);
		} else {
			c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON), UIRenderer.getSrcRect(UIRenderer.BUTTON), slot.slotRect, null);
		}
		c.drawText(
				ContextManager.ctx.getString(R.string.pvp_create), 
				(float) slot.textLine2.x, 
				(float) slot.textLine2.y, 
				PaintManager.tabSmallTextPaintLeft);
		
		c.drawBitmap(
				ImageManager.getImage(4).bitmap, 
				ImageManager.getImage(4).srcRect, 
				slot.imageRect, 
				null);
		UIRenderer.drawHangars(c, slot.imageRect);
	}
	
	/**
	 * Picks up to three text lines from gameMode. The ultimatum and invited branches compare the
	 * turn holder with the id from SettingsManager, while other branches use account.
	 */
	private void drawGameListing(GameListing gl, Canvas c, MultiplayerGameSlot slot, boolean isSelected) {
        boolean drawPlayer = true;
		if (isSelected) {
			c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON_SELECTED), UIRenderer.getSrcRect(UIRenderer.BUTTON_SELECTED), slot.slotRect, null);
		} else {
			c.drawBitmap(UIRenderer.getImage(UIRenderer.BUTTON), UIRenderer.getSrcRect(UIRenderer.BUTTON), slot.slotRect, null);
		}
		if (gl.gameMode == GameListing.GAME_MODE_COMPLETE) {
			c.drawText(String.format(ContextManager.ctx.getString(R.string.pvp_vs), getOpponentName(gl)),
					(float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
			c.drawText(gl.getGameStatusString(account.getId()), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);		
		} else if (gl.gameMode == GameListing.GAME_MODE_RANDOM) {
			c.drawText(ContextManager.ctx.getString(R.string.pvp_random_q), (float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
			c.drawText(ContextManager.ctx.getString(R.string.pvp_waiting_match), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
            c.drawText(gl.getAdjustedTurnTime().toDisplayString(), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);
		} else if (gl.gameMode == GameListing.GAME_MODE_ULTIMATUM) {
			if (gl.currentTurnPlayer == SettingsManager.getPlayerAccountId()) {
				c.drawText(ContextManager.ctx.getString(R.string.pvp_ultimatum_issued), (float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
				c.drawText(ContextManager.ctx.getString(R.string.pvp_your_turn), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
				c.drawText(gl.getAdjustedTurnTime().toDisplayString(), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);
			} else {
				c.drawText(String.format(ContextManager.ctx.getString(R.string.pvp_vs), getOpponentName(gl)),
						(float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
				c.drawText(ContextManager.ctx.getString(R.string.pvp_ultimatum_waiting), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
				c.drawText(gl.getAdjustedTurnTime().toDisplayString(), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);
			}
		} else if (gl.gameMode == GameListing.GAME_MODE_INVITED) {
            // When the turn is the player's in an invited game, the player is the one invited: the
            // race image is left out and the text shows who sent the invite.
            if (gl.currentTurnPlayer == SettingsManager.getPlayerAccountId()) {
                drawPlayer = false;
                c.drawText(getOpponentName(gl), (float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
                c.drawText(ContextManager.ctx.getString(R.string.pvp_invited_you), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
                c.drawText(gl.getAdjustedTurnTime().toDisplayString(), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);
            } else {
                c.drawText(String.format(ContextManager.ctx.getString(R.string.pvp_vs), getOpponentName(gl)),
                        (float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
                c.drawText(ContextManager.ctx.getString(R.string.pvp_invited), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
                c.drawText(gl.getAdjustedTurnTime().toDisplayString(), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);
            }
		} else if (gl.gameMode == GameListing.GAME_MODE_DECLINED) {
			c.drawText(getOpponentName(gl), (float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
			c.drawText(ContextManager.ctx.getString(R.string.pvp_declined), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
		}  else {
			c.drawText(String.format(ContextManager.ctx.getString(R.string.pvp_vs), getOpponentName(gl)), 
					(float) slot.textLine1.x, (float) slot.textLine1.y, PaintManager.tabSmallTextPaintLeft);
			c.drawText(gl.getGameStatusString(account.getId()), (float) slot.textLine2.x, (float) slot.textLine2.y, PaintManager.tabSmallTextPaintLeft);
			c.drawText(gl.getAdjustedTurnTime().toDisplayString(), (float) slot.textLine3.x, (float) slot.textLine3.y, PaintManager.tabSmallTextPaintLeft);
        }
		
		c.drawBitmap(ImageManager.getImage(4).bitmap, ImageManager.getImage(4).srcRect, slot.imageRect, null);
        if (drawPlayer) {
            // The cell row is the player's race, and column 0 is always used.
            c.drawBitmap(ImageManager.getAnimationImage(5).bitmap, ImageManager.getAnimationImage(5).cells[getPlayerRace(gl)][0], slot.imageRect, null);
        }

		UIRenderer.drawHangars(c, slot.imageRect);
	}	
	
	
	public void onGooglePlusConnect() {		
	}
	
	
	@Override
	public void onAccountRegistered(PlayerAccount account) {
		// Stores the account so later requests and turn checks use it, then passes it to the
		// parent and closes the wait cursor.
		this.account = account;
		parentView.onPlayerReceived(account);
		parentView.hideWaitCursor();
	}
	
	/**
	 * Drops the current list and selection first, so slots ignore touches until the new list
	 * arrives through onMultiplayerGameListReceived or the failure callback.
	 */
	public void fetchGameList() {
		selectedGameIndex = -1;
		loadingGames = true;
		if (games != null) {
			games.clear();
		}
		games = null;
		// Without a connection no request is made, so the loading flag is cleared here and a toast
		// is raised instead.
		if (ContextManager.isInternetConnected()) {			
			gameManager.getCurrentMultiplayerGames(this);
		} else {
			loadingGames = false;
			parentView.hideWaitCursor();
			parentView.raiseToastMessage(ContextManager.ctx.getString(R.string.dlg_network_required));
		}
	}
	
	public void retractInvite(GameListing gl) {
		parentView.showWaitCursor();
		gameManager.retractGameInvite(gl.gameId, SettingsManager.getPlayerAccountId(), this);
	}
	
	public void onPlayerRaceSelect(int raceId) {
		// Each branch shows the wait cursor before its request; a create type with no matching
		// case does nothing.
		switch (createType) {
			case CREATE_TYPE_ACCEPT:
				parentView.showWaitCursor();			
				// Puts the chosen race on whichever side of the saved invite belongs to the
				// player, then sends the whole listing.
				if (gl.player1Id == SettingsManager.playerAccountId) {
					gl.player1Race = raceId;
				} else {
					gl.player2Race = raceId;
				}
				gameManager.acceptInvite(gl, this);
				break;
			case CREATE_TYPE_REMATCH:
				parentView.showWaitCursor();
				gameManager.issueGameInvite(raceId, opponentPlayerId, this);
				break;
			case CREATE_TYPE_RANDOM:
				parentView.showWaitCursor();
				gameManager.createNewRandomGame(raceId, this);
				break;
			case CREATE_TYPE_INVITE:
				parentView.showWaitCursor();
				parentView.invitePlayer(raceId);
				break;
		}
	}
	
	/**
	 * Passes the opponent's race to the race panel; the other entry points pass -1.
	 */
	public void acceptInvite(GameListing gl) {
		createType = CREATE_TYPE_ACCEPT;
		this.gl = gl;
		int opponentRace;
		
		if (gl.player1Id == SettingsManager.playerAccountId) {
			opponentRace = gl.player2Race;
		} else {
			opponentRace = gl.player1Race;
		} 
		selectRacePanel.show(opponentRace);
	}
	
	public void invitePlayer() {
		createType = CREATE_TYPE_INVITE;
		selectRacePanel.show(-1);
	}
	
	public void createInvite(long opponentPlayerId) {
		createType = CREATE_TYPE_REMATCH;
		this.opponentPlayerId = opponentPlayerId;
		selectRacePanel.show(-1);
	}
	
	public void createRandomGame() {
		createType = CREATE_TYPE_RANDOM;
		// Sets the panel active before show; it is the only entry point that does this itself.
		selectRacePanel.isActive = true;
		selectRacePanel.show(-1);
	}
	
	public void declineInvite(GameListing gl) {
		parentView.showWaitCursor();
		gameManager.declineGameInvite(gl.gameId, this);
	}
	
	public void leaveQueue(GameListing gl) {
		parentView.showWaitCursor();
		gameManager.leaveQueue(gl.gameId, this);
	}
	
	public void pingOpponent(GameListing gl) {
		parentView.showWaitCursor();
		gameManager.pingOpponent(gl.gameId, SettingsManager.getPlayerAccountId(), this);
	}
	
	public void issueUltimatum(GameListing gl) {
		parentView.showWaitCursor();
		gameManager.issueUltimatum(gl.gameId, account, gl.getOtherPlayerId(SettingsManager.playerAccountId), this);
	}
	
	/**
	 * Deletes the local game file for this id right after sending the request, without waiting for
	 * the server's reply.
	 */
	public void removeNotice(GameListing gl ) {
		parentView.showWaitCursor();
		gameManager.removeNotice(gl.gameId, SettingsManager.getPlayerAccountId(), this);
		FileManager.deleteMultiplayerGameFile(gl.gameId);
	}
	
	/*
	 * callbacks for server service
	 */

	@Override
	public void onMultiplayerGameListReceived(ArrayList<GameListing> gameList) {
		// Resets the selection, since indexes into the old list no longer apply. The parent's wait
		// mode is cleared through its field, not through hideWaitCursor.
		selectedGameIndex = -1;
		parentView.inWaitMode = false;
		games = gameList;		
		loadingGames = false;
	}

	@Override
	public void onAccountReceived() {
		// Asks the parent's account manager for the player account and passes this panel as the
		// listener.
		parentView.accountManager.getPlayerAccount(this);
	}

	@Override
	public void onMultiplayerGameListFailed() {
		loadingGames = false;
		parentView.hideWaitCursor();
		parentView.raiseToastMessage("The game server returned an error. Please try again later");		
	}
	
	@Override
	public void onPlayerSearchComplete(PlayerAccount player) {
		// Only ids above zero start an invite; a null or non-positive result is ignored, and
		// createInvite then opens the race panel as a rematch invite.
		if (player != null && player.getId() > 0) {
			createInvite(player.getId());
		}		
	}

	@Override
	public void onPlayerSearchFailed() {}
		

	
}
