/*
 * Prices each research line at 50 points times the player's current level in it, and tests whether
 * the player's research points cover that price. Player's research methods charge these same
 * prices without checking them.
 */
package com.ixrinix.galaxywars.model;

public class ResearchHelper {

	
	public static int getWeaponResearchCost(Player player)
	{
		// The price is for leaving the current level: level 1 costs 50 and level 4 costs 200.
		return player.getWeaponLevel() * 50;
	}
	
	public static int getArmorResearchCost(Player player)
	{
		return player.getArmorLevel() * 50;
	}
	
	public static int getScanningResearchCost(Player player)
	{
		return player.getScanningLevel() * 50;
	}
	
	public static int getJumpResearchCost(Player player)
	{
		return player.getJumpLevel() * 50;
	}
	
	public static int getIndustrialProductionResearchCost(Player player)
	{
		return player.getIndustryProductionLevel() * 50;
	}
	
	public static boolean canPlayerAffordWeaponUpgrade(Player player)
	{
		// A balance exactly equal to the cost is enough, so 100 points afford the step from level
		// 2.
		return player.getResearchPoints() >= getWeaponResearchCost(player);
	}
	
	public static boolean canPlayerAffordArmorUpgrade(Player player)
	{
		return player.getResearchPoints() >= getArmorResearchCost(player);
	}
	
	public static boolean canPlayerAffordScanningUpgrade(Player player)
	{
		return player.getResearchPoints() >= getScanningResearchCost(player);
	}
	
	public static boolean canPlayerAffordJumpUpgrade(Player player)
	{
		return player.getResearchPoints() >= getJumpResearchCost(player);
	}
	
	public static boolean canPlayerAffordIndustrialProductionUpgrade(Player player)
	{
		return player.getResearchPoints() >= getIndustrialProductionResearchCost(player);
	}
}
