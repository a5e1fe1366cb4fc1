/*
 * Runs input audio through a GranularSynth one grain per step call, and reports progress on a
 * 0..1024 scale. init builds the analyser, writes a fixed pitch stretch in 1024ths and scales
 * destination positions for time. Mode 0 only writes grains. Mode 1 counts through the grains,
 * gives them a randomly drifting stretch, then writes them. Mode 2 finds each grain's best offset,
 * moves destination positions so grain marks fall on a grid, writes the grains and rescales some
 * output samples. Other modes return 1024 at once.
 */
package unnamed;

public final class PitchCorrector extends WavProcessor {
  private GranularSynth analyzer;
  private final int grainSize, fadeLength, searchRange;
  private final float pitchScale;
  private final float timeScale;
  private final int mode;
  private int frameCount, frameIndex;
  private XorShiftRandom random;
  
  /**
   * shiftBits holds 8192, 4096, 2048, 1024 and 512, lowMasks the bits below each, and highMasks
   * the rest, so highMasks[0] rounds down to a multiple of 8192.
   */
  private static final int[] shiftBits = new int[5];
  private static final int[] lowMasks = new int[5];
  private static final int[] highMasks = new int[5];
  
  static {
    for (int i = 0; i < shiftBits.length; i++) {
      shiftBits[i] = 8192 >> i;
      lowMasks[i] = (8192 >> i)-1;
      highMasks[i] = ~lowMasks[i];
    }
  }
  
  public PitchCorrector(int window, int hop, int range, float pitch, float time, int mode) {
    this.grainSize = window;
    this.fadeLength = hop;
    this.searchRange = 100;
    this.pitchScale = pitch;
    this.timeScale = time;
    this.mode = mode;
  }
  
  protected final void release() {
    analyzer = null;
    random = null;
  }
  
  protected final void init() {
    random = new XorShiftRandom();
    analyzer = new GranularSynth(input, grainSize, fadeLength, searchRange);
    frameCount = analyzer.getGrainCount();
    if (pitchScale != 1) {
      // Pitch scale becomes rounded 1024ths, so 1.5 gives 1536 for every grain.
      final int pitchStretch = (int) (1024*pitchScale + 0.5);
      for (int i = 0; i < frameCount; i++) {
        analyzer.stretch[i] = pitchStretch;
      }
    }
    if (timeScale != 1) {
      for (int i = 0; i < frameCount; i++) {
        analyzer.dstPos[i] = (int) (analyzer.dstPos[i]*timeScale + 0.5);
      }
    }
    // Mode 2 allocates output later, after it has changed dstPos.
    if (mode != 2) {
      output = new int[analyzer.getTotalLength()];
    }
    frameIndex = 0;
  }
  
  protected final int step() {
    final int progress = getState();
    if (mode == 0) {
      analyzer.writeGrain(frameIndex, output);
      // Reaches 1024 with the last grain: 3 of 12 grains gives 256. A frameCount of 0 divides by
      // zero.
      return (++frameIndex << 10)/frameCount;
    } else if (mode == 2) {
      try {
      // While getState is below 512 the grains are analysed. Returning exactly 512 when that ends
      // switches later calls to writing.
      if (progress < 512) {
        analyzer.findBestOffset(frameIndex, grainSize);
        frameIndex++;
        if (frameIndex == frameCount) {
          analyzer.computeGrainMarks(12);
          frameIndex = 0;
          final int numPeaks = analyzer.grainMarks == null ? 0 : analyzer.grainMarks.length;
          System.out.println("numPeaks: "+numPeaks);
          // With fewer than two grain marks, destination positions simply copy source positions.
          if (numPeaks < 2) {
            for (int i = 0; i < frameCount; i++) {
              analyzer.dstPos[i] = analyzer.srcPos[i];
            }
          } else {
            // Positions are in 1024ths. If the first mark lies below 8192<<10, every grain is
            // shifted by the gap so that mark lands there.
            if (analyzer.getSrcPos(0, true) < shiftBits[0] << 10) {
              final int delta = (shiftBits[0] << 10) - analyzer.getSrcPos(0, true);
              analyzer.shiftDstPos(0, frameCount-1, delta, true);
            } else {
              final int dstStartPos;
              final int srcStartPos = analyzer.getSrcPos(0, false);
              // Picks the nearest multiple of 8192 to the start, but never 0: 20000 lies 3616
              // above 16384 and 4576 below 24576, so it picks 16384, and 5000 gives 8192.
              final int lowerBoundary = srcStartPos & highMasks[0];
              final int upperBoundary = lowerBoundary + shiftBits[0];
              if (lowerBoundary == 0) {
                dstStartPos = upperBoundary;
              } else if (IntMath.abs(srcStartPos - lowerBoundary) < IntMath.abs(srcStartPos - upperBoundary)) {
                dstStartPos = lowerBoundary;
              } else {
                dstStartPos = upperBoundary;
              }
                analyzer.interpolateDstPos(0, 0, analyzer.getGrainMark(0), dstStartPos, false);
                analyzer.shiftDstPos(analyzer.getGrainMark(0)+1, frameCount-1, dstStartPos - srcStartPos, false);
            }
            // Covers marks 1 to numPeaks-3. A source gap above 6000 snaps the mark down to a
            // multiple of 4096. Otherwise the mark goes 2048 after the previous mark, later grains
            // are shifted by the same amount, and the grains in between are interpolated.
            for (int i = 1; i < numPeaks-2; i++) {
              final int grainMarkB = analyzer.getGrainMark(i);
              final int dstPos1 = analyzer.getDstPos(i-1, false);
              final int srcDiff = (analyzer.srcPos[analyzer.grainMarks[i] & 0xFFFF] - analyzer.srcPos[analyzer.grainMarks[i-1] & 0xFFFF]) >>> 10;
              final int dstPos2 = analyzer.getDstPos(i, false);
              final int delta;
              if (srcDiff > 6000) {
                delta = (dstPos2 & 0xFFFFF000) - dstPos2;
              } else {
                delta = (dstPos1 + (256 << 3)) - dstPos2;
              }
              analyzer.shiftDstPos(grainMarkB+1, frameCount-1, delta, false);
              analyzer.interpolateDstPos(analyzer.grainMarks[i-1] & 0xFFFF, analyzer.getDstPos(i-1, true), analyzer.grainMarks[i] & 0xFFFF, (dstPos2 + delta) << 10, true);
            }
          }
          // Output is allocated only now that positions are final.
          output = new int[analyzer.getTotalLength()];
          return 512;
        }
        return (frameIndex << 9)/frameCount;
      }
      
      analyzer.writeGrain(frameIndex, output);
      frameIndex++;
      if (frameIndex == frameCount) {
        // Skips the last 8192 samples. Samples in the first 33 of each 4096 or the first 5 of each
        // 2048 become (s*56 - 6000000)>>8, so 0 becomes -23438.
        for (int x = 0; x < output.length-shiftBits[0]; x++) {
          if ((x & lowMasks[1]) <= 32) {
            output[x] = output[x]*56-6000000 >> 8;
          } else if ((x & lowMasks[2]) <= 4) {
            output[x] = output[x]*56-6000000 >> 8;
          }
        }
      }
      return 512 + (frameIndex << 9)/frameCount;
      } catch (Throwable t) {
        System.out.println("---------------------------------------------------------");
        t.printStackTrace();
        throw new RuntimeException(t.toString());
      }
    } else if (mode == 1) {
      // Mode 1's first half only counts grains, with no analysis.
      if (progress < 512) {
        frameIndex++;
        if (frameIndex == frameCount) {
          frameIndex = 0;
          int stretch = 1024;
          int curStretch = 1024;
          for (int i = 0; i < frameCount; i++) {
            // About one grain in 11 draws a new target from 880..1080. Each stretch then moves
            // about 39% toward it: 1024 toward 880 gives (159744 + 88000)>>8 = 967. Grain 0 keeps
            // 1024 because it is assigned before the update.
            if ((random.nextRaw() & 0x7FFFFFFF)%11 == 0) {
              curStretch = random.nextIntInRange(880, 1080);
            }
            analyzer.stretch[i] = stretch;
            stretch = (stretch*156 + curStretch*100)>>8; 
          }
          return 512;
        }
        return (frameIndex << 9)/frameCount;
      }
      analyzer.writeGrain(frameIndex, output);
      frameIndex++;
      return 512 + (frameIndex << 9)/frameCount;
    }

    return 1024;
  }
}
