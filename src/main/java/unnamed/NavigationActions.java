/*
 * Repaints the background sprite across the whole screen; redrawAndHide then also redraws the
 * current view through ViewNavigator.
 */
package unnamed;

import com.pelbelor.voicetransformer.AppConfig;

public final class NavigationActions {
    public static final void redraw() {
        AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.screenBounds, null);
    }

    public static final void redrawAndHide() {
        AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.screenBounds, null);
        ViewNavigator.redrawCurrent(false);
    }
}
