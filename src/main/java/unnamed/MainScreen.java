package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;
import com.pelbelor.voicetransformer.VoiceTransformer;

public final class MainScreen extends Scene
{
    /**
     * Order matters: the wait screen is painted first, then old files are removed, space checked
     * and recording started; only on full success are the Record and Back keys shown.
     */
    public final void enter()
    {
        // leave the result screen if it is currently entered
        NavigationActions.redrawAndHide();

        // inform the user to wait
        ResultPainter.showMain( Strings.pleaseWait, AppConfig.fontLarge );
        ResultPainter.drawAll();

        // hide the soft key bar
        SoftKeyBar.setKeys( Resources.NONE, Resources.NONE, Resources.NONE );
        SoftKeyBar.drawSoftKeys( false );

        // repaint the screen
        Game.repaint();

        // return if no fs or fs default root not available
        if ( !VoiceTransformer.isStorageAvailable() )
        {
            // Returns with the wait screen and no soft keys, so the user has no key to leave this
            // screen.
            return;
        }

        // show the help screen if we cannot delete files from a
        // previous recording session
        if ( FileUtil.exists( AppConfig.getBasePath() + "VtrLastRec.wav" )
             && !FileUtil.deleteFile( AppConfig.getBasePath() + "VtrLastRec.wav" ) )
        {
            Scene.switchTo( new HelpScreen( 3 ), true, true );
            return;
        }
        if ( FileUtil.exists( AppConfig.getBasePath() + "VtrLastProc.wav" )
             && !FileUtil.deleteFile( AppConfig.getBasePath() + "VtrLastProc.wav" ) )
        {
            Scene.switchTo( new HelpScreen( 3 ), true, true );
            return;
        }
        
        // return if we have not enough memory
        if ( !VoiceTransformer.hasEnoughSpace() )
        {
            return;
        }

        // from here, it is assumed that the file system can be used
        
        // show the help screen if the recorder could not be initialized
        String recName = AppConfig.getBasePath() + "VtrLastRec.wav";
        // The recorder writes to the same file name that was just deleted above.
        if ( !AudioController.startRecording( recName ) )
        {
            Scene.switchTo( new HelpScreen( 6 ), true, true );
            return;
        }
        
        // cancel pending KeyPress and KeyRelease events that might have led to this screen
        Game.removeEvents( "KeyPress", null );
        Game.removeEvents( "KeyRelease", null );

        // show the Record and Back buttons on the soft key bar
        NavigationActions.redrawAndHide();
        ResultPainter.showMain( Strings.pressRecordHint, AppConfig.fontLarge );
        ResultPainter.drawAll();
        SoftKeyBar.setKeys( Resources.NONE, Strings.record, Strings.back );
        SoftKeyBar.drawSoftKeys( false );

        // repaint the screen
        Game.repaint();
    }

    
    public final void exit()
    {
    }

    
    public final String[] subscribedEvents()
    {
        return AppConfig.eventNamesBasic;
    }
    

    /**
     * Event types are compared with ==, so they match only the same String instances the event
     * source uses, such as interned literals.
     */
    public final void handleEvent( Event ge )
    {
        // handle softkey presses
        int softkey = SoftKeyBar.handleKey( ge, true );
        if ( softkey == Strings.record )
        {
            // go to the recording screen, which starts the recording
            Scene.switchTo( AppConfig.recordingScreen, true, true );
        }
        // handle back navigation
        else if ( softkey == Strings.back || ge.type == "SysPause" )
        {
            // The recorder is stopped on back and on system pause before leaving, and on dispose,
            // so the audio device is released.
            AudioController.stopRecording();
            Scene.switchTo( AppConfig.menuScreen, true, true );
        }
        else if ( ge.type == "SysDispose" )
        {
            AudioController.stopRecording();
        }
    }
}
