/*
 * Holds the star array for one game, along with every operation that builds, queries or exports
 * it. The array can be filled in three ways: parsed from text, copied from a server Game record,
 * or generated as a single-player layout. getGameStars converts it back into GameStar records.
 * Lookups by name, id or screen position scan the array in order and return the first match or
 * null. Selection, scan range, turn advance and viewport updates all walk the same shared array,
 * so they need one of the load or build methods to have run first; only onUpdate tolerates a null
 * array or null entries.
 */
package com.ixrinix.galaxywars.common;

import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.model.GameDifficulty;
import com.ixrinix.galaxywars.model.GameStartParameters;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Race;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.galaxywars.services.client.GameManager;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.GameStar;
import com.ixrinix.physics2d.Point;

import java.util.ArrayList;
import java.util.Random;

public class StarMap {
	/**
	 * The map bounds set the area used for random star placement, and the width is also the
	 * starting value when closestDistanceToStar looks for a minimum.
	 */
	public static final int MAP_HEIGHT = 2048;
	public static final int MAP_WIDTH = 4096;
	public static final int MAX_STAR_SIZE = 10;

	/**
	 * Stays null until loadFromString, loadCustomMap or buildMap fills it.
	 */
	public Star[] stars = null;
	/**
	 * Only checkSelectedStar sets this, and a touch that hits no star leaves the previous value in
	 * place.
	 */
	public Star selectedStar = null;
	
	/**
	 * Side length of each star's square touch target: a quarter of the screen height, read once
	 * when the map is created.
	 */
	float touchSize = ContextManager.screenHeight * .25f;
	
	/**
	 * Each star's text is appended with no separator added here, while loadFromString splits on
	 * FileManager.LINE_SEPERATOR.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Star s : stars) {
			sb.append(s.toString());
		}
		
		return sb.toString();
	}
	
	public void loadFromString(String string) {
		// split treats the separator as a regular expression and drops trailing empty pieces, so a
		// final separator does not create an extra star.
		String[] split = string.split(FileManager.LINE_SEPERATOR);
		
		stars = new Star[split.length];
		int i = 0;
		for (String s : split) {
			stars[i] = new Star(s);
			i++;
		}
	}
	
	/**
	 * The match ignores case, and when names are duplicated the first star in array order wins.
	 */
	public Star getStar(String starName) {
		Star result = null;
		for (Star s : stars) {
			if (s.name.equalsIgnoreCase(starName)) {
				result = s;
				break;
			}
		}
		
		return result;
	}

    public Star getStar(long starId) {
        Star result = null;
        for (Star s : stars) {
            if (s.starId == starId) {
                result = s;
                break;
            }
        }

        return result;
    }

	/**
	 * Where touch rectangles overlap, the star earliest in the array takes the touch.
	 */
	public Star getStarAtScreenPosition(int x, int y) {
		Star result = null;
		for (Star s : stars) {
			if (s.getViewPortTouchRect().contains(x, y)) {
				result = s;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Selects the first star whose viewport touch rectangle contains the point, then clears the
	 * flag on the others. A miss returns false and changes no flags.
	 */
	public boolean checkSelectedStar(int x, int y) {
		boolean result = false;
		boolean found = false;
		
		for (Star s : stars) {
			if (!found) {
				if (s.getViewPortTouchRect().contains(x, y)) {
					s.isSelected = true;
					this.selectedStar = s;
					
					result = true;
					found = true;
				}
			}
		}
		
		if (found) {
			for (Star s : stars) {
				if (s.name != this.selectedStar.name) {
					s.isSelected = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * Fills 50 slots in two steps. First it places 4 or 7 fixed stars, using one of three layouts
	 * per difficulty. Then it fills the remaining slots with random stars spaced more than 250
	 * apart.
	 */
	public void loadCustomMap(int mapId) {
		int numStars = 50;
		stars = new Star[numStars];
		
		// Generate stars to define them
		
		NameGenerator ng = new NameGenerator();
		Random rnd = new Random();
		int numStarsAssigned = 0;
		
		// Creates default start parameters so that the difficulty and race reads below cannot hit
		// a null.
		if (SettingsManager.gameStartParms == null) {
			SettingsManager.gameStartParms = new GameStartParameters();
		}
		
		// Fixed starting layouts per difficulty: 0 = easy, 1 = medium, 2 = hard
		switch (SettingsManager.gameStartParms.gameDifficulty) {
		
		case GameDifficulty.EASY:
			// r picks one of three layouts; the first two swap the player's and the enemy's
			// positions. In these layouts the last constructor argument is 0 for player-race stars
			// and 1 for enemy-race stars.
			int r = rnd.nextInt(3);
			switch (r) {
			case 0:
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(1300, 200), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, 6, 4, ng.genName(), new Point(1600, 600), SettingsManager.gameStartParms.playerRace, 0);
				stars[2] = new Star(2, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(3050, 1400), SettingsManager.gameStartParms.enemyRace,1);
				stars[3] = new Star(3, 3, 4, ng.genName(), new Point(3230, 1216), SettingsManager.gameStartParms.enemyRace,1);
				break;
			case 1:
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(3050, 1400), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, 6, 4, ng.genName(), new Point(3230, 1216), SettingsManager.gameStartParms.playerRace, 0);
				stars[2] = new Star(2, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(1300, 200), SettingsManager.gameStartParms.enemyRace,1);
				stars[3] = new Star(3, 3, 4, ng.genName(), new Point(1600, 600), SettingsManager.gameStartParms.enemyRace,1);
				break;
			default:
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(1300, 1400), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, 6, 4, ng.genName(), new Point(1600, 1216), SettingsManager.gameStartParms.playerRace, 0);
				stars[2] = new Star(2, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(3050, 200), SettingsManager.gameStartParms.enemyRace,1);
				stars[3] = new Star(3, 3, 4, ng.genName(), new Point(3230, 600), SettingsManager.gameStartParms.enemyRace,1);
				break;
			}
			// This count is where the random fill begins, so it must equal the number of fixed
			// stars written above.
			numStarsAssigned = 4;
			break;
			
		case GameDifficulty.NORMAL:
			r = rnd.nextInt(3);
			switch (r) {
			case 0:
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(1500, 200), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 1, ng.genName(), new Point(3050, 1400), SettingsManager.gameStartParms.enemyRace,1);
				stars[2] = new Star(2, 3, 4, ng.genName(), new Point(3230, 1216), SettingsManager.gameStartParms.enemyRace,1);
				stars[3] = new Star(3, 2, 3, ng.genName(), new Point(3500, 1600), SettingsManager.gameStartParms.enemyRace,1);
				break;
			case 1:				
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(1600, 1500), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 1, ng.genName(), new Point(3050, 200), SettingsManager.gameStartParms.enemyRace,1);
				stars[2] = new Star(2, 3, 4, ng.genName(), new Point(3230, 275), SettingsManager.gameStartParms.enemyRace,1);
				stars[3] = new Star(3, 2, 3, ng.genName(), new Point(3500, 350), SettingsManager.gameStartParms.enemyRace,1);
				break;
				
			default:
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(3050, 1400), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 1, ng.genName(), new Point(1500, 200), SettingsManager.gameStartParms.enemyRace,1);
				stars[2] = new Star(2, 3, 4, ng.genName(), new Point(1850, 275), SettingsManager.gameStartParms.enemyRace,1);
				stars[3] = new Star(3, 2, 3, ng.genName(), new Point(1400, 350), SettingsManager.gameStartParms.enemyRace,1);
				break;
			}
			numStarsAssigned = 4;
			break;
			
		case GameDifficulty.HARD:
			
			r = rnd.nextInt(3);
			switch (r) {
			case 0:				
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(1500, 200), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, 6, 4, ng.genName(), new Point(1600, 600), SettingsManager.gameStartParms.playerRace, 0);
				stars[2] = new Star(2, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 1, ng.genName(), new Point(3400, 1400), SettingsManager.gameStartParms.enemyRace, 1);
				stars[3] = new Star(3, 3, 4, ng.genName(), new Point(3230, 1216), SettingsManager.gameStartParms.enemyRace, 1);
				stars[4] = new Star(4, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(3500, 1600), SettingsManager.gameStartParms.enemyRace, 1);
				stars[5] = new Star(5, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(2800, 1580), SettingsManager.gameStartParms.enemyRace, 1);
				stars[6] = new Star(6, 2, 3, ng.genName(), new Point(3000, 1450), SettingsManager.gameStartParms.enemyRace, 1);
				break;
				
			case 1:				
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(1500, 1400), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, 6, 4, ng.genName(), new Point(1600, 1600), SettingsManager.gameStartParms.playerRace, 0);
				stars[2] = new Star(2, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 1, ng.genName(), new Point(3050, 200), SettingsManager.gameStartParms.enemyRace, 1);
				stars[3] = new Star(3, 3, 4, ng.genName(), new Point(3230, 450), SettingsManager.gameStartParms.enemyRace, 1);
				stars[4] = new Star(4, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(3500, 600), SettingsManager.gameStartParms.enemyRace, 1);
				stars[5] = new Star(5, 2, 3, ng.genName(), new Point(2600, 250), SettingsManager.gameStartParms.enemyRace, 1);
				stars[6] = new Star(6, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(2800, 575), SettingsManager.gameStartParms.enemyRace, 1);
				break;
				
			default:
				stars[0] = new Star(0, Race.getHomeStarClass(SettingsManager.gameStartParms.playerRace), 3, ng.genName(), new Point(3230, 1400), SettingsManager.gameStartParms.playerRace, 0);
				stars[1] = new Star(1, 6, 4, ng.genName(), new Point(3450, 1600), SettingsManager.gameStartParms.playerRace, 0);
				stars[2] = new Star(2, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 0, ng.genName(), new Point(1450, 200), SettingsManager.gameStartParms.enemyRace, 1);
				stars[3] = new Star(3, 3, 4, ng.genName(), new Point(1530, 450), SettingsManager.gameStartParms.enemyRace, 1);
				stars[4] = new Star(4, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(1480, 600), SettingsManager.gameStartParms.enemyRace, 1);
				stars[5] = new Star(5, 2, 3, ng.genName(), new Point(1750, 250), SettingsManager.gameStartParms.enemyRace, 1);
				stars[6] = new Star(6, Race.getHomeStarClass(SettingsManager.gameStartParms.enemyRace), 3, ng.genName(), new Point(1220, 275), SettingsManager.gameStartParms.enemyRace, 1);
				break;
				
			}
			// Hard places one player star fewer than its enemy stars: two player stars against
			// five enemy stars.
			numStarsAssigned = 7;
			break;
			
		}
		
		// rndWBuffer = round(4096 × 0.65) = 2662 and rndHBuffer = round(2048 × 0.75) = 1536. These
		// become spans, not bounds: minX = (4096 − 2662) × 2 / 3 = 956 and minY = (2048 − 1536) /
		// 4 = 128. Random x therefore falls in 956 to 3617, and random y in 128 to 1663.
		int rndWBuffer = Math.round(MAP_WIDTH * .65f);
		int rndHBuffer = Math.round(MAP_HEIGHT * .75f);

		Point target = null;
		
		// Starts right after the fixed stars. If the difficulty matches none of the three cases,
		// numStarsAssigned is still 0 and all 50 stars are random.
		for (int i = numStarsAssigned; i < numStars; i++) {

			boolean clear = false;
			int tries = 0;
			while (!clear) {
				target = getRandomPoint(rnd, (MAP_WIDTH - rndWBuffer) * 2 / 3, rndWBuffer, (MAP_HEIGHT - rndHBuffer) / 4, rndHBuffer);
				// Retries until the point is more than 250 from every star placed so far.
				if (closestDistanceToStar(target) > 250) {
					clear = true;
				} else {
					clear = false;
				}
				// A crowded map can leave no room for the next star: the random stars start over.
				if (!clear && ++tries > 1000) {
					// Clearing these slots to null makes closestDistanceToStar skip them. Only the
					// fixed stars then constrain the restart.
					for (int j = numStarsAssigned; j < i; j++) stars[j] = null;
					i = numStarsAssigned;
					tries = 0;
				}
			}

			// Random stars get a class from 0 to 6 and a size from 0 to 4, and they belong to no
			// one.
			stars[i] = new Star(i, rnd.nextInt(7), rnd.nextInt(5), ng.genName(), target);
			stars[i].sovereignty = Sovereignty.NULL;
		}
		
		// Every slot is filled at this point, because the fixed stars cover indices below
		// numStarsAssigned and the loop covers the rest. Each touch square is centred on the
		// star's location.
		for (int i = 0; i < stars.length; i++) {
			stars[i].touchRect = RectHelper.fromRectF(RectHelper.fromCenter(stars[i].location, touchSize, touchSize));
		}	

	}

	/**
	 * maxX and maxY are passed to nextInt as the width of the range, not as upper bounds. For
	 * example, minX 956 with maxX 2662 gives x from 956 to 3617.
	 */
	private Point getRandomPoint(Random rnd, int minX, int maxX, int minY, int maxY) {
		return new Point(rnd.nextInt(maxX) + minX, rnd.nextInt(maxY) + minY);
	}

	/**
	 * Null slots are skipped, so an empty or all-null array returns MAP_WIDTH (4096). That lets
	 * the first random star pass the spacing test. Distances are truncated to int.
	 */
	public int closestDistanceToStar(Point p) {
		int closest = MAP_WIDTH;

		for (Star s : stars) {
			if (s != null) {
				int dist = (int) p.distance(s.location);
				if (dist < closest) {
					closest = dist;
				}
			}
		}

		return closest;
	}
	
	/**
	 * The first pass resets every star and marks those the player owns or has a fleet at, giving
	 * them distance 0. The second pass checks each remaining star against those sources. It keeps
	 * the smallest distance seen and stops at the first source within p.getScanRange(). For
	 * example, with a scan range of 300 and a source 200 away, the star becomes visible with
	 * minScanDistance 200. Sources later in the array are then not examined.
	 */
	public void setScanability(Player p, FleetManager fleetManager) {
		for (Star s : stars) {
			s.minScanDistance = Double.MAX_VALUE;
			s.isInPlayerScanRange = (s.sovereignty == p.sovereignty || fleetManager.hasFleetAtLocation(s, p.sovereignty));
			if (s.isInPlayerScanRange) {
				s.minScanDistance = 0;
			}
		}
		
		for (Star s : stars) {
			if (!s.isInPlayerScanRange) {
				for (Star check : stars) {
					if (check.sovereignty == p.sovereignty || fleetManager.hasFleetAtLocation(check, p.sovereignty)) {
						double distance = s.location.trueDistance(check.location);
						if (distance < s.minScanDistance) {
							s.minScanDistance = distance;
						}
						if (distance <= p.getScanRange()) {
							s.isInPlayerScanRange = true;
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The only per-star walk here that guards against a null array and null entries.
	 */
	public void onUpdate(long current) {
		if (stars != null) {
			for (Star s : stars) {
				if (s != null) {
					s.onUpdate(current);
				}
			}
		}
	}

	public void advanceTurn() {
		for (Star s : stars) {
			s.advanceTurn();			
		}
	}

	/**
	 * Rebuilds the array from the server record in list order. A playerControlId of 0 means
	 * unowned. The local account id maps to PLAYER_1 with the current player's race. Any other id
	 * maps to MULTIPLAYER_OPPONENT with the opponent's race.
	 */
	public void buildMap(GameManager gm, Game game) {
		stars = new Star[game.stars.size()];
		int i = 0;
		
		for (GameStar gameStar : game.stars) {
			stars[i] = new Star();
			stars[i].starId = gameStar.starId;
			stars[i].starClass = gameStar.starClass;
			stars[i].starSize = gameStar.starSize;
			stars[i].name = gameStar.starName;
			stars[i].location = new Point(gameStar.x, gameStar.y);
			if (gameStar.playerControlId == 0) { // Uninhabited
				stars[i].sovereignty = Sovereignty.NULL;
				stars[i].race = Race.NULL;
			} else if (gameStar.playerControlId == SettingsManager.getPlayerAccountId()) { // Player Owned
				stars[i].sovereignty = Sovereignty.PLAYER_1;
				stars[i].race = gm.getCurrentGamePlayer(game).raceId;
			} else {
				stars[i].sovereignty = Sovereignty.MULTIPLAYER_OPPONENT;
				stars[i].race = gm.getOpponentPlayer(game).raceId;
			}
			
			stars[i].defenseLevel = gameStar.defenseLevel;
			stars[i].industryLevel = gameStar.industryLevel;
			stars[i].scienceLevel = gameStar.scienceLevel;
			stars[i].starportLevel = gameStar.starportLevel;
			
			i++;
		}		
	}

	/**
	 * Each ratio is viewport size over screen size, and touchSize is divided by it. With a screen
	 * height of 1080, touchSize is 270; a viewport 2160 high gives hRatio 2 and h 135. A
	 * zero-sized viewport makes the division Infinity, which the int cast turns into
	 * Integer.MAX_VALUE.
	 */
	public void resetViewport(Rect viewport) {
		float hRatio = (float) viewport.height() / ContextManager.screenHeight;
		float wRatio = (float) viewport.width() / ContextManager.screenWidth;
		int w = (int) (touchSize / wRatio);
		int h = (int) (touchSize / hRatio);
		
		for (Star s : stars) {
			s.resetViewport(viewport, hRatio, wRatio, h, w);
		}
	}

	/**
	 * Reverses buildMap. Any sovereignty other than NULL or PLAYER_1 is written as
	 * gameStartParms.multiplayerOpponentId, which requires those parameters to be set. Coordinates
	 * are truncated to int.
	 */
	public ArrayList<GameStar> getGameStars() {
		ArrayList<GameStar> gameStars = new ArrayList<GameStar>();
		GameStar gs;
		
		for (Star s : stars) {
			gs = new GameStar();
			gs.starId = s.starId;
			gs.defenseLevel = s.defenseLevel;
			gs.industryLevel = s.industryLevel;
			if (s.sovereignty == Sovereignty.NULL) {
				gs.playerControlId = 0;
			} else if (s.sovereignty == Sovereignty.PLAYER_1) {
				gs.playerControlId = SettingsManager.getPlayerAccountId();
			} else {
				gs.playerControlId = SettingsManager.gameStartParms.multiplayerOpponentId;
			}
			
			gs.scienceLevel = s.scienceLevel;
			gs.starClass = s.starClass;
			gs.starName = s.name;
			gs.starportLevel = s.starportLevel;
			gs.starSize = s.starSize;
			gs.x = (int) s.location.x;
			gs.y = (int) s.location.y;
			
			gameStars.add(gs);
		}
		
		return gameStars;
	}
}
