// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad network:
// initialising does nothing, and every ad reports a no-fill error.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
