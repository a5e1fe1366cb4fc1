/*
 * Scene that saves the processed recording under a new name and shows where it went. If the
 * selected effect has not been applied yet, enter hands the loaded recording to SaveScreen to
 * write VtrLastProc.wav, passing this scene and the menu screen. Otherwise it copies that file to
 * the next free .wav name and shows the result, and OK returns to the menu.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;
import com.pelbelor.voicetransformer.VoiceTransformer;

/**
 * Result: "Saved" screen
 */
public final class SaveVoiceState extends Scene {
  /**
   * Text slot that later holds the saved path, shown as the second line.
   */
  private static final int outputId = Resources.addText("");
  
  public final void enter() {
  // process the recording first if the selected effect has not been applied yet
  if (AppConfig.getProcessedEffect() != AppConfig.getSelectedIndex()) {
    int[] audioInput = VoiceTransformer.loadRecording();
    // With no recording, enter returns and leaves the screen as it was.
    if (audioInput == null) {
      return;
    }
    Scene.switchTo(new SaveScreen(audioInput, AppConfig.effects[AppConfig.getSelectedIndex()].transform, 
        AppConfig.getBasePath()+"VtrLastProc.wav", this, AppConfig.menuScreen), true, true);
    return;
  }
    
    // clean up display
    NavigationActions.redrawAndHide();
    PlaybackPanel.setFlags(false, false, false, false);
    PlaybackPanel.draw(false);
    SoftKeyBar.setKeys(Resources.NONE, Resources.NONE, Resources.NONE);
    SoftKeyBar.drawSoftKeys(true);
    Game.repaint();
    // Without storage it stops here, with the display cleared and no soft keys.
    if (!VoiceTransformer.isStorageAvailable()) return;
                  
    // find next available filename
    fileName = FileUtil.nextFileName(AppConfig.getBasePath(), "", ".wav");
    // Running out of names and a failed copy both show HelpScreen(3).
    if (fileName == null) {
      Scene.switchTo(new HelpScreen(3), true, true);
      return;
    }
                    
    // copy the last processed file
    if (!FileUtil.copyFile(AppConfig.getBasePath()+"VtrLastProc.wav", 
        AppConfig.getBasePath()+fileName)) {
      Scene.switchTo(new HelpScreen(3), true, true);
      return;
    }
        
    NavigationActions.redrawAndHide();
    PlaybackPanel.setFlags(false, false, false, false);
    PlaybackPanel.draw(false);
    SoftKeyBar.setKeys(Resources.NONE, Strings.ok, Resources.NONE);
    SoftKeyBar.drawSoftKeys(false);
    Resources.setString(outputId, "music/VoiceTr/"+fileName);
    
    // The message depends on whether the base path lies under secondaryRoot.
    if (AppConfig.getBasePath().startsWith(FileUtil.secondaryRoot)) {
      ResultPainter.showDual(Strings.soundSavedCard, 
          AppConfig.fontLarge, 
          outputId,
          AppConfig.fontSmall);
    } else {
      ResultPainter.showDual(Strings.soundSavedPhone, 
          AppConfig.fontLarge, 
          outputId,
          AppConfig.fontSmall);
    }
  ResultPainter.drawAll();
  Game.repaint();
    // Key events queued during saving are dropped, so they never reach the OK handler.
    Game.removeEvents("KeyPress", null);
    Game.removeEvents("KeyRelease", null);
  }
  
  public final void exit() {
  }
  
  
  public final String[] subscribedEvents() {
    return AppConfig.eventNamesBasic;
  }

  private String fileName;
  
  public final void handleEvent(Event evt) {
    int key = SoftKeyBar.handleKey(evt, true);
    // Only OK reacts; every other key is ignored.
    if (key == Strings.ok) {
      Scene.switchTo(AppConfig.menuScreen, true, true);
    }
  }
}
