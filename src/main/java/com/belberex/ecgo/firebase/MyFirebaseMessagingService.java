/*
 * Turns notification times given in seconds into display text.
 */
package com.belberex.ecgo.firebase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push service's helper that the notification rows use to show a time. The push service itself
 * (Firebase messaging) is not part of this build.
 */
public class MyFirebaseMessagingService {
    /** A time given in seconds since 1970, as "HH:mm dd/MM/yyyy" in this device's time zone. */
    public static String formatTimestamp(int epochSeconds) {
        // The 1000L makes the product a long, so large second counts don't overflow int; Locale.US
        // keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US).format(new Date(epochSeconds * 1000L));
    }
}
