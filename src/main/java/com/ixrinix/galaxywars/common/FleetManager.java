/*
 * Keeps every fleet keyed by fleet id and runs the per-turn fleet cycle. advanceTurn moves one
 * side's fleets, merges computer-side fleets that share a star, then holdBattles fights at
 * contested stars and takeControl hands stars to the fleets still on them. Star lookups and player
 * bookkeeping go through the parent GameView. The fleet map is rebuilt from the save string built
 * by toString or from a server Game, and both loaders set fleetSeed just above the highest loaded
 * id.
 */
package com.ixrinix.galaxywars.common;

import android.graphics.Canvas;
import android.util.SparseArray;

import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.model.DefenseSettings;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.GameFleet;
import com.ixrinix.galaxywars.services.model.GameFleetShip;
import com.ixrinix.galaxywars.services.model.GamePlayer;
import com.ixrinix.galaxywars.services.model.Waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FleetManager {
	/**
	 * Next id handed out by addFleet; kept above every id in fleets so each new fleet gets an
	 * unused key.
	 */
	int fleetSeed = 1;
	/**
	 * SparseArray iterates in ascending key order, which settles the tie-breaks in the lookups
	 * below.
	 */
	public SparseArray<Fleet> fleets;
	
	GameView parent;
	
	public FleetManager(GameView gv) {
		fleets = new SparseArray<Fleet>();
		parent = gv;
	}
	
	public void resetFleetSeed() {
		fleetSeed = 1;
	}
	
	public void drawFleetPaths(Canvas c) {
		for (int i = 0; i < fleets.size(); i++) {
			Fleet f = fleets.get(fleets.keyAt(i));
			if (f != null) {
				f.drawWayPoints(c);
			}
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < fleets.size(); i++) {
			Fleet f = fleets.get(fleets.keyAt(i));
			sb.append(f.toString());
		}
		
		return sb.toString();
	}
		
	/**
	 * Rebuilds fleets from a save string split on LINE_SEPERATOR: a FLEET record starts a fleet,
	 * and WAYPOINT and SHIP records attach to the most recent FLEET, so they must come after it.
	 * Each SHIP is also registered with the owning player through deployShip.
	 */
	public void loadFromString(String string) {
		fleets.clear();
		
		String[] split = string.split(FileManager.LINE_SEPERATOR);
		Fleet f = null;
		int maxFleetId = 0;
		
		for (String s : split) {
			if (s.startsWith("FLEET")) {
				f = new Fleet();
				f.loadFromString(s);
				f.location = parent.starMap.getStar(f.locStarId);
				f.destination = parent.starMap.getStar(f.destStarId);
				fleets.put(f.id, f);
				
				if (f.id > maxFleetId) {
					maxFleetId = f.id;
				}
			} else if (s.startsWith("WAYPOINT")) {
				String[] sub = s.split(FileManager.ATTRIBUTE_SEPERATOR);
				// The star id is the second comma-separated field of the record, e.g. WAYPOINT,7
				// adds star 7.
				f.addWaypoint(parent.starMap.getStar(Integer.parseInt(sub[1])));
			} else if (s.startsWith("SHIP")) {
				Ship ship = new Ship(s);
				f.addShip(ship);
				parent.getPlayer(f.sovereignty).deployShip(ship);
			}
		}
		
		fleetSeed = maxFleetId + 1;
	}
	
	/**
	 * Returns the highest ship class among fleets at s, or 0 when none is there; e.g. fleets whose
	 * largest ships are class 2 and class 3 give 3.
	 */
	public int getLargestShipAt(Star s) {
		Ship ship;
		int fLargest = 0;
		int largest = 0;
		
		for (int i = 0; i < fleets.size(); i++) {
			if (fleets.get(fleets.keyAt(i)).location.starId == s.starId) {
				Fleet f = fleets.get(fleets.keyAt(i));
				if (f != null) {
					ship = f.getLargestShip();
					if (ship != null)
						fLargest = ship.getShipClass();
					if (fLargest > largest)
						largest = fLargest;
				}
			}
		}
		
		return largest;
		
	}
	
	/**
	 * The first fleet of each side found at s, in key order, absorbs that side's other fleets
	 * there. Sovereignty values must be 0 to 2 to index targetFleets. Absorbed fleets are removed
	 * only after the loop, because removing from fleets while walking it by position would skip
	 * entries.
	 */
	public void mergeAllFleetsNew(Star s) {
		Fleet f;
		List<Integer> toKill = new ArrayList<Integer>();
		Fleet[] targetFleets = new Fleet[3];
		
		for (int i = 0; i < fleets.size(); i++) {
			f = fleets.get(fleets.keyAt(i));
			if (f.location.starId == s.starId) {
				if (targetFleets[f.sovereignty] == null) {
					targetFleets[f.sovereignty] = f;
				} else {
					transferAllShips(targetFleets[f.sovereignty], f);
					toKill.add(f.id);
				}
			}
		}
		
		for (Integer i : toKill) {
			removeFleet(i);
		}
		
	}
	
	/**
	 * Moves the first ship of shipClass from source to target and removes source once it is empty;
	 * if source holds no ship of that class nothing changes.
	 */
	public void transferShip(Fleet target, Fleet source, int shipClass) {
		int shipId = -1;
		for (int i = 0; i < source.ships.size(); i++) {
			if (source.ships.get(source.ships.keyAt(i)).getShipClass() == shipClass) {
				shipId = source.ships.get(source.ships.keyAt(i)).id;
				target.addShip(source.ships.get(source.ships.keyAt(i)));
				break;
			}
		}
		
		if (shipId >= 0) {
			source.removeShip(shipId);
			if (source.getShipCount() <= 0) {
				removeFleet(source.id);
			}
		}
		
	}
	
	public void transferAllShips(Fleet target, Fleet source) {
				
		for (int j = 0; j < source.ships.size(); j++) {
			target.addShip(source.ships.get(source.ships.keyAt(j)));
		}
		
		// disband leaves source in fleets; mergeFleets and both merge-all methods remove it
		// themselves.
		source.disband();
		
	}
	
	public void mergeFleets(Fleet target, Fleet source) {
		transferAllShips(target, source);
		fleets.remove(source.id);
	}
	
	/**
	 * Folds every fleet at s, whichever side owns it, into the strongest fleet there; at least one
	 * fleet must be at s, or target is null.
	 */
	public void mergeAllFleets(Star s) {
		Fleet target = getLargestFleetAt(s);
			
		ArrayList<Integer> toKill = new ArrayList<Integer>();
		SparseArray<Fleet> candidates = getFleetsAt(s);
		
		for (int i = 0; i < candidates.size(); i++) {
			int key = candidates.keyAt(i);
			Fleet f = candidates.get(key);
			
			if (f.id != target.id) {
				transferAllShips(target, f);
				toKill.add(key);				
			}			
			
		}
		
		for (Integer k : toKill) {
			fleets.remove(k);
		}
		
	}
	
	public List<Fleet> getFleetsBySovereignty(int sovereignty) {
		List<Fleet> sovFleets = new ArrayList<Fleet>();
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if (f.sovereignty == sovereignty) {
				sovFleets.add(f);
			}
		}
		
		return sovFleets;
	}
	
	public boolean hasMultipleFleets(Star s) {
		int count = 0;
		
		for (int i = 0; i < fleets.size(); i++) {
			// Compares star objects by reference, unlike the starId checks elsewhere, and stops
			// counting at two.
			if (fleets.get(fleets.keyAt(i)).location == s) {
				count++;
			}
			if (count > 1) {
				break;
			}
		}
		
		return (count > 1);
		
	}
	
	
	
	public boolean hasFleetAtLocation(Star s, int sovereignty) {
		boolean result = false;
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if ((f.sovereignty == sovereignty) && (f.location.starId == s.starId)) {
				result = true;
				break;
			}
		}
		
		return result;
		
	}
	
	public SparseArray<Fleet> getFleetsAt(Star s, int sovereignty) {
		SparseArray<Fleet> sovFleets = new SparseArray<Fleet>();
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if ((f.sovereignty == sovereignty) && (f.location.name == s.name)) {
				sovFleets.put(f.id, f);
			}
		}
		
		return sovFleets;
		
	}
	
	/**
	 * Sums getTotalShipStrength of the matching fleets, so the result is total strength rather
	 * than a ship or fleet count.
	 */
	public int getCountShipsAt(Star s, int sovereignty) {
		int count = 0;
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if ((f.sovereignty == sovereignty) && (f.location.name == s.name)) {
				count += f.getTotalShipStrength();
			}
		}
		
		return count;
	}
	
	/**
	 * Returns the strongest fleet at s, or null if none; the comparison is strict, so a tie keeps
	 * the fleet with the lower id.
	 */
	public Fleet getLargestFleetAt(Star s) {
		Fleet largest = null;
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if (f.location.starId == s.starId) {
				if (largest == null) {
					largest = f;
				} else if (largest.getTotalShipStrength() < f.getTotalShipStrength()) {
					largest = f;
				}
			}
		}
		
		return largest;
	}

	public Fleet getLargestFleetAt(Star s, int sovereignty) {
		Fleet largest = null;
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if ((f.sovereignty == sovereignty) && (f.location.name == s.name)) {
				if (largest == null) {
					largest = f;
				} else if (largest.getTotalShipStrength() < f.getTotalShipStrength()) {
					largest = f;
				}
			}
		}
		
		return largest;
		
	}

	
	public SparseArray<Fleet> getFleetsAt(Star s) {
		SparseArray<Fleet> result = new SparseArray<Fleet>();
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if (f.location.starId == s.starId) {
				result.put(f.id, f);
			}
		}
		
		return result;
		
	}

	/**
	 * Skips fleets with no ships, so battles only see fleets that can fight or be hit.
	 */
	public ArrayList<Fleet> getFleetList(Star s) {
		ArrayList<Fleet> result = new ArrayList<Fleet>();
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if ((f.getShipCount() > 0) && (f.location.starId == s.starId)) {
				result.add(f);
			}
		}
		
		return result;
		
	}
	
	public Fleet getFirstFleetAt(Star s) {
		Fleet fleet = null;
		
		for (int i = 0; i < fleets.size(); i++) {
			int key = fleets.keyAt(i);
			Fleet f = fleets.get(key);
			if (f.location.name == s.name) {
				fleet = f;
				break;
			}
		}
		
		return fleet;
	}
	
	/**
	 * Replaces any id the fleet carried; append fits because fleetSeed is above every existing
	 * key.
	 */
	public void addFleet(Fleet f) {
		f.id = fleetSeed;
		fleetSeed++;
		fleets.append(f.id, f);
	}
	
	public void removeFleet(int fleetId) {
		Fleet f = fleets.get(fleetId);
		
		if (f != null) {
			fleets.remove(fleetId);
		}
		
	}
	

	/**
	 * Battles run before takeControl so only fleets that survive them capture stars.
	 */
	public void advanceTurn(int sovereignty) {
		Fleet f;
		int key;
		
		for (int i = 0; i < fleets.size(); i++) {
			key = fleets.keyAt(i);
			f = fleets.get(key);
			if (f.sovereignty == sovereignty) {
				f.advanceTurn();
			}
		}
		
		if ((sovereignty != Sovereignty.PLAYER_1) && (sovereignty != Sovereignty.MULTIPLAYER_OPPONENT)) {
			
			// Stars are gathered first and merged afterwards because merging removes fleets from
			// the array being walked.
			List<Star> collapsable = new ArrayList<Star>();
			
			for (int i = 0; i < fleets.size(); i++) {
				f = fleets.get(fleets.keyAt(i));
				if ((f.sovereignty != Sovereignty.PLAYER_1) && (!collapsable.contains(f.location)) && (hasMultipleFleets(f.location))) {
					collapsable.add(f.location);
				}
			}
			
			for (Star s: collapsable) {
				mergeAllFleetsNew(s);
			}
			
			
		}
		
		holdBattles();
		takeControl();
		
	}
	
	/**
	 * A fleet on a star owned by another side takes it from that owner; unowned stars
	 * (Sovereignty.NULL) are left alone here.
	 */
	public void takeControl() {
		Fleet f;
		int key;
		
		for (int i = 0; i < fleets.size(); i++) {
			key = fleets.keyAt(i);
			f = fleets.get(key);
			
			if (f.location.sovereignty != Sovereignty.NULL) {
				if (f.location.sovereignty != f.sovereignty) {
					parent.getPlayer(f.location.sovereignty).loseStar(f.location);
					parent.getPlayer(f.sovereignty).overtake(f.location);
				}
			}
						
		}
		
	}
	
	/**
	 * Adds the ship to the strongest fleet of sov at s, creating and registering a new fleet if
	 * there is none, and records the ship as the star's largestShip when its getShipCountSize
	 * beats the current one.
	 */
	public void deployShip(Ship ship, int sov, Star s) {
		Fleet target = getLargestFleetAt(s,  sov);
		if (target == null) {
			target = new Fleet();
			target.location = s;
			target.sovereignty = sov;
			addFleet(target);
		}
		target.addShip(ship);
		
		if ((s.largestShip == null) || (s.largestShip.getShipCountSize() < ship.getShipCountSize())) {
			s.largestShip = ship;
		}
		
	}
	
	/**
	 * True once fleets at s show at least two sovereignties; e.g. sovereignties 1, 1, 2 count 1 at
	 * the first fleet, skip the second and reach 2 at the third.
	 */
	private boolean starHasMultipleSovereigntyFleets(Star s) {
		SparseArray<Fleet> starFleets = getFleetsAt(s);
		int sov = -1;
		int count = 0;
		
		for (int i = 0; i < starFleets.size(); i++) {
			Fleet f = starFleets.get(starFleets.keyAt(i));
			if ((sov == -1) || (sov != f.sovereignty)) {
				count++;
				sov = f.sovereignty;
				if (count > 1) {
					break;
				}
			}
		}
		
		return (count > 1);
	}

	/**
	 * Classifies each fleet's star once as a battle star (several sides present, or a defended
	 * star holding foreign fleets) or a clear star, then fights each battle star, playing the
	 * battle sound before each one when sound is enabled.
	 */
	private void holdBattles() {
		ArrayList<Star> battleStars = new ArrayList<Star>();
		ArrayList<Star> clearStars = new ArrayList<Star>();
		Fleet f;
		int key;
		
		for (int i = 0; i < fleets.size(); i++) {
			key = fleets.keyAt(i);
			f = fleets.get(key);
			if ((!clearStars.contains(f.location)) && (!battleStars.contains(f.location))) {
				if ((starHasMultipleSovereigntyFleets(f.location)) || (starHasInvadingForces(f.location))) {
					battleStars.add(f.location);
				} else {
					clearStars.add(f.location);
				}
			}			
		}

		for (Star s: battleStars) {
			if ((battleStars.size() > 0) && (SettingsManager.soundEnabled()))
				SoundManager.playSound(SoundKeys.BATTLE);
			conductFleetBattle(s);
		}
		clearStars.clear();
		battleStars.clear();
	}
	
	/**
	 * Only stars with defenseLevel of at least 1 count; any fleet with ships that is not owned by
	 * the star's owner is invading.
	 */
	private boolean starHasInvadingForces(Star s) {
		boolean invading = false;
		
		if (s.defenseLevel >= 1) {
			List<Fleet> fleets = getFleetList(s);
			
			for (Fleet f: fleets) {
				if (f.sovereignty != s.sovereignty) {
					invading = true;
					break;
				}
			}
		}
		
		return invading;
	}
	
	/**
	 * Next index in a ring of max slots; e.g. current 1 with max 2 wraps to 0.
	 */
	private int advanceCircularIndex(int current, int max) {
		int result = 0;
		result = current + 1;
		if (result >= max) {
			result = 0;
		}
		return result;
	}
	
	private void conductFleetBattle(Star s) {
		//init star combat and reset combat variables
		Fleet attackingFleet, defendingFleet, currentAttacker;
		boolean battling = false;
		int attackIndex = 0, defendIndex = 1;
		
		s.conductBattle();
		
		// Merging first leaves at most one fleet per side, so battlingFleets holds one entry per
		// side that still has ships.
		mergeAllFleetsNew(s);
		
		ArrayList<Fleet> battlingFleets = getFleetList(s);
				
		if (battlingFleets.size() == 1) {
			attackingFleet = battlingFleets.get(0);
			launchDefensiveVolley(s, attackingFleet);
			if (didAttackedFleetSurvive(attackingFleet)) {
				
			}
		} else {

			// Only the first fleet sets the roles: a fleet foreign to the star attacks and the
			// next one defends, while the owner's fleet defends and the next one attacks. On an
			// unowned star every fleet is skipped and the defaults stand, attacker 0 and defender
			// 1.
			int index = 0;
			for (Fleet f: battlingFleets) {
				if (s.sovereignty == Sovereignty.NULL) {
					index++;
					continue;
				}
				if (s.defenseLevel > 0) {
					if (f.sovereignty != s.sovereignty) {
						attackIndex = index;
						defendIndex = advanceCircularIndex(index, battlingFleets.size());
					} else {
						defendIndex = index;
						attackIndex = advanceCircularIndex(index, battlingFleets.size());
					}
				} else {
					if (f.sovereignty == s.sovereignty) {
						defendIndex = index;
						attackIndex = advanceCircularIndex(index, battlingFleets.size());
					} else {
						attackIndex = index;
						defendIndex = advanceCircularIndex(index, battlingFleets.size());
					}
				}
				break;
			}
						
			//conduct the battle round and check the results
			attackingFleet = battlingFleets.get(attackIndex);
			// The attacker first takes fire from the star's defenses; if that wipes it out, no
			// fleet battle follows.
			launchDefensiveVolley(s, attackingFleet);
			battling = didAttackedFleetSurvive(attackingFleet);
			
			while (battling) {
				currentAttacker = battlingFleets.get(attackIndex);
				defendingFleet = battlingFleets.get(defendIndex);
				volley(currentAttacker, defendingFleet);
				battling = didAttackedFleetSurvive(defendingFleet);
				if (battling) {
					// Both indices step round the ring, so with two fleets the roles swap after
					// each volley: attacker 0 and defender 1, then attacker 1 and defender 0. The
					// loop ends when a volley empties its defender.
					attackIndex = advanceCircularIndex(attackIndex, battlingFleets.size());
					defendIndex = advanceCircularIndex(defendIndex, battlingFleets.size());
				} else {
					break;
				}
			}
		}
	}
			
	/**
	 * An empty fleet is removed from fleets here, which is how destroyed fleets leave the game
	 * during battles.
	 */
	private boolean didAttackedFleetSurvive(Fleet attackedFleet) {
		boolean survived = true;
		if (attackedFleet.getShipCount() == 0) {
			survived = false;
			fleets.remove(attackedFleet.id);
		}
		return survived;
	}
	
	/**
	 * Each attacking ship fires every value getweapons returns for its owner; each hit reported by
	 * attackFleet calls destroyShip on the attacking player, and firing stops once the defender
	 * has no ships.
	 */
	private void volley(Fleet attacking, Fleet defending) {
		Ship ship;
		boolean destroyed = false;
		
		for (int k = 0; k < attacking.ships.size(); k++) {
			
			ship = attacking.ships.get(attacking.ships.keyAt(k));
			
			List<Integer> fire = ship.getweapons(parent.getPlayer(attacking.sovereignty));
			for (Integer i: fire) {
				if (attackFleet(defending, i)) {
					parent.getPlayer(attacking.sovereignty).destroyShip();
				}
				if (defending.getShipCount() == 0) {
					destroyed = true;
					break;
				}
			}
			if (destroyed) {
				break;
			}
		}
		
	}
		
	/**
	 * A star with defenseLevel n fires n times DEF_NUM_WEAPONS shots, each worth
	 * Die.roll(DEF_ATTACK + n) plus the owner's weapon level; e.g. at n 2, a roll of 4 with weapon
	 * level 1 makes a shot of 5.
	 */
	private void launchDefensiveVolley(Star s, Fleet attackingFleet) {
		Player defPlayer;
		int attack = 0;
		
		if (s.defenseLevel > 0) {
			defPlayer = parent.getPlayer(s.sovereignty);
			for (int i = 0; i < s.defenseLevel; i++) {
				for (int j = 0; j < DefenseSettings.DEF_NUM_WEAPONS; j++) {
					attack = Die.roll(DefenseSettings.DEF_ATTACK+s.defenseLevel) + defPlayer.getWeaponLevel();
					if (attackFleet(attackingFleet, attack)) {
						parent.getPlayer(attackingFleet.sovereignty).destroyShip();
					}
				}
			}
		}
		
	}
	
	private boolean attackFleet(Fleet target, int weaponFire) {
		return target.attack(weaponFire, parent.getPlayer(target.sovereignty));
	}
	
	/**
	 * Fleets of the signed-in account become PLAYER_1 and all others MULTIPLAYER_OPPONENT.
	 */
	public void buildFleetsFromGame(Game game, StarMap starMap) {
		fleets.clear();
		resetFleetSeed();
		int maxFleetId = 0;
		
		//Build the fleet objects
		for (GamePlayer gp: game.players) {
			for (GameFleet gf: gp.fleets) {
				Fleet f = new Fleet();
				f.id = gf.fleetId;
				f.locStarId = gf.starId;
				if (gp.playerId == SettingsManager.getPlayerAccountId()) {
					f.sovereignty = Sovereignty.PLAYER_1;
				} else {
					f.sovereignty = Sovereignty.MULTIPLAYER_OPPONENT;
				}
				f.location = starMap.getStar(f.locStarId);
				// Sorts the game's waypoint list in place; after the loop destStarId is the last
				// waypoint's star, and with no waypoints it keeps its initial value.
				Collections.sort(gf.waypoints, Waypoint.ASCENDING);
				for (Waypoint w: gf.waypoints) {
					f.addWaypoint(starMap.getStar(w.starId));
					f.destStarId = w.starId;
				}
				f.destination = starMap.getStar(f.destStarId);
				for (GameFleetShip gfs: gf.ships) {
					// Each GameFleetShip expands into shipCount ships of its class, each also
					// deployed on the fleet's star.
					for (int i = 0; i < gfs.shipCount; i++) {
						Ship ship = new Ship(gfs.shipClass);
						f.addShip(ship);
						starMap.getStar(f.locStarId).deployShip(ship);
					}					
				}
				//Only add if it still has ships
				if (f.ships.size() > 0) {
					fleets.put(f.id, f);
					if (f.id > maxFleetId) {
						maxFleetId = f.id;
					}
				}
			}
		}
		
		//new fleet IDs start above every loaded fleet ID
		fleetSeed = maxFleetId + 1;
		
	}
	
}
