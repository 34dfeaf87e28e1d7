// Stand-in for the ad service's listener (com.google.android.gms.ads): the callbacks that the
// screens override, each doing nothing here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
