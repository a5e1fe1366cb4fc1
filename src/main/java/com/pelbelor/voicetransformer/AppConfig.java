package com.pelbelor.voicetransformer;

import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.Scene;

import unnamed.ChunkedArrayCopier;
import unnamed.ImageBuffer;
import unnamed.ImageItem;
import unnamed.MainScreen;
import unnamed.Normalizer;
import unnamed.PaStretcher;
import unnamed.PitchCorrector;
import unnamed.PlaybackScreen;
import unnamed.RecordingScreen;
import unnamed.RecordingScreen2;
import unnamed.Resources;
import unnamed.ReversePlayback;
import unnamed.SaveVoiceState;
import unnamed.VoiceProcessor;
import unnamed.VoiceTransformState;
import unnamed.WavProcessor;

/**
 * Shared state of the app: the frame buffer, fonts, sprites, scenes, effects and the choices made.
 */
public final class AppConfig
{
    /**
     * Null until VoiceTransformer.initGame sets it from Game.getFrame.
     */
    public static ImageBuffer display;
    public static Rectangle screenBounds;

    /**
     * The path is registered when the class is initialised; the int is the id returned for it.
     */
    public static final int fontLarge = Resources.addPath( "/com/pelbelor/bc/image/font/large.bmf" );
    public static final int fontSmall = Resources.addPath( "/com/pelbelor/bc/image/font/default.bmf" );

    // event names are compared with ==, so these must stay literals
    public static final String[] eventNamesBasic = { "KeyPress", "KeyRelease", "Update", "SysPause", "SysResume", "SysDispose" };
    public static final String[] eventNamesWithTimeOut = { "KeyPress", "KeyRelease", "Update", "SysPause", "SysResume", "SysDispose", "TimeOut" };
    public static final String[] eventNamesWithEndOfMedia = { "KeyPress", "KeyRelease", "Update", "SysPause", "SysResume", "SysDispose", "EndOfMedia" };

    // sprites, loaded by VoiceTransformer.initGame
    public static final ImageItem backgroundSprite = new ImageItem();
    public static final ImageItem micLedSprite = new ImageItem();
    public static final ImageItem micOverlaySprite = new ImageItem();
    public static final ImageItem wheelsOverlaySprite = new ImageItem();
    public static final ImageItem wheels15Sprite = new ImageItem();
    public static final ImageItem wheels30Sprite = new ImageItem();
    public static final ImageItem wheels45Sprite = new ImageItem();
    public static final ImageItem wheels60Sprite = new ImageItem();
    public static final ImageItem wheels75Sprite = new ImageItem();
    public static final ImageItem recordSprite = new ImageItem();
    public static final ImageItem playSprite = new ImageItem();
    public static final ImageItem arrowLeftWhiteSprite = new ImageItem();
    public static final ImageItem arrowRightWhiteSprite = new ImageItem();
    public static final PaStretcher menuBgImage = new PaStretcher();
    public static final PaStretcher focusBarImage = new PaStretcher();
    public static final PaStretcher footerBgImage = new PaStretcher();

    // scenes
    public static final Scene menuScreen = new RecordingScreen();
    public static final Scene recordScreen = new MainScreen();
    public static final Scene recordingScreen = new RecordingScreen2();
    public static final Scene effectScreen = new VoiceTransformState();
    public static final Scene playbackScreen = new PlaybackScreen();
    public static final Scene saveScreen = new SaveVoiceState();
    /** Levels every new recording before the effects use it. */
    public static final WavProcessor normalizer = new Normalizer();

    // Grain settings for 8 kHz speech: 400-sample grains (50 ms), 100-sample crossfades.
    private static final int GRAIN = 400, FADE = 100, RANGE = 100;

    /** One entry per effect, in the order of their Strings ids. */
    public static final Effect[] effects = {
        new Effect( Strings.backwards, new ReversePlayback() ),
        // random pitch wobble, a little slower
        new Effect( Strings.drunk, new PitchCorrector( GRAIN, FADE, RANGE, 1f, 1.2f, 1 ) ),
        // same pitch, 40 percent shorter
        new Effect( Strings.fastTalker, new PitchCorrector( GRAIN, FADE, RANGE, 1f, 0.6f, 0 ) ),
        // pitch up by a fifth, same length
        new Effect( Strings.highPitch, new PitchCorrector( GRAIN, FADE, RANGE, 1.5f, 1f, 0 ) ),
        new Effect( Strings.intonationFlip, new VoiceProcessor( 2 ) ),
        // pitch down, same length
        new Effect( Strings.lowPitch, new PitchCorrector( GRAIN, FADE, RANGE, 0.7f, 1f, 0 ) ),
        new Effect( Strings.noEffect, new ChunkedArrayCopier() ),
        new Effect( Strings.robot, new VoiceProcessor( 1 ) ),
    };

    /**
     * File names are appended to this path directly, so it must end with a separator. It is null
     * until setBasePath is called.
     */
    private static String basePath;
    /**
     * An index into effects; it is not checked against the array here.
     */
    private static int selectedIndex;
    /**
     * Starts at -1, so the first play of any effect always processes.
     */
    private static int processedEffect = -1;

    public static String getBasePath()
    {
        return basePath;
    }

    public static void setBasePath( String path )
    {
        basePath = path;
    }

    /** The effect shown on the effect screen. */
    public static int getSelectedIndex()
    {
        return selectedIndex;
    }

    public static void setSelectedIndex( int index )
    {
        selectedIndex = index;
    }

    /** The effect VtrLastProc.wav was made with; -1 for none. */
    public static int getProcessedEffect()
    {
        return processedEffect;
    }

    public static void setProcessedEffect( int index )
    {
        processedEffect = index;
    }

    /** The saved language, -1 if none was saved. */
    public static int loadLanguage()
    {
        byte[] record = Game.readRecord( "language" );
        // A missing or empty record gives -1. The byte is signed, so a language index above 127
        // would read back negative: 200 comes back as -56.
        return record == null || record.length == 0 ? -1 : record[ 0 ];
    }

    public static void saveLanguage()
    {
        // Only the low byte of the language index is stored.
        Game.writeRecord( "language", new byte[] { (byte) Resources.getLanguage() } );
    }
}
