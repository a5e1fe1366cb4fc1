package com.pelbelor.bc;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base midlet that starts the game through VservManager; subclasses supply initGame and
 * shutdownGame, which run on the event thread.
 */
public abstract class BcMidlet extends MIDlet {
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	
	public abstract void initGame();

	public abstract void shutdownGame();

	static boolean isStartInstanceRunning;

	/**
	 * Creating the canvas only once lets a later startApp resume the paused game instead of
	 * building a second canvas.
	 */
	protected void startMainApp() {
		if (Game.canvas == null) {
			Game.canvas = new GameCanvas();
		} else {
			Game.setPaused(false);
		}
		Display.getDisplay(Game.midlet).setCurrent(Game.canvas);
	}

	/**
	 * Stop and clean up application, waiting until the event thread has
	 * finished.
	 */
	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		// A conditional destroy request is always refused, so the game keeps running.
		if (!unconditional)
			throw new MIDletStateChangeException();
		Game.shutdown();
		// Blocks until EventThread clears the flag and calls notify on the midlet after its loop
		// ends; a loop that already ended or never started is not waited for.
		synchronized (Game.midlet) {
			try {
				while (Game.eventLoopRunning)
					Game.midlet.wait();
			} catch (InterruptedException e) {
			}
		}
		// note that game will exit from eventLoop method
	}

	protected void pauseMainApp() {
		Game.setPaused(true);
	}

	/**
	 * Pause application, only once the main application has been started.
	 */
	protected void pauseApp() {
		// Before the start ad hands over, there is no game state to pause.
		if (!VservManager.startMainApp)
			return;
		pauseMainApp();
	}

	/**
	 * Registers this midlet with the game.
	 */
	public void constructorMainApp() {
		Game.midlet = this;
	}

	/**
	 * Start (or unpause) the application. On first start the start ad is
	 * shown before the main application.
	 */
	protected void startApp() {
		// Once VservManager has flagged the main app as started, every later startApp shows or
		// resumes the canvas.
		if (VservManager.startMainApp) {
			startMainApp();
			return;
		}
		
		// If it is already running
		if (isStartInstanceRunning)
			return;
		// Guards against a second start ad when the platform calls startApp again before the main
		// app starts.
		isStartInstanceRunning = true;

		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false"); 
		configHashTable.put("staticAdTemplate", "staticAd_start.txt"); 
		configHashTable.put("zoneId", "YOUR_ZONE_ID"); 
		configHashTable.put("viewMandatory", "true"); 
		configHashTable.put("staticAdPosition", "0"); 
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90"); 
		configHashTable.put("showAds", "true");
		VservManager vservManager = new VservManager(this, configHashTable);
		vservManager.showAtStart();
		
	}

}
