/*
 * Draws a progress dialog on the display. showBar paints the background and label and records the
 * bar rectangle, updateBar redraws it for a progress of 0..1024, and hideBar repaints its region.
 * barBounds is null until showBar runs.
 */
package unnamed;

import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

/**
 * Progress reporter while transforming.
 */
public final class ProgressBarUi {
  private static Rectangle barBounds;
  
  public static final void showBar(int textId) {
    TextLabel status = new TextLabel(textId, AppConfig.fontLarge, -1, 0, 0);
    Rectangle.setRect(AppConfig.menuBgImage, 10, 75, 220, 100);
    Rectangle.setAlignedToRect(status, 16, AppConfig.menuBgImage, 16, 0, -20);
    AppConfig.menuBgImage.paintStretch(AppConfig.display, 0, 0, AppConfig.menuBgImage, null);
    status.paint(AppConfig.display, 0, 0, status, null);
    barBounds = new Rectangle(30, 120, 180, 24);
    AppConfig.display.blendRect(0xFF000000, barBounds.x, barBounds.y, barBounds.width, barBounds.height);
  }
  
  public static final void updateBar(int progress) {
    // Fills the inner width in proportion to progress/1024, rounded: width 180 leaves 176, so
    // progress 512 gives 88.
    final int len = ((barBounds.width-4)*progress + (1<<9)) >> 10;
    AppConfig.display.fillRect(0xFF000000, barBounds.x, barBounds.y, barBounds.width, barBounds.height);
    AppConfig.display.fillRect(0xFF404040, barBounds.x+2, barBounds.y+2, len, barBounds.height-4);
  }
  
  public static final void hideBar() {
    Game.repaintRegion(barBounds);
  }
}
