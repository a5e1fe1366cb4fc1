/*
 * Main scene, with options, play and quit soft keys and left or right keys that move between
 * views. Play goes straight to the playback screen when the selected effect was already processed.
 * Otherwise it loads the recording and opens SaveScreen with the playback screen and this scene.
 * Options opens the menu and quit shuts the game down.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;
import com.pelbelor.voicetransformer.VoiceTransformer;

public final class VoiceTransformState extends Scene {
  public final void enter() {
    SoftKeyBar.setKeys(Strings.options, Strings.play, Strings.quit);
    PlaybackPanel.setFlags(true, true, false, false);
    setupPlayback();
    Game.repaint();
  }
  
  /**
   * Redraws navigation, soft keys, playback panel and current view in that order, so later parts
   * draw over earlier ones.
   */
  private static void setupPlayback() {
    NavigationActions.redraw();
    SoftKeyBar.drawSoftKeys(true);
    PlaybackPanel.draw(true);
    ViewNavigator.redrawCurrent(true);
  }
  
  public final void exit() {
  }
  
  
  public final String[] subscribedEvents() {
    return AppConfig.eventNamesBasic;
  }

  
  public final void handleEvent(Event evt) {
    int key = SoftKeyBar.handleKey(evt, true);
    if (key == Strings.options) {
      Scene.switchTo(AppConfig.menuScreen, true, true);
      return;
    }
    
    if (key == Strings.play) {
      // Plays directly when the chosen effect already matches the last processed file. Otherwise
      // it processes first, then plays.
      if (AppConfig.getProcessedEffect() != AppConfig.getSelectedIndex()) {
      // selected effect has not been applied yet: process the recording first
      SoftKeyBar.setKeys(Resources.NONE, Resources.NONE, Resources.NONE);
      // Keys are blanked and panel flags cut back before loading, so no actions show while
      // processing.
      PlaybackPanel.setFlags(false, true, false, false);
      setupPlayback();

      int[] audioInput = VoiceTransformer.loadRecording();
      // With no recording the scene stays here, and the soft keys stay blank.
      if (audioInput == null) {
        return;
      }
      Scene.switchTo(new SaveScreen(audioInput, AppConfig.effects[AppConfig.getSelectedIndex()].transform, 
          AppConfig.getBasePath()+"VtrLastProc.wav", AppConfig.playbackScreen, this), true, true);
      } else {
        Scene.switchTo(AppConfig.playbackScreen, true, true);
      }
      return;
    }
    
    if (key == Strings.quit) {
      Game.shutdown();
      return;
    }
    
    // Compares strings by reference, so it matches only when events carry the same interned
    // constants.
    if (evt.type == "KeyPress") {
      // Queued key events are dropped first, so each navigation handles one press.
      Game.removeEvents("KeyPress", null);
      Game.removeEvents("KeyRelease", null);
      if (evt.subtype == "KeyLeft") {
        ViewNavigator.navigate(true);
      } else if (evt.subtype == "KeyRight") {
        ViewNavigator.navigate(false);
      }
    }
  }
}
