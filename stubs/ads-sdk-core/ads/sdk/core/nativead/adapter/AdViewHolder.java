// Stand-in for the ad SDK's view holder of a native-ad layout (ads.sdk.core, not served).
package ads.sdk.core.nativead.adapter;

import android.view.View;

public class AdViewHolder {
    public final View rootView;

    public AdViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public <T extends View> T getView(int id) {
        return rootView.findViewById(id);
    }
}
