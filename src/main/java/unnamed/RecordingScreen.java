/*
 * Shows the recording menu and two sub-views in one scene, with phase choosing how events are
 * handled. setup rebuilds the main menu, listing Save and a Back key only when VtrLastRec.wav
 * exists under the base path, and Quit otherwise. A menu choice opens the record or save screen,
 * overlays help text, or swaps in a language list. That list applies each highlighted language at
 * once; Back restores the stored one and Select saves it. Both the help and the language views end
 * by calling setup again.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;

public final class RecordingScreen extends Scene {
    private int phase = 1;
    private static final int SCENE_ACTIVE = 1;
    private static final int SCENE_SHOW_HELP = 2;
    private static final int SCENE_SHOW_LANGUAGE = 3;
    /**
     * Holds a key value, not a row index, since Save makes the list one row longer; 0 until an
     * event is handled.
     */
    private int selectedKey = 0;

    public final void enter() {
        setup();
    }

    public final void exit() {
    }

    public final String[] subscribedEvents() {
        return AppConfig.eventNamesBasic;
    }

    private void setup() {
        NavigationActions.redrawAndHide();
        PlaybackPanel.setFlags(false, false, false, false);
        PlaybackPanel.draw(false);
        if (FileUtil.exists(AppConfig.getBasePath() + "VtrLastRec.wav")) {
            KeyMenu.setKeys(new int[]{
                    Strings.record,
                    Strings.save,
                    Strings.help,
                    Strings.language
            });
            SoftKeyBar.setKeys(Resources.NONE, Strings.select, Strings.back);
        } else {
            KeyMenu.setKeys(new int[]{
                    Strings.record,
                    Strings.help,
                    Strings.language
            });
            SoftKeyBar.setKeys(Resources.NONE, Strings.select, Strings.quit);
        }
        SoftKeyBar.drawSoftKeys(false);
        // Restoring by key highlights the same entry whether the list has three or four rows; a
        // key no longer listed falls back to the first row.
        KeyMenu.selectKey(this.selectedKey);
        KeyMenu.redraw();
        Game.repaint();
        this.phase = SCENE_ACTIVE;
    }

    public final void handleEvent(Event event) {
        final int softKey = SoftKeyBar.handleKey(event, true);
        int menuKey = Resources.NONE;
        // In the help view arrow keys are not passed to KeyMenu, so only the OK soft key has an
        // effect.
        if (this.phase == SCENE_ACTIVE || this.phase == SCENE_SHOW_LANGUAGE) {
            menuKey = KeyMenu.handleEvent(event);
        }
        switch (phase) {
            case SCENE_ACTIVE: {
                // Updated on every event, so returning from help or language re-highlights the
                // entry last selected.
                this.selectedKey = KeyMenu.currentKey();
                if (menuKey == Strings.record) {
                    switchTo(AppConfig.recordScreen, true, true);
                    return;
                } else if (menuKey == Strings.save) {
                    switchTo(AppConfig.saveScreen, true, true);
                    return;
                } else if (menuKey == Strings.help) {
                    // Darkens everything above the footer with semi-transparent black before the
                    // help text is drawn over it.
                    AppConfig.display.blendRect(0x80000000, 0, 0,
                            AppConfig.display.width,
                            AppConfig.display.height - Rectangle.getHeight(AppConfig.footerBgImage));
                    SoftKeyBar.setKeys(Resources.NONE, Strings.ok, Resources.NONE);
                    SoftKeyBar.drawSoftKeys(true);
                    ResultPainter.showMain(Strings.selectHelpText, AppConfig.fontSmall);
                    ResultPainter.drawAll();
                    Game.repaint();
                    this.phase = SCENE_SHOW_HELP;
                    return;
                } else if (menuKey == Strings.language) {
                    NavigationActions.redrawAndHide();
                    PlaybackPanel.setFlags(false, false, false, false);
                    PlaybackPanel.draw(false);
                    KeyMenu.setKeys(Strings.languageNames);
                    // Assumes a language's index equals its position in Strings.languageNames.
                    KeyMenu.setSelected(Resources.getLanguage());
                    SoftKeyBar.setKeys(Resources.NONE, Strings.select, Strings.back);
                    SoftKeyBar.drawSoftKeys(true);
                    KeyMenu.redraw();
                    Game.repaint();
                    this.phase = SCENE_SHOW_LANGUAGE;
                    return;
                } else if (softKey == Strings.back) {
                    switchTo(AppConfig.effectScreen, true, true);
                    return;
                } else if (softKey == Strings.quit) {
                    Game.shutdown();
                    return;
                }
                break;
            }

            case SCENE_SHOW_HELP: {
                if (softKey == Strings.ok) {
                    setup();
                    return;
                }
                break;
            }

            case SCENE_SHOW_LANGUAGE: {
                // Moving the selection switches language at once and redraws the soft keys in it;
                // this runs before the soft key checks, so by the time Back or Select is pressed
                // the highlighted language is already active.
                if (KeyMenu.getSelected() != Resources.getLanguage()) {
                    Resources.setLanguage(KeyMenu.getSelected());
                    SoftKeyBar.drawSoftKeys(true);
                    Game.repaintRegion(AppConfig.footerBgImage);
                    return;
                } else if (softKey == Strings.back) {
                    int loadedLang;
                    // Back discards the preview: the stored language is reapplied, or language 0
                    // when loadLanguage returns -1.
                    if ((loadedLang = AppConfig.loadLanguage()) == -1) {
                        loadedLang = 0;
                    }
                    Resources.setLanguage(loadedLang);
                    setup();
                    return;
                } else if (softKey == Strings.select) {
                    // Select keeps the previewed language and stores it before rebuilding the main
                    // menu.
                    AppConfig.saveLanguage();
                    setup();
                    return;
                }
                break;
            }
        }
    }
}
