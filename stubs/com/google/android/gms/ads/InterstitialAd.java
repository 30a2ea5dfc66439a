// Stand-in for Google Mobile Ads (an ad service, not served to this build): the interstitial loads
// at once and, when shown, closes at once and tells its listener. It shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mbLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mbLoaded = true;
    }

    public boolean isLoaded() {
        return mbLoaded;
    }

    public void show() {
        if (!mbLoaded) {
            return;
        }
        mbLoaded = false;
        mAdListener.onAdClosed();
    }
}
