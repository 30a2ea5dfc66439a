// Stand-in for Google Mobile Ads (an ad service, not served to this build): the ad events that the
// app listens to, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int iErrorCode) {
    }

    public void onAdClosed() {
    }
}
