/*
 * Streams integer samples through a circular window of 1 << order values while keeping a running
 * sum of that window. processClipped outputs the sample from half a window back minus the window
 * mean, clamped to the 16-bit range; processUnclipped outputs the window mean alone. Both methods
 * share the buffer, sum and position, so successive calls on either one continue the same stream.
 */
package unnamed;

public final class DelayFilter {
    private final int order;
    private final int size;
    private final int mask;
    private final int half;
    private final int[] buffer;
    private int position;
    private int sum;

    public DelayFilter(int order) {
        this.order = order;
        // The window size is a power of two, so indexes wrap with & mask; e.g. order 3 gives size
        // 8, mask 7 and half 4.
        this.size = 1 << this.order;
        this.mask = this.size - 1;
        this.half = this.size / 2;
        this.buffer = new int[this.size];
        this.position = 0;
        this.sum = 0;
    }

    // the offsets are ignored; input and output are always read and written from index 0
    public final void processClipped(int[] input, int inOff, int[] output, int outOff, int count) {
        int i = 0;
        while (i < count) {
            int x = input[i];
            // Adding the new sample and subtracting the one it overwrites keeps sum equal to the
            // total of the last size inputs.
            this.sum += x - this.buffer[this.position & this.mask];
            this.buffer[this.position & this.mask] = x;
            int y = this.buffer[this.position + this.half & this.mask] - (this.sum >> this.order);
            if (y > 32767) {
                y = 32767;
            } else if (y < -32768) {
                y = -32768;
            }
            output[i] = y;
            ++this.position;
            ++i;
        }
    }

    public final void processUnclipped(int[] input, int inOff, int[] output, int outOff, int count, boolean resetToZero) {
        int i = 0;
        while (i < count) {
            int x = input[i];
            this.sum += x - this.buffer[this.position & this.mask];
            this.buffer[this.position & this.mask] = x;
            output[i] = this.sum >> this.order;
            ++this.position;
            ++i;
        }
    }
}
