package unnamed;

public abstract class WavProcessor
{
    protected int[] input, output;
    /**
     * -1 means idle; from 0 up to 1024 it is the progress last returned, and 1024 means done.
     */
    private int state = -1;

    /**
     * sampleRate is never used. Any failure in init() resets the processor and rethrows as
     * unchecked.
     */
    public final void start(int[] samples, int sampleRate)
    {
        try
        {
            state = 0;
            input = samples;
            init();
        }
        catch(Throwable t)
        {
            fail(t.toString());
        }
    }

    public final int process()
    {
        // Rejects calls before start() and after finishing.
        if(state < 0 || state >= 1024)
            fail("Call to process() in illegal state!");

        int progress = -1;
        try
        {
            progress = step();
        }
        catch(Throwable t)
        {
            fail(t.toString());
        }
        // Progress must never go backwards and never pass 1024.
        if(progress < state || progress > 1024)
            fail("Illegal progress returned!");

        state = progress;
        return progress;
    }

    public final int[] finish()
    {
        // Taken before reset(), which nulls output.
        int[] buf = output;
        reset();
        return buf;
    }

    protected abstract void init();
    protected abstract int step();
    protected abstract void release();
    public final int getState() {return state;}

    public final void reset()
    {
        state = -1;
        release();
        input = output = null;
    }

    private final void fail(String message)
    {
        System.out.println("WavProc EXCEPTION:\n" + message);
        System.out.flush();
        reset();
        // throwUnchecked always throws, so this throw is never reached; it only lets the compiler
        // see that fail never returns.
        throw WavProcessor.<RuntimeException>throwUnchecked(
            new Exception("WavProc EXCEPTION:\n" + message));
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(
      Throwable thrown) throws T
    {
        throw (T)thrown;
    }

    /**
     * Crossfades the first size + 1 samples of a into b, then copies
     * the rest of a into b up to total.
     */
    public static final void crossfade(int[] a,int sa,int[] b,int sb,
      int size,int total)
    {
        if(size > total)
            throw new IllegalArgumentException();

        // Integer division, so step * size can fall below 32768: size 3 gives step 10922 and x2
        // starting at 32766. size 0 divides by zero.
        final int step = 32768 / size;
        int x1 = 0, x2 = step * size, i = 0;

        for(; i <= size; i++)
        {
            // Weights are in 1/32768 units and move from all-b to all-a across the fade.
            int s = ((a[sa + i] * x1 + b[sb + i] * x2) >> 15);
            b[sb + i] = s;
            x1 += step;
            x2 -= step;
        }

        // After the fade, b becomes a plain copy of a.
        for(; i < total; i++)
            b[sb + i] = a[sa + i];
    }

    /**
     * Linearly interpolates samples of a between positions sa and ea
     * into b from s to e.
     */
    public static final void interpolate(int[] a,int sa,int ea,int[] b,int s,
      int e)
    {
        // Positions are fixed point with 10 fraction bits.
        final int es = (ea - sa)<<10;
        // Spread over the output span e - s; with e = s this divides by zero.
        final int inc = es / (e - s);
        int x1 = sa<<10;

        while(s <= e)
        {
            final int a1 = x1 >>> 10;
            final int a2 = x1 & 0x3ff;
            final int a3 = 1024 - a2;
            // Reads a[a1 + 1], so the source needs one sample past each read position; +512
            // rounds.
            b[s++] = (a[a1] * a3 + a[a1 + 1] * a2 + 512) >> 10;
            x1 += inc;
        }
    }
}
