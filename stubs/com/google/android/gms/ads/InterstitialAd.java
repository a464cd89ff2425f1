// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here): requests are
// taken and never filled, so the listener's onAdLoaded never runs and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
