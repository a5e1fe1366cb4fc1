/*
 * Draws and drives one on-screen vertical menu whose state lives entirely in static fields, so
 * only one menu exists at a time. setKeys must run first: it builds a text row per key and places
 * the menu background and focus bar so the list ends 32 pixels above the display bottom.
 * handleEvent moves the selection with wraparound, refills the menu's backdrop and calls redraw
 * when the index changes, and returns the selected key value only on a KeyMsk press.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

public final class KeyMenu {
    /**
     * One label per entry of keyValues, at the same index; setKeys replaces both arrays together.
     */
    private static TextLabel[] items;
    private static int[] keyValues;
    private static int font =  AppConfig.fontLarge;
    private static int selectedIndex = 0;
    private static int itemHeight;
    private static int listTop;
    private static int lastKey = Resources.NONE;
    /**
     * Zero means no tint; setHighlight always stores a full alpha byte, so any colour set through
     * it is non-zero.
     */
    private static int highlightColor = 0;

    /**
     * The keys array itself is kept, not copied, and each entry becomes the content of one row.
     */
    public static void setKeys(int[] keys) {
        keyValues = keys;
        items = new TextLabel[keys.length];
        itemHeight = Resources.getFont(font).getLineHeight();
        for (int i = 0; i < keys.length; i++) {
            items[i] = new TextLabel(keys[i], font, -1, 0, i * (itemHeight + 10));
        }
        // The middle term is 10 * n - 1, not 10 * (n - 1): with itemHeight 20 and 3 keys the
        // content is 60 + 29 + 24 = 113 pixels, so on a 320-pixel-high display listTop is 320 - 32
        // - 113 = 175.
        final int contentHeight = itemHeight * items.length
                + (10 * items.length - 1)
                + 24;
        listTop = AppConfig.display.height - 32 - contentHeight;
        Rectangle.setRect(AppConfig.menuBgImage, 0, listTop, AppConfig.display.width - 20, contentHeight);
        Rectangle.setRect(AppConfig.focusBarImage, 10, listTop + 10, AppConfig.display.width - 40, itemHeight + 10 + 2);
        for (int i = 0; i < keys.length; i++) {
            // Rows were built relative to the list origin; this moves them 20 pixels in and
            // listTop + 16 down, inside the background.
            Rectangle.offset(items[i], 20, listTop + 16);
        }
        // Reset because an index from an earlier, longer key list could point past the new arrays.
        selectedIndex = 0;
        lastKey = Resources.NONE;
        highlightColor = 0;
    }

    public static void setHighlight(int rgbColor) {
        highlightColor = rgbColor | 0xFF000000;
    }

    /**
     * type and subtype are compared by reference with ==, so they match only when the event
     * carries the same string instances as these literals.
     */
    public static int handleEvent(Event evt) {
        if (evt.type != "KeyPress") return Resources.NONE;
        int result = Resources.NONE;
        final int oldSelected = selectedIndex;
        if (evt.subtype == "KeyUp") {
            // With 3 rows, Up from index 0 gives 2 and Down from 2 gives 0.
            if (--selectedIndex < 0) {
                selectedIndex = items.length - 1;
            }
        } else if (evt.subtype == "KeyDown") {
            if (++selectedIndex >= items.length) {
                selectedIndex = 0;
            }
        } else if (evt.subtype == "KeyMsk") {
            result = keyValues[selectedIndex];
        }
        // A KeyMsk press leaves the index unchanged, so it repaints nothing.
        if (selectedIndex != oldSelected) {
            // The menu's area is refilled with one backdrop before the menu is painted over it:
            // the image of lastKey, a tint over the current pixels, or the background sprite with
            // the current effect image on top.
            if (lastKey != Resources.NONE) {
                ImageCompositor.compositeRegion(
                        AppConfig.display, Resources.getImage(lastKey), 0, 0, AppConfig.menuBgImage, null);
            } else if (highlightColor != 0) {
                // Tint the part of the screen behind the menu with the highlight colour
                final ImageBuffer target = AppConfig.display;
                final int color = ImageBuffer.applyProps(highlightColor, null);
                if (color >>> 24 != 0) {
                    // The region starts as the whole display, is clipped to it and then
                    // intersected with the menu background, so only their overlap is tinted; the
                    // pooled rectangle is recycled whether or not it had area.
                    final Rectangle region = Rectangle.obtain(0, 0, target.width, target.height);
                    Rectangle.clip(region, target.width, target.height);
                    if (Rectangle.hasArea(region)) {
                        Rectangle.intersect(region, AppConfig.menuBgImage);
                        if (Rectangle.hasArea(region)) {
                            target.blendRect(color, region.x, region.y, region.width, region.height);
                        }
                    }
                    region.recycle();
                }
            } else {
                AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0,
                        AppConfig.menuBgImage, null);
                AppConfig.effects[AppConfig.getSelectedIndex()].image.draw(
                        AppConfig.display, 0, 0, AppConfig.menuBgImage, null);
            }

            KeyMenu.redraw();
            Game.repaintRegion(AppConfig.menuBgImage);
        }
        return result;
    }

    public static int getSelected() {
        return selectedIndex;
    }

    /**
     * No bounds check: the index must be below the current row count, or redraw and currentKey
     * will fail.
     */
    public static void setSelected(int idx) {
        selectedIndex = idx;
    }

    /**
     * Picks the first row holding key; if none does, row 0 is selected.
     */
    public static void selectKey(int key) {
        for (int i = 0; i < keyValues.length; i++) {
            if (key == keyValues[i]) {
                selectedIndex = i;
                return;
            }
        }
        selectedIndex = 0;
    }

    public static int currentKey() { return keyValues[selectedIndex]; }

    /**
     * The focus bar goes to listTop + 10 + index * (itemHeight + 10), e.g. listTop + 70 for index
     * 2 with itemHeight 20, and the rows are painted after it so they sit on top.
     */
    public static void redraw() {
        AppConfig.menuBgImage.paintStretch(AppConfig.display, 0, 0,
                AppConfig.menuBgImage, null);

        Rectangle.setPosition(AppConfig.focusBarImage, 10, listTop + 10 + selectedIndex * (itemHeight + 10));
        AppConfig.focusBarImage.paintStretch(AppConfig.display, 0, 0,
                AppConfig.focusBarImage, null);

        for (int i = 0; i < items.length; i++) {
            if (selectedIndex == i) {
                // The selected row is painted in this colour, the other rows in -1 (white).
                items[i].setColor(0xA0000000);
                items[i].paint(AppConfig.display, 0, 0, items[i], null);
                items[i].setColor(-1);
            } else {
                items[i].paint(AppConfig.display, 0, 0, items[i], null);
            }
        }
    }
}
