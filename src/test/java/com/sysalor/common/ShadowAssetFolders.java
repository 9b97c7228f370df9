package com.sysalor.common;

import android.content.res.AssetManager;
import android.os.Build;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric's AssetManager.list (its ApkAssets.ForEachFile) names a subfolder only from a zip
 * entry of its own, which aapt doesn't write, and names every file below the folder with its
 * relative path ("Emoji/smile.png" for list("emoji")). As Android does, this lists the folder's own
 * children: a file, or the first folder of a deeper path. Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, isInAndroidSdk = false)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) return null;
        Set<String> children = new LinkedHashSet<>();
        for (String name : names) children.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        return children.toArray(new String[0]);
    }
}
