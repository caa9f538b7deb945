/* Stand-in for the Baidu navigation SDK's guidance engine control: the car position and the requested via and end points. */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RGEngineControl {
    private static final RGEngineControl sInstance = new RGEngineControl();
    private GeoPoint mCarGeoPoint = new GeoPoint();
    private GeoPoint mViaPoint;
    private GeoPoint mEndPoint;

    public static RGEngineControl getInstance() {
        return sInstance;
    }

    /** The car position, as the positioning would hand it on. */
    public void setCarGeoPoint(GeoPoint point) {
        mCarGeoPoint = point;
    }

    public GeoPoint getCarGeoPoint() {
        return mCarGeoPoint;
    }

    public boolean addViaPtToCalcRoute(GeoPoint point) {
        if (point == null || !point.isValid()) {
            return false;
        }
        mViaPoint = point;
        return true;
    }

    public boolean addViaPtToCalcRoute(SearchPoi poi) {
        return addViaPtToCalcRoute(poi.mViewPoint);
    }

    public boolean setEndPtToCalcRoute(GeoPoint point) {
        if (point == null || !point.isValid()) {
            return false;
        }
        mEndPoint = point;
        return true;
    }

    public GeoPoint getViaPoint() {
        return mViaPoint;
    }

    public GeoPoint getEndPoint() {
        return mEndPoint;
    }
}
