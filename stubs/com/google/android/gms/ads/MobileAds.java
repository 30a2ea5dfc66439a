// Stand-in for Google Mobile Ads (an ad service, not served to this build): only the member that
// the app calls. There is no ad network to set up, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String strApplicationId) {
    }
}
