/*
 * Shows an error notice chosen by a reason code and ends the application once the user confirms
 * it. The constructor turns the code into title and message text ids. enter paints the notice once
 * through ResultPainter. handleEvent shuts the game down on the Ok soft key, and exit does
 * nothing.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;

public final class HelpScreen
extends Scene {
    private int titleId = Resources.NONE;
    private int messageId = Resources.NONE;

    /**
     * Reason codes 1 to 6 pick a title and message; any other code shows only the generic error
     * title.
     */
    public HelpScreen(int reason) {
        switch (reason) {
            case 5: {
                this.titleId = Strings.noMemoryCard;
                this.messageId = Strings.appEnds;
                break;
            }
            case 6: {
                this.titleId = Strings.audioDeviceError;
                this.messageId = Strings.appEnds;
                break;
            }
            case 4: {
                // Cases 3 and 4 join their reason and the closing line into one new text resource
                // and leave the title unset, so enter uses the single-box layout. Each
                // construction registers another text resource.
                this.messageId = Resources.addText(new StringBuffer(String.valueOf(Resources.getString(Strings.deviceUnsupported))).append('\n').append(Resources.getString(Strings.appEnds)).toString());
                break;
            }
            case 3: {
                this.messageId = Resources.addText(new StringBuffer(String.valueOf(Resources.getString(Strings.fileIoError))).append('\n').append(Resources.getString(Strings.appEnds)).toString());
                break;
            }
            case 2: {
                // Reasons 1 and 2 share the same title and differ only in the explanatory text.
                this.titleId = Strings.memoryLow;
                this.messageId = Resources.addText(new StringBuffer(String.valueOf(Resources.getString(Strings.freeMemoryHint))).append('\n').append(Resources.getString(Strings.appEnds)).toString());
                break;
            }
            case 1: {
                this.titleId = Strings.memoryLow;
                this.messageId = Resources.addText(new StringBuffer(String.valueOf(Resources.getString(Strings.memoryTooLow))).append('\n').append(Resources.getString(Strings.appEnds)).toString());
                break;
            }
            default: {
                this.messageId = Strings.errorTitle;
            }
        }
    }

    public final void enter() {
        // Fills the screen except a bottom strip as tall as the footer image, where the soft key
        // bar is drawn next.
        AppConfig.display.fillRect(0x80000000, 0, 0, AppConfig.display.width, AppConfig.display.height - Rectangle.getHeight(AppConfig.footerBgImage));
        // Ok is the only labelled soft key.
        SoftKeyBar.setKeys(Resources.NONE, Strings.ok, Resources.NONE);
        SoftKeyBar.drawSoftKeys(true);
        // The two-box layout is used only when both a title and a message are set; otherwise the
        // message alone is shown.
        if (this.titleId != Resources.NONE && this.messageId != Resources.NONE) {
            ResultPainter.showDual(this.titleId, AppConfig.fontLarge, this.messageId, AppConfig.fontSmall);
        } else {
            ResultPainter.showMain(this.messageId, AppConfig.fontSmall);
        }
        // drawAll paints what showDual or showMain laid out just before, and Game.repaint then
        // presents it.
        ResultPainter.drawAll();
        Game.repaint();
    }

    public final void exit() {
    }

    public final String[] subscribedEvents() {
        return AppConfig.eventNamesBasic;
    }

    public final void handleEvent(Event ev) {
        // Any key result other than the Ok id is ignored, so the notice stays until it is
        // confirmed.
        if (SoftKeyBar.handleKey(ev, true) == Strings.ok) {
            Game.shutdown();
        }
    }
}
