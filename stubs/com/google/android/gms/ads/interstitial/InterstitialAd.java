// Stand-in for the Google Mobile Ads SDK, which no registry here serves: nothing goes over the network and no ad is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    /** Answers on the main thread, later, as a real load does; it always succeeds here. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** Shows nothing. */
    public void show(Activity activity) {
    }
}
