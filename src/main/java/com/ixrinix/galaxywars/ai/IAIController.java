/*
 * A computer player that takes its turn and describes itself as text.
 */
package com.ixrinix.galaxywars.ai;

import com.ixrinix.galaxywars.model.Player;

public interface IAIController
{
	public void onTakeTurn(Player player);
	
	public String toString();
}
