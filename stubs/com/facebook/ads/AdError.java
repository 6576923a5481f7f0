// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad network:
// the error that every load reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
