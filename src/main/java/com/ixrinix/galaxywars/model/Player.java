/*
 * Holds one side's credits, research levels, fleet totals and owned stars, and reads and writes
 * them as a comma-separated record ending in "@". Each turn, advanceTurn adds dailyIncome and
 * dailyResearch to the balances. Star actions (overtake, loseStar and the upgrade methods) adjust
 * those daily rates or rebuild them from the stars in ownedStars. Research methods spend points at
 * ResearchHelper's prices, raise a level and compound the matching multiplier; the set*Level
 * methods replay those steps so a loaded level rebuilds the derived ranges and bonuses. Players
 * whose sovereignty is Sovereignty.AI get a BasicAIController on load, and automateTurn hands the
 * turn to it.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.galaxywars.ai.AIStrategy;
import com.ixrinix.galaxywars.ai.BasicAIController;
import com.ixrinix.galaxywars.ai.IAIController;
import com.ixrinix.galaxywars.common.GameView;

import java.util.HashMap;
import java.util.Set;

public class Player {

	
	/**
	 * Base distance unit: the starting jump distance (×1.25 = 511.25) and scan range (×1.5 =
	 * 613.5) are derived from it, both at construction and in initAttributes.
	 */
	public float lightYearDistance = 409.0f;
	private static final float SCAN_UPGRADE_BONUS = 1.40f; // 40% increase
	private static final float JUMP_UPGRADE_BONUS = 1.25f; // 25% increase
	private static final float INDUSTRY_UPGRADE_BONUS = 1.20f; // 20% increase
	
	private static final float DEFAULT_JUMP_DISTANCE = 409f;
	/**
	 * Multiplied by JUMP_UPGRADE_BONUS at each jump level: level 2 gives 511.25 × 1.25 = 639.0625.
	 */
	private float maxJumpDistance = lightYearDistance * 1.25f;
	/**
	 * Multiplied by SCAN_UPGRADE_BONUS at each scan level: level 2 gives 613.5 × 1.4 = 858.9.
	 */
	private double scanRange = lightYearDistance * 1.5;
	/**
	 * Equals 1.2 raised to (industry level − 1), so level 3 gives 1.44.
	 */
	private float industryProductionRate = 1.0f;
	
	private static final float FIREPOWER_BONUS_RATE = 0.10f;
	/**
	 * Grows linearly: each weapon step adds 0.10 times the level being left, so level 3 gives 1.0
	 * + 0.1 + 0.2 = 1.3.
	 */
	private float firePowerBonus = 1.0f;
	
	public int race=Race.HUMAN;
	public int sovereignty=Sovereignty.PLAYER_1;
	public int currentTurn=1;
	public int shipsBuilt=0;
	public int shipsLost=0;
	public int shipsDestroyed=0;
	public int stationsBuilt=0;
	public int starsConquered=0;
	public int starsLost=0;
	
	/**
	 * Starts at 6000 and receives dailyIncome on each advanceTurn; builds and upgrades charge it
	 * with no floor, so it can go negative.
	 */
	int account=6000;
	int researchPoints=0;
	int shipCount=0;
	/**
	 * Sum of getShipCountSize() over deployed ships, kept in step by deployShip and loseShip.
	 */
	int shipStrength=0;
	int dailyIncome=0;
	int dailyResearch=0;
	
	/**
	 * All levels start at 1, and ResearchHelper prices each research step at 50 per current level.
	 */
	int weaponLevel=1;
	int armorLevel=1;
	int scanLevel=1;
	int jumpLevel=1;
	int indProdLevel=1;
	
	public IAIController aiController = null;

	/**
	 * Stars held, keyed by starId; toString does not write them, and loading a record clears the
	 * map.
	 */
	public HashMap<Long,Star> ownedStars = new HashMap<Long,Star>();
	
	public Player()
	{
		
	}
	
	@SuppressWarnings("all")
	public Player(String playerString, GameView parent)
	{
		this();
		// Parses the record immediately; loadFromString gives the expected field layout.
		loadFromString(playerString, parent);
	}
	
	public String headerString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("Type");
		sb.append(",");
		sb.append("Version");
		sb.append(",");
		sb.append("Sovereignty");
		sb.append(",");
		sb.append("Race");
		sb.append(",");
		sb.append("Account");
		sb.append(",");
		sb.append("DailyIncome");
		sb.append(",");
		sb.append("ResearchPoints");
		sb.append(",");
		sb.append("DailyResearch");
		sb.append(",");
		sb.append("ArmorLevel");
		sb.append(",");
		sb.append("IndustryLevel");
		sb.append(",");
		sb.append("JumpLevel");
		sb.append(",");
		sb.append("ScanLevel");
		sb.append(",");
		sb.append("WeaponLevel");
		sb.append(",");
		sb.append("firePowerBonus");
		sb.append(",");
		sb.append("industryProductionRate");
		sb.append(",");
		sb.append("maxJumpDistance");
		sb.append(",");
		sb.append("scanRange");
		sb.append(",");
		sb.append("currentTurn");
		sb.append(",");
		sb.append("@");
		
		return sb.toString();
	}
	
	/**
	 * Resets derived values to their level-1 baselines and empties ownedStars. loadFromString must
	 * call it before the set*Level methods, because those compound from the values already present
	 * and would otherwise multiply on top of the previous state.
	 */
	private void initAttributes()
	{
		if (ownedStars != null)
			ownedStars.clear();
		
		shipCount=0;
		shipStrength=0;
		dailyIncome=0;
		dailyResearch=0;
		
		maxJumpDistance = lightYearDistance * 1.25f;
		scanRange = lightYearDistance * 1.5;
		industryProductionRate = 1.0f;
		
		firePowerBonus = 1.0f;
		
		armorLevel=1;
	}
	
	/**
	 * Writes version 2 records. Fields 0–13 are type, version, sovereignty, race, account, daily
	 * income, research points, daily research, then the armor, industry, jump, scan and weapon
	 * levels and the turn. Fields 14–19 hold the six statistics, followed by controller data and
	 * the "@" terminator. Derived ranges and bonuses are not stored; loading rebuilds them from
	 * the levels.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("PLAYER");
		sb.append(",");
		sb.append(Integer.toString(2));// version
		sb.append(",");
		sb.append(Integer.toString(sovereignty));
		sb.append(",");
		sb.append(Integer.toString(race));
		sb.append(",");
		sb.append(Integer.toString(account));
		sb.append(",");
		sb.append(Integer.toString(dailyIncome));
		sb.append(",");
		sb.append(Integer.toString(researchPoints));
		sb.append(",");
		sb.append(Integer.toString(dailyResearch));
		sb.append(",");
		sb.append(Integer.toString(armorLevel));
		sb.append(",");
		sb.append(Integer.toString(indProdLevel));
		sb.append(",");
		sb.append(Integer.toString(jumpLevel));
		sb.append(",");
		sb.append(Integer.toString(scanLevel));
		sb.append(",");
		sb.append(Integer.toString(weaponLevel));
		sb.append(",");
		sb.append(Integer.toString(currentTurn));
		sb.append(",");
		sb.append(Integer.toString(shipsBuilt));
		sb.append(",");
		sb.append(Integer.toString(shipsLost));
		sb.append(",");
		sb.append(Integer.toString(shipsDestroyed));
		sb.append(",");
		sb.append(Integer.toString(stationsBuilt));
		sb.append(",");
		sb.append(Integer.toString(starsConquered));
		sb.append(",");
		sb.append(Integer.toString(starsLost));
		sb.append(",");
		// computer-controlled player
		if (sovereignty==Sovereignty.AI)
		{
			// For version 2 records, loadFromString reads an AI player's strategy values back from
			// field 20 onward; aiController must be set for this sovereignty.
			sb.append(aiController.toString());
		}
		else
		{
			// Other players write the placeholder in the same position, so every record carries
			// the controller section.
			sb.append(BasicAIController.emptyAIControllerString());
		}
		
		sb.append("@");
		
		return sb.toString();
	}
	
	
	/**
	 * Rebuilds from level 1 by calling advanceArmor level−1 times, and that call itself raises
	 * armorLevel; a level of 1 or less leaves armor at 1.
	 */
	public void setArmorLevel(int level)
	{
		armorLevel=1;
		for (int i=1; i<level; i++)
			advanceArmor();
	}
	
	/**
	 * Replays each research step, so industryProductionRate becomes 1.2^(level−1); level 3 gives
	 * 1.44.
	 */
	public void setIndustryLevel(int level)
	{
		indProdLevel=1;
		for (int i=1; i<level; i++)
		{
			advanceIndustrialProduction();
			indProdLevel++;
		}
	}
	
	/**
	 * Replays jump research starting from the current maxJumpDistance. It assumes initAttributes
	 * has just reset that value to 511.25; calling it on a live player compounds further.
	 */
	public void setJumpLevel(int level)
	{
		jumpLevel=1;
		for (int i=1; i<level; i++)
		{
			advanceJumpDistance();
			jumpLevel++;
		}
	}
	
	/**
	 * Same replay for scan range: from the 613.5 baseline, level 3 gives 613.5 × 1.4² = 1202.46.
	 */
	public void setScanLevel(int level)
	{
		scanLevel=1;
		for (int i=1; i<level; i++)
		{
			advanceScanRange();
			scanLevel++;
		}
	}
	
	public void setWeaponLevel(int level)
	{
		weaponLevel=1;
		for (int i=1; i<level; i++)
		{
			// advanceFirePower runs before the increment, so each step uses the level being left,
			// as researchWeapons does. firePowerBonus is not reset here, so this relies on
			// initAttributes having set it to 1.0.
			advanceFirePower();
			weaponLevel++;
		}
	}
	
	@SuppressWarnings("all")
	public void loadFromString(String string, GameView parent)
	{
		// Expects at least 14 comma-separated fields: 20 when statistics are present and 29 for a
		// version 2 AI record. Too few fields or non-numeric text throw from the array access or
		// the parse calls.
		String[] split = string.split(",");
		
		initAttributes();
		// Field 0 holds the type tag and is not checked.
		int version = Integer.parseInt(split[1]);
		sovereignty = Integer.parseInt(split[2]);
		race = Integer.parseInt(split[3]);
		account = Integer.parseInt(split[4]);
		dailyIncome = Integer.parseInt(split[5]);
		researchPoints = Integer.parseInt(split[6]);
		dailyResearch = Integer.parseInt(split[7]);
		setArmorLevel(Integer.parseInt(split[8]));
		setIndustryLevel(Integer.parseInt(split[9]));
		setJumpLevel(Integer.parseInt(split[10]));
		setScanLevel(Integer.parseInt(split[11]));
		setWeaponLevel(Integer.parseInt(split[12]));
		currentTurn = Integer.parseInt(split[13]);
		// A stored turn of 0 is treated as the first turn.
		if (currentTurn==0) currentTurn=1;
		// Records of only 14 fields carry no statistics, so the counters are zeroed instead.
		if (split.length > 14)
		{
			shipsBuilt = Integer.parseInt(split[14]);		
			shipsLost = Integer.parseInt(split[15]);		
			shipsDestroyed = Integer.parseInt(split[16]);		
			stationsBuilt = Integer.parseInt(split[17]);		
			starsConquered = Integer.parseInt(split[18]);		
			starsLost = Integer.parseInt(split[19]);		
		}
		else
		{
			shipsBuilt = 0;		
			shipsLost = 0;		
			shipsDestroyed = 0;		
			stationsBuilt = 0;		
			starsConquered = 0;		
			starsLost = 0;			
		}
		// computer-controlled player
		if (sovereignty==Sovereignty.AI)
		{
			// When the version is below 2, the strategy keeps the values a fresh AIStrategy has,
			// because those records hold no strategy fields.
			AIStrategy strat = new AIStrategy();
			if (version>=2)
			{
				if (sovereignty==Sovereignty.AI)
				{
					strat.maxIndUpgradeLevel = Integer.parseInt(split[20]);
					strat.shipMatchRatio = Float.parseFloat(split[21]);
					strat.spendFleetPercentage = Float.parseFloat(split[22]);
					strat.spendIndustryPercentage = Float.parseFloat(split[23]);
					strat.spendDefensePercentage = Float.parseFloat(split[24]);
					strat.baseResearchAmount = Integer.parseInt(split[25]);
					strat.targetResearchPerTurn = Float.parseFloat(split[26]);
					strat.starportStackCounter = Integer.parseInt(split[27]);
					strat.maxStarportLevel = Integer.parseInt(split[28]);
					
				}
			}
			// Only AI players get a new controller here; for other players aiController keeps its
			// current value.
			aiController = new BasicAIController(parent, strat);

		}
		
		
	}
	
	public void automateTurn()
	{
		// aiController is set only by loadFromString for AI sovereignty or by direct assignment to
		// the public field; a player without one throws NullPointerException here.
		aiController.onTakeTurn(this);
	}
	
	public void advanceTurn()
	{
		// Banks one turn of income: an account of 6000 with dailyIncome 250 becomes 6250.
		this.account += dailyIncome;
		this.researchPoints += dailyResearch;
		currentTurn++;
	}
	
	public int getAccountBalance()
	{
		return account;
	}
	
	public void setAccountBalance(int amt)
	{
		account = amt;
	}
	
	public int getTotalFleetStrength()
	{
		return shipStrength;
	}
	
	public int getShipCount()
	{
		return shipCount;
	}
	
	/**
	 * Adds a ship to the totals without charging for it or counting it as built; buildShip wraps
	 * it with both.
	 */
	public void deployShip(Ship ship)
	{
		shipCount++;
		shipStrength += ship.getShipCountSize();
	}
	
	public void buildShip(Ship ship, Star star)
	{
		// The price comes from Ship.getBuildCost for this player and is debited even if the
		// account goes negative.
		debitAccount(Ship.getBuildCost(ship.getShipClass(), this));
		deployShip(ship);
		shipsBuilt++;
		star.buildShip(ship);
	}
	
	public void loseShip(Ship ship)
	{
		// Reverses deployShip's totals; the ship must be one that was deployed, or shipCount and
		// shipStrength drift.
		shipCount--;
		shipStrength -= ship.getShipCountSize();
		shipsLost++;
	}
	
	public void destroyShip()
	{
		// Only counts a kill; fleet totals are untouched.
		shipsDestroyed++;
	}
	
	public int getDailyIncomeAmount()
	{
		return dailyIncome;
	}
	
	public void setDailyIncomeAmount(int amt)
	{
		this.dailyIncome = amt;
	}
	
	public int getDailyResearchAmount()
	{
		return dailyResearch;
	}
	
	public void setDailyResearch(int amt)
	{
		dailyResearch = amt;
	}
	
	public int getStarCount()
	{
		return this.ownedStars.size();
	}
	
	public double getMaxJumpDistance()
	{
		return maxJumpDistance;
	}
	
	public float getIndustrialProductionBonus()
	{
		return industryProductionRate;
	}
	
	public double getScanRange()
	{
		return scanRange;
	}
	
	public int getCurrentShipBuildCapacity()
	{
		// Sums each owned star's spaceport capacity for this player; the result is 0 when no stars
		// are owned.
		int cap=0;
		Set<Long> keys = ownedStars.keySet();
		for (Long key : keys) 
		{ 
		    Star star = ownedStars.get(key); 
		    cap+=star.getSpaceportBuildCapacity(this);
		}
		return cap;
	}
	
	public void controlStar(Star star)
	{
		// check for transition
		if (star.sovereignty != sovereignty)
		{
			// change ownership
			star.takeControl(sovereignty, race);
			// A conquest is counted only when sovereignty changes, so re-controlling a star the
			// player already owns adds nothing; daily rates are left to overtake and the upgrade
			// methods.
			starsConquered++;
		}
		// Race is written even when ownership did not change.
		star.race = this.race;
		
		// Repeated calls leave a single map entry.
		if (ownedStars.get(star.starId)==null)
		{
			ownedStars.put(star.starId, star);
		}
		
	}
	
	public void loseStar(Star star)
	{
		if (ownedStars.get(star.starId)!=null)
			ownedStars.remove(star.starId);
		
		// Production is subtracted even if the star was not in ownedStars, so each star must be
		// lost only once, or the daily rates fall below their true values.
		dailyIncome -= star.getIndustryProduction(this);
		dailyResearch -= star.getResearchProduction(this);
		starsLost++;
	}
	
	public void overtake(Star star)
	{
		// Adds the star's output to the running daily totals instead of recomputing them, so it
		// must run once for each newly taken star.
		controlStar(star);
		dailyIncome += star.getIndustryProduction(this);
		dailyResearch += star.getResearchProduction(this);
	}
	
	public void upgradeIndustry(Star star)
	{
		// The cost is read before the star is upgraded, so the charge reflects the star's state
		// before the upgrade.
		this.account -= star.getIndustryUpgradeCost(this);
		star.upgradeIndustry(this);
		stationsBuilt++;
		// controlStar puts the star into ownedStars before recalcIncome runs, so the raised output
		// is included.
		controlStar(star);
		recalcIncome();
	}
	
	public void upgradeScience(Star star)
	{
		this.account -= star.getScienceUpgradeCost(this);
		star.upgradeScience(this);
		stationsBuilt++;
		// Same order as upgradeIndustry: register the star first, then rebuild dailyResearch from
		// all owned stars.
		controlStar(star);
		recalcResearch();
	}
	
	public void researchWeapons()
	{
		int cost = ResearchHelper.getWeaponResearchCost(this);
		// Points are deducted without a balance check and go negative unless the caller first
		// tests ResearchHelper.canPlayerAffordWeaponUpgrade. From level 1 this costs 50 and lifts
		// firePowerBonus from 1.0 to 1.1.
		researchPoints -= cost;
		advanceFirePower();
		weaponLevel++;
	}
	
	private void advanceFirePower()
	{
		firePowerBonus += (weaponLevel* FIREPOWER_BONUS_RATE);// linear
	}
	
	public void researchArmor()
	{
		int cost = ResearchHelper.getArmorResearchCost(this);
		researchPoints -= cost;
		// Armor has no derived value; advanceArmor only raises the level.
		advanceArmor();
	}
	
	private void advanceArmor()
	{
		armorLevel++;		
	}
	
	public void researchScanning()
	{
		int cost = ResearchHelper.getScanningResearchCost(this);
		researchPoints -= cost;
		scanLevel++;
		advanceScanRange();
	}
	
	private void advanceScanRange()
	{
		scanRange = scanRange * SCAN_UPGRADE_BONUS;
	}
	
	public void researchJumpRange()
	{
		int cost = ResearchHelper.getJumpResearchCost(this);
		researchPoints -= cost;
		jumpLevel++;
		advanceJumpDistance();
	}
	
	private void advanceJumpDistance()
	{
		maxJumpDistance = maxJumpDistance * JUMP_UPGRADE_BONUS;		
	}
	
	public void researchIndustrialProduction()
	{
		int cost = ResearchHelper.getIndustrialProductionResearchCost(this);
		researchPoints -= cost;
		indProdLevel++;
		advanceIndustrialProduction();
		// Income is recomputed because each star's industry output is read with this player passed
		// in, and the rate has just risen.
		recalcIncome();
	}
	
	private void advanceIndustrialProduction()
	{
		industryProductionRate *= INDUSTRY_UPGRADE_BONUS;
	}
		
	public void upgradeSpaceport(Star star)
	{
		this.account -= star.getSpaceportUpgradeCost(this);
		star.upgradeSpaceport(this);
		stationsBuilt++;
		// Spaceport and defense upgrades change no daily rate, so unlike upgradeIndustry no
		// recalculation follows.
		controlStar(star);
	}
	
	public void upgradeDefense(Star star)
	{
		this.account -= star.getDefenseUpgradeCost(this);
		star.upgradeDefense(this);
		stationsBuilt++;
		controlStar(star);
	}
	
	public void recalcIncome()
	{
		// Rebuilds the total from zero over ownedStars, discarding any drift left by the
		// adjustments in overtake and loseStar.
		this.dailyIncome=0;
		if (ownedStars!=null)
		{
			Set<Long> keys = ownedStars.keySet();
			for (Long key : keys) 
			{ 
			    Star star = ownedStars.get(key); 
			    dailyIncome+=star.getIndustryProduction(this);
			}
		}
	}
	
	public Star getOwnedStarByIndex(int index)
	{
		Star result = null;
		
		// Follows the HashMap's key order, which is not the order stars were added; an index stays
		// stable only while the map is unchanged. Out-of-range or negative indices return null,
		// and the loop visits every key even after a match.
		Set<Long> keys = ownedStars.keySet();
		int i=0;
		for (Long key : keys) { 
		    if (i==index)
		    	result = ownedStars.get(key); 
		    i++;
		}
		
		return result;
	}
	
	public void recalcResearch()
	{
		dailyResearch=0;
		Set<Long> keys = ownedStars.keySet();
		for (Long key : keys) 
		{ 
		    Star star = ownedStars.get(key); 
		    dailyResearch += star.getResearchProduction(this);
		}
	}
	
	public void debitAccount(int amt)
	{
		// A negative amount acts as a credit, and nothing stops the balance going below zero.
		account -= amt;
	}
	
	public void creditAccount(int amt)
	{
		account += amt;
	}

	public int getResearchPoints()
	{
		return researchPoints;
	}

	public void setResearchPoint(int amt)
	{
		researchPoints=amt;
	}

	public int getWeaponLevel() {
		return weaponLevel;
	}
	
	public int getArmorLevel() {
		return armorLevel;
	}
	
	public int getScanningLevel() {
		return scanLevel;
	}
	
	public int getJumpLevel() {
		return jumpLevel;
	}
	
	public int getIndustryProductionLevel() {
		return indProdLevel;
	}

	public float getFirePowerBonus() {
		return firePowerBonus;
	}
	
	
}
