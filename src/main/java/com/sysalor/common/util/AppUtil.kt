package com.sysalor.common.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * app utils
 */
object AppUtil {
    /**
     * determine if there is an app(包名)
     * @param context Context
     * @param packageName package name
     * @return Boolean
     */
    fun checkApkExist(context: Context, packageName: String?) =
        if (packageName == null || "" == packageName) {
            // A null or empty name returns false without querying the PackageManager.
            false
        } else {
            try {
                val info =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On N and later MATCH_UNINSTALLED_PACKAGES replaces
                        // GET_UNINSTALLED_PACKAGES; both also match packages removed with their
                        // data kept.
                        context.packageManager.getApplicationInfo(
                            packageName,
                            PackageManager.MATCH_UNINSTALLED_PACKAGES
                        )
                    } else {
                        context.packageManager.getApplicationInfo(
                            packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES
                        )
                    }
                // getApplicationInfo throws NameNotFoundException for an unknown package rather
                // than returning null, so the catch below is the "not installed" result.
                null != info
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

    /**
     * Copy the text to the clipboard
     * @param context Context
     * @param text String?
     */
    fun copyToClipboard(context: Context, text: String?) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val mClipData = ClipData.newPlainText("砍价", text)
        // This replaces whatever clip is currently on the system clipboard.
        cmb!!.setPrimaryClip(mClipData)
    }

    /**
     * Get device id
     * @param context Context
     * @return String?
     */
    fun getAndroidId(context: Context) =
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * This install's id: a random UUID made on first use and kept in the preferences ("uuid").
     */
    fun getUuid(): String {
        var uuid = SPUtil.getSP("uuid", "") ?: ""
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString()
            SPUtil.setSP("uuid", uuid)
        }
        return uuid
    }

    /**
     * Get application icon
     * @return Drawable?
     */
    fun getAppIcon(context: Context): Drawable? =
        if (context.packageManager != null && context.packageName != null)
            try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
                applicationInfo.loadIcon(packageManager)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
        else
            null

    /**
     * Get application name
     * @return String?
     */
    fun getAppName(context: Context?): String? {
        if (context != null) {
            if (context.packageManager != null) {
                val packageManager = context.packageManager
                context.applicationInfo.loadLabel(packageManager)
                // loadLabel falls back to the package name when the application has no label.
                return context.applicationInfo.loadLabel(packageManager).toString()
            }
        }
        return null
    }

    /**
     * Get application signature
     *
     * @param context
     * @return
     */
    fun getAppSignature(context: Context?): String? {
        if (context != null) {
            if (context.packageManager != null && context.packageName != null) {
                try {
                    val packageInfo = context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_SIGNATURES
                    )
                    // Only the first signer is returned, as the hex string from toCharsString.
                    return packageInfo.signatures[0].toCharsString()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Get application version code
     * @param context Context
     * @return Long
     */
    fun getAppVersionCode(context: Context): Long =
        if (context.packageManager != null && context.packageName != null)
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                // On P and later longVersionCode also carries versionCodeMajor in its upper 32
                // bits; below P only the int versionCode exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // 0 stands for "lookup failed", so callers cannot tell it from a real version code
                // of 0.
                0L
            }
        else
            0L

    /**
     * Get application version name
     * @param context Context
     * @return String?
     */
    fun getAppVersionName(context: Context): String? =
        if (context.packageManager != null && context.packageName != null)
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
        else
            null

    /**
     * Get the country
     *
     * @param context
     * @return
     */
    fun getCountry(context: Context): String {
        val locale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later the configuration holds a LocaleList and index 0 is the primary
            // locale; country can be "" for a locale without a region.
            locale = context.resources.configuration.locales.get(0)
        } else {
            locale = context.resources.configuration.locale
        }
        return locale.country
    }

    /**
     * Get the current process name
     * @param context Context?
     * @return String?
     */
    fun getCurProcessName(context: Context?): String? {
        if (context != null) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            for (appProcess in activityManager!!.runningAppProcesses) {
                // Matching is by pid, so the result is the name of the process this code runs in.
                if (appProcess.pid == android.os.Process.myPid()) {
                    return appProcess.processName
                }
            }
        }
        return null
    }

    /**
     * Collect device information (MAC and device id) as JSON
     * @param context Context
     * @return String?
     */
    @SuppressLint("HardwareIds")
    fun getDeviceInfo(context: Context): String? {
        try {
            val json = JSONObject()
            // wlan0 is tried first and eth0 only if it is missing; if both are missing the second
            // FileNotFoundException reaches the outer catch and the method returns null.
            val reader: FileReader = try {
                FileReader("/sys/class/net/wlan0/address")
            } catch (e: FileNotFoundException) {
                FileReader("/sys/class/net/eth0/address")
            }

            val bufferedReader = BufferedReader(reader, 1024)
            var mac: String? = null
            try {
                mac = bufferedReader.readLine()
            } catch (e: IOException) {
                mac = null
            } finally {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            // Putting a null value makes JSONObject drop the "mac" key, so consumers must treat it
            // as optional.
            json.put("mac", mac)
            var android_id: String? = null
            if (!TextUtils.isEmpty(android_id)) {
                mac = android_id
            }
            // fall back to the Android id when no MAC could be read
            if (TextUtils.isEmpty(mac)) {
                mac = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            }
            // device_id is the MAC when one was read, otherwise ANDROID_ID.
            json.put("device_id", mac)
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Obtain the batch ID
     * @param context Context
     * @return String?
     */
    fun getFactoryBatchId(context: Context): String? {
        return try {
            val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest has no meta-data, and the resulting
            // NullPointerException is caught and turned into ""; a missing key returns null
            // instead.
            appInfo.metaData.getString("JOY7_CHANNEL")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * IMEI
     * @param context Context
     * @return String?
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String? {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        //android 8.0
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            telephonyManager.imei
        } else {
            telephonyManager.deviceId
        }
    }

    /**
     * 获得设备的移动用户码
     * @param context Context
     * @return String?
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMSI(context: Context): String? =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId

    /**
     * 获取IP地址（GRPS）
     * @return String?
     */
    val ipByGPRS: String?
        get() {
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val netI = en.nextElement()!!
                    val en2 = netI.inetAddresses
                    while (en2.hasMoreElements()) {
                        val ip = en2.nextElement()!!
                        // Returns the first non-loopback IPv4 address in enumeration order,
                        // whichever interface it is on; IPv6 addresses are skipped.
                        if (!ip.isLoopbackAddress && ip is Inet4Address) {
                            return ip.hostAddress
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * 获取IP地址（WIFI）
     * @param context Context?
     * @return String?
     */
    @SuppressLint("MissingPermission")
    fun getIpByWifi(context: Context?): String? {
        if (context != null) {
            if (context.applicationContext.getSystemService(Context.WIFI_SERVICE) != null) {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiManager?.connectionInfo != null) {
                    // Turns Wi-Fi on as a side effect before reading the connection info, so
                    // calling this can change device state.
                    if (!wifiManager.isWifiEnabled) {
                        wifiManager.isWifiEnabled = true
                    }
                    val wifiInfo = wifiManager.connectionInfo
                    return intToIp(wifiInfo.ipAddress)
                }
            }
        }
        return null
    }

    /**
     * Get the language
     * @param context Context
     * @return String
     */
    fun getLanguage(context: Context): String {
        val locale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.resources.configuration.locales.get(0)
        } else {
            locale = context.resources.configuration.locale
        }
        return locale.language
    }

    /**
     * Get the language - Country
     * @param context Context
     * @return String?
     */
    fun getLanguageCountry(context: Context): String? =
        getLanguage(context) + "_" + getCountry(context)

    /**
     * Get the language - Country
     * @param context Context
     * @return String
     */
    fun getLanguageCountryUnderLine(context: Context?) =
        getLanguage(context!!) + "-" + getCountry(context)

    /**
     * 移动国家码 MCC
     *
     * @param context
     * @return
     */
    fun getMCC(context: Context): String? {
        var mcc: String? = null
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.isNotEmpty()) {
                // The first three IMSI digits; e.g. "310260123456789" gives "310".
                mcc = imsi.substring(0, 3)
            }
        }
        return mcc
    }

    /**
     * 移动网络码 MNC
     *
     * @param context
     * @return
     */
    fun getMNC(context: Context): String? {
        var mnc: String? = null
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.isNotEmpty()) {
                // Characters 3 and 4 only; e.g. "310260123456789" gives "26". An IMSI shorter than
                // 5 characters throws StringIndexOutOfBoundsException, which is not caught here.
                mnc = imsi.substring(3, 5)
            }
        }
        return mnc
    }

    /**
     * Mobile subscriber identification number MSIN
     *
     * @param context
     * @return
     */
    fun getMSIN(context: Context): String? {
        var msin: String? = null
        if (getIMSI(context) != null) {
            val imsi = getIMSI(context)
            if (imsi != null && imsi.isNotEmpty()) {
                // Takes characters 5 to 14, so it needs a 15-character IMSI; e.g.
                // "310260123456789" gives "0123456789". A shorter one throws
                // StringIndexOutOfBoundsException.
                msin = imsi.substring(5, 15)
            }
        }
        return msin
    }

    /**
     * Get the MAC
     * @return String?
     */
    fun getMac(): String? {
        val cmd = "cat /sys/class/net/wlan0/address"
        var process: Process? = null // 用于执行 Linux 指令的进程
        var mac = ""
        try {
            // 执行linux指令
            process = Runtime.getRuntime().exec(cmd)
            // 获取进程的输出流
            val inputStream = process!!.inputStream

            // 将字节输入流转换为字符输入流
            val inputStreamReader = InputStreamReader(inputStream)
            // 为字符输入流添加缓冲
            val bufferedReader = LineNumberReader(inputStreamReader)
            val line = bufferedReader.readLine()
            if (line == null) {
                return "";
            }
            // 去除首尾空白
            mac = line.trim()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return mac
    }

    /**
     * Get the memory
     * @return HashMap<String, String>?
     */
    fun getMemoryData(): MutableMap<String, String>? {

        val dataMap = HashMap<String, String>()
        // Bytes are divided by 1024 with integer division, so values are whole KB; e.g. 268435456
        // bytes gives "262144KB".
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024)  //java最大可用内存
        val freeMemory = (Runtime.getRuntime().freeMemory() / 1024)  //java空闲内存
        val totalMemory = (Runtime.getRuntime().totalMemory() / 1024)
        // freeMemory only covers the heap already allocated, so used is taken from totalMemory;
        // e.g. total 32768KB and free 4096KB gives used 28672KB.
        val usedMemory = (totalMemory - freeMemory)  //java已用内存
        dataMap["MaxMemory"] = "" + maxMemory + "KB"
        dataMap["UsedMemory"] = "" + usedMemory + "KB"
        dataMap["FreeMemory"] = "" + freeMemory + "KB"
        return dataMap
    }

    /**
     * Get system brand
     * @return String?
     */
    fun getOSBrand() = Build.BRAND

    /**
     * Obtain the equipment manufacturer
     * @return String?
     */
    fun getOSManufacturer() = Build.MANUFACTURER

    /**
     * Obtain the equipment model
     * @return String?
     */
    fun getOSModel(): String? = Build.MODEL

    /**
     * Obtain an operating system version
     * @return String?
     */
    fun getOSRelease(): String? = Build.VERSION.RELEASE

    /**
     * Get operating system apisdk
     * @return String?
     */
    fun getOSSdk(): String? = "${Build.VERSION.SDK_INT}"

    /**
     * Obtain an operating system version
     * @return String?
     */
    fun getOSVersion(): String? = Build.VERSION.RELEASE

    /**
     * Obtain the software package name
     * @param context Context
     * @return String
     */
    fun getPackageName(context: Context): String =
        try {
            // Returns "" instead of throwing when the lookup fails.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    /**
     * Get the country of the configured language, falling back to the system country
     * @param context Context
     * @return String
     */
    fun getSetCountryCode(context: Context): String {
        val locale = LanguageUtil.getSetLanguageLocale(context)
        // Falls back to the system country when no language is configured or its locale has no
        // country.
        return if (TextUtils.isEmpty(locale?.country)) {
            getCountry(context)
        } else {
            locale?.country ?: ""
        }

    }

    /**
     * Get the configured language
     * @param context Context
     * @return String
     */
    fun getSetLanguageCode(context: Context): String {
        val locale: Locale? = LanguageUtil.getSetLanguageLocale(context)
        return locale?.language ?: ""
    }

    /**
     * Get the configured language and country
     * @param context Context
     * @return String
     */
    fun getSetLanguageCountry(context: Context): String? {
        LanguageUtil.getSetLanguageLocale(context).language
        var country = getSetCountryCode(context)
        if (TextUtils.isEmpty(country)) {
            country = getCountry(context)?.toString() ?: ""
        }
        // getSetCountryCode already falls back to the system country; the result is e.g. "en_US",
        // or just "en" when no country is known.
        if (country != null && country.isNotEmpty()) {
            return getSetLanguageCode(context) + "_" + getSetCountryCode(context)
        } else {
            return getSetLanguageCode(context)
        }
    }

    /**
     * SimSerialNumber
     * @param context Context
     * @return String?
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSimSerialNumber(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simSerialNumber

    /**
     * Get the system language
     * @param context Context
     * @return Locale
     */
    fun getSystemLocal(context: Context): Locale{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Index 0 of the default LocaleList is the user's top-ranked language.
            return LocaleList.getDefault().get(0)
        } else {
            return Locale.getDefault()
        }
    }

    /**
     * 获得当前处于顶端的Activity的名字
     * @param context Context
     * @return String?
     */
    fun getTopActivityName(context: Context): String? {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningTaskInfos = activityManager!!.getRunningTasks(1)
        var topActivityClassName: String? = null
        if (runningTaskInfos != null && runningTaskInfos.isNotEmpty()) {
            // Index 0 is the task in front.
            val topActivity = runningTaskInfos[0].topActivity
            topActivityClassName = topActivity!!.className
        }
        return topActivityClassName
    }

    /**
     * Is Android 10 or later
     * @return Boolean
     */
    fun isAndroid10(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Determine whether the application is running in the background
     * @param context Context
     * @return Boolean
     */
    fun isAppIsInBackground(context: Context): Boolean {
        var isInBackground = true
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
                // Only processes at IMPORTANCE_FOREGROUND that list this package count, so
                // visible-but-not-foreground states report background.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
            // Any failure is reported as foreground, not background.
            isInBackground = false
        }

        return isInBackground
    }

    /**
     * Whether the current APP is in the top layer
     * @param context Context?
     * @return Boolean
     */
    fun isCurAppTop(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val packageName = context.packageName
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val tasks = activityManager!!.getRunningTasks(1)
        if (tasks != null && tasks.size > 0) {
            val runningTaskInfo = tasks[0]
            val topActivity = runningTaskInfo.topActivity
            val topPackageName = topActivity!!.packageName

            val baseActivity = runningTaskInfo.baseActivity
            val basePackageName = baseActivity!!.packageName

            // Both the top and the base activity must belong to this package, so our activity
            // shown inside another app's task counts as not on top.
            return (topPackageName == packageName && basePackageName == packageName)
        }
        return false
    }

    /**
     * Determine whether a home launcher is on top
     * @param context Context
     * @return Boolean
     */
    fun isHome(context: Context?): Boolean {
        val activityManager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningTaskInfos = activityManager!!.getRunningTasks(1)
        // With no launcher resolved there is nothing to compare, so the answer is false.
        if (ListUtil.isEmpty(getHomes(context))) {
            return false
        }
        return if (ListUtil.isEmpty(runningTaskInfos)) {
            false
        } else getHomes(context).contains(runningTaskInfos!![0].topActivity!!.packageName)

    }

    /**
     * 判断当前系统是不是RTL
     *
     * @return true RTL false LTR
     */
    val isRtl: Boolean
        get() {
            // Uses the default Locale, not the resources' configuration, so it can differ from
            // isRtl(res) after an in-app language change.
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        }

    /**
     * 判断当前系统是不是RTL
     *
     * @return true RTL false LTR
     */
    fun isRtl(res: Resources): Boolean {
        val conf = res.configuration
        val direction = conf.layoutDirection
        return direction == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * 判断当前系统是不是RTL
     *
     * @return true RTL false LTR
     */
    /** The same as [isRtl], for callers that ask for it as a call. */
    @JvmName("isRtlNow")
    fun isRtl(): Boolean = isRtl

    fun isRtl(view: View): Boolean {
        return View.LAYOUT_DIRECTION_RTL == view.layoutDirection

    }

    /**
     * 获取当前App是否在前台
     * @param context Context
     */
    fun isRunningForeground(context: Context): Boolean {
        val currentPackageName = getPackageName(context)
        val topActivityClassName = getTopActivityName(context)
        Log.d("TAG", "packageName=" + currentPackageName + ",topActivityClassName=" + topActivityClassName)
        // A substring test: the top activity class name only has to contain the package name, e.g.
        // "com.example.app.MainActivity" contains "com.example.app".
        if (currentPackageName != null && topActivityClassName != null && (topActivityClassName.contains(
                currentPackageName
            ) || topActivityClassName.contains("com.sysalor.quickart"))
        ) {
            Log.d("TAG", "---> isRunningForeGround")
            return true
        }
        Log.d("TAG", "---> isRunningBackGround")
        return false
    }

    /**
     * Determine the operator
     * @param context Context
     */
    fun judgeOperator(context: Context) {
        if (getIMSI(context) != null) {
            val operator = AppUtil.getIMSI(context)
            if (operator != null && operator.isNotEmpty()) {

                // Only logs; contains() matches these codes anywhere in the IMSI, not only at its
                // start.
                if (operator.contains("46000") || operator.contains("46002")) {
                    Log.e("", "中国移动>>>>>>>>>>");
                } else if (operator.contains("46001")) {
                    Log.e("", "中国联通>>>>>>>>>>");
                } else if (operator.contains("46003")) {
                    Log.e("", "中国电信>>>>>>>>>>")
                }

            }
        }
    }

    /**
     * Check language is cn
     * @param context Context
     * @return Boolean
     */
    fun languageIsCN(context: Context): Boolean {
        return "zh" == AppUtil.getSetLanguageCode(context)
    }

    /**
     * Set the default WebSetting - WebView
     * @param webView WebView
     */
    fun setDefaultWebSettings(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        settings.displayZoomControls = false
        // This later assignment is the one in effect, so the wide viewport ends up disabled.
        settings.useWideViewPort = false
        // File access in the WebView is disabled while JavaScript and DOM storage are enabled.
        settings.allowFileAccess = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(false)
    }

    /**
     * Get the package names of the installed home launchers
     * @param context Context
     * @return List<String>
     */
    private fun getHomes(context: Context?): List<String> {
        val names = ArrayList<String>()
        val packageManager = context!!.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // MATCH_DEFAULT_ONLY keeps only launchers that also declare CATEGORY_DEFAULT; several may
        // be installed and all are returned.
        val resolveInfo = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        for (activityInfo in resolveInfo) {
            names.add(activityInfo.activityInfo.packageName)
        }
        return names
    }

    /**
     * Integer converted to IP
     * @param ipInt Int
     * @return String?
     */
    private fun intToIp(ipInt: Int): String? {
        val sb = StringBuilder()
        sb.append(ipInt and 0xFF).append(".")
        sb.append(ipInt shr 8 and 0xFF).append(".")
        sb.append(ipInt shr 16 and 0xFF).append(".")
        sb.append(ipInt shr 24 and 0xFF)
        return sb.toString()
    }
}
