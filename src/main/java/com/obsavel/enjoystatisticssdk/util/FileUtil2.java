package com.obsavel.enjoystatisticssdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.network.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The device uuid kept in a file on shared storage too, so that it outlives a reinstall.
 */
public class FileUtil2 {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The root that the uuid file goes under: shared storage. */
    public static String getExternalRoot(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The text of root/relativePath, or "" when it is missing or unreadable. */
    public static String readFile(String root, String relativePath) {
        File file = new File(root, relativePath);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        } catch (Exception e) {
            LogUtil.e("read uuid file error: " + e.getMessage());
            return "";
        }
    }

    /** Writes the uuid to the file that CommonData.loadData reads back. */
    public static void saveToExternal(Context context, String uuid) {
        File file = new File(getExternalRoot(context), ".videoshowsta/" + CommonData.getInstance().getPackageName()
                + "/" + EnjoyStaInternal.getInstance().getServerVersion() + "_data_id.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(uuid.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("save uuid file error: " + e.getMessage());
        }
    }
}
