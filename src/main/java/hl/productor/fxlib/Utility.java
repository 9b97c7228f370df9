/*
 * Static helpers for an effects engine: they read JSON configuration files from effect or theme
 * folders to pick an engine type, filter type and sound settings, and rebuild material files from
 * source parts. They also probe the device (OpenGL ES version, total memory, HarmonyOS) to rank
 * rendering capability, and classify width/height ratios into five standard aspects. The only
 * shared state is the cached GL version, filled by the first getGLEsVersion call and read by every
 * capability check. U3dFileDecompress depends on the two private config readers and on
 * findFileList to choose which files to produce.
 */
package hl.productor.fxlib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import hl.productor.aveditor.FXE.Merger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utility {

    /**
     * The order of the constants matters: capability checks compare ordinal() values, so new
     * versions must be inserted in ascending order.
     */
    public enum GL_VERSION {
        GL_00000000,
        GL_00010001,
        GL_00020000,
        GL_00030000,
        GL_00030001,
        GL_00030002
    }

    public enum EFFECT_TYPE {
        FX_SOUND,
        PIP_NEW,
        SUBTITLE_STYLE,
        THEME_NEW,
        TRANSITION,
        NONE
    }

    /**
     * Cache for getGLEsVersion; GL_00000000 marks "not queried yet", and no device value maps to
     * it, so the device is queried at most once per process.
     */
    static GL_VERSION glVersion = GL_VERSION.GL_00000000;

    static final float aspectType16v9 = 16.0f / 9;
    static final float aspectType9v16 = 9.0f / 16;
    static final float aspectType4v3 = 4.0f / 3;
    static final float aspectType3v4 = 3.0f / 4;
    static final float aspectType1v1 = 1;

    /**
     * Midpoints between neighbouring aspect constants, in descending order: about 1.556, 1.167,
     * 0.875 and 0.656. getMaterialTypeFromAspect relies on this order.
     */
    static float[] aspectDistinguish = new float[]{
            (aspectType16v9 + aspectType4v3) / 2,
            (aspectType4v3 + aspectType1v1) / 2,
            (aspectType1v1 + aspectType3v4) / 2,
            (aspectType3v4 + aspectType9v16) / 2
    };

    /**
     * Returns ENGINE_TYPE_1 when no file is readable or EngineType is false or absent. Otherwise
     * it returns ENGINE_TYPE_3 if an effectList entry matches this folder and has is_append_clip
     * 3, and ENGINE_TYPE_2 if not. Any exception after EngineType is read as true still yields
     * ENGINE_TYPE_2, because engine2Flag keeps its value. This includes a missing effectList.
     */
    public static EngineType getEngineType(String strDirPath, int engine2Type) {
        boolean engine2Flag = false;
        String jsonStr = null;
        try {
            switch (engine2Type) {
                case 0:
                    // Type 0 checks the parent folder's config.json first and falls back to the
                    // folder's own file only when that read is empty or null.
                    jsonStr = FileUtil.read(strDirPath + "/../config.json");
                    if (TextUtils.isEmpty(jsonStr)) {
                        jsonStr = FileUtil.read(strDirPath + "/config.json");
                    }
                    break;
                case 2:
                case 3:
                    jsonStr = FileUtil.read(strDirPath + "/sound.json");
                    break;
                default:
                    jsonStr = FileUtil.read(strDirPath + "/config.json");
                    break;
            }
            if (jsonStr == null) {
                return EngineType.ENGINE_TYPE_1;
            }

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("EngineType")) {
                engine2Flag = jsonObject.getBoolean("EngineType");
            }
            if(engine2Flag){//如果是引擎2
                // Keeps the two characters before the last slash plus the last segment, e.g.
                // "/a/themes/12/fx" gives "12/fx", which is compared with each entry's path. If
                // the last slash sits before index 2, this throws and is caught.
                String relateDir = strDirPath.substring(strDirPath.lastIndexOf('/') - 2);
                JSONArray jsonArray = jsonObject.getJSONArray("effectList");
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String path = "";
                    if(jsonObj.has("path")){
                        path = jsonObj.getString("path");
                    }
                    if(path.equals(relateDir)){
                        if(jsonObj.has("is_append_clip")){
                            if(jsonObj.getInt("is_append_clip") == 3){
                                return EngineType.ENGINE_TYPE_3;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!engine2Flag) {
            return EngineType.ENGINE_TYPE_1;
        } else {
            return EngineType.ENGINE_TYPE_2;
        }
    }

    /**
     * Returns the integer Type from config.json, or 0 when the file is unreadable, the key is
     * absent or parsing fails.
     */
    public static int getEngine2FilterType(String strDirPath) {
        int type = 0;
        try {
            String jsonStr = FileUtil.read(strDirPath + "/config.json");
            if (jsonStr == null) {
                return 0;
            }

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("Type")) {
                type = jsonObject.getInt("Type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }


    /**
     * sound.json takes priority over config.json. The result is 0 when neither file is readable or
     * parsing fails, and 1 when the file parses but has no play_mode.
     */
    public static int getFxSoundPlayMode(String fxThemePath) {
        int playModel = 0;
        try {
            String soundJsonStr = FileUtil.read(fxThemePath + "/sound.json");
            if (soundJsonStr == null) {
                soundJsonStr = FileUtil.read(fxThemePath + "/config.json");
                if (soundJsonStr == null) {
                    return 0;
                }
            }
            JSONObject jsonObject = new JSONObject(soundJsonStr);
            if (jsonObject.has("play_mode")) {
                playModel = jsonObject.getInt("play_mode");
            } else {
                playModel = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playModel;
    }

    /**
     * Same file lookup as getFxSoundPlayMode. A missing file or missing key gives 2000, but a
     * parse failure leaves duration at 0. The integer value is widened to float.
     */
    public static float getFxSoundSelfDuration(String fxThemePath) {
        float duration = 0;
        try {
            String soundJsonStr = FileUtil.read(fxThemePath + "/sound.json");
            if (soundJsonStr == null) {
                soundJsonStr = FileUtil.read(fxThemePath + "/config.json");
                if (soundJsonStr == null) {
                    return 2000;
                }
            }
            JSONObject jsonObject = new JSONObject(soundJsonStr);
            if (jsonObject.has("duration")) {
                duration = jsonObject.getInt("duration");
            } else {
                duration = 2000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Substring tests run in a fixed order and the first hit wins, so a string containing both
     * "theme_new" and "transition" yields THEME_NEW. A null argument throws NullPointerException.
     */
    public static EFFECT_TYPE getEffectType(String effectType) {
        if (effectType.indexOf("fx-sound") != -1) {
            return EFFECT_TYPE.FX_SOUND;
        }

        if (effectType.indexOf("pip_new") != -1) {
            return EFFECT_TYPE.PIP_NEW;
        }

        if (effectType.indexOf("subtitle-style") != -1) {
            return EFFECT_TYPE.SUBTITLE_STYLE;
        }

        if (effectType.indexOf("theme_new") != -1) {
            return EFFECT_TYPE.THEME_NEW;
        }

        if (effectType.indexOf("transition") != -1) {
            return EFFECT_TYPE.TRANSITION;
        }
        return EFFECT_TYPE.NONE;
    }

    /**
     * Walks the tree depth-first and appends matches to the caller's list. A file matches when
     * format appears anywhere in its absolute path, not only at the end. Non-matching files also
     * reach the recursive call, which returns at once because they are not directories.
     */
    public static void findFileList(File dir, List<String> fileList, String format) {
        String strFile;
        if (!dir.exists() || !dir.isDirectory())// 判断是否存在目录
        {
            return;
        }
        String[] files = dir.list();// 读取目录下的所有目录文件信息
        for (int i = 0; i < files.length; i++) {// 循环，添加文件名或回调自身
            File file = new File(dir, files[i]);
            if (file.isFile()
                    && file.getAbsolutePath().lastIndexOf(format) != -1) {// 如果为文件，则添加入文件列表
                // The added path is built from dir as given, so a relative starting directory
                // yields relative paths.
                strFile = dir + "/" + file.getName();
                fileList.add(strFile);
            } else {// 如果为目录，则递归调用自身
                findFileList(file, fileList, format);
            }

        }
    }

    /**
     * Returns an empty set when config.json is missing or has no supportSizes. On a parse error it
     * returns the sizes added before the failure.
     */
    private static Set<Integer> getThemeSupportSizeArray(String strDirPath) {
        Set<Integer> themeSupportSizeSet = new HashSet<>();
        try {
            String jsonStr = FileUtil.read(strDirPath + "/config.json");
            if (jsonStr != null) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("supportSizes")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("supportSizes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        themeSupportSizeSet.add(jsonArray.getInt(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeSupportSizeSet;
    }

    /**
     * Each effectList entry must have a path. An entry without one throws, stopping the loop and
     * keeping only the paths read so far.
     */
    private static Set<String> getThemeRelativeEffectPathArray(String strDirPath) {
        Set<String> fxThemeRelativeSet = new HashSet<>();
        try {
            String jsonStr = FileUtil.read(strDirPath + "/config.json");
            if (jsonStr != null) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("effectList")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("effectList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        fxThemeRelativeSet.add(jsonArray.getJSONObject(i).getString("path"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fxThemeRelativeSet;
    }


    /**
     * Produces each missing output by calling mergeDataFile with the list file under strU3dPath,
     * an input path and an output path. Outputs that already exist are skipped. It returns false
     * on the first exception, leaving later outputs unbuilt.
     */
    public static boolean U3dFileDecompress(String strDirPath, String strU3dPath) {
        Merger merger = new Merger();
        String U3dSrcFileListPath = strDirPath + "/" + strU3dPath;
        List<String> resultFileList = new ArrayList<>();
        Set<Integer> themeSupportSizeSet = getThemeSupportSizeArray(strDirPath);
        Set<String> fxThemeRelativePathArray = getThemeRelativeEffectPathArray(strDirPath);
        try {
            // When config.json lists effect paths, the outputs are the cross product of paths and
            // supported sizes. An empty supportSizes set builds nothing and still returns true.
            if (fxThemeRelativePathArray.size() != 0) {
                /**
                 * 按照主题支持的分辨率切出素材
                 */
                for (String relativePath : fxThemeRelativePathArray) {
                    for (Integer size : themeSupportSizeSet) {
                        String dstFilePath = strDirPath + "/" + relativePath + "/" + size.toString() + ".videofx";
                        File file = new File(dstFilePath);
                        if (!file.exists()) {
                            String decodeFilePath = strDirPath + "/" + relativePath + "/" + size.toString() + ".videofx.src";
                            File decodeFile = new File(decodeFilePath);
                            if (!decodeFile.exists()) {
                                // Without a size-specific source, the folder's size-1 source is
                                // merged into 1.videofx instead of the requested size.
                                decodeFilePath = strDirPath + "/" + relativePath + "/" + 1 + ".videofx.src";
                                dstFilePath = strDirPath + "/" + relativePath + "/" + 1 + ".videofx";
                            }
                            merger.mergeDataFile(U3dSrcFileListPath, decodeFilePath, dstFilePath);
                        }
                    }
                }
            } else {
                /**
                 * 旧版本主题切出所有分辨率的素材
                 */
                File dir = new File(strDirPath);
                // Each match ending in ".videofx.src.fix", e.g. "x/2.videofx.src.fix", gives the
                // output "x/2.videofx" and the input "x/2.videofx.src".
                findFileList(dir, resultFileList, "videofx.src.fix");
                for (String fixFilePath : resultFileList) {
                    String encodeFile = fixFilePath.substring(0, fixFilePath.lastIndexOf(".src.fix"));
                    File file = new File(encodeFile);
                    if (!file.exists()) {
                        String decodeFilePath = fixFilePath.substring(0, fixFilePath.lastIndexOf(".fix"));
                        merger.mergeDataFile(U3dSrcFileListPath, decodeFilePath, encodeFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            merger.release();
            return false;
        }
        // Exceptions are caught above, so the merger is always released; true is returned only
        // when no exception was caught.
        merger.release();
        return true;
    }

    private static final String HARMONY_OS = "harmony";

    /**
     * Looks up the vendor build class by reflection and returns false on any failure, including
     * the class being absent. The static method ignores the receiver passed to invoke.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // Calling equals on the constant makes a null brand compare as false. The match is
            // case-sensitive.
            return HARMONY_OS.equals(osBrand);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Devices without GL ES 3.0+, or below Android N and not HarmonyOS, get 1. Otherwise memory
     * decides: 4 GB or more gives 7, above 1.5 GB gives 2, the rest 1. For example, 3072 MB is 3.0
     * GB and gives 2.
     */
    public static int renderRequireValue() {
        if (getGLEsVersion().ordinal() >= GL_VERSION.GL_00030000.ordinal() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Utility.isHarmonyOS())) {
            double memoryGB = FileUtil.getTotalMemoryMB(ContextUtilKt.appContext) / 1024.0;
            if (memoryGB >= 4) {
                return 7;
            } else if (memoryGB > 1.5) {
                return 2;
            } else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Collapses the cached version into two levels: 2 for any GL ES 3.x, 1 for everything below.
     */
    public static int getGLVersion() {
        if (getGLEsVersion().ordinal() >= GL_VERSION.GL_00030000.ordinal()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Behind the same gate as renderRequireValue, it buckets total memory into whole gigabytes
     * clamped to 1..8, e.g. 5.5 GB gives 5 and 12 GB gives 8. Failing the gate gives 1.
     */
    public static int getMemoryGB() {
        if (getGLEsVersion().ordinal() >= GL_VERSION.GL_00030000.ordinal() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Utility.isHarmonyOS())) {
            double memoryGB = FileUtil.getTotalMemoryMB(ContextUtilKt.appContext) / 1024.0;
            if (memoryGB < 2) {
                return 1;
            } else if (memoryGB >= 2 && memoryGB < 3) {
                return 2;
            } else if (memoryGB >= 3 && memoryGB < 4) {
                return 3;
            } else if (memoryGB >= 4 && memoryGB < 5) {
                return 4;
            } else if (memoryGB >= 5 && memoryGB < 6) {
                return 5;
            } else if (memoryGB >= 6 && memoryGB < 7) {
                return 6;
            } else if (memoryGB >= 7 && memoryGB < 8) {
                return 7;
            } else if (memoryGB >= 8) {
                return 8;
            }
        }
        return 1;
    }

    /**
     * True only when the GL and OS gate passes and total memory in GB is at least criticalGB.
     */
    public static boolean isSupportGLES30(double criticalGB) {
        if (getGLEsVersion().ordinal() >= GL_VERSION.GL_00030000.ordinal() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Utility.isHarmonyOS())) {
            double physicalGB = (FileUtil.getTotalMemoryMB(ContextUtilKt.appContext) / 1024.0);
            return physicalGB >= criticalGB;
        } else {
            return false;
        }
    }

    public static GL_VERSION getGLEsVersion() {
        if (glVersion != GL_VERSION.GL_00000000) {
            return glVersion;
        }

        ActivityManager am = (ActivityManager) ContextUtilKt.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower,
        // e.g. 196609 is 3.1. Any value not listed falls back to GL_00020000.
        switch (info.reqGlEsVersion) {
            case 65537:
                glVersion = GL_VERSION.GL_00010001;
                break;
            case 131072:
                glVersion = GL_VERSION.GL_00020000;
                break;
            case 196608:
                glVersion = GL_VERSION.GL_00030000;
                break;
            case 196609:
                glVersion = GL_VERSION.GL_00030001;
                break;
            case 196610:
                glVersion = GL_VERSION.GL_00030002;
                break;
            default:
                glVersion = GL_VERSION.GL_00020000;
                break;
        }

        return glVersion;
    }

    /**
     * The cut points are float-precision constants checked from narrow to wide. 1920x1080 gives
     * 1.778, above (4/3+16/9)/2 ≈ 1.556, so 16:9. 1080x1920 gives 0.5625, below the first cut, so
     * 9:16. A zero height gives Infinity (16:9), or NaN (16:9) when both are zero.
     */
    public static double getAspect(int width, int height) {
        double size = 1.0f * width / height;
        if (size < 0.6428571343421936) {
            // 9:16
            return aspectType9v16;
        } else if (size < 0.8999999761581421) {
            // 3:4
            return aspectType3v4;
        } else if (size <= 1.1111111640930176) {
            // 1:1
            return aspectType1v1;
        } else if (size <= (aspectType4v3 + aspectType16v9) / 2) {
            // 4:3
            return aspectType4v3;
        } else {
            // 16:9
            return aspectType16v9;
        }
    }

    /**
     * @param aspect
     * @return *  2  16v9
     * *  3  4v3
     * *  1  1v1
     * *  5  3v4
     * *  4  9v16
     */
    public static int getMaterialTypeFromAspect(double aspect) {
        // Each test uses a strict greater-than against the midpoints, so an aspect equal to a
        // midpoint falls to the narrower type. For example, 1.0 fails 1.167, passes 0.875 and
        // returns 1.
        if (aspect > aspectDistinguish[0]) {
            return 2;
        }

        if (aspect > aspectDistinguish[1]) {
            return 3;
        }

        if (aspect > aspectDistinguish[2]) {
            return 1;
        }

        if (aspect > aspectDistinguish[3]) {
            return 5;
        }

        return 4;
    }
}
