package com.dorritec.rating;

/**
 * Both values are public and mutable, so they must be set before installApp or the dialog reads
 * them.
 */
public class RateHelper {
    /**
     *
     * @RATE_DAY_1 - First Show Rating dialog after this day.
     * @RATE_DAY_2 - If not done rating next rate day randomize between 1 & RATE_DAY_2.
     */
    public static int RATE_DAY_1 = 10;
    public static int RATE_DAY_2 = 3;
}
