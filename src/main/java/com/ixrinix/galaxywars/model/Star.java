/*
 * Models one star: its saved attributes, its building levels and economy, its per-turn ship
 * tallies, and how it appears on screen. toString and loadFromString share one comma-separated
 * field order. Upgrade, cost, limit and production methods combine the star's size and class with
 * the owning player's race, bonuses and account. advanceTurn clears the ship tallies, which
 * deployShip and buildShip then fill again. resetViewport maps the star into view space and fills
 * the rect that onUpdate hands to the battle and take-control animations each frame.
 */
package com.ixrinix.galaxywars.model;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.AnimationStripPlayer;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.ImageKeys;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.physics2d.Point;

public class Star
{
	public long starId;
	public int starSize;
	public String name;
	public int starClass;
	public Point location;
	public Rect touchRect;
	public boolean isSelected = false;
	public int race = Race.NULL;
	public int sovereignty = Sovereignty.NULL;
	public int industryLevel = 0;
	public int scienceLevel = 0;
	public int starportLevel = 0;
	public int defenseLevel = 0;
	public int numShips = 0;
	public int totalShipStrength = 0;
	AnimationStripPlayer takeControlAnimation = null;
	AnimationStripPlayer battleAnimation = null;
	public Ship largestShip = null;
	
	/**
	 * Starts at Double.MAX_VALUE so that any measured distance compares smaller.
	 */
	public double minScanDistance = Double.MAX_VALUE;
	
	/**
	 * Created on the first resetViewport call and reused after that; it stays null until then.
	 */
	private Rect viewportDestRect = null;
	public Point viewPoint = null;
	public boolean isInPlayerScanRange = false;
	
	static final int BASE_RESEARCH_PROD = 10;
	static final int BASE_IND_PROD = 50;
	private static final int MIN_IND_PRODUCTION = 12;
	public static final int STAR_ANIM_UPDATE_DELAY = 100;
	
	public String headerString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Type");
		sb.append(",");
		sb.append("Version");
		sb.append(",");
		sb.append("starId");
		sb.append(",");
		sb.append("name");
		sb.append(",");
		sb.append("starSize");
		sb.append(",");
		sb.append("starClass");
		sb.append(",");
		sb.append("locX");
		sb.append(",");
		sb.append("locY");
		sb.append(",");
		sb.append("sovereignty");
		sb.append(",");
		sb.append("race");
		sb.append(",");
		sb.append("numShips");
		sb.append(",");
		sb.append("totalShipStrength");
		sb.append(",");
		sb.append("buildCapUsed");
		sb.append(",");
		sb.append("defenseLevel");
		sb.append(",");
		sb.append("industryLevel");
		sb.append(",");
		sb.append("scienceLevel");
		sb.append(",");
		sb.append("starportLevel");
		sb.append(",");
		sb.append("@");
		
		
		return sb.toString();
	}
	
	public Star(long id, int sClass, int size, String name, Point location)
	{
		this.starId = id;
		this.starClass = sClass;
		this.starSize = size;
		this.name = name;
		this.location = location;
	}
	
	public Star()
	{
	}
	
	public Star(long id, int sClass, int size, String name, Point location, int race, int sovereignty)
	{
		this.starId = id;
		this.starClass = sClass;
		this.starSize = size;
		this.name = name;
		this.location = location;
		this.race = race;
		this.sovereignty = sovereignty;
	}
	
	public Star(String starString)
	{
		this.loadFromString(starString);
	}
	
	public String toString()
	{
		// Fields are written in the same order that loadFromString reads them back. Because the
		// string is split on commas, a name containing a comma would shift every field after it.
		StringBuilder sb = new StringBuilder();
		sb.append("STAR"); 
		sb.append(","); 
		sb.append("1"); //version
		sb.append(",");
		sb.append(Long.toString(starId)); 
		sb.append(",");
		sb.append(name); 
		sb.append(","); 
		sb.append(Integer.toString(starSize));
		sb.append(","); 
		sb.append(Integer.toString(starClass));
		sb.append(","); 
		sb.append(Double.toString(location.x));
		sb.append(","); 
		sb.append(Double.toString(location.y));
		sb.append(","); 
		sb.append(Integer.toString(sovereignty));
		sb.append(","); 
		sb.append(Integer.toString(race));
		sb.append(","); 
		sb.append(Integer.toString(numShips));
		sb.append(","); 
		sb.append(Integer.toString(totalShipStrength));
		sb.append(","); 
		sb.append(Integer.toString(buildCapUsed));
		sb.append(","); 
		sb.append(Integer.toString(defenseLevel));
		sb.append(","); 
		sb.append(Integer.toString(industryLevel));
		sb.append(","); 
		sb.append(Integer.toString(scienceLevel));
		sb.append(","); 
		sb.append(Integer.toString(starportLevel));
		sb.append(","); 
		sb.append("@");
		
		return sb.toString();
	}
	
	public void loadFromString(String string)
	{
		// Index 0 is the type tag and index 1 the version. The remaining fields are read by
		// position, from starId at index 2 to starportLevel at index 16.
		String[] split = string.split(",");
		int version = Integer.parseInt(split[1]);
		
		starId = Long.parseLong(split[2]);
		name = split[3];
		starSize = Integer.parseInt(split[4]);
		starClass = Integer.parseInt(split[5]);
		location = new Point(Double.parseDouble(split[6]), Double.parseDouble(split[7]));
		sovereignty = Integer.parseInt(split[8]);
		race = Integer.parseInt(split[9]);
		numShips = Integer.parseInt(split[10]);
		totalShipStrength = Integer.parseInt(split[11]);
		buildCapUsed = Integer.parseInt(split[12]);
		defenseLevel = Integer.parseInt(split[13]);
		industryLevel = Integer.parseInt(split[14]);
		scienceLevel = Integer.parseInt(split[15]);
		starportLevel = Integer.parseInt(split[16]);		
	}
	
	/**
	 * A star counts as occupied once any of its four building levels is above zero.
	 */
	public boolean isOccupied()
	{
		return (industryLevel + scienceLevel + starportLevel + defenseLevel) > 0;
	}
	
	public void resetViewport(Rect viewport, float hRatio, float wRatio, int h, int w)
	{
		if(viewportDestRect == null)
		{
			viewportDestRect = new Rect();
			viewPoint = new Point();
		}
		
		// World coordinates become view coordinates by subtracting the viewport origin and
		// dividing by the ratio. Example: x 500, left 300, wRatio 2 gives a view x of 100.
		viewPoint.x = ((location.x / wRatio) - (viewport.left / wRatio));
		viewPoint.y = ((location.y / hRatio) - (viewport.top / hRatio));
		
		// Centers a w-by-h rect on the view point. Example: view x 100 with w 40 gives left 80 and
		// right 120.
		viewportDestRect.left = (int)viewPoint.x-(w/2);
		viewportDestRect.right = viewportDestRect.left + w;
		viewportDestRect.top = (int)viewPoint.y -(h/2);
		viewportDestRect.bottom = viewportDestRect.top + h;
	}
	
	public Rect getViewPortTouchRect()
	{
		return viewportDestRect;
	}
	
	/**
	 * Build capacity used this turn. It is saved in the string, reduced from capacity in
	 * getSpaceportBuildCapacity, and set back to 0 by advanceTurn.
	 */
	int buildCapUsed = 0;
	
	public void conductBattle()
	{
		// The player is created once and then reset on every call, so a new battle restarts the
		// same animation object.
		if(battleAnimation == null)
		{
			battleAnimation = new AnimationStripPlayer(ImageKeys.BATTLE_ANIMATION, viewportDestRect);
		}
		
		battleAnimation.reset(ImageKeys.BATTLE_ANIMATION, 50, viewportDestRect);
	}
	
	/**
	 * The CONTROL_STAR sound plays when player 1 takes the star. ENEMY_CONTROL_STAR plays only
	 * when another side takes a star inside player scan range.
	 */
	public void takeControl(int sov, int race)
	{
		// The new owner is stored before the sound check, so the check sees the side that just
		// took the star.
		sovereignty = sov;
		this.race = race;
		
		if(takeControlAnimation == null)
		{
			takeControlAnimation = new AnimationStripPlayer(ImageKeys.TAKE_CONTROL_ANIMATION, viewportDestRect);
		}
		
		takeControlAnimation.reset(ImageKeys.TAKE_CONTROL_ANIMATION, 50, viewportDestRect, race);
		
		if(SettingsManager.soundEnabled())
		{
			if(sovereignty == Sovereignty.PLAYER_1)
			{
				SoundManager.playSound(SoundKeys.CONTROL_STAR);
			}
			else if(isInPlayerScanRange)
			{
				SoundManager.playSound(SoundKeys.ENEMY_CONTROL_STAR);
			}
		}
	}
	
	public float getViewSelectRadius(Rect viewport)
	{
		// Example: a viewport 480 high on a 960 screen gives a ratio of 0.5, so the radius is
		// (10/0.5)*4 = 80.
		float viewToScreenHRatio = (float)viewport.height() / (float)ContextManager.screenHeight;
		//get the screen radius
		float r = (10/viewToScreenHRatio) * 4;
		return r;
	}
	
	/**
	 * Only raises the level; limits are checked by canUpgradeIndustry and cost by the canAfford
	 * methods, and neither is called here.
	 */
	public void upgradeIndustry(Player p)
	{
		industryLevel++;
	}
	
	public void upgradeScience(Player p)
	{
		scienceLevel++;
	}
	
	public void upgradeSpaceport(Player p)
	{
		starportLevel++;
	}
	
	public void upgradeDefense(Player p)
	{
		defenseLevel++;
	}
	
	public int getIndustryUpgradeCost(Player p)
	{
		// Cost grows by 100 per level: level 0 costs 100 and level 3 costs 400. Science and
		// spaceport grow by 500 per level instead.
		return (industryLevel*100) + 100;
	}
	
	public int getScienceUpgradeCost(Player p)
	{
		return (scienceLevel*500) + 500;
	}
	
	public int getDefenseUpgradeCost(Player p)
	{
		return (defenseLevel*100) + 100;
	}
	
	public int getSpaceportUpgradeCost(Player p)
	{
		return (starportLevel*500) + 500;
	}
	
	public int getNextIndustryProduction(Player p)
	{
		int result = 0;
		
		// Returns 0 once industry is at its maximum for the star size. Otherwise it returns the
		// total output at the next level, not the increase.
		if(this.canUpgradeIndustry(p) == false)
		{
			return result;
		}
		
		result = this.getIndustryProductionAmount(p, industryLevel +1);
		
		return result;
	}
	
	private int getIndustryProductionAmount(Player p, int level)
	{
		// production drops with the squared class distance from the race's home star class
		// and rises for stars smaller than size 3 (falls for larger ones)
		int targetClass = Race.getHomeStarClass(p.race);
		int baseSize = StarSize.STANDARD;		
		// Example: a class distance of 2 gives 1 - 0.05*4 = 0.8. A distance of 5 gives -0.25, and
		// the floor below then applies.
		float classProdMulti = 1.0f - Math.abs(targetClass - starClass)*.05f*Math.abs(targetClass - starClass);
		// The size term keeps the sign of the difference: one step smaller than STANDARD gives
		// 1.1, and two steps larger gives 1 - 0.4 = 0.6.
		float sizeMulti = 1.0f + (baseSize - starSize)*0.1f*Math.abs(baseSize - starSize);
		int production = Math.round(BASE_IND_PROD * classProdMulti * sizeMulti * p.getIndustrialProductionBonus());
		// The minimum is applied per level, before multiplying by the level, so level 0 still
		// produces 0. Example: 50 * 0.8 * 1.1 * bonus 1.0 = 44, and at level 3 that is 132.
		if(production < MIN_IND_PRODUCTION)
		{
			production = MIN_IND_PRODUCTION;
		}
		
		return production * level;		
	}
	
	public int getIndustryProduction(Player p)
	{
		return this.getIndustryProductionAmount(p, industryLevel);
	}
	
	public int getNextResearchProduction(Player p)
	{
		return this.getResearchProduction(p, this.scienceLevel+1);
	}
	
	public int getResearchProduction(Player p)
	{
		return this.getResearchProduction(p, this.scienceLevel);
	}
	
	private int getResearchProduction(Player p, int resLevel)
	{
		// research rises with the squared class distance from the race's home star class
		int targetClass = Race.getHomeStarClass(p.race);
		// Example: a class distance of 2 gives 1.2, so 10 * 1.2 = 12 research per level. No player
		// bonus is applied here.
		float classProdMulti = 1.0f + Math.abs(targetClass - starClass)*.05f*Math.abs(targetClass - starClass);
		int production = Math.round(BASE_RESEARCH_PROD * classProdMulti);
		return production * resLevel;
	}
	
	public void deployShip(Ship s)
	{
		numShips++;
		// Strength counts fleet size, not ship count: a battleship adds 1 to numShips and 5 to
		// totalShipStrength.
		totalShipStrength = totalShipStrength + s.getShipCountSize();
	}
	
	public void buildShip(Ship s) //uses build cap
	{
		// Only newly built ships use build capacity; deployShip alone just adds to the tallies.
		buildCapUsed = buildCapUsed + s.getShipCountSize();
		this.deployShip(s);
	}
	
	public void advanceTurn()
	{
		// Every tally is cleared each turn, so the current turn's deploy and build calls must add
		// them back.
		buildCapUsed = 0;
		numShips = 0;
		totalShipStrength = 0;
		largestShip = null;
	}
	
	private int getSpaceportBuildCapacity(Player p, int level)
	{
		int result = 0;
		
		// Capacity by level is 1, 2, 5 and 10, the same as the Ship fleet sizes, so level 4 can
		// fit one capital ship. Level 0 or any level above 4 gives 0.
		switch(level)
		{
		case 1:
			result = 1;
			break;
		case 2:
			result = 2;
			break;
		case 3:
			result = 5;
			break;
		case 4:
			result = 10;
			break;
		}
		
		// Capacity already used this turn is subtracted, so the result can be negative. Example:
		// level 3 after building a cruiser gives 5 - 2 = 3.
		return result - buildCapUsed;
	}
	
	public int getNextSpaceportBuildCapacity(Player p)
	{
		int result = 0;
		
		// The next level is checked only against the player's account, not against
		// getMaxSpaceportLevel.
		if(this.canAffordSpaceportUpgrade(p) == false)
		{
			return result;
		}
		
		result = this.getSpaceportBuildCapacity(p, starportLevel +1);
		
		return result;
	}
	
	public int getSpaceportBuildCapacity(Player p)
	{
		return this.getSpaceportBuildCapacity(p, starportLevel);
	}
	
	public boolean canUpgradeIndustry(Player p)
	{
		boolean result = false;
		
		if(industryLevel < getMaxIndustryBuildLevel(p))
		{
			result = true;
		}
		
		return result;
	}
	
	public boolean canAffordIndustryUpgrade(Player p)
	{
		// A cost equal to the account still counts as affordable; the same holds for the other
		// three canAfford checks.
		return this.getIndustryUpgradeCost(p)<=p.account;
	}
	
	public boolean canAffordScienceUpgrade(Player p)
	{
		return this.getScienceUpgradeCost(p)<=p.account;
	}
	
	public boolean canAffordSpaceportUpgrade(Player p)
	{
		return this.getSpaceportUpgradeCost(p)<=p.account;
	}
	
	public boolean canAfforedDefenseUpgrade(Player p)
	{
		return this.getDefenseUpgradeCost(p)<=p.account;
	}
	
	public boolean canUpgradeScience(Player p)
	{
		boolean result = false;
		
		if(scienceLevel < getMaxScienceLevel(p))
		{
			result = true;
		}
		
		return result;
	}
	
	public boolean canUpgradeSpaceport(Player p)
	{
		boolean result = false;
		
		if(starportLevel < getMaxSpaceportLevel(p))
		{
			result = true;
		}
		
		return result;
	}
	
	
	public boolean canUpgradeDefense(Player p)
	{
		boolean result = false;
		
		if(defenseLevel < getMaxDefenseLevel())
		{
			result = true;
		}
		
		return result;
	}
	
	public int getMaxIndustryBuildLevel(Player p)
	{
		// Industry and defense use the same size table, from 20 for a supergiant down to 5 for a
		// subdwarf. A size outside the table gives 1.
		int res = 1;
		
		switch(starSize)
		{
			case StarSize.SUPERGIANT:
				res = 20;
				break;
			case StarSize.BRIGHTGIANT:
				res = 15;
				break;
			case StarSize.GIANT:
				res = 12;
				break;
			case StarSize.STANDARD:
				res = 10;
				break;
			case StarSize.DWARF:
				res = 8;
				break;
			case StarSize.SUBDWARF:
				res = 5;
				break;				
		}
		
		 
		return res;	
	}
	
	/**
	 * Fixed at 4, which is the top level in the build capacity table.
	 */
	public int getMaxSpaceportLevel(Player p)
	{
		int res = 4;
		
		return res;		
	}
	
	public int getMaxScienceLevel(Player p)
	{
		int res = 1;
		
		switch(starSize)
		{
			case StarSize.SUPERGIANT:
				res = 4;
				break;
			case StarSize.BRIGHTGIANT:
				res = 2;
				break;
			case StarSize.GIANT:
				res = 2;
				break;
			case StarSize.STANDARD:
				res = 1;
				break;
			case StarSize.DWARF:
				res = 1;
				break;
			case StarSize.SUBDWARF:
				// A subdwarf gets 0, so canUpgradeScience is never true there.
				res = 0;
				break;				
		}
		
		 
		return res;		
	}
	
	public int getMaxDefenseLevel()
	{
		int res = 1;
		
		switch(starSize)
		{
			case StarSize.SUPERGIANT:
				res = 20;
				break;
			case StarSize.BRIGHTGIANT:
				res = 15;
				break;
			case StarSize.GIANT:
				res = 12;
				break;
			case StarSize.STANDARD:
				res = 10;
				break;
			case StarSize.DWARF:
				res = 8;
				break;
			case StarSize.SUBDWARF:
				res = 5;
				break;				
		}
		
		 
		return res;
	}
	
	public void onUpdate(long current)
	{
		if(takeControlAnimation != null)
		{
			// Re-binding the location each frame lets an animation that was created while the rect
			// was still null pick it up once resetViewport has run.
			takeControlAnimation.location = viewportDestRect;
			takeControlAnimation.onUpdate(current);
		}
		
		if(battleAnimation != null)
		{
			battleAnimation.location = viewportDestRect;
			battleAnimation.onUpdate(current);
		}
	}
	
	public void onDraw(Canvas c)
	{
		// The battle is drawn first, so the take-control animation is drawn on top of it.
		if(battleAnimation != null)
		{
			battleAnimation.onDraw(c);
		}
		
		if(takeControlAnimation != null)
		{
			takeControlAnimation.onDraw(c);
		}
	}
}
