/*
 * Stand-in for Google Mobile Ads' listener (play-services-ads is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
