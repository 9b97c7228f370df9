// Stand-in for the photo lab's ad SDK (ads.sdk.core, not served): its entry point. The SDK never
// fills: no ad loads, nothing is cached, nothing shows.
package ads.sdk.core;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final AdLoadApi adLoadApi = new AdLoadApi();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdLoadApi getAdLoadApi() {
        return adLoadApi;
    }
}
