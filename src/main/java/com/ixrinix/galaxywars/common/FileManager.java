/*
 * Reads and writes single-line save strings in the app's private file storage, and names per-game
 * multiplayer save files by game id. The readers return only a file's first line, so callers pack
 * a whole save into one line with the separator constants. The read, write and delete methods
 * catch their own exceptions and log or print them, so callers get a result instead of an error.
 */
package com.ixrinix.galaxywars.common;

import android.content.Context;
import android.util.Log;

import com.ixrinix.common.ContextManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileManager {
	
	public static String CUSTOM_GAME_FILE = "com.ixrinix.galaxywars.custom.gwsg";
	public static String CAMPAIGN_FILE = "com.ixrinix.galaxywars.campaign.gwsg";

	/**
	 * FleetManager splits its save string on LINE_SEPERATOR into records and each record on
	 * ATTRIBUTE_SEPERATOR, so neither may appear inside a field value.
	 */
	public static final String LINE_SEPERATOR = "@";
	public static final String ATTRIBUTE_SEPERATOR = ",";
	public static final String SECTION_SEPERATOR = "#";
	
	/******************************************************
	 * Saved Game Data File I/O Routine
	 * Reads the first line of the stream and returns it as one string
	 */
	public static String readFile( InputStream is)
	{
		String readString = new String();
		
		// If reading throws, the empty initial string is returned; an empty stream instead yields
		// null from readLine.
		try {
			BufferedReader buf = new BufferedReader(new InputStreamReader(is));
			readString = buf.readLine();
			buf.close();
			is.close();
		} catch (Exception e) {	
			Log.e("GameData", "Failed to load saved game data", e);
		}
				
		return readString;
	}
	
	public static String readFile( String fileName)
	{
		String readString = new String();
		
		try {
			// openFileInput looks in the app's private files directory, so fileName is a plain
			// name, not a path.
			FileInputStream fis = ContextManager.ctx.openFileInput(fileName);
			
			BufferedReader buf = new BufferedReader(new InputStreamReader(fis));
			readString = buf.readLine();
			buf.close();
			fis.close();
		} catch (Exception e) {	
			Log.e("GameData", "Failed to load saved game data", e);
		}
				
		return readString;
	}

	public static void writeFile(String filename, String contents)
	{
		FileOutputStream fos;
		
		try {
			// MODE_PRIVATE replaces any existing file of that name; getBytes uses the platform
			// default charset.
			fos = ContextManager.ctx.openFileOutput(filename, Context.MODE_PRIVATE);
			
			fos.write(contents.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static boolean fileExists(String name) {
		boolean foundIt = false;
		
		String[] saveFiles = ContextManager.ctx.fileList();
		// Matches by prefix, so a name counts as found when any stored file starts with it, e.g.
		// "save" matches "save2.gwsg".
		for (String file : saveFiles) {
			if (file.startsWith(name)) {
				foundIt = true;
				break;
			}
		}

		return foundIt;
	}

	public static String getMultiplayerGameFileName(long gameId) {
		// For gameId 42 this gives "com.ixrinix.galaxywars.mpg42.gwsg".
		String fileName = "com.ixrinix.galaxywars.mpg" + Long.toString(gameId) + ".gwsg";
		return fileName;
	}
	
	public static void deleteMultiplayerGameFile(long gameId) {
		String fileName = FileManager.getMultiplayerGameFileName(gameId);

		try {
			ContextManager.ctx.deleteFile(fileName);
		} catch (Exception ex) {
			Log.e("com.ixrinix.galaxywars", "Error purging multiplayer game file " + fileName, ex);
		}

	}
	
}
