/*
 * Stand-in for TalkingData game analytics (not served by a registry): it keeps the platform type and the
 * activity being tracked.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

public class TalkingDataGA {
    public static int sPlatformType = 0;
    private static Activity resumedActivity = null;

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public static Activity getResumedActivity() {
        return resumedActivity;
    }
}
