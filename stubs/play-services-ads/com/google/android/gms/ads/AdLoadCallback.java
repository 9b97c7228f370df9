// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
// It never shows a real ad: every load answers "no fill".
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}

    /** Used by the stand-in's ad types: answers a load with "no fill". */
    public static void answerNoFill(AdLoadCallback<?> callback) {
        LoadAdError.noFill(callback);
    }
}
