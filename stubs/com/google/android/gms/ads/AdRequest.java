// Stand-in for Google Mobile Ads (an ad service, not served to this build): a request carries
// nothing, as there is no ad network to ask.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
