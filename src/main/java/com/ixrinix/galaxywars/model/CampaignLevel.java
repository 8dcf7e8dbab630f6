/*
 * One campaign mission: numeric id, map file base name and localized description text.
 */
package com.ixrinix.galaxywars.model;

public class CampaignLevel{
	public int id;
	public String mapFileName;
	public String description;
	public CampaignLevel(int id, String fileName, String desc){
		this.id=id;
		this.mapFileName = fileName;
		this.description = desc;
	}
}
