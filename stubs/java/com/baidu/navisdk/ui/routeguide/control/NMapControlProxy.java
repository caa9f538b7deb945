/* Stand-in for the Baidu navigation SDK's map control proxy: holds the map status and the layer and traffic modes. */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class NMapControlProxy {
    private static final NMapControlProxy sInstance = new NMapControlProxy();
    private MapStatus mMapStatus = new MapStatus();
    private int mAnimationTime;
    private int mLayerMode;
    private boolean mITSMode;
    private boolean mTrafficMapShown;

    public static NMapControlProxy getInstance() {
        return sInstance;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void animateTo(MapStatus status, int timeMs) {
        if (status == null) {
            return;
        }
        mMapStatus = status;
        mAnimationTime = timeMs;
    }

    /** The duration of the last animateTo. */
    public int getAnimationTime() {
        return mAnimationTime;
    }

    public int getZoomLevel() {
        return (int) mMapStatus._Level;
    }

    public void setLayerMode(int mode) {
        mLayerMode = mode;
    }

    public int getLayerMode() {
        return mLayerMode;
    }

    public void switchITSMode(boolean on) {
        mITSMode = on;
    }

    public boolean isITSMode() {
        return mITSMode;
    }

    public void showTrafficMap(boolean show) {
        mTrafficMapShown = show;
    }

    public boolean isTrafficMapShown() {
        return mTrafficMapShown;
    }

    public void showLayer(int layer, boolean show) {
        BNMapController.getInstance().showLayer(layer, show);
    }

    public void updateLayer(int layer) {
        BNMapController.getInstance().updateLayer(layer);
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return BNMapController.getInstance().getGeoPosByScreenPos(x, y);
    }
}
