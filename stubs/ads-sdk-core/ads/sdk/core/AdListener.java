// Stand-in for the ad SDK's listener of a shown ad (ads.sdk.core, not served).
package ads.sdk.core;

public interface AdListener {
    void onAdClose();
}
