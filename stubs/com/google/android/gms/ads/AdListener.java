// Stand-in for Google Mobile Ads' AdListener (the ad service is not served here): the callbacks
// that the app overrides. The stand-in's ads never load, so they are never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
