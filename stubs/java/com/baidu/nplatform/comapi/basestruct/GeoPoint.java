/* Stand-in for the Baidu navigation SDK's GeoPoint: a point in degrees x 1e5 (the getters keep the SDK's E6 names). */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
    private static final int INVALID = Integer.MIN_VALUE;

    private int mLongitudeE5 = INVALID;
    private int mLatitudeE5 = INVALID;

    /** An invalid point. */
    public GeoPoint() {
    }

    public GeoPoint(int longitudeE5, int latitudeE5) {
        mLongitudeE5 = longitudeE5;
        mLatitudeE5 = latitudeE5;
    }

    public int getLongitudeE6() {
        return mLongitudeE5;
    }

    public int getLatitudeE6() {
        return mLatitudeE5;
    }

    public boolean isValid() {
        return Math.abs((long) mLongitudeE5) <= 18000000L && Math.abs((long) mLatitudeE5) <= 9000000L;
    }
}
