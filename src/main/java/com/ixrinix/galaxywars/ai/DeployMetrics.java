/*
 * Holds one chosen star per deployment goal; a field left null means no star qualified.
 */
package com.ixrinix.galaxywars.ai;

import com.ixrinix.galaxywars.model.Star;

public class DeployMetrics
{
	public Star nearbyStarInJeapordy = null;
	public Star invadable = null;
	public Star attackable = null;
	public Star expandable = null;
	
	public DeployMetrics()
	{
		
	}
}
