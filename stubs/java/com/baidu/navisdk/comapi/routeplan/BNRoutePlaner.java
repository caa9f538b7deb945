/* Stand-in for the Baidu navigation SDK's route planner: counts the zooms to the route bounds. */
package com.baidu.navisdk.comapi.routeplan;

public class BNRoutePlaner {
    private static final BNRoutePlaner sInstance = new BNRoutePlaner();
    private int mZoomToRouteBoundCount;

    public static BNRoutePlaner getInstance() {
        return sInstance;
    }

    public void zoomToRouteBound() {
        mZoomToRouteBoundCount++;
    }

    public int getZoomToRouteBoundCount() {
        return mZoomToRouteBoundCount;
    }
}
