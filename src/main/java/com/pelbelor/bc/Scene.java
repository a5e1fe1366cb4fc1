/*
 * Base for screens. switchTo replaces the current scene registered with Game, calling exit on the
 * old one and enter on the new one, and drops pending KeyPress, KeyRelease and Update events in
 * between.
 */
package com.pelbelor.bc;

public abstract class Scene {

	private static Scene currentScene;

	public static final void switchTo(Scene scene, boolean flag, boolean flag1) {
		if (currentScene != null) {
			Game.removeScene(currentScene);
			currentScene.exit();
		}
		Game.removeEvents("KeyPress", null);
		Game.removeEvents("KeyRelease", null);
		Game.removeEvents("Update", null);
		currentScene = scene;
		if (scene != null) {
			Game.addScene(currentScene);
			currentScene.enter();
		}
	}

	public abstract void enter();

	public abstract void exit();

	public abstract void handleEvent(Event event);

	public abstract String[] subscribedEvents();
}
