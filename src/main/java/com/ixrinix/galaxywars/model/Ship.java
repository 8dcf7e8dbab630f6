/*
 * Holds the four ship classes with their fixed stats, and the live combat state of one ship. A
 * ship's stats come from its class through initStats, both when it is built with a new id from
 * ShipIdManager and when it is rebuilt from its saved string. The saved string keeps only id and
 * class, so a reloaded ship starts again at full HP. Static lookups keyed by class, and sometimes
 * by race, give build cost, fleet size, crew, mass, length and display text. Combat is resolved by
 * getweapons and attack, which add the player's weapon and armor levels to Die rolls.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.Die;

import java.util.ArrayList;
import java.util.List;

public class Ship
{
	/**
	 * Set by both constructors: a new ship takes the next id from ShipIdManager, and a loaded ship
	 * reads it from its string.
	 */
	public int id = 0;

	public static final int FRIGATE = 0;
	public static final int CRUISER = 1;
	public static final int BATTLE_SHIP = 2;
	public static final int CAPITAL_SHIP = 3;
	/**
	 * Equals the highest class value, so valid classes run from 0 to MAX_SHIP.
	 */
	public static final int MAX_SHIP = 3;

	public static final int FRIGATE_HP = 20;
	public static final int FRIGATE_DEF = 6;
	public static final int FRIGATE_ATK = 12;
	public static final int FRIGATE_WPN = 1;
	
	public static final int CRUISER_HP = 40;
	public static final int CRUISER_DEF = 8;
	public static final int CRUISER_ATK = 12;
	public static final int CRUISER_WPN = 2;
	
	public static final int BATTLESHIP_HP = 75;
	public static final int BATLESHIP_DEF = 12;
	public static final int BATTLESHIP_ATK = 20;
	public static final int BATTLESHIP_WPN = 4;
	
	public static final int CAPITAL_HP = 250;
	public static final int CAPITAL_DEF = 12;
	public static final int CAPITAL_ATK = 16;
	public static final int CAPITAL_WPN = 8;
	
	/**
	 * Live stats are copied from the class constants by initStats; only _hp changes afterwards,
	 * when attack applies damage.
	 */
	int _attack = 0;
	int _defense = 0;
	int _hp = 0;
	int _weaponCount = 0;
	int _class = 0;
	
	public String headerString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Type");
		sb.append(",");
		sb.append("Version");
		sb.append(",");
		sb.append("Id");
		sb.append(",");
		sb.append("Attack");
		sb.append(",");
		sb.append("Class");
		sb.append(",");
		sb.append("Defense");
		sb.append(",");
		sb.append("HP");
		sb.append(",");
		sb.append("WeaponCount");
		sb.append(",");

		sb.append("@");
		
		return sb.toString();
	}
	
	public Ship(int shipClass)
	{
		_class = shipClass;
		id = ShipIdManager.getNextId();
		initStats();
	}
	
	/**
	 * Ship state is rebuilt entirely from the saved string, including registering its id so that
	 * later new ships get larger ids.
	 */
	public Ship(String shipString)
	{
		this.loadFromString(shipString);
	}
	
	public String toString()
	{
		// Only id and class are written, so HP lost in battle is not kept across a save and load.
		return "SHIP,"+"1,"+Integer.toString(id)+","+Integer.toString(_class)+"@";
	}
	
	public void loadFromString(String string)
	{
		// Field 0 is the type tag and field 1 the version; the id is at index 2 and the class at
		// index 3.
		String[] split = string.split(",");
		int version = Integer.parseInt(split[1]);
		
		id = Integer.parseInt(split[2]);
		// Registering the id moves the shared counter past it, so a ship built after loading
		// cannot reuse this id.
		ShipIdManager.registerId(id);
		_class = Integer.parseInt(split[3]);
		initStats();
	}
	
	/**
	 * A class outside 0..3 matches no case and leaves every stat unchanged, which is all zeros on
	 * a fresh ship.
	 */
	private void initStats()
	{
		switch(_class)
		{
		case Ship.FRIGATE:
			_hp = FRIGATE_HP;
			_defense = FRIGATE_DEF;
			_attack = FRIGATE_ATK;
			_weaponCount = FRIGATE_WPN;
			break;
		case Ship.CRUISER:
			_hp = CRUISER_HP;
			_defense = CRUISER_DEF;
			_attack = CRUISER_ATK;
			_weaponCount = CRUISER_WPN;
			break;
		case Ship.BATTLE_SHIP:
			_hp = BATTLESHIP_HP;
			_defense = BATLESHIP_DEF;
			_attack = BATTLESHIP_ATK;
			_weaponCount = BATTLESHIP_WPN;
			break;
		case Ship.CAPITAL_SHIP:
			_hp = CAPITAL_HP;
			_defense = CAPITAL_DEF;
			_attack = CAPITAL_ATK;
			_weaponCount = CAPITAL_WPN;
			break;
		}
	}
	
	/**
	 * Re-running initStats brings HP back to the class maximum and resets the other stats too.
	 */
	public void repair()
	{
		initStats();
	}
	
	public int getShipClass()
	{
		return _class;
	}
	
	public int getHP()
	{
		return _hp;
	}

	public int getDefense(Player p)
	{
		return _defense;
	}
	
	public int getWeaponAttack()
	{
		return _attack;
	}
	
	public int getWeaponCount()
	{
		return _weaponCount;
	}

	/**
	 * Returns one fire value per weapon, so a battleship gives four. Each value is Die.roll of the
	 * class attack plus the player's weapon level.
	 */
	public List<Integer> getweapons(Player p)
	{
		List<Integer> weapons = new ArrayList<Integer>();
		for(int i=0; i < _weaponCount; i++)
		{
			// Example: a cruiser with weapon level 2 whose rolls come up 7 and 3 returns the list
			// [9, 5].
			weapons.add(Integer.valueOf(Die.roll(_attack) + p.getWeaponLevel()));
		}
		
		return weapons;
	}
	
	public int getShipCountSize()
	{
		return Ship.getShipCountSize(_class);
	}
	
	/**
	 * Fleet size of a class: 1, 2, 5 and 10 from frigate to capital ship, and 0 for an unknown
	 * class. Star adds this to its strength total and its build capacity use.
	 */
	public static int getShipCountSize(int shipClass)
	{
		int result = 0;
		
		switch(shipClass)
		{
		case FRIGATE:
			result = 1;
			break;
		case CRUISER:
			result = 2;
			break;
		case BATTLE_SHIP:
			result = 5;
			break;
		case CAPITAL_SHIP:
			result = 10;
			break;
		}
		
		return result;
	}
	
	/**
	 * The cost depends only on the class in this code: 50, 150, 750 or 2500, and 0 for an unknown
	 * class.
	 */
	public static int getBuildCost(int shipClass, Player p)
	{
		int result = 0;
		
		switch(shipClass)
		{
		case FRIGATE:
			result = 50;
			break;
		case CRUISER:
			result = 150;
			break;
		case BATTLE_SHIP:
			result = 750;
			break;
		case CAPITAL_SHIP:
			result = 2500;
			break;
		}
		
		return result;
	}
	
	/**
	 * Needs ContextManager.ctx to be set, because the localized names are read from string
	 * resources; an unknown class gives an empty string.
	 */
	public static String getClassName(int shipClass)
	{
		String result = "";
		
		switch(shipClass)
		{
		case FRIGATE:
			result = ContextManager.ctx.getString(R.string.frigate);
			break;
		case CRUISER:
			result = ContextManager.ctx.getString(R.string.cruiser);
			break;
		case BATTLE_SHIP:
			result = ContextManager.ctx.getString(R.string.battleship);
			break;
		case CAPITAL_SHIP:
			result = ContextManager.ctx.getString(R.string.captial_ship);
			break;
		}
		
		return result;
	}
	
	/**
	 * Each branch tests every race; a race that matches none of them leaves the crew count at 0.
	 */
	public static int getShipCrewCount(int shipClass, int race)
	{
		int result = 0;

		switch(shipClass)
		{
		case FRIGATE:
			if(race == Race.HUMAN)
				result = 2;
			if(race == Race.KIRAE)
				result = 1;
			if(race == Race.LAKORI)
				result = 2;
			if(race == Race.GAYNUSH)
				result = 2;
			break;
			
		case CRUISER:
			if(race == Race.HUMAN)
				result = 10;
			if(race == Race.KIRAE)
				result = 12;
			if(race == Race.LAKORI)
				result = 6;
			if(race == Race.GAYNUSH)
				result = 8;
			break;
			
		case BATTLE_SHIP:
			if(race == Race.HUMAN)
				result = 40;
			if(race == Race.KIRAE)
				result = 38;
			if(race == Race.LAKORI)
				result = 32;
			if(race == Race.GAYNUSH)
				result = 29;
			break;
			
		case CAPITAL_SHIP:
			if(race == Race.HUMAN)
				result = 120;
			if(race == Race.KIRAE)
				result = 144;
			if(race == Race.GAYNUSH)
				result = 97;
			if(race == Race.LAKORI)
				result = 85;
			break;
		}
		
		return result;
	}
	
	/**
	 * Gives the same maximum HP that initStats assigns, without needing a ship instance.
	 */
	public static int getShipBaseHP(int shipClass)
	{
		int result = 0;
		
		switch(shipClass)
		{
			case Ship.FRIGATE:
				result = Ship.FRIGATE_HP;
				break;
			case Ship.CRUISER:
				result = Ship.CRUISER_HP;
				break;
			case Ship.BATTLE_SHIP:
				result = Ship.BATTLESHIP_HP;
				break;
			case Ship.CAPITAL_SHIP:
				result = Ship.CAPITAL_HP;
				break;
		}
		
		return result;		
	}
	
	/**
	 * Returns display-ready text that already includes the unit; an unknown class or race returns
	 * an empty string.
	 */
	public static String getShipMass(int shipClass, int race)
	{
		String result = "";
		switch(shipClass)
		{
		case Ship.FRIGATE:
			if(race == Race.HUMAN)
				result = "7,082 kg";
			if(race == Race.KIRAE)
				result = "5,283 kg";
			if(race == Race.LAKORI)
				result = "4,980 kg";
			if(race == Race.GAYNUSH)
				result = "5,862 kg";
			break;
		case Ship.CRUISER:
			if(race == Race.HUMAN)
				result = "38,417 kg";
			if(race == Race.KIRAE)
				result = "42,183 kg";
			if(race == Race.LAKORI)
				result = "51,864 kg";
			if(race == Race.GAYNUSH)
				result = "44,226 kg";
			break;
		case Ship.BATTLE_SHIP:
			if(race == Race.HUMAN)
				result = "186,481 kg";
			if(race == Race.KIRAE)
				result = "178,891 kg";
			if(race == Race.LAKORI)
				result = "217,468 kg";
			if(race == Race.GAYNUSH)
				result = "184,623 kg";
			break;
		case Ship.CAPITAL_SHIP:
			if(race == Race.HUMAN)
				result = "816,427 kg";
			if(race == Race.KIRAE)
				result = "642,919 kg";
			if(race == Race.GAYNUSH)
				result = "714,127 kg";
			if(race == Race.LAKORI)
				result = "828,304 kg";
			break;
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when the class or the race matches no case.
	 */
	public static double getShipLength(int shipClass, int race)
	{
		double result = 0;
		switch(shipClass)
		{
		case Ship.FRIGATE:
			if(race == Race.HUMAN)
				result = 18.2;
			if(race == Race.KIRAE)
				result = 15.1;
			if(race == Race.LAKORI)
				result = 15.3;
			if(race == Race.GAYNUSH)
				result = 16.8;
			break;
		case Ship.CRUISER:
			if(race == Race.HUMAN)
				result = 29.8;
			if(race == Race.KIRAE)
				result = 34.6;
			if(race == Race.LAKORI)
				result = 35.9;
			if(race == Race.GAYNUSH)
				result = 38.3;
			break;
		case Ship.BATTLE_SHIP:
			if(race == Race.HUMAN)
				result = 61.8;
			if(race == Race.KIRAE)
				result = 60.5;
			if(race == Race.LAKORI)
				result = 68.8;
			if(race == Race.GAYNUSH)
				result = 62.3;
			break;
		case Ship.CAPITAL_SHIP:
			if(race == Race.HUMAN)
				result = 178.2;
			if(race == Race.KIRAE)
				result = 174.1;
			if(race == Race.GAYNUSH)
				result = 192.8;
			if(race == Race.LAKORI)
				result = 181.3;
			break;
		}
		
		return result;
	}
	
	/**
	 * Builds dice notation of weapon count and attack sides, for example "2d12" for a cruiser,
	 * matching the rolls made in getweapons.
	 */
	public static String getShipWeaponString(int shipClass)
	{
		String result = "";
		
		switch(shipClass)
		{
		case Ship.FRIGATE:
			result = Integer.toString(Ship.FRIGATE_WPN)+"d"+Integer.toString(Ship.FRIGATE_ATK);
			break;
		case Ship.CRUISER:
			result = Integer.toString(Ship.CRUISER_WPN)+"d"+Integer.toString(Ship.CRUISER_ATK);
			break;
		case Ship.BATTLE_SHIP:
			result = Integer.toString(Ship.BATTLESHIP_WPN)+"d"+Integer.toString(Ship.BATTLESHIP_ATK);
			break;
		case Ship.CAPITAL_SHIP:
			result = Integer.toString(Ship.CAPITAL_WPN)+"d"+Integer.toString(Ship.CAPITAL_ATK);
			break;
		}
		
		return result;
	}
	
	/**
	 * Damage is firePower minus a defense roll, where the defense roll is Die.roll of defense plus
	 * the owner's armor level. Example: firePower 12 against a defense roll of 4 with armor 1
	 * gives 12 - 5 = 7, so a frigate drops from 20 to 13 HP.
	 */
	public void attack(int firePower, Player owner)
	{
		int defRoll = Die.roll(this.getDefense(owner))+owner.armorLevel;
		int dmg = firePower - defRoll;
		// A defense roll at or above firePower does no damage. HP is not clamped, so it can fall
		// below zero.
		if(dmg > 0)
		{
			_hp = _hp - dmg;
		}
	}
}
