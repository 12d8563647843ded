/*
 * Stand-in for Google Mobile Ads' full-screen ad (play-services-ads is not served here).
 * It serves no ads: a requested ad counts as loaded at once, and show() closes it straight away,
 * so the listener's onAdClosed runs as it would after the user closed a real one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(AdRequest.TAG, "interstitial requested");
        mLoaded = true;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        Log.d(AdRequest.TAG, "interstitial shown");
        mLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdClosed();
        }
    }
}
