/*
 * Lays out and paints a text panel over the menu background image, using two shared TextBlocks.
 * showMain or showDual sizes the text boxes, then sizes the background around their measured text
 * height. drawAll then paints the background and whichever boxes hold text, so a show call must
 * come first.
 */
package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

public final class ResultPainter {
    private static TextBlock mainBox = new TextBlock();
    private static TextBlock subBox = new TextBlock();

    public static void showMain(int message, int font) {
        // The 180 width is set before the font and text because TextBlock wraps lines at its
        // current width; the box is then shrunk to the measured height.
        Rectangle.setSize(mainBox, 180, 100);
        mainBox.clearTint(-1);
        mainBox.setAlignment(16);
        mainBox.setFont(font);
        mainBox.setText(message);
        // getTextHeight returns the lowest glyph bottom of the last line.
        int height = mainBox.getTextHeight();
        Rectangle.setSize(mainBox, 180, height);
        // The panel is 60 taller than the text, e.g. text 40 high gives a panel 100 high.
        Rectangle.setRect(AppConfig.menuBgImage, 10, 70, 220, height + 60);
        Rectangle.setAlignedToRect(AppConfig.menuBgImage, 16, AppConfig.screenBounds, 16, 0, -24);
        Rectangle.setAlignedToRect(mainBox, 16, AppConfig.menuBgImage, 16, 0, 0);
        // Clearing the second box makes drawAll skip it.
        subBox.setText(Resources.NONE);
    }

    public static void showDual(int message, int font, int message2, int font2) {
        Rectangle.setSize(mainBox, 180, 100);
        mainBox.clearTint(-1);
        mainBox.setAlignment(16);
        mainBox.setFont(font);
        mainBox.setText(message);
        int height = mainBox.getTextHeight();
        Rectangle.setSize(mainBox, 180, height);
        Rectangle.setSize(subBox, 180, 100);
        subBox.clearTint(-1);
        subBox.setAlignment(16);
        subBox.setFont(font2);
        subBox.setText(message2);
        int height2 = subBox.getTextHeight();
        Rectangle.setSize(subBox, 180, height2);
        // The main text starts 30 below the panel top and the second text 10 below it, leaving 30
        // underneath; heights 20 and 30 give a panel 120 high.
        Rectangle.setRect(AppConfig.menuBgImage, 10, 70, 220, height + 10 + height2 + 60);
        Rectangle.setAlignedToRect(AppConfig.menuBgImage, 16, AppConfig.screenBounds, 16, 0, -24);
        Rectangle.setAlignedToRect(mainBox, 17, AppConfig.menuBgImage, 17, 0, 30);
        Rectangle.setAlignedToRect(subBox, 17, AppConfig.menuBgImage, 17, 0, height + 30 + 10);
    }

    public static void drawAll() {
        AppConfig.menuBgImage.paintStretch(AppConfig.display, 0, 0, AppConfig.menuBgImage, null);
        mainBox.draw(AppConfig.display, 0, 0, mainBox, null);
        if (subBox.getText() != Resources.NONE) {
            subBox.draw(AppConfig.display, 0, 0, subBox, null);
        }
    }
}
