/*
 * Shows a splash image, picks a working folder on storage, creates it and clears temporary files,
 * then moves to the main menu after 3 seconds or on a KeyMsk press. Each failure (no storage
 * readable, too little space, folder not created) switches to a help screen instead, and no Update
 * is posted.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.VoiceTransformer;

public final class SplashScreen extends Scene {
    public final void enter() {
        final ImageBuffer splashTop = Game.loadImage(Class.class.getResourceAsStream("/img/splash_top.png"));
        AppConfig.display.copyRect(splashTop, 0, 0, 240, 248, 0, 0);
        final ImageBuffer splashEu = Game.loadImage(Class.class.getResourceAsStream("/img/splash_eu.png"));
        AppConfig.display.copyRect(splashEu, 0, 0, 240, 72, 0, 248);
        Game.repaint();
        long secondaryFree = FileUtil.secondaryFreeSpace();
        long primaryFree = FileUtil.primaryFreeSpace();
        // Both roots reporting -1 means neither could be read, handled apart from a lack of space.
        if (secondaryFree == -1 && primaryFree == -1) {
            switchTo(new HelpScreen(4), true, true);
            return;
        }
        // Needs more than 2 MiB, preferring the secondary root; e.g. 1 MiB secondary and 5 MiB
        // primary selects the primary root, and -1 never passes.
        if (secondaryFree > 2097152L) {
            AppConfig.setBasePath(FileUtil.secondaryRoot + "music/VoiceTr/");
        } else if (primaryFree > 2097152L) {
            AppConfig.setBasePath(FileUtil.primaryRoot + "music/VoiceTr/");
        } else {
            switchTo(new HelpScreen(2), true, true);
            return;
        }
        if (!FileUtil.createDirectory(AppConfig.getBasePath())) {
            switchTo(new HelpScreen(4), true, true);
            return;
        }
        VoiceTransformer.deleteTempFiles();
        Game.postEvent("Update", null, null, 3000L);
    }

    public final void exit() {
    }

    public final String[] subscribedEvents() {
        return AppConfig.eventNamesBasic;
    }

    public final void handleEvent(final Event evt) {
        if ((evt.type == "KeyPress" && evt.subtype == "KeyMsk")
                || evt.type == "Update") {
            switchTo(AppConfig.menuScreen, true, true);
        }
    }
}
