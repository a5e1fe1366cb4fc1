/*
 * Animates the switch between neighbouring effect images inside the band between the top panel and
 * the microphone overlay. prepare() must run first, since it sets that band, the effect count and
 * a small cache strip. navigate() draws both images into the strip, smooths its rows, shows three
 * sliding frames through blendFrame(), then commits the new index and redraws.
 */
package unnamed;

import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

public final class ViewNavigator
{
    private static Rectangle layout = new Rectangle();
    private static int cacheIndex, count;
    private static int targetIndex, currentIndex; private static boolean reverse;

    public static final void prepare()
    {
        int top,bottom;
        // The band starts one row below the panel and includes both end rows, hence bottom - top +
        // 1.
        top = Rectangle.getEdge(PlaybackPanel.bounds, 2) + 1;
        bottom = Rectangle.getEdge(AppConfig.micOverlaySprite, 2);

        Rectangle.setRect(layout, 0,top,
          AppConfig.display.width,bottom - top + 1);

        // For a 320-pixel display this gives 41 columns; blendFrame() shows 20 of them, each
        // stretched to 16 pixels.
        cacheIndex = Resources.addImage((AppConfig.display.width >>> 3) + 1, layout.height);
        count = AppConfig.effects.length;
    }

    public static final void navigate(final boolean reverse)
    {
        PlaybackPanel.setFlags(true,false,reverse,! reverse);
        PlaybackPanel.draw(true);

        ViewNavigator.reverse = reverse;

        // Clearing to zero leaves uncovered areas with zero alpha, so the background shows through
        // there.
        ImageBuffer ib;
        (ib = Resources.getImage(cacheIndex)).fill(0);

        currentIndex = AppConfig.getSelectedIndex();
        targetIndex = currentIndex + (reverse ? -1 : 1);

        if(targetIndex < 0)
            targetIndex = count - 1;
        else if(targetIndex == count)
            targetIndex = 0;

        ImageItem currentItem = AppConfig.effects[currentIndex].image;
        ImageItem targetItem = AppConfig.effects[targetIndex].image;

        ImageBuffer currentImage = Resources.getImage(currentItem.getImageId());
        ImageBuffer targetImage = Resources.getImage(targetItem.getImageId());

        // Going back puts the current image a layout width further right and the target on the
        // left; going forward swaps them.
        ImageCompositor.downscaleSixteenfold(currentImage, ib,
          Rectangle.getEdge(currentItem,4) +
          (reverse ? layout.width : 0),
          Rectangle.getEdge(currentItem,1) -
          layout.y);

        ImageCompositor.downscaleSixteenfold(targetImage, ib,
          Rectangle.getEdge(targetItem,4) +
          (reverse ? 0 : layout.width),
          Rectangle.getEdge(targetItem,1) -
          layout.y);

        int[] pixels = ib.pixels;

        // Smooth each row with running averages: forward, backward, forward again
        for(int y = ib.height; y --> 0;)
        {
            int v1;

            // Each pass keeps a running average per channel; masking with 0xfefefefe drops each
            // byte's low bit, so halving never carries into the next byte.
            v1 = pixels[y * ib.width];
            for(int x = 0, wd = ib.width;; x++)
            {
                if(x == wd)
                    break;

                v1 = ((v1 & 0xfefefefe)>>>1) + ((pixels[x + y *
                    ib.width] & 0xfefefefe)>>>1);
                pixels[x + y * ib.width] = v1;
            }

            v1 = pixels[ib.width - 1 + y * ib.width];
            for(int x = ib.width - 1; x >= 0; x--)
            {
                v1 = ((v1 & 0xfefefefe)>>>1) + ((pixels[x + y *
                    ib.width] & 0xfefefefe)>>>1);
                pixels[x + y * ib.width] = v1;
            }

            v1 = pixels[y * ib.width];
            for(int x = 0, wd = ib.width;; x++)
            {
                if(x == wd)
                    break;

                // Averaging twice gives the pixel three quarters of the weight and the running
                // value one quarter.
                v1 = ((v1 & 0xfefefefe)>>>1) + ((pixels[x + y *
                    ib.width] & 0xfefefefe)>>>1);
                v1 = ((v1 & 0xfefefefe)>>>1) + ((pixels[x + y *
                    ib.width] & 0xfefefefe)>>>1);
                pixels[x + y * ib.width] = v1;
            }
        }

        //slide from the current to the next effect image in three frames
        blendFrame(true,0);
        // Each frame is repainted before the next one overwrites the display.
        Game.repaint(); blendFrame(true,512);
        Game.repaint(); blendFrame(true,1024);
        Game.repaint();

        // The selection is committed only after the slide, then the name and effect image are
        // drawn.
        AppConfig.setSelectedIndex(targetIndex);
        PlaybackPanel.setFlags(true,true,false,false);
        PlaybackPanel.draw(true);

        redrawCurrent(true);
        Game.repaint();
    }

    public static final void redrawCurrent(boolean bg)
    {
        if(bg)
          AppConfig.backgroundSprite.draw(AppConfig.display,0,0,layout,null);

        AppConfig.effects[AppConfig.getSelectedIndex()].image.draw(
          AppConfig.display,0,0,
          AppConfig.effects[AppConfig.getSelectedIndex()].image,null);
    }

    private static void blendFrame(boolean useBg,int alpha)
    {
        // This makes a reverse slide start from the right, where the current image was placed.
        if(reverse) alpha = 1024 - alpha;
        AppConfig.backgroundSprite.draw(AppConfig.display,0,0,layout,null);

        final int iw = AppConfig.display.width;
        int[] pixels = AppConfig.display.pixels;
        int[] bgPixels = Resources.getImage(AppConfig.backgroundSprite.
          getImageId()).pixels;

        ImageBuffer ib = Resources.getImage(cacheIndex);

        final int bw = ib.width, bh = ib.height;
        final int[] imagePixels = ib.pixels;

        // the visible half of the cached strip moves with alpha
        int xs = bw / 8 + (alpha*(bw * 2 / 6)>>>10);
        // With bw = 41, xs is 5, 11 and 18 for alpha 0, 512 and 1024, and each 20-column window
        // covers 320 pixels.
        int xe = xs + (bw>>>1);

        for(int yv = 0; yv < bh; yv++)
        {
            int pos = (yv + layout.y) * iw;
            for(int xt = xs; xt < xe; xt++)
            {
                int v1 = imagePixels[xt + yv * bw];
                int v2 = imagePixels[xt + 1 + yv * bw];

                // each cached pixel is stretched over 16 screen pixels
                for(int k = 0; k < 16; k++)
                {
                    // Mixes v1 and v2 with weights (16 - k)/16 and k/16, working on two channels
                    // at once.
                    int c = (((v1 & 0xff00ff) * (16 - k) + (v2 & 0xff00ff) * k)
                      >>>4 & 0xff00ff)
                      | ((((v1>>>8) & 0xff00ff) * (16 - k) + ((v2>>>8) & 0xff00ff) * k)
                      <<4 & ~0xff00ff);

                    //opacity
                    int inv = 256 - (c>>>24);
                    // Each channel becomes c + bg * (256 - a) / 256, reading the stored background
                    // and not the display.
                    int bg = bgPixels[pos];

                    pixels[pos++] = ((((c & 0xff00ff)<<8) + inv * (bg & 0xff00ff))
                      >>>8 & 0xff00ff)
                      | ((((c>>>8) & 0xff00ff)<<8) + inv * ((bg>>>8) & 0xff00ff)
                      & ~0xff00ff);
                }
            }
        }
        // The overlays are drawn last so that the slide never covers them.
        AppConfig.micOverlaySprite.draw(AppConfig.display,0,0,
          AppConfig.micOverlaySprite,null);

        AppConfig.wheelsOverlaySprite.draw(AppConfig.display,0,0,
          AppConfig.wheelsOverlaySprite,null);
    }
}
