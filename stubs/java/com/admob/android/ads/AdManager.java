/*
 * Stand-in for the closed AdMob library's AdManager, which no registry serves: it keeps the
 * settings it is given.
 */
package com.admob.android.ads;

public class AdManager {
    private static String publisherId;
    private static boolean allowUseOfLocation;

    public static void setPublisherId(String id) {
        publisherId = id;
    }

    public static void setAllowUseOfLocation(boolean allow) {
        allowUseOfLocation = allow;
    }
}
