/*
 * Plays the last processed recording while cycling wheel sprites until playback stops. enter draws
 * the screen without soft keys, then sends the user to a help screen if the file is missing or
 * will not play, or else starts playback, shows a Stop key and posts the first Update. Each Update
 * draws the next frame, renews the backlight every 7 seconds and reposts itself after 10 ms, a
 * loop that exit ends by removing queued events. Stop, end of media, pause or dispose stops the
 * player and returns to the effect screen.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;
import com.pelbelor.voicetransformer.VoiceTransformer;
import com.nokia.mid.ui.DeviceControl;

public final class PlaybackScreen extends Scene {
    private long lastLightMillis;
    /**
     * Counts Update events; its value modulo 6 picks the frame.
     */
    private int animFrame;

    public final void enter() {
        // Without storage, enter returns before drawing or scheduling anything.
        if (!VoiceTransformer.isStorageAvailable()) return;
        NavigationActions.redraw();
        SoftKeyBar.setKeys(Resources.NONE, Resources.NONE, Resources.NONE);
        PlaybackPanel.setFlags(false, true, false, false);
        SoftKeyBar.drawSoftKeys(true);
        PlaybackPanel.draw(true);
        ViewNavigator.redrawCurrent(true);
        Game.repaint();
        if (!FileUtil.exists(AppConfig.getBasePath() + "VtrLastProc.wav")) {
            switchTo(new HelpScreen(3), true, true);
            return;
        }
        // The second argument names the event posted when the media ends, which handleEvent treats
        // like Stop.
        if (!AudioController.play(AppConfig.getBasePath() + "VtrLastProc.wav", "EndOfMedia")) {
            switchTo(new HelpScreen(6), true, true);
            return;
        }
        lastLightMillis = System.currentTimeMillis();
        SoftKeyBar.setKeys(Resources.NONE, Strings.stop, Resources.NONE);
        SoftKeyBar.drawSoftKeys(true);
        Game.repaintRegion(AppConfig.footerBgImage);
        Game.postEvent("Update", null, null, 10L);
        // Sets the backlight to full level; handleEvent repeats this every 7 seconds during
        // playback.
        DeviceControl.setLights(0, 100);
    }

    public final void exit() {
        Game.removeEvents("EndOfMedia", null);
        Game.removeEvents("Update", null);
    }

    public final String[] subscribedEvents() {
        return AppConfig.eventNamesWithEndOfMedia;
    }

    public final void handleEvent(Event evt) {
        if (evt.type == "Update") {
            final long nowMillis = System.currentTimeMillis();
            AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
            // Frame 0 is the plain background, frames 1 to 5 the wheel sprites, all drawn in the
            // wheels15Sprite area; e.g. animFrame 13 gives 13 % 6 = 1, the wheels15 sprite.
            switch (animFrame % 6) {
                case 0:
                    AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
                    break;
                case 1:
                    AppConfig.wheels15Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
                    break;
                case 2:
                    AppConfig.wheels30Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
                    break;
                case 3:
                    AppConfig.wheels45Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
                    break;
                case 4:
                    AppConfig.wheels60Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
                    break;
                case 5:
                    AppConfig.wheels75Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
                    break;
            }
            AppConfig.playSprite.draw(AppConfig.display, 0, 0, AppConfig.playSprite, null);
            Game.repaintRegion(AppConfig.micLedSprite);
            Game.repaintRegion(AppConfig.wheels15Sprite);
            Game.repaintRegion(AppConfig.playSprite);
            if (nowMillis - lastLightMillis > 7000) {
                DeviceControl.setLights(0, 100);
                lastLightMillis = nowMillis;
            }
            Game.postEvent("Update", null, null, 10L);
            animFrame++;
            return;
        }
        // Every event other than Update arrives here, key presses and system events alike.
        final int softKey = SoftKeyBar.handleKey(evt, true);
        if (softKey == Strings.stop
                || evt.type == "EndOfMedia"
                || evt.type == "SysPause"
                || evt.type == "SysDispose") {
            NavigationActions.redraw();
            SoftKeyBar.setKeys(Resources.NONE, Resources.NONE, Resources.NONE);
            SoftKeyBar.drawSoftKeys(true);
            PlaybackPanel.draw(true);
            ViewNavigator.redrawCurrent(true);
            Game.repaint();
            // The screen has already been redrawn without soft keys, so a failed stop throws
            // rather than switching screens.
            if (!AudioController.stopPlayback()) {
                throw new IllegalStateException("Could not stop playback correctly!");
            }
            switchTo(AppConfig.effectScreen, true, true);
            return;
        }
    }
}
