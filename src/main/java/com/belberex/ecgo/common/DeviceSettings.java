/*
 * Holds fixed per-device tables as parallel two-entry arrays, plus two static helpers: one builds
 * a channel label from ChannelLabels, the other reports whether a connected network is active.
 */
package com.belberex.ecgo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Contains the settings for each device supported
 */
public final class DeviceSettings {

    static {
        String[] deviceTypeNames = {"ECGo", "ECGo12"};
    }

    /** Types of devices supported by the application. */
    public enum DeviceType {
        NONE, 
        OLD_INOTUS,
        ECGo_1_CHANNEL,
        ECGo_12_CHANNEL,
        EEG_1_CHANNEL,
        EEG_12_CHANNEL,
        BLOOD_PRESSURE_HAND_CUFF,
        BLOOD_PRESSURE_BICEP,
        BLOOD_GLUCOSE,
        SPO2,
        RESPIRATOR,
        BLOOD_PRESSURE,
    }

    /**
     * These arrays line up with deviceTypes by position: entry 0 belongs to ECGo_1_CHANNEL and
     * entry 1 to ECGo_12_CHANNEL, so keeping them aligned means adding an entry at the same
     * position in every array.
     */
    public static final int[] channelCounts = {1, 12};
    public static final int[] samplesPerSecond = {960, 360};
    public static final DeviceType[] deviceTypes = {
            DeviceType.ECGo_1_CHANNEL,
            DeviceType.ECGo_12_CHANNEL
    };
    public static final int[] leadCounts = {1, 12};
    public static final int[] leadsPerPage = {1, 3};
    public static final int[] onsetSearchOffsets = {15, 5};
    public static final int[] endSearchOffsets = {15, 5};
    public static final int[] labelOffsetsX = {24, 9};
    public static final int[] labelOffsetsY = {230, 86};
    public static final int[] sampleRates = {50, 19};
    public static final int[] rateStartSamples = {4560, 1710};
    public static final int[] peakWindowBefore = {10, 6};
    public static final int[] peakWindowAfter = {10, 6};
    public static final int[] rawMarkerOffsets = {-39, -94};
    public static final int[] processedMarkerOffsets = {1, 0};
    public static final int[] peakSearchOffsets = {25, 85};

    /**
     * Channel 0 returns an empty string. Otherwise the channelType argument picks the row of
     * ChannelLabels.labelsByType, and the result gets an "_ch" suffix.
     */
    public static String getChannelLabel(int channelType, int channel) {
        if (channel != 0) {
            return ChannelLabels.labelsByType[channelType][channel] + "_ch";
        } else {
            return "";
        }
    }

    //check internet connect
    public static boolean isNetworkAvailable( Context context) {

        // Without a context the connectivity service cannot be reached, so the answer is simply
        // offline.
        if(context == null){
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        // getSystemService may return null; activeNetwork then stays null and the check below
        // yields false.
        if (manager != null) {
            activeNetwork = manager.getActiveNetworkInfo();
        }
        // Only a network that exists and reports itself connected counts; one still connecting
        // gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
