/*
 * Holds one helper that returns the larger of two ints through Math.max.
 */
package util;

public class MathUtil {

    public static int max(int a, int b) {
        return Math.max(a, b);
    }
}
