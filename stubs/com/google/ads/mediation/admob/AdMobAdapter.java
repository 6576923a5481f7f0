// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network:
// the adapter class that keys the network extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
