/*
 * Maps a tutorial step id to the step object the tutorial shows, builds or reconfigures that
 * object, and records the id as the current one. getTutorialStep() reads the saved id from
 * SettingsManager and hands it to getTutorialStep(int). That method has a case for each id from 0
 * to 48. Each case fills in star names, GameView tab codes, ship types, build requirements or
 * localized text lines taken from ContextManager.ctx, then stamps the step number and writes the
 * id back to SettingsManager. Several step kinds are cached in fields and reused across ids, so a
 * step returned earlier is reconfigured in place when a later id of the same kind is requested.
 * getPanelName turns a GameView tab code into its localized tab label.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.model.Ship;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one reusable instance per cached step kind plus the last requested id. The constants below
 * are the step ids; they are declared out of numeric order, and each value from 0 to 48 appears as
 * exactly one case label in getTutorialStep(int).
 */
public class TutorialController  {
	
	/**
	 * MAX_STEP_NUM and LAST_STEP_ID share the value 48; with WELCOME_STEP_ID at 0 that gives 49
	 * step ids, 0 through 48.
	 */
	public static final int MAX_STEP_NUM = 48;
	public static final int LAST_STEP_ID = 48;
	static final int NAVIGATE_STEP_ID = 1;
	static final int SCAN_RANGE_STEP_ID = 5;
	static final int WELCOME_STEP_ID = 0;
	static final int ZOOM_STEP_ID = 2;
	static final int STAR_CLASSES_ID = 3;	
	static final int SELECT_HOME_STAR_STEP_ID = 4;
	
	static final int BUILD_HOME_STEP = 11;
		
	static final int BUILD_DENIJ_STEP = 32;
	static final int CHLYD_BASE = 25;
	/**
	 * Sizes every description array built with new String[NUM_TUT_DESC_LINES], so a case that
	 * assigns fewer indices leaves the remaining slots null. The two brace-initialized arrays, for
	 * CONTROL_PANES_STEP and FLEET_LIST_DESC, list exactly eight strings and so match this size.
	 */
	public static final int NUM_TUT_DESC_LINES = 8;
	public static final int NUM_OBJECTIVE_SLOTS = 8;
	
	/**
	 * Cached step instances are created lazily on first use and reconfigured by each later id that
	 * maps to their kind. A null field only means that kind has not been requested yet on this
	 * controller.
	 */
	SelectStarStep selectStarStep = null;
	/**
	 * Shared by every text-only id (welcome, star classes, scan range, review, turn, research,
	 * final, invade, last and others). Its descriptions and title are replaced on each such
	 * request, so any earlier reference to it shows the newest text.
	 */
	NoObjectiveStep noObjectiveStep = null;
	/**
	 * Shared by BUILD_HOME_STEP, CHLYD_BASE, ALPHUS_STARPORT_2 and BUILD_DENIJ_STEP; each of them
	 * passes a freshly built requirement list.
	 */
	BuildObjectiveTutorialStep buildStep = null;
	
	/**
	 * Shared by STATS_PANEL_STEP and SELECT_STARPORT_STEP; the target tab is set on every request.
	 */
	SelectPanelTutorialStep selectPanelStep = null;
	/**
	 * Shared by FIRST_FRIGATE and both cruiser ids; the ship type is set on every request.
	 */
	BuildShipTutorialStep buildShipStep = null;
	/**
	 * Shared by every route id: Alphus to Chlyd, Alphus to Denij twice, Chlyd to Denij, Denij to
	 * Frozo, and Frozo to Aboba.
	 */
	SetWaypointStep waypointStep = null;
	/**
	 * Shared by all five end-turn ids, and reset on each request.
	 */
	EndTurnStep endTurnStep = null;
	
	/**
	 * Id most recently passed to getTutorialStep(int), assigned on entry before any step is built.
	 */
	public int stepNum;
	
	static final int STATS_PANEL_STEP = 7;
	
	static final int VIEW_STAR_PANEL_STEP = 8;
	
	static final int STAR_PANEL_DETAILS = 9;
	
	static final int STATION_TYPES_STEP = 10;
	
	static final int SELECT_STARPORT_STEP = 12;
	
	static final int EXPLORE_EXPAND = 15;
	static final int FIRST_FRIGATE = 13;	
	static final int JUMP_RING = 14;
	
	static final int EVAL_STARS_STEP = 16;
	
	static final int REVIEW_COMPLETE = 17;	
	static final int SELECT_ALPHUS_FLEET_PANEL = 18;
	static final int CONTROL_PANES_STEP = 6;
	static final int FLEET_LIST_DESC = 19;
	static final int FLEET_PANEL_DESC = 20;
	static final int TRAVEL_TO_CHLYD = 21;
	static final int TURN_BASED_GAME = 22;
	static final int END_TURN_1 = 23;
	static final int TURN_2 = 24;
	
	static final int ALPHUS_CRUISER_1 = 27;
	static final int ALPHUS_STARPORT_2 = 26;
	static final int ALPHUS_CRUISER_2 = 33;
	static final int ALPHUS_TO_DENIJ = 28;
	static final int ALPHUS_TO_DENIJ_2 = 34;
	static final int CHLYD_TO_DENIJ = 29;
	static final int END_TURN_2 = 30;
	static final int ENEMY_DETECTED = 31;
	
	static final int END_TURN_3 = 35;
	static final int TURN_4 = 36;
	static final int RESEARCH = 37;
	static final int RESEARCH_JUMP = 38;
	
	static final int READY_FOR_BATTLE = 39;
	static final int FINAL_PREPARATIONS = 40;
	static final int DENIJ_FLEET_PANEL = 41;
	static final int MERGE_DENIJ = 42;
	static final int ATTACK_FROZO = 43;
	static final int END_TURN_4 = 44;
	static final int INVADE_AOBA = 45;
	static final int ATTACK_ABOBA = 46;
	static final int END_TURN_5 = 47;
	
	/**
	 * Resumes the tutorial at the id saved by SettingsManager. getTutorialStep(int) saves each id
	 * it serves, so this returns a step for the last id requested. For example, after
	 * getTutorialStep(12) it rebuilds the starport panel step.
	 */
	public ITutorialStep getTutorialStep(){
		return getTutorialStep(SettingsManager.getTutorialStepId());
	}
	
	/**
	 * Builds or reconfigures the step for tutorialStepNum, stamps the id on it and saves it as the
	 * current id. Text-only ids load localized lines and a title into the shared noObjectiveStep.
	 * Objective ids configure a cached step with a star name, tab code, ship type, route or build
	 * list. A few ids create a new step object on every call.
	 */
	public ITutorialStep getTutorialStep(int tutorialStepNum){
		stepNum = tutorialStepNum;
		ITutorialStep tutorialStep = null;
		
		switch (tutorialStepNum){
		// Slots 0 to 6 are filled, so slot 7 of the eight stays null.
		case WELCOME_STEP_ID:			
			String[] welcomeDesc = new String[NUM_TUT_DESC_LINES];
			welcomeDesc[0] = ContextManager.ctx.getString(R.string.welcome_1);
			welcomeDesc[1] =ContextManager.ctx.getString(R.string.welcome_2);
			welcomeDesc[2] =ContextManager.ctx.getString(R.string.welcome_3);
			welcomeDesc[3] =ContextManager.ctx.getString(R.string.welcome_4);
			welcomeDesc[4] =ContextManager.ctx.getString(R.string.welcome_5);
			welcomeDesc[5] =ContextManager.ctx.getString(R.string.welcome_6);
			welcomeDesc[6] =ContextManager.ctx.getString(R.string.welcome_7);
			// The first text id to run creates the shared instance with its lines, and later ones
			// swap their lines into it, so every text id returns the same object.
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(welcomeDesc);
			else{
				noObjectiveStep.setStepDescriptions(welcomeDesc);				
			}			
			// The title is set after the descriptions on both branches, overwriting the title left
			// by whichever text id used the instance before.
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.welcome_title));
			tutorialStep = noObjectiveStep;
			break;
		case NAVIGATE_STEP_ID:
			// A new navigation step is built on every request, so it keeps nothing from an earlier
			// visit; no title is set on it here.
			tutorialStep = new NavigationTutorialStep();
			break;		
		case ZOOM_STEP_ID:
			// The zoom step is also new each time, and its title is applied through the
			// ITutorialStep interface.
			tutorialStep = new ZoomTutorialStep();
			tutorialStep.setStepTitle(ContextManager.ctx.getString(R.string.map_zoom));
			break;
		case STAR_CLASSES_ID:
			String[] starClassDesc = new String[NUM_TUT_DESC_LINES];
			starClassDesc[0] = ContextManager.ctx.getString(R.string.star_class_1);
			starClassDesc[1] = ContextManager.ctx.getString(R.string.star_class_2);
			starClassDesc[2] = ContextManager.ctx.getString(R.string.star_class_3);
			starClassDesc[3] = ContextManager.ctx.getString(R.string.star_class_4);
			starClassDesc[4] = ContextManager.ctx.getString(R.string.star_class_5);
			starClassDesc[5] = ContextManager.ctx.getString(R.string.star_class_6);
			starClassDesc[6] = ContextManager.ctx.getString(R.string.star_class_7);
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(starClassDesc);
			else
				noObjectiveStep.setStepDescriptions(starClassDesc);
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.star_class_title));
			tutorialStep = noObjectiveStep;
			break;	
		case SELECT_HOME_STAR_STEP_ID:
			// Reuses one select-star step and retargets it to Alphus. Alphus is the star that the
			// home build, frigate, cruiser and first waypoint cases also name.
			if (selectStarStep == null)
				selectStarStep = new SelectStarStep("Alphus");
			else
				selectStarStep.setTargetStarName("Alphus");
			tutorialStep = selectStarStep;
			break;		
		case SCAN_RANGE_STEP_ID:
			String[] scanRangeDesc = new String[NUM_TUT_DESC_LINES];
			scanRangeDesc[0] = ContextManager.ctx.getString(R.string.scan_1);
			scanRangeDesc[1] = ContextManager.ctx.getString(R.string.scan_2);
			scanRangeDesc[2] = ContextManager.ctx.getString(R.string.scan_3);
			scanRangeDesc[3] = ContextManager.ctx.getString(R.string.scan_4);
			scanRangeDesc[4] = ContextManager.ctx.getString(R.string.scan_5);
			// Index 5 is not assigned, so the array passed on holds null between the scan_5 and
			// scan_7 lines.
			scanRangeDesc[6] = ContextManager.ctx.getString(R.string.scan_7);
			scanRangeDesc[7] = ContextManager.ctx.getString(R.string.scan_8);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(scanRangeDesc);
			else{
				noObjectiveStep.setStepDescriptions(scanRangeDesc);
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.scan_title));
			tutorialStep = noObjectiveStep;
			break;
		case SELECT_ALPHUS_FLEET_PANEL:
			// The panel number is a GameView tab code, as in getPanelName. Step 8 passes the star
			// tab.
			tutorialStep = new ViewStarPanelObjective("Alphus", GameView.TABS_FLEET); // fleet panel
			break;
		case CONTROL_PANES_STEP:
			// The initializer lists exactly eight strings, so every slot is filled, unlike the
			// cases that use new String[NUM_TUT_DESC_LINES].
			String[] controlsDesc = { 
					ContextManager.ctx.getString(R.string.controls1),
					ContextManager.ctx.getString(R.string.controls2),
					ContextManager.ctx.getString(R.string.controls3),
					ContextManager.ctx.getString(R.string.controls4),
					ContextManager.ctx.getString(R.string.controls5),
					ContextManager.ctx.getString(R.string.controls6),
					ContextManager.ctx.getString(R.string.controls7),
					ContextManager.ctx.getString(R.string.controls8)
					};
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(controlsDesc);
			else{
				noObjectiveStep.setStepDescriptions(controlsDesc);
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.controls_title));
			tutorialStep = noObjectiveStep;			
			break;
		case STATS_PANEL_STEP:
			// Constructed without arguments and then aimed at a tab with set, so one object serves
			// both this stats step and SELECT_STARPORT_STEP.
			if (selectPanelStep == null)
				selectPanelStep = new SelectPanelTutorialStep();
			selectPanelStep.set(GameView.TABS_STATS); // stats panel
			tutorialStep = selectPanelStep;
			break;
		case VIEW_STAR_PANEL_STEP:
			// A new objective every time, pointing at Alphus and the star tab.
			// SELECT_ALPHUS_FLEET_PANEL uses the same class with the fleet tab.
			tutorialStep = new ViewStarPanelObjective("Alphus", GameView.TABS_STAR); // star panel
			break;
		case STAR_PANEL_DETAILS:
			String[] starPanelDetailsDesc = new String[NUM_TUT_DESC_LINES];
			// All eight slots are filled here, star_pnl_1 through star_pnl_8.
			starPanelDetailsDesc[0] = ContextManager.ctx.getString(R.string.star_pnl_1);
			starPanelDetailsDesc[1] = ContextManager.ctx.getString(R.string.star_pnl_2);
			starPanelDetailsDesc[2] = ContextManager.ctx.getString(R.string.star_pnl_3);
			starPanelDetailsDesc[3] = ContextManager.ctx.getString(R.string.star_pnl_4);
			starPanelDetailsDesc[4] = ContextManager.ctx.getString(R.string.star_pnl_5);
			starPanelDetailsDesc[5] = ContextManager.ctx.getString(R.string.star_pnl_6);
			starPanelDetailsDesc[6] = ContextManager.ctx.getString(R.string.star_pnl_7);
			starPanelDetailsDesc[7] = ContextManager.ctx.getString(R.string.star_pnl_8);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(starPanelDetailsDesc);
			else{
				noObjectiveStep.setStepDescriptions(starPanelDetailsDesc);
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.star_pnl_title));
			tutorialStep = noObjectiveStep;
			break;
		case STATION_TYPES_STEP:
			String[] stationTypesDesc = new String[NUM_TUT_DESC_LINES];
			stationTypesDesc[0] = ContextManager.ctx.getString(R.string.stations_1);
			stationTypesDesc[1] = ContextManager.ctx.getString(R.string.stations_2);
			stationTypesDesc[2] = ContextManager.ctx.getString(R.string.stations_3);
			stationTypesDesc[3] = ContextManager.ctx.getString(R.string.stations_4);
			stationTypesDesc[4] = ContextManager.ctx.getString(R.string.stations_5);
			stationTypesDesc[5] = ContextManager.ctx.getString(R.string.stations_6);
			stationTypesDesc[6] = ContextManager.ctx.getString(R.string.stations_7);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(stationTypesDesc);
			else{
				noObjectiveStep.setStepDescriptions(stationTypesDesc);
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.stations_title));
			tutorialStep = noObjectiveStep;
			break;
		case BUILD_HOME_STEP:			
			// The list is rebuilt on every request before it is handed to the shared buildStep.
			// Here Alphus gets three requirements: INDUSTRY with 5, SCIENCE with 1 and STARPORT
			// with 1.
			List<BuildRequirement> buildList = new ArrayList<BuildRequirement>();			
			buildList.add(new BuildRequirement(BuildRequirement.INDUSTRY,5));
			buildList.add(new BuildRequirement(BuildRequirement.SCIENCE,1));
			buildList.add(new BuildRequirement(BuildRequirement.STARPORT,1));
			
			// The constructor is used on the first build id and set on later ones. Both receive
			// the same star name and list, so the result does not depend on which build id ran
			// first.
			if (buildStep == null)
				buildStep = new BuildObjectiveTutorialStep("Alphus", buildList);
			else{
				buildStep.set("Alphus", buildList);				
			}			
			tutorialStep = buildStep;			
			break;
		case SELECT_STARPORT_STEP:
			if (selectPanelStep == null)
				selectPanelStep = new SelectPanelTutorialStep();
			// Same shared panel step as STATS_PANEL_STEP, now pointed at the starport tab.
			selectPanelStep.set(GameView.TABS_STARPORT); // starport panel
			tutorialStep = selectPanelStep;
			break;
		case FIRST_FRIGATE:			
			if (buildShipStep == null)
				buildShipStep = new BuildShipTutorialStep();
			// The ship type comes from the Ship constants. The same cached object is later set to
			// Ship.CRUISER by both cruiser ids.
			buildShipStep.set("Alphus", Ship.FRIGATE);
			tutorialStep = buildShipStep;			
			break;
		case JUMP_RING:
			String[] jumpRingDesc = new String[NUM_TUT_DESC_LINES];
			// Five lines are set, so slots 5 to 7 stay null.
			jumpRingDesc[0] = ContextManager.ctx.getString(R.string.jump_1);
			jumpRingDesc[1] = ContextManager.ctx.getString(R.string.jump_2);
			jumpRingDesc[2] = ContextManager.ctx.getString(R.string.jump_3);
			jumpRingDesc[3] = ContextManager.ctx.getString(R.string.jump_4);
			jumpRingDesc[4] = ContextManager.ctx.getString(R.string.jump_5);			
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(jumpRingDesc);
			else
				noObjectiveStep.setStepDescriptions(jumpRingDesc);
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.jump_title));
			tutorialStep = noObjectiveStep;			
			break;
		case EXPLORE_EXPAND:
			String[] explorationDesc = new String[NUM_TUT_DESC_LINES];
			explorationDesc[0] = ContextManager.ctx.getString(R.string.explore_1);
			explorationDesc[1] = ContextManager.ctx.getString(R.string.explore_2);
			explorationDesc[2] = ContextManager.ctx.getString(R.string.explore_3);
			explorationDesc[3] = ContextManager.ctx.getString(R.string.explore_4);
			explorationDesc[4] = ContextManager.ctx.getString(R.string.explore_5);
			explorationDesc[5] = ContextManager.ctx.getString(R.string.explore_6);
			explorationDesc[6] = ContextManager.ctx.getString(R.string.explore_7);			
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(explorationDesc);
			else
				noObjectiveStep.setStepDescriptions(explorationDesc);
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.explore_title));
			tutorialStep = noObjectiveStep;			
			break;
		case EVAL_STARS_STEP:
			// Built fresh on every request, like the navigation, zoom, research and merge steps.
			tutorialStep = new EvaluateStarsStep();
			break;		
		case REVIEW_COMPLETE:
			String[] reviewDesc = new String[NUM_TUT_DESC_LINES];
			reviewDesc[0] = ContextManager.ctx.getString(R.string.review_1);
			reviewDesc[1] = ContextManager.ctx.getString(R.string.review_2);
			reviewDesc[2] = ContextManager.ctx.getString(R.string.review_3);
			reviewDesc[3] = ContextManager.ctx.getString(R.string.review_4);
			
			// Index 4 is not assigned, and slot 7 is also left unset, so both stay null.
			reviewDesc[5] = ContextManager.ctx.getString(R.string.review_6);
			reviewDesc[6] = ContextManager.ctx.getString(R.string.review_7);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(reviewDesc);
			else
				noObjectiveStep.setStepDescriptions(reviewDesc);
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.review_title));
			tutorialStep = noObjectiveStep;			
			break;		
			
		case FLEET_LIST_DESC:
			// Eight entries through an initializer, so all slots hold text.
			String[] fleetDesc = { 
					ContextManager.ctx.getString(R.string.fleet_list_1),
					ContextManager.ctx.getString(R.string.fleet_list_2),
					ContextManager.ctx.getString(R.string.fleet_list_3),
					ContextManager.ctx.getString(R.string.fleet_list_4),
					ContextManager.ctx.getString(R.string.fleet_list_5),
					ContextManager.ctx.getString(R.string.fleet_list_6),
					ContextManager.ctx.getString(R.string.fleet_list_7),
					ContextManager.ctx.getString(R.string.fleet_list_8)
					};
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(fleetDesc);
			else{
				noObjectiveStep.setStepDescriptions(fleetDesc);
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.fleet_list_title));
			tutorialStep = noObjectiveStep;			
			break;			
		case FLEET_PANEL_DESC:
			String[] fleetPanelDesc = new String[NUM_TUT_DESC_LINES];
			fleetPanelDesc[0] = ContextManager.ctx.getString(R.string.fleet_pnl1);
			fleetPanelDesc[1] = ContextManager.ctx.getString(R.string.fleet_pnl2);
			fleetPanelDesc[2] = ContextManager.ctx.getString(R.string.fleet_pnl3);
			// Index 3 is skipped, and slots 6 and 7 are never assigned, so the array holds three
			// nulls.
			fleetPanelDesc[4] = ContextManager.ctx.getString(R.string.fleet_pnl5);
			fleetPanelDesc[5] = ContextManager.ctx.getString(R.string.fleet_pnl6);
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(fleetPanelDesc);
			else{
				noObjectiveStep.setStepDescriptions(fleetPanelDesc);
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.fleet_pnl_title));
			tutorialStep = noObjectiveStep;			
			break;		
		case TRAVEL_TO_CHLYD:		
			if (waypointStep == null)
				waypointStep = new SetWaypointStep();				
			// Alphus is passed first and Chlyd second. The later route cases follow the same
			// order: Alphus or Chlyd to Denij, then Denij to Frozo, then Frozo to Aboba.
			waypointStep.set("Alphus","Chlyd");			
			tutorialStep = waypointStep;			
			break;
		case TURN_BASED_GAME:
			String[] turnDesc = new String[NUM_TUT_DESC_LINES];
			turnDesc[0] = ContextManager.ctx.getString(R.string.turn_1);
			turnDesc[1] =ContextManager.ctx.getString(R.string.turn_2);
			turnDesc[2] =ContextManager.ctx.getString(R.string.turn_3);
			turnDesc[3] =ContextManager.ctx.getString(R.string.turn_4);
			turnDesc[4] =ContextManager.ctx.getString(R.string.turn_5);
			// Six lines are set, so slots 6 and 7 stay null.
			turnDesc[5] =ContextManager.ctx.getString(R.string.turn_6);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(turnDesc);
			else{
				noObjectiveStep.setStepDescriptions(turnDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.turn_title));
			tutorialStep = noObjectiveStep;
			break;
		// Five ids share one end-turn step, for example id 23 and id 30 return the same object.
		// reset is called on every request, on a new object as well as on a cached one, so
		// whatever it clears is cleared before each end-turn id is shown.
		case END_TURN_1:
		case END_TURN_2:
		case END_TURN_3:
		case END_TURN_4:
		case END_TURN_5:
			if (endTurnStep == null)
				endTurnStep = new EndTurnStep();
			endTurnStep.reset();
			tutorialStep = endTurnStep;						
			break;		
		case TURN_2:
			String[] strategyDesc = new String[NUM_TUT_DESC_LINES];
			strategyDesc[0] =ContextManager.ctx.getString(R.string.strategy_1);
			strategyDesc[1] =ContextManager.ctx.getString(R.string.strategy_2);
			strategyDesc[2] =ContextManager.ctx.getString(R.string.strategy_3);
			// Index 3 is skipped, so strategy_4 has no slot and the array holds null there.
			strategyDesc[4] =ContextManager.ctx.getString(R.string.strategy_5);
			strategyDesc[5] =ContextManager.ctx.getString(R.string.strategy_6);
			strategyDesc[6] =ContextManager.ctx.getString(R.string.strategy_7);
			strategyDesc[7] =ContextManager.ctx.getString(R.string.strategy_8);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(strategyDesc);
			else{
				noObjectiveStep.setStepDescriptions(strategyDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.strategy_title));
			tutorialStep = noObjectiveStep;
			break;
		case CHLYD_BASE:
			// Chlyd gets INDUSTRY with 6 and SCIENCE with 1 and, unlike the Alphus home build, no
			// STARPORT entry.
			List<BuildRequirement> chlydBuildList = new ArrayList<BuildRequirement>();
			chlydBuildList.add(new BuildRequirement(BuildRequirement.INDUSTRY,6));
			chlydBuildList.add(new BuildRequirement(BuildRequirement.SCIENCE,1));
			
			if (buildStep == null)
				buildStep = new BuildObjectiveTutorialStep("Chlyd", chlydBuildList);
			else{
				buildStep.set("Chlyd", chlydBuildList);				
			}			
			tutorialStep = buildStep;			
			break;
		case ALPHUS_STARPORT_2:
			List<BuildRequirement> alphusBuildList = new ArrayList<BuildRequirement>();
			// A single requirement, STARPORT with 2, at Alphus.
			alphusBuildList.add(new BuildRequirement(BuildRequirement.STARPORT,2));
			
			if (buildStep == null)
				buildStep = new BuildObjectiveTutorialStep("Alphus", alphusBuildList);
			else{
				buildStep.set("Alphus", alphusBuildList);				
			}			
			tutorialStep = buildStep;			
			break;
		// Both cruiser ids have the same configuration: a cruiser at Alphus.
		case ALPHUS_CRUISER_1:
		case ALPHUS_CRUISER_2:
			if (buildShipStep == null)
				buildShipStep = new BuildShipTutorialStep();
			// FIRST_FRIGATE sets Ship.FRIGATE on this same object, so the ship type has to be
			// reapplied on every request rather than only at construction.
			buildShipStep.set("Alphus", Ship.CRUISER);
			tutorialStep = buildShipStep;			
			break;
		case ALPHUS_TO_DENIJ:
		case ALPHUS_TO_DENIJ_2:
			if (waypointStep == null)
				waypointStep = new SetWaypointStep();				
			// Both ids configure the identical route, so the object is the same whichever of the
			// two is requested.
			waypointStep.set("Alphus","Denij");			
			tutorialStep = waypointStep;			
			break;
		case CHLYD_TO_DENIJ:
			if (waypointStep == null)
				waypointStep = new SetWaypointStep();				
			// Same waypoint object as the Alphus routes, now starting from Chlyd.
			waypointStep.set("Chlyd","Denij");			
			tutorialStep = waypointStep;			
			break;
		case ENEMY_DETECTED:
			String counterDesc[] = new String[NUM_TUT_DESC_LINES];
			counterDesc[0] = ContextManager.ctx.getString(R.string.detected_1);
			counterDesc[1] = ContextManager.ctx.getString(R.string.detected_2);
			// Index 2 is not assigned, and slots 6 and 7 are left empty, so all three stay null.
			counterDesc[3] = ContextManager.ctx.getString(R.string.detected_4);
			counterDesc[4] = ContextManager.ctx.getString(R.string.detected_5);
			counterDesc[5] = ContextManager.ctx.getString(R.string.detected_6);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(counterDesc);
			else{
				noObjectiveStep.setStepDescriptions(counterDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.detected_title));
			tutorialStep = noObjectiveStep;
			break;
		case BUILD_DENIJ_STEP:
			List<BuildRequirement> denijBuildList = new ArrayList<BuildRequirement>();			
			// Denij gets one requirement, SCIENCE with 1.
			denijBuildList.add(new BuildRequirement(BuildRequirement.SCIENCE,1));
			
			if (buildStep == null)
				buildStep = new BuildObjectiveTutorialStep("Denij", denijBuildList);
			else{
				buildStep.set("Denij", denijBuildList);				
			}			
			tutorialStep = buildStep;			
			break;
		case TURN_4:
			String strategyDesc2[] = new String[NUM_TUT_DESC_LINES];
			// Five lines are set, so slots 5 to 7 stay null.
			strategyDesc2[0] = ContextManager.ctx.getString(R.string.war_1);
			strategyDesc2[1] = ContextManager.ctx.getString(R.string.war_2);
			strategyDesc2[2] = ContextManager.ctx.getString(R.string.war_3);
			strategyDesc2[3] = ContextManager.ctx.getString(R.string.war_4);
			strategyDesc2[4] = ContextManager.ctx.getString(R.string.war_5);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(strategyDesc2);
			else{
				noObjectiveStep.setStepDescriptions(strategyDesc2);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.war_title));
			tutorialStep = noObjectiveStep;
			break;
		case RESEARCH:			
			String researchDesc[] = new String[NUM_TUT_DESC_LINES];
			// Six lines are set, and the title comes from research_objective_title.
			researchDesc[0] = ContextManager.ctx.getString(R.string.research1);
			researchDesc[1] = ContextManager.ctx.getString(R.string.research2);
			researchDesc[2] = ContextManager.ctx.getString(R.string.research3);
			researchDesc[3] = ContextManager.ctx.getString(R.string.research4);
			researchDesc[4] = ContextManager.ctx.getString(R.string.research5);
			researchDesc[5] = ContextManager.ctx.getString(R.string.research6);
			
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(researchDesc);
			else{
				noObjectiveStep.setStepDescriptions(researchDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.research_objective_title));
			tutorialStep = noObjectiveStep;
			break;
		case RESEARCH_JUMP:
			// A new research step is built each time; no title or text is set on it here.
			tutorialStep = new ResearchStep();
			break;
		case READY_FOR_BATTLE:
			String readyDesc[] = new String[NUM_TUT_DESC_LINES];
			// All eight battle lines are filled.
			readyDesc[0] = ContextManager.ctx.getString(R.string.battle_1);
			readyDesc[1] = ContextManager.ctx.getString(R.string.battle_2);
			readyDesc[2] = ContextManager.ctx.getString(R.string.battle_3);
			
			readyDesc[3] = ContextManager.ctx.getString(R.string.battle_4);
			readyDesc[4] = ContextManager.ctx.getString(R.string.battle_5);
			readyDesc[5] = ContextManager.ctx.getString(R.string.battle_6);
			readyDesc[6] = ContextManager.ctx.getString(R.string.battle_7);
			readyDesc[7] = ContextManager.ctx.getString(R.string.battle_8);
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(readyDesc);
			else{
				noObjectiveStep.setStepDescriptions(readyDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.battle_title));
			tutorialStep = noObjectiveStep;
			break;
		case FINAL_PREPARATIONS:
			String finalDesc[] = new String[NUM_TUT_DESC_LINES];
			// Only three lines are set, so slots 3 to 7 stay null.
			finalDesc[0] = ContextManager.ctx.getString(R.string.final1);
			finalDesc[1] = ContextManager.ctx.getString(R.string.final2);
			finalDesc[2] = ContextManager.ctx.getString(R.string.final3);
			
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(finalDesc);
			else{
				noObjectiveStep.setStepDescriptions(finalDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.final_title));
			tutorialStep = noObjectiveStep;
			break;
		case DENIJ_FLEET_PANEL:
			// Same objective class as the Alphus panel cases, now naming Denij and the fleet tab.
			tutorialStep = new ViewStarPanelObjective("Denij", GameView.TABS_FLEET); // fleet panel
			break;
		case MERGE_DENIJ:
			// A new merge step is built on every request, with no configuration passed in.
			tutorialStep = new MergeFleetsStep();
			break;
		case ATTACK_FROZO:
			if (waypointStep == null)
				waypointStep = new SetWaypointStep();				
			// The waypoint object is retargeted once more, from Denij to Frozo.
			waypointStep.set("Denij","Frozo");			
			tutorialStep = waypointStep;			
			break;
		case INVADE_AOBA:
			String invadeDesc[] = new String[NUM_TUT_DESC_LINES];
			// Five lines are set, so slots 5 to 7 stay null.
			invadeDesc[0] = ContextManager.ctx.getString(R.string.invade1);
			invadeDesc[1] = ContextManager.ctx.getString(R.string.invade2);
			invadeDesc[2] = ContextManager.ctx.getString(R.string.invade3);
			invadeDesc[3] = ContextManager.ctx.getString(R.string.invade4);
			invadeDesc[4] = ContextManager.ctx.getString(R.string.invade5);			
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(invadeDesc);
			else{
				noObjectiveStep.setStepDescriptions(invadeDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.invade_title));
			tutorialStep = noObjectiveStep;
			break;
		case ATTACK_ABOBA:
			if (waypointStep == null)
				waypointStep = new SetWaypointStep();				
			// The last route reuses the waypoint object, starting at Frozo, the previous
			// destination.
			waypointStep.set("Frozo","Aboba");			
			tutorialStep = waypointStep;			
			break;
		case LAST_STEP_ID:
			String lastDesc[] = new String[NUM_TUT_DESC_LINES];
			lastDesc[0] = ContextManager.ctx.getString(R.string.last_1);
			lastDesc[1] = ContextManager.ctx.getString(R.string.last_2);
			lastDesc[2] = ContextManager.ctx.getString(R.string.last_3);
			lastDesc[3] = ContextManager.ctx.getString(R.string.last_4);
			// Index 4 is skipped, and slots 6 and 7 are unset, so all three are null.
			lastDesc[5] = ContextManager.ctx.getString(R.string.last_6);
			
			
			if (noObjectiveStep == null)
				noObjectiveStep = new NoObjectiveStep(lastDesc);
			else{
				noObjectiveStep.setStepDescriptions(lastDesc);				
			}			
			noObjectiveStep.setStepTitle(ContextManager.ctx.getString(R.string.last_title));
			tutorialStep = noObjectiveStep;
			break;
		
		default: 
		}
		// The step number is stamped after the switch so that every case, whether cached or new,
		// carries the requested id. The id is then saved, and the no-argument overload reads it
		// back.
		tutorialStep.setStepNum(tutorialStepNum);		
		SettingsManager.setTutorialStepId(tutorialStepNum);
		
		return tutorialStep;
	}

	/**
	 * Panel codes are GameView's tab codes: 1 starport, 2 star, 3 fleet, 4 research, 5 stats,
	 * 6 controls. The same codes are passed to SelectPanelTutorialStep and ViewStarPanelObjective.
	 */
	public static String getPanelName(int panelNum){
		// A code that matches no tab falls through the switch and returns this initial value
		// unchanged.
		String panelText = "";
		// Six tab codes are handled, but getTutorialStep only passes the fleet, star, stats and
		// starport codes; research and controls have labels here without a step that targets them.
		switch (panelNum){
		case GameView.TABS_FLEET:
			panelText = ContextManager.ctx.getString(R.string.tab_fleet);
			break;
		case GameView.TABS_RESEARCH:
			panelText = ContextManager.ctx.getString(R.string.tab_research);
			break;
		case GameView.TABS_STAR:
			panelText = ContextManager.ctx.getString(R.string.tab_star);
			break;
		case GameView.TABS_STARPORT:
			panelText = ContextManager.ctx.getString(R.string.tab_starport);
			break;
		case GameView.TABS_STATS:
			panelText = ContextManager.ctx.getString(R.string.tab_stats);
			break;
		case GameView.TABS_CONTROLS:
			panelText = ContextManager.ctx.getString(R.string.tab_controls);
			break;
		}
		
		return panelText;
	}

}
