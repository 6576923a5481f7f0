// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad network:
// what a full-screen ad reports.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
