// Stand-in for the ad SDK's loading API (ads.sdk.core, not served): every load completes without
// an ad, the cache stays empty, and showing or previewing does nothing.
package ads.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sysalor.baseadlibrary.NativeAdContentView;

import io.reactivex.Observable;

public class AdLoadApi {
    private final AdCache<SuccessAdResult> adCache = new AdCache<>();

    public AdCache<SuccessAdResult> getAdCache() {
        return adCache;
    }

    public Observable<Object> loadAd(String adPlacement) {
        return Observable.empty();
    }

    public Observable<Object> loadRewardedVideoAd(Activity activity, String adPlacement) {
        return Observable.empty();
    }

    public View getAdView(Object ad, String adPlacement, NativeAdContentView contentView) {
        return null;
    }

    public void previewAd(Context context, String adPlacement) {
    }

    public void destroyAd(String adPlacement) {
    }

    public void showInterstitialAd(Object ad, String placement, AdListener listener) {
    }

    public void showRewardedVideoAd(Object ad, String placement, AdListener listener) {
    }
}
