// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network:
// the banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
