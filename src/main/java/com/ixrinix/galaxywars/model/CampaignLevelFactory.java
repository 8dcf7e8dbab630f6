/*
 * Builds the fixed list of eight campaign levels on first use and caches it in a static field;
 * getCampaignLevel searches that list by id.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;

import java.util.ArrayList;

public class CampaignLevelFactory {
	public static int CAMPAIGN_LEVELS = 8;
	
	private static ArrayList<CampaignLevel> campaignLevels = null;
	/**
	 * Filled once; ContextManager.ctx must be set before the first call because the descriptions
	 * are read from string resources. The lazy check is not synchronized.
	 */
	public static ArrayList<CampaignLevel> getCampaignLevels(){
		if(campaignLevels==null){
			campaignLevels = new ArrayList<CampaignLevel>();
			campaignLevels.add(new CampaignLevel(1, "not_alone", ContextManager.ctx.getString(R.string.not_alone)));
			campaignLevels.add(new CampaignLevel(2, "kirae_conflict",ContextManager.ctx.getString(R.string.kirae_conflict)));
			campaignLevels.add(new CampaignLevel(3, "diche", ContextManager.ctx.getString(R.string.diche)));
			campaignLevels.add(new CampaignLevel(4, "arojoo", ContextManager.ctx.getString(R.string.arojoo)));
			campaignLevels.add(new CampaignLevel(5, "enter_lakori", ContextManager.ctx.getString(R.string.enter_lakori)));
			campaignLevels.add(new CampaignLevel(6, "lokari_onslaught", ContextManager.ctx.getString(R.string.lokari_onslaught)));
			campaignLevels.add(new CampaignLevel(7, "taet_offensive", ContextManager.ctx.getString(R.string.taet_offensive)));
			campaignLevels.add(new CampaignLevel(8, "galactic_invasion", ContextManager.ctx.getString(R.string.galactic_invasion)));
		}
		return campaignLevels;
	}
	
	/**
	 * Calls getCampaignLevels first so the list exists, then scans it linearly; returns null for
	 * any id outside 1 to 8.
	 */
	public static CampaignLevel getCampaignLevel(int levelId){
		CampaignLevel target = null;
		getCampaignLevels();
		for (CampaignLevel cl : campaignLevels) {
			if(cl.id==levelId){
				target = cl;
				break;
			}
		}
		return target;
	}
}
