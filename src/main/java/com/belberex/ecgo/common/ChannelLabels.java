/*
 * Fixed lead-name tables for labelling ECG channels by index.
 */
package com.belberex.ecgo.common;

/**
 * Lead names. labels holds the twelve leads in display order; labelsByType has one row per device
 * type (the DeviceSettings index) and names each channel as the server's ECG_CHANNEL_ keys do.
 */
public final class ChannelLabels {
    public static final String[] labels = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};
    /**
     * Row 1 is the labels array itself, not a copy; row 0 names the one channel of type 0.
     */
    public static final String[][] labelsByType = {{"I"}, labels};
}
