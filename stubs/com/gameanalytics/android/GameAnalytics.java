/* Stand-in for the GameAnalytics SDK, which no registry serves: it logs each call and sends nothing. */
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public class GameAnalytics {

    private static final String TAG = "GameAnalytics";

    public static void initialise(Context context, String gameKey, String secretKey) {
        Log.d(TAG, "initialise");
    }

    public static void startSession(Context context) {
        Log.d(TAG, "startSession");
    }

    public static void stopSession() {
        Log.d(TAG, "stopSession");
    }
}
