// Stand-in for the ad SDK's cache of loaded ads (ads.sdk.core, not served): always empty.
package ads.sdk.core;

public class AdCache<T> {
    public boolean hasCache(String adPlacement) {
        return false;
    }
}
