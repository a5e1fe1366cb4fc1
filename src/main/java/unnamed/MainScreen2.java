/*
 * Shows the language picker, listing the language names with the current language preselected.
 * Moving the selection applies that language at once and redraws the soft keys and footer in it;
 * select saves the choice and moves on to the splash screen, and quit shuts the game down.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;

public final class MainScreen2 extends Scene {
	final public void enter() {
		KeyMenu.setKeys(Strings.languageNames);
		KeyMenu.setHighlight(0xFF202020);
		SoftKeyBar.setKeys(Resources.NONE, Strings.select, Strings.quit);
		SoftKeyBar.drawSoftKeys(true);
		KeyMenu.setSelected(Resources.getLanguage());
		KeyMenu.redraw();
		Game.repaint();
	}

	final public void exit() {
	}

	final public String[] subscribedEvents() {
		return AppConfig.eventNamesBasic;
	}

	final public void handleEvent(Event event) {
		int softKeyChanged = SoftKeyBar.handleKey(event, true);
		KeyMenu.handleEvent(event);
		// Checked before the soft keys, so an event that changes the selection is never also taken
		// as select or quit.
		if (KeyMenu.getSelected() != Resources.getLanguage()) {
			Resources.setLanguage(KeyMenu.getSelected());
			SoftKeyBar.drawSoftKeys(true);
			Game.repaintRegion(AppConfig.footerBgImage);
		} else if (softKeyChanged == Strings.quit) {
			Game.shutdown();
		} else if (softKeyChanged == Strings.select) {
			AppConfig.saveLanguage();
			Scene.switchTo(new SplashScreen(), true, true);
		}
	}
}
