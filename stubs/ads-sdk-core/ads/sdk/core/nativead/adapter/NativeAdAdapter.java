// Stand-in for the ad SDK's native-ad adapter (ads.sdk.core, not served): inflates the app's ad
// layout and lets the subclass bind its views into the ad's content view.
package ads.sdk.core.nativead.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.sysalor.baseadlibrary.NativeAdContentView;

public abstract class NativeAdAdapter {
    private final NativeAdContentView adView = new NativeAdContentView();

    public NativeAdAdapter(Context context, int adLayoutId) {
        setAdViewConvert(new AdViewHolder(LayoutInflater.from(context).inflate(adLayoutId, null)));
    }

    public NativeAdContentView getAdView() {
        return adView;
    }

    public abstract void setAdViewConvert(AdViewHolder viewHolder);
}
