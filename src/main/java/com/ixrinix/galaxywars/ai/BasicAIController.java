package com.ixrinix.galaxywars.ai;

import android.util.Log;

import com.ixrinix.galaxywars.common.Die;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.ResearchHelper;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;

import java.util.ArrayList;
import java.util.List;

public class BasicAIController implements IAIController
{
	private final static boolean DUMP_STATS = true;
	
	GameView parent;
	AIStrategy strat;
	
	public BasicAIController(GameView gameView, AIStrategy strategy)
	{
		this.parent = gameView;
		this.strat = strategy;
	}
	
	/**
	 * Implementation of onTakeTurn
	 */
	@Override
	public void onTakeTurn(Player p)
	{
		// Science is bought before any budget is set, so its cost comes out of the balance the
		// fleet share is taken from.
		if(DUMP_STATS)
			dumpPlayerStats("PRE TURN", p);
		
		//Upgrade Science
		Log.d("AI Decisions", "**Science**");
		upgradeScience(p, strat);
		
		//Build Fleet
		strat.setSpending(p.getAccountBalance());
		Log.d("AI Decisions", "**Fleet**");
		buildFleet(p);
		
		//Upgrade Industry + Defense
		strat.setSpending(p.getAccountBalance());	
		Log.d("AI Decisions", "**Build**");
		upgradeIndustry(p);
		upgradeDefense(p);
		
		//Research
		Log.d("AI Decisions", "**Research**");
		performResearch(p);
		
		//Deploy
		Log.d("AI Decisions", "**Deploy**");
		deployFleets(p);
		
		if(DUMP_STATS)
			dumpPlayerStats("POST TURN", p);
	}
	
	/**
	 * Gets the total enemy ship strength for all stars in range
	 */
	private int enemyStregthInRange(Player p, List<Star> jumpable)
	{
		int result = 0;
		
		for(Star s : jumpable)
		{
			List<Fleet> fleets = parent.fleetManager.getFleetList(s);
			
			for(Fleet f : fleets)
			{
				// Every fleet whose sovereignty differs from the player's counts as hostile,
				// including unowned ones.
				if(f.sovereignty != p.sovereignty)
				{
					result += f.getTotalShipStrength();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The AI doesn't know where to go. So, it will just go somewhere
	 */
	private Star justGoSomewhere(Player p, List<Star> jumpable)
	{
		Star result = null;
		
		// Any exception leaves the result null, as does an empty list, so callers must check for
		// null.
		try
		{
			if(jumpable.size() > 0)
			{
				result = jumpable.get(Die.roll(jumpable.size() - 1));
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	/**
	 * Looks at the surrounding stars that can be jumped to and returns a data structure containing
	 * the tops of each category to divverrify the fleets a bit
	 */
	private DeployMetrics evaluateDeployment(Player p, Fleet f, List<Star> jumpable)
	{
		DeployMetrics result = new DeployMetrics();
		
		// Hostile strength around the fleet's own position, compared below with the strength
		// around each owned star.
		int baseThreat = enemyStregthInRange(p, jumpable);
		
		for(Star s : jumpable)
		{
			//Defend Priority
			//If the highest enemy strength surrounding system is above
			//the threat strength within it's base system, we need to defend.
			if(s.sovereignty == p.sovereignty)
			{
				List<Star> threats = getJumpableStars(s, p);
				int threatAmt = enemyStregthInRange(p, threats);
				
				//If current strength in range is lower than possible
				//Strength in range, send fleet to defend
				if(threatAmt > baseThreat)
				{
					result.nearbyStarInJeapordy = s;
				}
			}
			//Expand Priority
			//If a star is unowned, expand to it, or attack it if we need to
			else if(s.sovereignty == Sovereignty.NULL)
			{
				// An undefended star replaces any earlier pick, so the last undefended star in the
				// list wins.
				if(result.expandable == null || s.totalShipStrength == 0) //if expand has emty, or this is undefended, fill it
				{
					result.expandable = s;
				}
				
				// Only the first fleet at the star is checked for ownership.
				if(s.totalShipStrength > 0 && parent.fleetManager.getFirstFleetAt(s).sovereignty != p.sovereignty)
				{
					//There is a hostile except, attack it if we are stronger
					if(s.totalShipStrength < f.getTotalShipStrength()) //this is a posibility
					{
						result.attackable = s;
					}
				}
			}
			//Attack Priority
			//if the defense + ships swamp our fleet, don't even think about it.
			else
			{
				// Defense levels add straight onto ship strength when weighing an invasion.
				int hostileStrength = s.totalShipStrength + s.defenseLevel;
				if(hostileStrength < f.getTotalShipStrength()) //Maybe
				{
					if(result.invadable == null || result.invadable.starportLevel < s.starportLevel) //Is this better than the current invadable?
					{
						result.invadable = s;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Buys the first research upgrade the player can afford.
	 */
	private void performResearch(Player p)
	{
		if(ResearchHelper.canPlayerAffordIndustrialProductionUpgrade(p))
		{
			p.researchIndustrialProduction();
			Log.d("AI Decisions", "RESEARCH: Industrial Production " + Integer.toString(p.getIndustryProductionLevel()));
		}
		else if(ResearchHelper.canPlayerAffordWeaponUpgrade(p))
		{
			p.researchWeapons();
			Log.d("AI Decisions", "RESEARCH: Weapons " + Integer.toString(p.getWeaponLevel()));
		}
		else if(ResearchHelper.canPlayerAffordArmorUpgrade(p))
		{
			p.researchArmor();
			Log.d("AI Decisions", "RESEARCH: Armor " + Integer.toString(p.getArmorLevel()));
		}
		else if(ResearchHelper.canPlayerAffordJumpUpgrade(p))
		{
			p.researchJumpRange();
			Log.d("AI Decisions", "RESEARCH: Jump Range " + Integer.toString(p.getJumpLevel()));
		}
	}
	
	/**
	 * Sets deployments for all current fleets
	 */
	private void deployFleets(Player p)
	{	
		List<Fleet> fleets = parent.fleetManager.getFleetsBySovereignty(p.sovereignty);
		
		for(Fleet f : fleets)
		{
			List<Star> jumpable = getJumpableStars(f.location, p);
			
			DeployMetrics dm = evaluateDeployment(p, f, jumpable);
			
			// Order of preference: invade, attack, defend, colonize, then a random jump.
			if(dm.invadable != null)
			{
				f.addWaypoint(dm.invadable);
				Log.d("AI Decisions", "Fleet " + Integer.toString(f.id) + " invading enemy at " + dm.invadable.name);
			}
			else if(dm.attackable != null)
			{
				f.addWaypoint(dm.attackable);
				Log.d("AI Decisions", "Fleet " + Integer.toString(f.id) + " attacking enemy at " + dm.attackable.name);
			}
			else if(dm.nearbyStarInJeapordy != null)
			{
				f.addWaypoint(dm.nearbyStarInJeapordy);
				Log.d("AI Decisions", "Fleet " + Integer.toString(f.id) + " moving to defend " + dm.nearbyStarInJeapordy.name);
			}
			else if(dm.expandable != null)
			{
				f.addWaypoint(dm.expandable);
				Log.d("AI Decisions", "Fleet " + Integer.toString(f.id) + " moving to colonize " + dm.expandable.name);
			}
			else
			{
				Star target = justGoSomewhere(p, jumpable);
				if(target != null)
				{
					f.addWaypoint(target);
					Log.d("AI Decisions", "Fleet " + Integer.toString(f.id) + " meandering to " + target.name);
				}
			}
		}
	}
	
	/**
	 * Get the list of star systems in range of a particular system
	 */
	private List<Star> getJumpableStars(Star s, Player p)
	{
		List<Star> jumpable = new ArrayList<Star>();
		
		for(Star candidate : parent.starMap.stars)
		{
			// The origin is left out by id. The range is inclusive of the maximum jump distance.
			if(s.starId != candidate.starId &&
				s.location.trueDistance(candidate.location) <= p.getMaxJumpDistance())
			{
				jumpable.add(candidate);
			}
		}
		
		return jumpable;
	}

	/**
	 * Build all possible new ships
	 */
	private void buildFleet(Player p)
	{
		// At the default ratio of 0.5, a current player with strength 40 sets a target of 20.
		int targetShipStrength = (int) (parent.currentPlayer.getTotalFleetStrength() * strat.shipMatchRatio);
		int current = p.getTotalFleetStrength();
		int toSpend = strat.fleetToSpend;
		int spent = 0;
		boolean exhausted = false;
		
		while(current < targetShipStrength && 
				spent < toSpend &&
				!exhausted)
		{
			//Without build capacity, upgrade a starport first
			if(p.getCurrentShipBuildCapacity() == 0)
			{
				// A port upgrade that spends nothing marks the build as exhausted, but ships are
				// still tried once more in the same pass.
				int portSpend = upgradeSpaceport(p, toSpend - spent, strat);
				spent += portSpend;
				
				if(portSpend == 0)
				{
					exhausted = true;
				}
			}
			
			int shipSpend = buildShips(p, toSpend - spent);
			
			spent += shipSpend; 
			
			if(shipSpend == 0)
			{
				exhausted = true;
			}
			
			current = p.getTotalFleetStrength();
		}
	}
	
	private int buildShips(Player p, int toSpend)
	{
		int spent = 0;
		//Get all spaceports that can build ships
		List<Star> buildPorts = new ArrayList<Star>();
		
		for(int i = 0; i < p.ownedStars.size(); i++)
		{
			Star s = p.getOwnedStarByIndex(i);
			if(s.getSpaceportBuildCapacity(p) > 0)
			{
				buildPorts.add(s);
			}
		}
		
		boolean exhausted = false;
		
		for(Star port : buildPorts)
		{
			int buildCap = port.getSpaceportBuildCapacity(p);
			
			while(buildCap > 0 &&
					spent < toSpend &&
					!exhausted)
			{
				//Get the largest class of ship this star can build
				if(buildCap >= Ship.getShipCountSize(Ship.CAPITAL_SHIP) &&
					Ship.getBuildCost(Ship.CAPITAL_SHIP, p) <= p.getAccountBalance())
				{
					// Spent is checked before each build, so the total can pass toSpend by up to
					// one ship's cost.
					spent += Ship.getBuildCost(Ship.CAPITAL_SHIP, p);
					
					Ship ship = new Ship(Ship.CAPITAL_SHIP);
					
					p.buildShip(ship, port);
					
					parent.fleetManager.deployShip(ship, p.sovereignty, port);
					
					Log.d("AI Decisions", "Built " + Ship.getClassName(Ship.CAPITAL_SHIP) + " @ " + port.name);
				}
				else if(buildCap >= Ship.getShipCountSize(Ship.BATTLE_SHIP) &&
						Ship.getBuildCost(Ship.BATTLE_SHIP, p) <= p.getAccountBalance())
				{
					spent += Ship.getBuildCost(Ship.BATTLE_SHIP, p);
					
					Ship ship = new Ship(Ship.BATTLE_SHIP);
					
					p.buildShip(ship, port);
					
					parent.fleetManager.deployShip(ship, p.sovereignty, port);
					
					Log.d("AI Decisions", "Built " + Ship.getClassName(Ship.BATTLE_SHIP) + " @ " + port.name);
				}
				else if(buildCap >= Ship.getShipCountSize(Ship.CRUISER) &&
						Ship.getBuildCost(Ship.CRUISER, p) <= p.getAccountBalance())
				{
					spent += Ship.getBuildCost(Ship.CRUISER, p);
					
					Ship ship = new Ship(Ship.CRUISER);
					
					p.buildShip(ship, port);
					
					parent.fleetManager.deployShip(ship, p.sovereignty, port);
					
					Log.d("AI Decisions", "Built " + Ship.getClassName(Ship.CRUISER) + " @ " + port.name);
				}
				else if(buildCap >= Ship.getShipCountSize(Ship.FRIGATE) &&
						Ship.getBuildCost(Ship.FRIGATE, p) <= p.getAccountBalance())
				{
					spent += Ship.getBuildCost(Ship.FRIGATE, p);
					
					Ship ship = new Ship(Ship.FRIGATE);
					
					p.buildShip(ship, port);
					
					parent.fleetManager.deployShip(ship, p.sovereignty, port);
					
					Log.d("AI Decisions", "Built " + Ship.getClassName(Ship.FRIGATE) + " @ " + port.name);
				}
				else
				{
					exhausted = true;
				}
				
				// Capacity is read again because each build uses some of it.
				buildCap = port.getSpaceportBuildCapacity(p);
			}
			
			// Reset so the next port gets its own attempt.
			exhausted = false;
		}
		
		return spent;
	}
	
	private int upgradeSpaceport(Player p, int toSpend, AIStrategy strat)
	{
		Star target = getSpaceportTarget(p, toSpend, strat);
		int spent = 0;
		
		if(target != null)
		{
			if(target.getSpaceportUpgradeCost(p) <= toSpend)
			{
				spent = target.getSpaceportUpgradeCost(p);
				p.upgradeSpaceport(target);
				
				Log.d("AI Decisions", "Upgraded spaceport to " + Integer.toString(target.starportLevel) + " @ " + target.name);
			}
		}
		
		return spent;
	}

	private Star getSpaceportTarget(Player p, int toSpend, AIStrategy strat)
	{
		Star target = null;
		
		//Count owned starports by level
		int starportCount = 0;
		// Indexed by starport level, so levels must stay within 0 to 4.
		int counts[] = new int[5];
		for(int i = 0; i < 5; i++) { counts[i] = 0; }
		int maxOwnedStarportLevel = 0;
		
		for(int i = 0; i < p.ownedStars.size(); i++)
		{
			Star s = p.getOwnedStarByIndex(i);
			counts[s.starportLevel]++;
			
			if(s.starportLevel > 0)
			{
				starportCount++;
			}
			
			if(s.starportLevel > maxOwnedStarportLevel)
			{
				maxOwnedStarportLevel = s.starportLevel;
			}
		}
	
		int targetLevel = maxOwnedStarportLevel + 1;
		
		// With a cap of 4, a best owned level of 4 gives 5, which drops to 3. A best owned level
		// of 2 gives 3.
		if(targetLevel > strat.maxStarportLevel)
		{
			targetLevel = strat.maxStarportLevel - 1;
		}
		
		if(targetLevel > 4)
		{
			targetLevel = 4;
		}
		
		Log.d("AI Decisions", "Target Starport expansion level: " + Integer.toString(targetLevel));
		
		//If we don't have the ability to produce capital ships from a base, no! We won't build here.
		if(Ship.getBuildCost(targetLevel - 1, p) >= p.getDailyIncomeAmount())
		{
			Log.d("AI Decisions", "Can't support target expansion level");
			target = null;
		}
		else
		{
			//Try to upgrade one level above our max for now, or around if limited to certain buildings, up to a max
			target = getStarByStarportLevel(targetLevel, p); //Do we have that level at least once?
	
			boolean needsExpansion = false;
			
			// Expand elsewhere if no star holds the target level, or if that star cannot be
			// upgraded within budget.
			if(target == null || !target.canUpgradeSpaceport(p) || target.getSpaceportUpgradeCost(p) > toSpend)
			{
				needsExpansion = true;
			}
			
			//If the count of the target level is 0 or below the strat.starportStackCounter, build another one here
			//Note: Also, at max evels, just try and stack what you can until the strat stops you
			if(needsExpansion)
			{
				switch(targetLevel)
				{
					case 1:
						//One is good
						if(counts[targetLevel] < strat.starportStackCounter)
						{
							//need some ships
							target = getStarByStarportLevel(0, p);
						}
						break;
					case 2:
						//If we only have one lvl 2, we need another lvl 2, but we don't have lvl 1's
						if(counts[targetLevel] < strat.starportStackCounter)
						{
							//need some heavy ships
							target = getStarByStarportLevel(1, p);
						}
						
						//If there are no lvl 1, do 1 first
						if(target == null && counts[targetLevel - 1] < strat.starportStackCounter)
						{
							//need some light ships
							target = getStarByStarportLevel(0, p);
						}
						break;
					case 3:
						//If there are any lvl 1, upgrade one
						if(counts[1] > 0)
						{
							target = getStarByStarportLevel(1, p);
						}
						break;
					case 4:
						//Any number of heavies is good. Try to upgrade them to capitals
						if(counts[2] > 0)
						{
							//Just get the best heavy
							target = getStarByStarportLevel(2, p);
						}
						else if(counts[1] > 0)
						{
							target = getStarByStarportLevel(1, p);
						}
						else
						{
							target = getStarByStarportLevel(0, p);
						}
					default:
						break;
				}
			}
			
			//Never upgrade past the strategy's maximum level
			if( target == null || 
				target.starportLevel >= strat.maxStarportLevel)
			{
				target = null;
			}
		}
		
		return target;
	}

	private Star getStarByStarportLevel(int desiredLevel, Player p)
	{
		int currentInd = 0;
		Star target = null;
		
		for(int i = 0; i < p.ownedStars.size(); i++)
		{
			Star s = p.getOwnedStarByIndex(i);
			if(s.starportLevel == desiredLevel)
			{
				//If another star is already selected, and it has more industry, pick it over this one
				if(target == null || s.industryLevel > currentInd)
				{
					target = s;
					currentInd = s.industryLevel;
				}
			}
		}
		
		return target;
	}
	
	private void dumpPlayerStats(String preface, Player p)
	{
		Log.d("AI Decisions", "*****************************");
		Log.d("AI Decisions", preface + " " + Integer.toString(p.currentTurn) + " AI Player Stats");
		Log.d("AI Decisions", "Account: " + Integer.toString(p.getAccountBalance()));
		Log.d("AI Decisions", "Income: " + Integer.toString(p.getDailyIncomeAmount()));
		Log.d("AI Decisions", "RP: " + Integer.toString(p.getResearchPoints()));
		Log.d("AI Decisions", "Daily RP: " + Integer.toString(p.getDailyResearchAmount()));
		Log.d("AI Decisions", "Stars: " + Integer.toString(p.getStarCount()));
		Log.d("AI Decisions", "Ships: " + Integer.toString(p.getShipCount()));
		Log.d("AI Decisions", "*****************************");
	}
	
	private void upgradeScience(Player p, AIStrategy strat)
	{
		//Try to get RP to match the curve you are looking for
		if(strat.getDesiredResearchPoints(p.currentTurn) > p.getDailyResearchAmount())
		{
			//Get the best system to upgrade scieence with
			Star target = getScienceTargetStar(p);
			
			if(target != null &&
					target.canAffordScienceUpgrade(p))
			{
				p.upgradeScience(target);
				Log.d("AI Decisions", "Upgraded Science " + Integer.toString(target.scienceLevel) + " @ " + target.name);
			}
		}
	}
	
	private Star getScienceTargetStar(Player p)
	{
		Star target = null;
		float currentROI = 0;
		for(int i = 0; i < p.ownedStars.size(); i++)
		{
			Star s = p.getOwnedStarByIndex(i);
			// Research gain relative to current output. A star producing zero gives an infinite
			// ratio, or NaN when the gain is also zero, and NaN never wins the comparison.
			float sROI = (float)(s.getNextResearchProduction(p) - s.getResearchProduction(p)) / (float)s.getResearchProduction(p);
			
			if(target == null ||
					sROI > currentROI)
			{
				target = s;
				currentROI = sROI;
			}
		}
		
		return target;
	}
	
	private void upgradeDefense(Player p)
	{
		int spent = 0;
		int toSpend = strat.defenseToSpend;
				
		// Candidates are filtered against the full defense budget. The spent check in the loop is
		// what ends spending, and it may end one upgrade past the budget.
		Star upgradeStar = getDefenseTargetStar(p, toSpend);
		
		while(upgradeStar != null &&
				spent < toSpend)
		{
			spent += upgradeStar.getDefenseUpgradeCost(p);
			
			p.upgradeDefense(upgradeStar);
			
			upgradeStar = getDefenseTargetStar(p, toSpend);
			
			if(upgradeStar != null)
			{
				Log.d("AI Decisions", "+ Defense " + Integer.toString(upgradeStar.defenseLevel) + " @ " + upgradeStar.name);
				
			}
		}
	}
	
	private Star getDefenseTargetStar(Player p, int toSpend)
	{
		//Just the best defense/cost
		Star result = null;
		int currentSelectionScore = 0;
		
		for(int i = 0; i < p.ownedStars.size(); i++)
		{
			Star candidate = p.getOwnedStarByIndex(i);
			if(candidate != null)
			{
				//If you have the spend and can afford to buy a defense system
				if(candidate.getDefenseUpgradeCost(p) <= toSpend)
				{
					// Starports weigh double and defense halves by integer division. Starport 2,
					// industry 3 and defense 5 score 4 + 3 - 2 = 5.
					int candidateScore = (2*candidate.starportLevel + candidate.industryLevel) - (candidate.defenseLevel / 2);
					
					if(result == null ||
						candidateScore > currentSelectionScore)
					{
						result = candidate;
						currentSelectionScore = candidateScore;
					}
				}
			}
		}
		
		return result;
	}
	
	private void upgradeIndustry(Player p)
	{
		int amtSpent = 0;
		int amtToSpend = strat.industryToSpend;
		
		Star upgradeStar = getIndustryTargetStar(p, strat);
		while(upgradeStar != null &&
				amtSpent < amtToSpend &&
				upgradeStar.canAffordIndustryUpgrade(p))
		{
			amtSpent += upgradeStar.getIndustryUpgradeCost(p);
			
			p.upgradeIndustry(upgradeStar);
			
			Log.d("AI Decisions", "Upgraded industry to " + Integer.toString(upgradeStar.industryLevel) + " @ " + upgradeStar.name);
			
			upgradeStar = getIndustryTargetStar(p, strat);
		}
	}

	private Star getIndustryTargetStar(Player p, AIStrategy strat)
	{
		Star target = null;
		float currentROI = 0;
		
		//Get the best ROI system
		
		for(int i = 0; i < p.ownedStars.size(); i++)
		{
			Star s = p.getOwnedStarByIndex(i);
			int thisCost = s.getIndustryUpgradeCost(p);
			
			// Production gained per unit spent. A gain of 5 for a cost of 50 gives 0.1.
			float sROI = (float)(s.getNextIndustryProduction(p) - s.getIndustryProduction(p)) / (float)thisCost;
			
			// Owned stars at or above the strategy's industry cap are never chosen.
			if(s.industryLevel < strat.maxIndUpgradeLevel &&
					(target == null ||
					sROI > currentROI))
			{
				target = s;
				currentROI = sROI;
			}
		}
		
		//Look at all fleets. If they are over empty systems, then consider upgrading that system
		List<Fleet> fleets = parent.fleetManager.getFleetsBySovereignty(p.sovereignty);
		for(Fleet f : fleets)
		{
			// Unowned stars under one of the player's fleets compete on the same ratio, without
			// the industry cap.
			if(f.location.sovereignty == Sovereignty.NULL)
			{
				Star s = f.location;
				float sROI = (float)(s.getNextIndustryProduction(p) - s.getIndustryProduction(p)) / (float)s.getIndustryUpgradeCost(p);
				
				//This is better if there is no target, or the ratio is better.
				if(target == null ||
						sROI > currentROI)
					{
					target = s;
					currentROI = sROI;
				}
			}
		}

		return target;
	}

	@Override
	public String toString()
	{
		//Comma-separated strategy values
		return Integer.toString(strat.maxIndUpgradeLevel) + "," +
					Float.toString(strat.shipMatchRatio) + "," +
					Float.toString(strat.spendFleetPercentage) + "," +
					Float.toString(strat.spendIndustryPercentage) + "," +
					Float.toString(strat.spendDefensePercentage) + "," +
					Integer.toString(strat.baseResearchAmount) + "," +
					Float.toString(strat.targetResearchPerTurn) + "," +
					Integer.toString(strat.starportStackCounter) + "," +
					Integer.toString(strat.maxStarportLevel) + ",";
	}
	
	public static String emptyAIControllerString()
	{
		// Each zero value is followed by a comma.
		return Integer.toString(0) + "," +
				Float.toString(0) + "," +
				Float.toString(0) + "," +
				Float.toString(0) + "," +
				Float.toString(0) + "," +
				Integer.toString(0) + "," +
				Float.toString(0) + "," +
				Integer.toString(0) + "," +
				Integer.toString(0) + ",";
	}
}
