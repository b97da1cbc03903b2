/*
 * Returns a new Bundle asking for ad content rated at most "G".
 */
package com.lantelix.scratch;

import android.os.Bundle;

public class AdHelper {
    
    public static Bundle getGAdContentRatingBudle() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        return extras;
    }
    
}
