// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad network:
// an ad that an AdListener hears of.
package com.facebook.ads;

public interface Ad {
}
