package com.torratec.chinesename.libs;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: the interstitial ad flow. A screen that shows ads calls setupAds;
 * enterInterstitialAdFlow always ends in onInterstitialAdClosed, right away when no ad is loaded.
 */
public class SQZActivity extends AppCompatActivity {
    protected InterstitialAd mInterstitialAd;
    protected boolean mbInterstitialAdLoadFailed;

    protected void setupAds() {
        mbInterstitialAdLoadFailed = false;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int iErrorCode) {
                mbInterstitialAdLoadFailed = true;
            }

            @Override
            public void onAdClosed() {
                onInterstitialAdClosed();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    protected void enterInterstitialAdFlow() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            onInterstitialAdClosed();
        }
    }

    protected void onInterstitialAdClosed() {
    }
}
