/*
 * Stand-in for the Google Mobile Ads listener (the ad service is not rebuilt here).
 * The callbacks the app overrides, all empty; the stand-in AdView never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
