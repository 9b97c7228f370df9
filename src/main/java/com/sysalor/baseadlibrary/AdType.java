/*
 * Holds the ad type names as string constants on a source-only annotation, referenced as
 * AdType.AD_TYPE_BANNER and similar.
 */
package com.sysalor.baseadlibrary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface  AdType{
    String AD_TYPE_BANNER="banner";
    String AD_TYPE_INTERSTITIAL="interstitial";
    String AD_TYPE_REWARDED_VIDEO="rewardedvideo";
    String AD_TYPE_NATIVE="native";
    String AD_TYPE_SPLASH="splash";
}
