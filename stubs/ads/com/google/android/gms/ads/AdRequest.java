/*
 * Stand-in for Google Mobile Ads' ad request (play-services-ads is not served here).
 * It carries nothing: the stand-in ads load every request.
 */
package com.google.android.gms.ads;

public class AdRequest {
    static final String TAG = "AdsStandIn";

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
