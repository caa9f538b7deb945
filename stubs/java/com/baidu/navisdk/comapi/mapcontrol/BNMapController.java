/* Stand-in for the Baidu navigation SDK's map controller: map touches, observers and a plain screen-to-map projection. */
package com.baidu.navisdk.comapi.mapcontrol;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import java.util.ArrayList;
import java.util.List;

public class BNMapController {
    private static final BNMapController sInstance = new BNMapController();
    private final List<BNMapObserver> mObservers = new ArrayList<BNMapObserver>();
    private MotionEvent mMotionEvent;

    public static BNMapController getInstance() {
        return sInstance;
    }

    public BNMapController getMapController() {
        return this;
    }

    public void addObserver(BNMapObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void deleteObserver(BNMapObserver observer) {
        mObservers.remove(observer);
    }

    /** A touch on the map: kept, and reported to each observer as status 1. */
    public void handleTouchEvent(MotionEvent event) {
        mMotionEvent = event;
        for (BNMapObserver observer : new ArrayList<BNMapObserver>(mObservers)) {
            observer.mObservedObject = this;
            observer.onMapStatusChange(1);
        }
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public boolean isFullView() {
        return "Fullview".equals(RouteGuideFSM.getInstance().getCurrentState());
    }

    /**
     * Both layer calls only write a log line in this stub, while the navigation SDK's map
     * controller shows, hides or redraws that layer on the map.
     */
    public void showLayer(int layer, boolean show) {
        Log.i("BNMapController", "showLayer " + layer + " " + show);
    }

    public void updateLayer(int layer) {
        Log.i("BNMapController", "updateLayer " + layer);
    }

    /**
     * The screen centre is the map centre; each pixel spans 2^(18 - level) Mercator metres.
     */
    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        MapStatus status = NMapControlProxy.getInstance().getMapStatus();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double metresPerPixel = Math.pow(2, 18 - status._Level);
        double mcX = status._CenterPtX + (x - metrics.widthPixels / 2.0) * metresPerPixel;
        double mcY = status._CenterPtY - (y - metrics.heightPixels / 2.0) * metresPerPixel;
        double longitude = Math.toDegrees(mcX / CoordinateTransformUtil.EARTH_RADIUS);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(mcY / CoordinateTransformUtil.EARTH_RADIUS)) - Math.PI / 2);
        return new GeoPoint((int) Math.round(longitude * 1e5), (int) Math.round(latitude * 1e5));
    }
}
