// Stand-in for TikTok's open SDK (com.bytedance.sdk.open.tiktok), which the registry doesn't
// serve: the app's client key for TikTokOpenApiFactory.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    public final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
