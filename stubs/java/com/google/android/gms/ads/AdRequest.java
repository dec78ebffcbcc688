// Stand-in for Google Mobile Ads' ad request (play-services-ads, not served): carries nothing, as no
// ad network is reached here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
