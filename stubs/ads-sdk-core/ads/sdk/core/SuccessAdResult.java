// Stand-in for the ad SDK's loaded-ad result (ads.sdk.core, not served); the no-fill SDK makes none.
package ads.sdk.core;

public class SuccessAdResult {
    public final Object ad;
    public final String adPlacement;
    public final String placement;

    public SuccessAdResult(Object ad, String adPlacement, String placement) {
        this.ad = ad;
        this.adPlacement = adPlacement;
        this.placement = placement;
    }

    public Object getAd() {
        return ad;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getPlacement() {
        return placement;
    }
}
