/* Stand-in for the Baidu navigation SDK's coordinate transform: longitude/latitude to spherical Mercator metres. */
package com.baidu.navisdk.util.common;

import android.os.Bundle;

public class CoordinateTransformUtil {
    public static final double EARTH_RADIUS = 6378137.0;

    public static Bundle LL2MC(double longitude, double latitude) {
        Bundle bundle = new Bundle();
        bundle.putInt("MCx", (int) Math.round(Math.toRadians(longitude) * EARTH_RADIUS));
        bundle.putInt("MCy", (int) Math.round(
                Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) * EARTH_RADIUS));
        return bundle;
    }
}
