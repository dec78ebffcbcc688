// Stand-in for Google Mobile Ads' reward (play-services-ads, not served): never handed out, as no
// ad is ever shown here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
