/*
 * Tells whether the device reports a named system feature, by exact name match over
 * getSystemAvailableFeatures.
 */
package com.sysalor.photolab.utils;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

public class FeatureChecker {

    static {
        // Class initialization fails if PackageManager lacks that method, so check() can call it
        // with no guard of its own.
        try{
            PackageManager.class.getMethod("getSystemAvailableFeatures");
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public static boolean check(String feature, PackageManager pm){
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        boolean res = false;
        for (FeatureInfo f : features) {
            if (feature.equals(f.name)){
                res = true;
                break;
            }
        }
        return res;
    }
}
