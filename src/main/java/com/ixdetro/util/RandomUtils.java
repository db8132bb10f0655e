/*
 * One Random, shared by all callers and created when the class loads, hands out bounded ints.
 */
package com.ixdetro.util;

import java.util.Random;

public class RandomUtils {

    private static final Random sRandom = new Random();

    /**
     * Returns an int in [0, n); n must be positive.
     */
    public static int getRandom(int n) {
        return sRandom.nextInt(n);
    }
}
