/*
 * Absolute value of an int, found by negating negative input.
 */
package unnamed;

public final class IntMath {
    public static final int abs(int i) {
        if (i < 0)
            i = -i;
        return i;
    }
}
