package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

/**
 * UI panel at the top of the screen.
 *
 * Draws the left/right navigation arrows and the name of the
 * selected effect.
 */
public final class PlaybackPanel
{
    /**
     * Width spans the whole display and height is fixed at 26 once setup() has run; draw() clips
     * every sprite to this rectangle.
     */
    public static final Rectangle bounds = new Rectangle();
    private static int fontId;
    private static int textColor;
    private static int buttonGapX,buttonGapY;
    private static int textOffsetY;

    private static boolean showArrows;
    private static boolean active,showPrev,showNext;

    private static PixelProps highlight = new PixelProps();


    // Set up bounds and layout properties, resetting to default state.
    public static final void setup()
    {
        Rectangle.setRect(bounds, 0, 0, AppConfig.display.width, 26);
        // A font id, not a font; draw() resolves it through Resources.getFont on every
        // call.
        fontId = AppConfig.fontLarge;
        textColor = 0xffffffff;
        buttonGapX = 8;
        buttonGapY = 8;
        textOffsetY = 6;
        // Half opacity, so an arrow given this as its PixelProps is drawn visibly different from
        // one drawn with null.
        highlight.opacity = 128;
    }

    /**
     * Only stores the flags; nothing is drawn until draw() is called.
     */
    public static final void setFlags(boolean showArrows,boolean active,
      boolean allowPrev,boolean allowNext)
    {
        PlaybackPanel.showArrows = showArrows;
        PlaybackPanel.active = active;
        PlaybackPanel.showPrev = allowPrev;
        PlaybackPanel.showNext = allowNext;
    }

/**
 * Draws the navigation arrows and the name of the selected effect.
 */
public static final void draw(boolean repaint)
{
    // Without repaint the arrows and text are drawn over whatever pixels are already there.
    if(repaint)
        AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, bounds, null);

    if(showArrows)
    {
        int x = bounds.x + buttonGapX, y = bounds.y + buttonGapY;
        Rectangle.setAligned(AppConfig.arrowLeftWhiteSprite, 5, x, y);
        AppConfig.arrowLeftWhiteSprite.draw(AppConfig.display, 0, 0, bounds,
            showPrev ? highlight : null);

        // Measured back from the right edge so both arrows keep the same margin whatever the
        // display width.
        x = bounds.x + bounds.width - buttonGapX;
        Rectangle.setAligned(AppConfig.arrowRightWhiteSprite, 9, x, y);
        AppConfig.arrowRightWhiteSprite.draw(AppConfig.display, 0, 0, bounds,
            showNext ? highlight : null);
    }

    int nameId;
    // Nothing is drawn while inactive or when the selected effect has no name resource.
    if(active && (nameId = AppConfig.effects[AppConfig.getSelectedIndex()].
      resourceId) != Resources.NONE)
    {
        BitmapFont font = Resources.getFont(fontId);
        String effectName = Resources.getString(nameId);
        final int iw = font.measureWidth(effectName);
        // Centres the text: on a 240 wide panel a 100 wide name starts at x = 120 - 50 = 70.
        int x = bounds.x + (bounds.width>>>1) - (iw>>>1), y = bounds.y +
            textOffsetY;
        font.drawString(effectName, AppConfig.display, x, y, textColor);
    }
}
}
