package unnamed;

/**
 * Estimates pitch and performs spectral analysis on voice input.
 * Implements autocorrelation, predictive coding, and synthesis filtering
 * to extract speech characteristics.
 */
public final class PitchAnalyzer
{
    private static int[] correlations = new int[85];

    /**
     * Results of the last analyze(); pitchLag also serves as the fallback when no peak is found.
     */
    public static int pitchLag,voicing;

    private static final float[] autocorr = new float[11];
    private static final float[] lpcTemp = new float[11];

    private static final float[] outputHistory = new float[10];
    private static int historyPos;
    private static int pulsePhase = 0;

    /**
     * Resets pitch, voicing, and history state to defaults.
     */
    public static final void reset()
    {
        // Default lag, within the searched range of 16 to 100.
        pitchLag = 58;
        historyPos = 0;
        pulsePhase = 0;

        for (int i = 0; i < 10; i++)
            outputHistory[i] = 0f;
    }

    /**
     * Analyzes <code>samples</code> to determine a pitch and computes
     * Linear Predictive Coding coefficients.
     */
    public static final float analyze(int[] samples, float[] coeffs)
    {
        final float[] a = autocorr;
        final int[] s = samples;
        // Needs samples of at least 170 entries: lag i reads up to index 159.
        for(int i = 0, j = 159; i <= 10; i++)
        {
            int autocor = 0;

            int w1 = s[0]>>8;
            int w2 = s[i]>>8;

            // Correlates first differences of the samples, not the samples, with j shrinking by
            // one per lag.
            for(int j2 = 0; j2 <= j; j2++)
            {
                int w3 = s[j2]>>8;
                int w4 = s[j2 + i]>>8;

                autocor += (w3 - w1) * (w4 - w2);

                w1 = w3;
                w2 = w4;
            }

            j--;
            a[i] = (float)autocor / 16384.0f;
        }

        // Levinson-Durbin recursion for the LPC coefficients
        final float[] ac = autocorr, tmp = lpcTemp, lpc = coeffs;

        lpc[0] = 1.0f;

        // Zero energy gives zero coefficients instead of a division by zero.
        float reflCoeff = (ac[0] != 0.0f) ? - ac[1] / ac[0] : 0.0f;
        lpc[1] = reflCoeff;

        float residual = ac[0] * (1.0f - reflCoeff * reflCoeff);

        for(int i = 2; i <= 10; i++)
        {
            float acc = ac[i];
            for(int j = 1; j < i; j++)
                acc += ac[j] * lpc[i - j];

            reflCoeff = (residual != 0.0f) ? - acc / residual : 0.0f;

            for(int j = 1; j < i; j++)
                tmp[j] = lpc[j] + reflCoeff * lpc[i - j];
            for(int j = 1; j < i; j++)
                lpc[j] = tmp[j];

            lpc[i] = reflCoeff;
            residual *= (1.0f - reflCoeff * reflCoeff);
        }

        // Square root of the final prediction error, scaled by 0.33.
        final float gain = (float)Math.sqrt(residual) * 0.33f;
        final int[] buf = samples;

        for(int lag = 16; lag <= 100;)
        {
            // Window limited to five periods and to the 160-sample frame, so lag 100 sums 60
            // products.
            int ev = (lag * 5);
            if(ev > (160 - lag))
                ev = (160 - lag);

            final int maxValue = ev;
            int sum = 0, i = 0;

            while(i < maxValue)
                sum += (buf[i]>>6) * (buf[lag + i++]>>6);

            // Index 0 holds lag 16 and index 84 lag 100.
            correlations[lag - 16] = sum;
            lag++;
        }

        // pick the strongest local peak of the correlations
        int max = Integer.MIN_VALUE, lagFound = - 1;
        // Only interior points can be peaks; a higher triple sum wins only when its centre is a
        // local maximum.
        for(int x1 = 1; x1 < 84; x1++)
        {
            final int c1 = correlations[x1 - 1], c2 = correlations[x1],
                c3 = correlations[x1 + 1];

            if((c1 + c2 + c3) > max)
            {
                if((c2 > c1) && (c2 > c3))
                {
                    lagFound = x1;
                    max = c1 + c2 + c3;
                }
            }
        }

        if(lagFound > - 1)
            lagFound += 16;
        else
            lagFound = pitchLag;

        // Shifted down by 10 and read as voicing: under 100 counts as unvoiced, keeping the
        // previous lag; the top is clamped to 1024.
        if((max = max>>10) < 100)
        {
            max = 0;
            lagFound = pitchLag;
        }
        else if(max > 1024)
            max = 1024;

        voicing = max;
        pitchLag = lagFound;

        return gain;
    }

    /**
     * Runs the samples through the all-pole LPC filter, recursing on its past outputs, so an
     * excitation (VoiceProcessor's pulses and noise) takes on the spectral envelope of the frame.
     */
    public static final void applySynthesisFilter(final int[] samples,final float[] coeffs)
    {
        final int length = samples.length;

        for(int i = 0; i < length; i++)
        {
            float x = samples[i] / 32768.0f;

            // Ten past outputs, newest first, read from the ring buffer; the buffer persists
            // between calls until reset().
            for(int j = 1; j <=
              10; j++)
                x -= coeffs[j] * outputHistory[(historyPos +
                    10 - j) % 10];

            outputHistory[historyPos] = x;
            historyPos++;

            if(historyPos == 10) historyPos = 0;
            // Scaled back to 16-bit range but not clamped.
            samples[i] = (int)(x * 32767f);
        }
    }

    /**
     * Returns the next sample of a pulse train with the given period:
     * a short ramp at the start of each period, silence after it.
     */
    public static final int nextPulseValue(int period,int num)
    {
        // num is unused; the counter is shared by all callers.
        int result;

        if(pulsePhase >= period)
            pulsePhase = 0;

        // A 32-sample ramp from -15 to 16, times 2048, then zero for the rest of the period.
        if(pulsePhase > 31)
            result = 0;
        else
            result = (((pulsePhase)&31) - 15) << 11;

        pulsePhase++;
        return result;
    }
}
