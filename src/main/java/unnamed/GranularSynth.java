/*
 * Splits a sample array into equal grains and keeps, for each grain, a source position, a
 * destination position and a stretch factor, all fixed-point with 10 fractional bits.
 * findBestOffset measures each grain's autocorrelation, and computeGrainMarks picks well-separated
 * correlation peaks as grain marks, which getGrainMark, getSrcPos and getDstPos read. Callers
 * shift or interpolate destination positions between marks, then writeGrain resamples each grain
 * into an output array and crossfades it where it best matches what is already there.
 * findBestOffset and writeGrain share one 4000-entry scratch buffer, so calls must not run
 * concurrently.
 */
package unnamed;

/**
 * GranularSynth
 */
public final class GranularSynth
{

    public final int[] srcPos;
    public final int[] dstPos;
    /**
     * 1024 means no stretch; writeGrain multiplies the destination span by it and shifts right by
     * 10 to size the source span.
     */
    public final int[] stretch;
    private int[] peakIndex;
    private int[] correlation;
    private int[] peakValue;
    private final int grainCount;
    private final int grainSize;
    private final int frameLength;
    private final int overlapLength;
    private final int[] tempBuffer;
    private int[] samples;
    /**
     * Each entry packs a grain index in the low 16 bits and the peak value shifted right by 8
     * above it; null until computeGrainMarks runs.
     */
    public int[] grainMarks;


    public GranularSynth(int[] audioSamples, int grainSize, int frameLength, int overlapLength)
    {
        samples = audioSamples;
        // Integer division drops a trailing partial grain.
        grainCount = audioSamples.length / grainSize;
        this.grainSize = grainSize;
        this.frameLength = frameLength;
        this.overlapLength = overlapLength;
        srcPos = new int[grainCount];
        dstPos = new int[grainCount];
        stretch = new int[grainCount];
        peakIndex = new int[grainCount];
        correlation = new int[grainCount];
        peakValue = new int[grainCount];
        int i = 0;
        while(i < grainCount)
        {
            // Multiplication binds tighter than the shift, so grain i starts at sample i*grainSize
            // in 10-bit fixed point.
            srcPos[i] = dstPos[i] = i * this.grainSize << 10;
            i++;
        }
        for(i = 0; i < grainCount; i++)
        {
            stretch[i] = 1024;
            peakIndex[i] = -1;
            correlation[i] = 0;
            peakValue[i] = 0;
        }

        tempBuffer = new int[4000];
    }

    public final int getGrainCount()
    {
        return grainCount;
    }

    public final int getTotalLength()
    {
        // Last grain's destination in samples plus room for its frame and overlap tail.
        return (dstPos[grainCount - 1] >>> 10) + frameLength + overlapLength;
    }

    public final void findBestOffset(int grainIndex, int maxLagBase)
    {
        int startPos = srcPos[grainIndex] >>> 10;
        int maxLag = maxLagBase;
        // The window is at least 252 samples, so the largest lag, 125, still leaves 127 products
        // to sum.
        if(maxLag < 252)
            maxLag = 252;
        // Grains too near the end keep correlation 0 and peakIndex -1.
        if(startPos + maxLag > samples.length)
            return;
        for(int l = 16; l <= 125; l++)
        {
            int n = maxLag - l;
            int sum = 0;
            int g = samples[startPos];
            int h = samples[startPos + l];
            for(int m = 0; m < n; m++)
            {
                // Both the signal and its lagged copy pass through a one-pole low-pass (200/256
                // new, 56/256 old) seeded with their first sample; shifting each by 6 before
                // multiplying keeps the sum within int range for moderate sample values.
                g = (200 * samples[startPos + m] + 56 * g) >> 8;
                h = (200 * samples[startPos + l + m] + 56 * h) >> 8;
                sum += (g >> 6) * (h >> 6);
            }

            tempBuffer[l] = sum;
        }

        int bestCorr = Integer.MIN_VALUE;
        int bestLag = 0;
        // Tests lags 17..124 so both neighbours lie in the computed range 16..125, and only local
        // maxima count, ranked by the sum of three neighbouring values.
        for(int m = 17; m <= 124; m++)
        {
            int a = tempBuffer[m - 1];
            int b = tempBuffer[m];
            int c = tempBuffer[m + 1];
            if(b + a + c > bestCorr && b >= a && b >= c)
            {
                bestCorr = b + a + c;
                bestLag = m;
            }
        }

        if(bestCorr < 0)
            bestCorr = 0;
        // Negative sums clamp to 0 before scaling down; the lag is stored in fixed point.
        correlation[grainIndex] = bestCorr >> 10;
        peakIndex[grainIndex] = bestLag << 10;
    }

    public final void writeGrain(int grainIndex, int[] output)
    {
        // The last grain is skipped because the span length needs the next grain's destination.
        if(grainIndex > grainCount - 2)
            return;
        int srcPtr = srcPos[grainIndex] >>> 10;
        int dstPtr = dstPos[grainIndex] >>> 10;
        int nextDstPos = dstPos[grainIndex + 1] >>> 10;
        if(dstPtr >= nextDstPos)
            fail((new StringBuffer("Dst pos overlapping. ")).append(grainIndex).toString());
        // e.g. a 100-sample gap to the next grain with frame 200, overlap 100 and stretch 2048
        // reads 800 source samples, trimmed to stay one sample inside the array.
        int maxSrcSize = (nextDstPos - dstPtr + frameLength + overlapLength) * stretch[grainIndex] >>> 10;
        if(srcPtr + maxSrcSize + 1 > samples.length)
            maxSrcSize = samples.length - srcPtr - 1;
        int dstGrainSize = nextDstPos - dstPtr + frameLength + overlapLength;
        // Trims the written span so that its non-overlap part ends at output.length.
        if(dstPtr + dstGrainSize - overlapLength > output.length)
            dstGrainSize = output.length - dstPtr + overlapLength;
        if(dstGrainSize > tempBuffer.length)
            fail((new StringBuffer("(Stretched) src grain too large for temp buf. length = ")).append(dstGrainSize).toString());
        // Equal lengths copy directly; otherwise WavProcessor.interpolate gets the source range
        // and the full destination range.
        if(maxSrcSize == dstGrainSize)
        {
            for(int i = 0; i < maxSrcSize; i++)
                tempBuffer[i] = samples[srcPtr + i];

        } else
        {
            WavProcessor.interpolate(samples, srcPtr, srcPtr + maxSrcSize - 1, tempBuffer, 0, dstGrainSize - 1);
        }
        int bestOffset = 0;
        if(grainIndex > 0)
        {
            int bestDiff = Integer.MAX_VALUE;
            // Picks the start offset within the overlap whose frame has the least summed absolute
            // difference from samples already in output at dstPtr, so earlier grains must be
            // written first; grain 0 has nothing to match and uses offset 0.
            for(int offset = 0; offset < overlapLength; offset++)
            {
                int diff = 0;
                int m = 0;
                while(m < frameLength)
                {
                    int delta = tempBuffer[offset + m] - output[dstPtr + m];
                    if(delta > 0)
                        diff += delta;
                    else
                        diff -= delta;
                    m++;
                }
                if(diff < bestDiff)
                {
                    bestOffset = offset;
                    bestDiff = diff;
                }
            }

        }
        WavProcessor.crossfade(tempBuffer, bestOffset, output, dstPtr, frameLength, dstGrainSize - overlapLength);
    }

    public final void computeGrainMarks(int sensitivityUnused)
    {
        int[] marks = new int[grainCount];
        DelayFilter filter = new DelayFilter(1);
        // marks first serves as a copy of the raw correlations for the DelayFilter pass, which
        // writes its result back into correlation; entries are later reused to collect marks.
        System.arraycopy(correlation, 0, marks, 0, grainCount);
        filter.processUnclipped(marks, 0, correlation, 0,grainCount, false);
        int markCount = 0;
        int peakPos = 0;
        int peakVal = -1;
        int prevVal = 0;
        int slope = 0;
        int lastMarkPos = 0;
        int lastMarkVal = 0;
        int index = 0;
        while(index < grainCount)
        {
            int val = correlation[index];
            if(val >= prevVal)
            {
                // The shift applies to the whole sum, so slope becomes roughly the average of the
                // old slope and the new rise, e.g. a rise of 600 from 0 gives 300, enough to pass
                // the 250 threshold.
                slope = (slope << 7) + 128 * (val - prevVal) >>> 8;
                if(val > peakVal && slope > 250)
                {
                    peakVal = val;
                    peakPos = index;
                }
            } else
            if(peakVal > 0)
            {
                if(peakPos - lastMarkPos > 12)
                {
                    marks[markCount++] = peakPos | (peakVal >>> 8) << 16;
                    correlation[peakPos] = 0x7fff;
                    lastMarkPos = peakPos;
                    lastMarkVal = peakVal;
                } else
                if(markCount > 0 && lastMarkVal < peakVal)
                {
                    // A demoted mark's correlation is set to a large negative value, and the new
                    // peak is set to 0x7fff.
                    correlation[marks[markCount - 1] & 0xffff] = 0xffff8001;
                    marks[markCount - 1] = peakPos | (peakVal >>> 8) << 16;
                    correlation[peakPos] = 0x7fff;
                    lastMarkPos = peakPos;
                    lastMarkVal = peakVal;
                }
                peakPos = peakVal = -1;
                slope = 0;
            }
            prevVal = val;
            index++;
        }
        grainMarks = new int[markCount];
        for(int i1 = 0; i1 < markCount; i1++)
            grainMarks[i1] = marks[i1];

    }

    public final int getGrainMark(int i)
    {
        return grainMarks[i] & 0xffff;
    }

    /**
     * i indexes grainMarks, not grains; rawUnits returns the fixed-point value, otherwise whole
     * samples.
     */
    public final int getSrcPos(int i, boolean rawUnits)
    {
        if(rawUnits)
            return srcPos[grainMarks[i] & 0xffff];
        else
            return srcPos[grainMarks[i] & 0xffff] >>> 10;
    }

    public final int getDstPos(int i, boolean rawUnits)
    {
        if(rawUnits)
            return dstPos[grainMarks[i] & 0xffff];
        else
            return dstPos[grainMarks[i] & 0xffff] >>> 10;
    }

    public final void interpolateDstPos(int posA, int dstPosA, int posB, int dstPosB, boolean rawUnits)
    {
        if(!rawUnits)
        {
            dstPosA <<= 10;
            dstPosB <<= 10;
        }
        int len = posB - posA + 1;
        for(int i = 0; i < len; i++)
            dstPos[posA + i] = (int)((dstPosA * ((double)len - (double)i - 1.0D) + dstPosB * (double)i) / (len - 1));
    }

    public final void shiftDstPos(int from, int to, int offset, boolean rawUnits)
    {
        if(!rawUnits)
            offset <<= 10;
        // from and to are both inclusive.
        for(int k = from; k <= to; k++)
            dstPos[k] += offset;

    }

    /**
     * Throws a checked Exception without declaring it, via sneakyThrow, so callers see no throws
     * clause.
     */
    private static void fail(String s)
    {
        try
        {
            throw new Exception((new StringBuffer("GranularSynth: ")).append(s).toString());
        }
        catch(Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast is unchecked, so the exception passes through as its runtime type; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
          throw (T)t;
    }
}
