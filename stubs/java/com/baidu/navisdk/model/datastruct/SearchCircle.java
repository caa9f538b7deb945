/* Stand-in for the Baidu navigation SDK's search circle: a centre and a radius in metres. */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class SearchCircle {
    public GeoPoint mCenter;
    public int mRadius;

    public SearchCircle(GeoPoint center, int radius) {
        mCenter = center;
        mRadius = radius;
    }
}
