// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad network:
// the banner size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
