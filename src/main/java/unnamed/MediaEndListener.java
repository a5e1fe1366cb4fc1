/*
 * Posts AudioController's current end event to the game when a player reports end of media, and
 * posts nothing while that event name is null.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import com.pelbelor.bc.Game;

final class MediaEndListener implements PlayerListener {
	final public void playerUpdate(Player player, String event, Object eventData) {
		if (event == "endOfMedia" && AudioController.endEventType != null) {
			Game.postEvent(AudioController.endEventType, null, null, 0L);
		}

	}
}
