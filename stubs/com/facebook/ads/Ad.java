// Stand-in for Facebook Audience Network (not rebuilt here): an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
