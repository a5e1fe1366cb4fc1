/*
 * Pseudo-random int generator summing a Weyl counter, a 13/17/5 xorshift and an add-with-carry
 * pair on each nextRaw call. The long constructor seeds the first two from the seed's low and high
 * 32 bits.
 */
package unnamed;

public final class XorShiftRandom {
    private int weyl;
    private int xorshift;
    private int lagged;
    private int sum;
    private int carry;

    public XorShiftRandom() {
        reseed(123456789, 362436069, 21288629);
    }

    public XorShiftRandom(long seed) {
        reseed((int) seed, (int) (seed >> 32), 21288629);
    }

    private void reseed(int x, int y, int z) {
        this.weyl = x;
        this.xorshift = y;
        this.lagged = z;
        sum = 14921776;
        carry = 0;
    }

    public final int nextRaw() {
        // Weyl step, xorshift step and add-with-carry step, combined
        weyl += 545925293;
        xorshift ^= xorshift << 13;
        xorshift ^= xorshift >>> 17;
        xorshift ^= xorshift << 5;
        int t = lagged + sum + carry;
        lagged = sum;
        carry = t >>> 31;
        sum = t & 0x7FFFFFFF;
        return weyl + xorshift + sum;
    }

    public final int nextIntInRange(int min, int max) {
        // Masking clears the sign bit so the remainder is non-negative; e.g. min 1, max 6 gives 1
        // plus 0 to 5.
        return min + (nextRaw() & 0x7FFFFFFF) % (max - min + 1);
    }
}
