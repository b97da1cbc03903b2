/*
 * Stand-in for the GameAnalytics SDK, which no registry serves: it keeps and logs the session
 * state, and sends nothing.
 */
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public class GameAnalytics {

    private static final String TAG = "GameAnalytics";
    private static boolean initialised;
    private static boolean sessionOpen;

    public static void initialise(Context context, String gameKey, String secretKey) {
        initialised = true;
        Log.d(TAG, "initialise");
    }

    public static void startSession(Context context) {
        sessionOpen = initialised;
        Log.d(TAG, "startSession: " + sessionOpen);
    }

    public static void stopSession() {
        sessionOpen = false;
        Log.d(TAG, "stopSession");
    }
}
