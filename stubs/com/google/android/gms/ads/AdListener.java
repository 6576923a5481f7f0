// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network:
// what an ad reports; each callback does nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
