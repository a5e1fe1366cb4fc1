package unnamed;

/**
 * Processor that fades the edges of input audio, filters it and
 * normalizes its level.
 * The "recipe" for this class is as follows:
 * <ul>
 * <li>{@link #init()} allocates the output array and a histogram.</li>
 * <li>{@link #step()} fades and filters the waveform, then builds an
 * amplitude histogram and remaps the samples.</li>
 * <li>{@link #release()} frees the histogram buffer.</li>
 * </ul>
 */
public final class Normalizer extends WavProcessor
{
    private int[] histogram;

    protected final void init()
    {
        output = new int[input.length];
        // One bucket per 64 amplitude units of |sample| >> 6; 513 buckets cover 0 to 32768.
        histogram = new int[513];
    }
    protected final void release()
    {
        histogram = null;
    }

    /**
     * Normalizes the input signal by applying a filter,
     * building an amplitude histogram, and remapping samples into a
     * symmetric range.
     */
    protected final int step()
    {
        int state;
        if((state = getState()) == 0)
        {
            // Fades in and out over 2048 samples at each end, but only on inputs long enough that
            // the fades do not overlap.
            if(input.length > 4096)
            {
                input[0] = 0;
                for(int i = 1; i < 2048; i++)
                {
                    // Gain i/2048 rises to full level at the end of the fade.
                    input[i] = (input[i] * i) >> 11;
                    input[input.length - i] = (input[input.length - i] * i)
                        >> 11;
                }
            }

            final DelayFilter filter;
            (filter = new DelayFilter(5)).processClipped(input, 0, input, 0,
                input.length);

            // Returned values double as the state for the next call: 200, then 300, then 1024 when
            // finished.
            return 200;
        }
        if(state == 200)
        {
            try
            {
                //NOTE: histogram buckets are indexed from 0 to 512
                for(int i = 0; i < input.length; i++)
                {
                    int s;
                    // Magnitudes over 32768 would index past bucket 512 and land in the catch
                    // below.
                    if((s = (input[i])>>6) < 0)
                        s = - s;

                    histogram[s]++;
                }

                int wv = 0, minBucket = 513;
                // minBucket becomes the first bucket where the cumulative count passes 99.2
                // percent of samples.
                int n = (int)(input.length * 0.992d);

                for(int i = 0; i <= 512; i++)
                if((wv += histogram[i]) > n)
                {
                    minBucket = i;
                    break;
                }

                // The histogram is reused as a lookup curve: 0 up to minThresh maps onto 0..500,
                // minThresh to minBucket onto 500..30000, the rest onto 30000..32767.
                final int maxBucket = 512,
                    minThresh = (int)(0.02d * (double)minBucket),
                    rw = maxBucket - minBucket;
                int v1 = 30000, v2 = 32767;

                float x,inc = 1f / (float)rw;
                for(int i = minBucket; i <= maxBucket; i++)
                {
                    x = (float)(i - minBucket) * inc;
                    histogram[i] = (int)(v2 * x + (float)v1 * (1f - x));
                }

                v1 = 500; v2 = 30000;
                // If minBucket equals minThresh the factor becomes infinite, since float division
                // does not throw.
                inc = 1f / (float)(minBucket - minThresh);
                for(int i = minThresh; i <= minBucket; i++)
                {
                    x = (float)(i - minThresh) * inc;
                    histogram[i] = (int)(v2 * x + (float)v1 * (1f - x));
                }
                inc = 1f / (float)minThresh;
                for(int i = 0; i <= minThresh; i++)
                    histogram[i] = (int)(v1 * ((float)i * inc));

                // fv + 1 reaches at most 512 for positive samples; its fraction interpolates
                // between buckets.
                for(int i = 0; i < input.length; i++)
                {
                    final int sample = input[i];
                    if(sample >= 0)
                    {
                        final int fv = sample >>> 6;
                        final int w2 = sample & 0x3f;
                        final int w1 = 64 - w2;

                        output[i] = (histogram[fv] * w1 + histogram[fv + 1] *
                            w2)>>>6;
                    }
                    else
                    {
                        // Negative samples use -sample - 1 so -32768 still maps into range, and
                        // the sign is restored after.
                        final int fv = (- sample - 1)>>>6;
                        final int w2 = (- sample - 1)&0x3f;
                        final int w1 = 64 - w2;

                        output[i] = - ((histogram[fv] * w1 + histogram[fv + 1]
                            * w2)>>>6);
                    }
                }
            }
            catch(java.lang.Throwable t)
            {
                // Errors are only printed; the processor still moves on to 300.
                t.printStackTrace();
            }
            return 300;
        }
        return 1024;
    }
}
