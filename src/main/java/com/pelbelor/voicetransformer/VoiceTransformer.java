package com.pelbelor.voicetransformer;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.pelbelor.bc.BcMidlet;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.Scene;

import unnamed.AudioController;
import unnamed.FileUtil;
import unnamed.HelpScreen;
import unnamed.MainScreen2;
import unnamed.PlaybackPanel;
import unnamed.Resources;
import unnamed.SoftKeyBar;
import unnamed.SplashScreen;
import unnamed.ViewNavigator;
import unnamed.WavHeader;

/**
 * The MIDlet: builds the screen layout on the event thread, then starts with the language list on
 * the first run and with the splash screen later. Also holds the file helpers of the screens.
 */
public final class VoiceTransformer extends BcMidlet
{
    public void initGame()
    {
        AppConfig.display = Game.getFrame();
        // Sized from the frame once, at start; later changes to the frame size are not tracked
        // here.
        AppConfig.screenBounds = new Rectangle( 0, 0, AppConfig.display.width, AppConfig.display.height );

        // a position in a resource name is used when the numbers match the image size
        AppConfig.backgroundSprite.load( "/img/background_0_0_240_320.png", true, true );
        AppConfig.micLedSprite.load( "/img/micled_20_214_16_16.png", true, false );
        AppConfig.micOverlaySprite.load( "/img/micoverlay_0_170_240_30.png", true, false );
        AppConfig.wheelsOverlaySprite.load( "/img/wheelsoverlay_70_206_100_50.png", true, false );
        AppConfig.wheels15Sprite.load( "/img/wheels15_70_206_100_50.png", true, false );
        AppConfig.wheels30Sprite.load( "/img/wheels30_70_206_100_50.png", true, false );
        AppConfig.wheels45Sprite.load( "/img/wheels45_70_206_100_50.png", true, false );
        AppConfig.wheels60Sprite.load( "/img/wheels60_70_206_100_50.png", true, false );
        AppConfig.wheels75Sprite.load( "/img/wheels75_70_206_100_50.png", true, false );
        AppConfig.recordSprite.load( "/img/record_104_258_32_26.png", true, false );
        AppConfig.playSprite.load( "/img/play_104_258_32_26.png", true, false );
        AppConfig.arrowLeftWhiteSprite.load( "/img/arrowleft.png", true, false );
        AppConfig.arrowRightWhiteSprite.load( "/img/arrowright.png", true, false );
        AppConfig.menuBgImage.setImageAndSize( "/img/menubg.png", true, true );
        AppConfig.focusBarImage.setImageAndSize( "/img/focusbar.png", true, true );
        AppConfig.footerBgImage.setImageAndSize( "/img/footerbg.png", true, true );
        for ( int i = 0; i < AppConfig.effects.length; i++ )
        {
            // effect pictures fill the strip below the top panel: 0, 26, 240 x 174
            AppConfig.effects[ i ].image.load( "/img/effect" + ( i + 1 ) + "_0_26_240_174.png", true, false );
        }

        SoftKeyBar.initLayout();
        PlaybackPanel.setup();
        ViewNavigator.prepare();

        int language = AppConfig.loadLanguage();
        // -1 means no language was saved, so the first run starts at the language list.
        if ( language == -1 )
        {
            Scene.switchTo( new MainScreen2(), true, true );
        }
        else
        {
            // The language is set before the splash, so the splash and every later screen use the
            // saved language.
            Resources.setLanguage( language );
            Scene.switchTo( new SplashScreen(), true, true );
        }
    }

    public void shutdownGame()
    {
        // each call does nothing unless the recorder or the player is open
        AudioController.stopRecording();
        AudioController.stopPlayback();
    }

    /**
     * True when the FileConnection API is there and the base folder exists; otherwise the
     * "No memory card" page is shown.
     */
    public static boolean isStorageAvailable()
    {
        // The property is null when the FileConnection API is absent. The && stops FileUtil.exists
        // from running in that case.
        if ( System.getProperty( "microedition.io.file.FileConnection.version" ) != null
             && FileUtil.exists( AppConfig.getBasePath() ) )
        {
            return true;
        }
        // Showing the page is a side effect; callers only need to stop when this returns false.
        Scene.switchTo( new HelpScreen( 5 ), true, true );
        return false;
    }

    /**
     * True when the root holding the base path has more than 2 MiB free; otherwise the
     * "Memory low" page is shown.
     */
    public static boolean hasEnoughSpace()
    {
        // A base path under secondaryRoot is measured on that root; any other path uses the
        // primary one.
        long free = AppConfig.getBasePath().startsWith( FileUtil.secondaryRoot )
            ? FileUtil.secondaryFreeSpace() : FileUtil.primaryFreeSpace();
        // 2097152 is 2 × 1024 × 1024; exactly 2 MiB free is not enough.
        if ( free > 2097152L )
        {
            return true;
        }
        Scene.switchTo( new HelpScreen( 2 ), true, true );
        return false;
    }

    /**
     * Reads the samples of VtrLastRec.wav; on failure shows an error page and returns null.
     */
    public static int[] loadRecording()
    {
        FileConnection fc = null;
        DataInputStream in = null;
        try
        {
            fc = (FileConnection) Connector.open( AppConfig.getBasePath() + "VtrLastRec.wav", Connector.READ );
            in = fc.openDataInputStream();
            // The header is taken to be exactly 44 bytes; the sample count comes from it.
            byte[] header = new byte[ 44 ];
            in.readFully( header );
            int count = new WavHeader( header ).sampleCount;
            // Two bytes per sample, so 8000 samples need 16000 bytes. A shorter file makes
            // readFully throw, which shows page 3.
            byte[] data = new byte[ count << 1 ];
            in.readFully( data );
            int[] samples = new int[ count ];
            for ( int i = 0; i < count; i++ )
            {
                // 16-bit little-endian, the high byte keeps the sign
                samples[ i ] = ( data[ 2 * i ] & 0xFF ) | ( data[ 2 * i + 1 ] << 8 );
            }
            return samples;
        }
        catch ( OutOfMemoryError e )
        {
            Scene.switchTo( new HelpScreen( 1 ), true, true );
        }
        catch ( Throwable t )
        {
            Scene.switchTo( new HelpScreen( 3 ), true, true );
        }
        finally
        {
            // Runs on success too, after the return value has been taken.
            close( in, null, fc );
        }
        // Reached only after one of the catches has shown an error page.
        return null;
    }

    /**
     * Creates or replaces fileUrl with a WAV file of the samples, clamped to 16 bits.
     */
    public static boolean writeWav( int[] samples, String fileUrl )
    {
        FileConnection fc = null;
        OutputStream out = null;
        try
        {
            // The whole file is built in memory before anything is opened, so a failed allocation
            // leaves an existing file untouched.
            byte[] data = new byte[ 44 + ( samples.length << 1 ) ];
            new WavHeader( samples.length, 0 ).writeHeader( data, 0 );
            for ( int i = 0; i < samples.length; i++ )
            {
                int s = samples[ i ];
                // Out-of-range values are clamped, not wrapped: 40000 is written as 32767.
                if ( s > 32767 )
                {
                    s = 32767;
                }
                else if ( s < -32768 )
                {
                    s = -32768;
                }
                // Little-endian: the low byte is written first.
                data[ 44 + 2 * i ] = (byte) s;
                data[ 45 + 2 * i ] = (byte) ( s >> 8 );
            }
            fc = (FileConnection) Connector.open( fileUrl );
            if ( fc.exists() )
            {
                // The old file is deleted before the new one is written, so a failure after this
                // point leaves no file.
                fc.delete();
            }
            fc.create();
            out = fc.openOutputStream();
            out.write( data );
            return true;
        }
        catch ( Throwable t )
        {
            // Any error, out of memory included, returns false with no error page; the caller
            // decides what to show.
            return false;
        }
        finally
        {
            close( null, out, fc );
        }
    }

    /** Deletes VtrLastRec.wav and VtrLastProc.wav from the base folder where they exist. */
    public static void deleteTempFiles()
    {
        FileUtil.deleteFile( AppConfig.getBasePath() + "VtrLastRec.wav" );
        FileUtil.deleteFile( AppConfig.getBasePath() + "VtrLastProc.wav" );
    }

    /**
     * Null arguments are skipped. Errors while closing are swallowed, so they cannot change the
     * caller's result.
     */
    private static void close( DataInputStream in, OutputStream out, FileConnection fc )
    {
        try
        {
            if ( in != null )
            {
                in.close();
            }
            if ( out != null )
            {
                out.close();
            }
            if ( fc != null )
            {
                fc.close();
            }
        }
        catch ( Throwable ignored )
        {
        }
    }
}
