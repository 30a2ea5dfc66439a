/*
 * Splash screen that initializes Mobile Ads, calls the base class's setupAds, and polls until the
 * interstitial is ready before opening ActivityMain. ActivityMain is started for a result, so when
 * it finishes the splash finishes too.
 */
package com.torratec.chinesename;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.torratec.chinesename.libs.SQZActivity;

public class ActivitySplash extends SQZActivity {
    Handler mHandler;
    long mlStartTick;
    int miCheckedTotal;

    // polls every 100 ms until the interstitial is loaded, has failed, or 50 checks have passed
    Runnable mRunnableCheckInterstitial = new Runnable() {
        @Override
        public void run() {
            // A loaded ad and a failed load both end the wait at once. Only a load that is still
            // pending counts toward the limit.
            if (mInterstitialAd.isLoaded())     {
                enterInterstitialAdFlow();
            }   else    {
                if (mbInterstitialAdLoadFailed) {
                    enterInterstitialAdFlow();
                }   else    {
                    miCheckedTotal++;
                    // The first check runs at 200 ms and each later one 100 ms after the last. The
                    // 50th check therefore comes at about 200 + 49 × 100 = 5100 ms, and after it
                    // the flow goes on without the ad.
                    if (miCheckedTotal >= 50)   {
                        enterInterstitialAdFlow();
                    }   else    {
                        mHandler.postDelayed(mRunnableCheckInterstitial, 100);
                    }
                }
            }
        }
    };

    /**
     * Opens ActivityMain for a result so that onActivityResult fires when it closes.
     */
    @Override
    protected void onInterstitialAdClosed() {
        Intent intent;
        intent = new Intent();
        intent.setClass(this, ActivityMain.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the splash once ActivityMain returns, so leaving the main screen does not bring
        // the splash back.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mlStartTick = System.currentTimeMillis();
        mHandler = new Handler();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        setupAds();

        mHandler.postDelayed(mRunnableCheckInterstitial, 200);
    }
}
