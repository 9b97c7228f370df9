// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
// It never shows a real ad: every load answers "no fill".
package com.google.android.gms.ads;

public class VideoController {
    public abstract static class VideoLifecycleCallbacks {}

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}

    public void stop() {}
}
