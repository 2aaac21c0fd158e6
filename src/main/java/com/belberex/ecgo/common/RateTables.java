/*
 * Two fixed tables indexed the same way: rowSpans[t] and endOffsets[t] both belong to device type
 * t.
 */
package com.belberex.ecgo.common;

/**
 * Per device type (the DeviceSettings index): how many annotation rows after a pair end the QRS
 * detector searches for the S point, and how many samples (about 40 ms) past it the end moves.
 */
public final class RateTables {
    public static final int[] rowSpans = {6, 6};
    public static final int[] endOffsets = {38, 14};
}
