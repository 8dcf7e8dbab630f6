/*
 * Holds tunable AI thresholds and the spending budgets derived from them; call setSpending with
 * the current balance before reading the budget fields.
 */
package com.ixrinix.galaxywars.ai;

public class AIStrategy
{
	//Thresholds
	public float spendFleetPercentage = 0.80f;
	public float spendIndustryPercentage = 0.90f;
	public float spendDefensePercentage = 0.10f;
	public int baseResearchAmount = 10;
	public float targetResearchPerTurn = 2.0f;
	public int maxStarportLevel = 4;
	public float shipMatchRatio = 0.5f;
	public int maxIndUpgradeLevel = 6;
	public int starportStackCounter = 2;
	
	//Derived
	public int fleetToSpend;
	public int industryToSpend;
	public int defenseToSpend;
	
	public AIStrategy()
	{
		
	}
	
	public void setSpending(int accountBalance)
	{
		// Each share comes from the same balance, so the budgets can total more than it: balance
		// 100 gives 80, 90 and 10.
		this.fleetToSpend = Math.round(accountBalance * spendFleetPercentage);
		this.industryToSpend = Math.round(accountBalance * spendIndustryPercentage);
		this.defenseToSpend = Math.round(accountBalance * spendDefensePercentage);
	}
	
	public int getDesiredResearchPoints(int currentTurn)
	{
		// Turn 5 gives 10 + round(5 × 2.0) = 20.
		return baseResearchAmount + Math.round(currentTurn * targetResearchPerTurn);
	}
}
