/* Stand-in for the Baidu navigation SDK's route guider: the demo speed offset and the pause state. */
package com.baidu.navisdk.comapi.routeguide;

public class BNRouteGuider {
    private static final BNRouteGuider sInstance = new BNRouteGuider();
    private int mSpeedOffset;
    private boolean mPaused;

    public static BNRouteGuider getInstance() {
        return sInstance;
    }

    public void setGuidanceSpeed(int coefficient) {
        mSpeedOffset += coefficient;
    }

    public int getSpeedOffset() {
        return mSpeedOffset;
    }

    public void pauseRouteGuide() {
        mPaused = true;
    }

    public void resumeRouteGuide() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
