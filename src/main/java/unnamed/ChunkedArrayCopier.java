/*
 * Copies input into a same-length output array; init resets the counter, then repeated step calls
 * move it on by 8000 and report progress.
 */
package unnamed;

public final class ChunkedArrayCopier extends WavProcessor
{

    private int copied;

    protected final void init()
    {
        output = new int[input.length];
        copied = 0;
    }
    protected final void release()
    {

    }

    // returns the progress, 0..1024
    protected final int step()
    {
        int togo = input.length - copied;
        for (int i = 0; i < togo; i++)
            output[copied + i] = input[copied + i];

        copied += 8000;

        if (copied > input.length)
            copied = input.length;

        // Progress is out of 1024: 8000 of 16000 gives (8000 << 10) / 16000 = 512.
        return (copied << 10) / input.length;
    }

}
