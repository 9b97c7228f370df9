// Stand-in for TikTok's open SDK (com.bytedance.sdk.open.tiktok), which the registry doesn't
// serve. No TikTok app or server is reached here: init keeps the configuration.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    public static void init(TikTokOpenConfig tikTokOpenConfig) {
        config = tikTokOpenConfig;
    }

    public static TikTokOpenConfig getConfig() {
        return config;
    }
}
