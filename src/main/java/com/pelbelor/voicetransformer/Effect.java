package com.pelbelor.voicetransformer;

import unnamed.ImageItem;
import unnamed.WavProcessor;

/**
 * One voice effect: its name, its picture in the effect strip and the processor that makes it.
 */
public final class Effect
{
    /** Strings id of the effect's name. */
    public final int resourceId;
    /** Picture that ViewNavigator slides inside the effect strip; KeyMenu paints it behind menus. */
    public final ImageItem image = new ImageItem();
    /**
     * Created once in AppConfig.effects, so every play of this effect uses the same processor
     * instance.
     */
    public final WavProcessor transform;

    /**
     * The image starts empty; VoiceTransformer.initGame loads it.
     */
    public Effect( int resourceId, WavProcessor transform )
    {
        this.resourceId = resourceId;
        this.transform = transform;
    }
}
