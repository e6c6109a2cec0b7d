// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): it never fills.
package com.facebook.ads;

public interface Ad {
}
