package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

/**
 * SoftKeyBar -- the soft key bar
 *
 * Draws the soft key bar at the bottom and handles its keys. It has three keys, left (LSK),
 * middle (MSK) and right (RSK); handling a key
 * returns the resource ID set for it.
 *
 * Once set, the resource IDs of the keys are drawn by drawSoftKeys;
 * the label positions come from the bounds of footerBgImage.
 */
public final class SoftKeyBar
{

    // soft key IDs -- set by setKeys()
    private static int leftKeyId = Resources.NONE;
    private static int centerKeyId = Resources.NONE;
    private static int rightKeyId = Resources.NONE;

    // label fonts and layout
    private static int leftSoftkeyFont = Resources.NONE; // font ID of the left and right labels
    private static int centerSoftkeyFont = Resources.NONE; // font ID of the middle label
    private static int labelPadding;  // margin left and right of the labels
    private static int labelTextOffset;   // label text offset below the top of the bar
    private static int bottomPadding;   // extra vertical offset of the left and right labels
    private static int centerGap;         // extra vertical offset of the middle label
    private static int normalColor;       // label colour
    private static int highlightColor;    // label colour while pressed
    private static String pressedKey = null;
    private static int leftBound;  // left edge of the left label
    private static int rightBound; // right edge of the right label
    private static int labelTopY;    // top Y of the labels

    // ================================================================
    // setup
    // ================================================================

    public static final void initLayout()
    {
        // bar background: as wide as the screen, 32 high, at the bottom
        Rectangle.setSize(AppConfig.footerBgImage, AppConfig.display.width, 32);
        // Alignment code 6 anchors the 32-pixel bar to the bottom row of the display.
        Rectangle.setAligned(AppConfig.footerBgImage, 6, 0, AppConfig.display.height - 1);

        // label fonts
        leftSoftkeyFont = AppConfig.fontSmall;
        centerSoftkeyFont = AppConfig.fontLarge;
        labelPadding = 8;
        labelTextOffset = 6;
        bottomPadding = 4;
        centerGap = 2;
        normalColor = -1;
        highlightColor = 0x80808080;

        // label edges, computed once
        leftBound = Rectangle.getEdge(AppConfig.footerBgImage, 4);
        labelTopY = Rectangle.getEdge(AppConfig.footerBgImage, 1);
        rightBound = Rectangle.getEdge(AppConfig.footerBgImage, 8);
        Rectangle.getEdge(AppConfig.footerBgImage, 2);
    }

    // ================================================================
    // API
    // ================================================================

    /**
     * Sets the resource ID of each key
     * @param lsk LSK resource ID
     * @param msk MSK resource ID
     * @param rsk RSK resource ID
     */
    public static final void setKeys(int lsk, int msk, int rsk)
    {
        leftKeyId = lsk;
        centerKeyId = msk;
        rightKeyId = rsk;
        // Setting new keys drops any pending highlight, so the old pressed state cannot carry
        // over.
        pressedKey = null;
    }

    /**
     * Handles a key event
     *
     * @param ev key event (KeyPress/KeyRelease)
     * @param forceRepaint unused, the background is always redrawn
     * @return the resource ID of the key, or Resources.NONE if no key was handled
     */
    public static final int handleKey(Event ev, boolean forceRepaint)
    {
        String k = ev.subtype;
        int keyid = Resources.NONE;

        // Event types and keys are compared by reference, so they must be the same interned string
        // literals.
        if (ev.type == "KeyPress")
        {
            // A key with no resource ID is ignored, so it can never be shown as pressed or return
            // an ID.
            if (k == "KeyLsk" && leftKeyId != Resources.NONE)
            {
                pressedKey = k;
                keyid = leftKeyId;
            }
            else if (k == "KeyMsk" && centerKeyId != Resources.NONE)
            {
                pressedKey = k;
                keyid = centerKeyId;
            }
            else if (k == "KeyRsk" && rightKeyId != Resources.NONE)
            {
                pressedKey = k;
                keyid = rightKeyId;
            }
        }
        else if (ev.type == "KeyRelease")
        {
            // Releasing any soft key clears the highlight, even when no key was recorded as
            // pressed.
            if (k == "KeyLsk" || k == "KeyMsk" || k == "KeyRsk")
            {
                pressedKey = null;
            }
        }

        // redraw the soft key bar
        drawSoftKeys(true);

        // show it
        Game.repaintRegion(AppConfig.footerBgImage);

        return keyid;
    }

    /**
     * Draws the soft key bar at the bottom
     * @param drawBg whether to draw the background first
     */
    public static final void drawSoftKeys(boolean drawBg)
    {
        if (drawBg)
        {
            // The background is drawn first, clipped to the bar region, so the highlight from the
            // previous press is painted over.
            AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.footerBgImage, null);
        }

        // draw the bar's background image
        AppConfig.footerBgImage.paintStretch(AppConfig.display, 0, 0, AppConfig.footerBgImage, null);

        if (leftKeyId != Resources.NONE || rightKeyId != Resources.NONE)
        {
            // LSK
            BitmapFont lbmf = Resources.getFont(leftSoftkeyFont);
            int textY = labelTopY + labelTextOffset + bottomPadding;

            if (leftKeyId != Resources.NONE)
            {
                String s = Resources.getString(leftKeyId);
                lbmf.measureWidth(s);
                int textX = leftBound + labelPadding;
                lbmf.drawString(s, AppConfig.display, textX, textY,
                        pressedKey == "KeyLsk" ? highlightColor : normalColor);
            }

            // RSK
            if (rightKeyId != Resources.NONE)
            {
                String s = Resources.getString(rightKeyId);
                int sw = lbmf.measureWidth(s);
                // The right label is right-aligned: its width is taken off the right edge minus
                // the padding.
                int textX = rightBound - labelPadding;
                textX -= sw;
                lbmf.drawString(s, AppConfig.display, textX, textY,
                        pressedKey == "KeyRsk" ? highlightColor : normalColor);
            }
        }

        // middle label -- may use another font than the left and right labels
        if (centerKeyId != Resources.NONE)
        {
            BitmapFont cbmf = Resources.getFont(centerSoftkeyFont);
            String s = Resources.getString(centerKeyId);
            int sw = cbmf.measureWidth(s);
            // The centre label is centred between the left and right edges with half its measured
            // width; e.g. bounds 0..240 and width 40 give x = 100.
            int textX = (leftBound + rightBound >> 1) - (sw >> 1);
            int textY = labelTopY + labelTextOffset + centerGap;
            cbmf.drawString(s, AppConfig.display, textX, textY,
                    pressedKey == "KeyMsk" ? highlightColor : normalColor);
        }
    }

}
