/*
 * Stand-in for Google Mobile Ads' banner view (play-services-ads is not served here).
 * It serves no ads: a requested banner shows the plain word "Ad" so the app's own show/hide rules
 * can be seen and run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(AdRequest.TAG, "banner requested");
        setText("Ad");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
