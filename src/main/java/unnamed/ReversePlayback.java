/*
 * Writes the input samples into output in reverse order, with step reporting progress on a 0 to
 * 1024 scale.
 */
package unnamed;

public final class ReversePlayback extends WavProcessor {
    private int reversedCount;

    protected final void init() {
        output = new int[input.length];
        reversedCount = 0;
    }

    protected final void release() {
    }

    /**
     * Each call fills output from reversedCount to the end, then advances it by 8000, capped at
     * total; with 20000 samples the calls return 409, 819, then 1024.
     */
    protected final int step() {
        final int total = input.length;
        int remaining = total - reversedCount;
        for (int i = 0; i < remaining; i++) {
            output[reversedCount + i] = input[input.length-1-(reversedCount+i)];
        }
        reversedCount += 8000;
        if (reversedCount > total) {
            reversedCount = total;
        }
        return (reversedCount << 10) / total;
    }

}
