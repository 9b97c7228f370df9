/*
 * Converts between decimal coordinates and degree/minute/second text, and measures great-circle
 * distance in metres between two latitude/longitude points.
 */
package com.sysalor.common.util;

import android.location.Location;

public class ConvertUtil {

    /**
     * 地球半径
     */
    private final double EARTH_RADIUS = 6378137;

    public static String convertToDegree(double stringDms) {

        // Location.convert gives "D:M:S.sss". Fractional seconds are cut off and each part is
        // written as a "/1" rational, so 30.5 becomes "30/1,30/1,0/1".
        String[] dms = Location.convert(stringDms, Location.FORMAT_SECONDS).split(":");

        String[] secnds = (dms[2]).split("\\.");

        String seconds;

        if (secnds.length == 0) {

            seconds = dms[2];

        } else {

            seconds = secnds[0];

        }

        return dms[0] + "/1," + dms[1] + "/1," + seconds + "/1";

    }

public static Double convertToCoordinate(String coordinate) {

    if (coordinate == null) {
        return null;
    }
    String[] split = coordinate.split(":", 3);
    // Expects three colon-separated parts; for example, "30:30:36" gives 30 + 30/60 + 36/3600 =
    // 30.51.
    double v = Double.parseDouble(split[0]);
    double v1 = Double.parseDouble(split[1]) / 60;
    double v2 = Double.parseDouble(split[2]) / 3600;
    return v + v1 + v2;
}

/**
 * 把经纬度转为米
 *
 * @param lat1 A点纬度
 * @param lng1 A点经度
 * @param lat2 B点纬度
 * @param lng2 B点经度
 * @return 单位：米
 */
public double gps2m(double lat1, double lng1, double lat2, double lng2) {

    double radLat1 = (lat1 * Math.PI / 180.0);
    double radLat2 = (lat2 * Math.PI / 180.0);
    double a = radLat1 - radLat2;
    double b = (lng1 - lng2) * Math.PI / 180.0;
    // Computes the haversine central angle in radians, then scales it by EARTH_RADIUS in metres
    // and rounds to four decimals.
    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
            Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
    s = s * EARTH_RADIUS;
    s = Math.round(s * 10000) / 10000.0;
    return s;

}

}
