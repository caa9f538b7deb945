/* Stand-in for the Baidu navigation SDK's route-guide view controller: keeps the auto-hide delay and loading text, counts the window calls. */
package com.baidu.navisdk.ui.routeguide.control;

public class RGViewController {
    private static final RGViewController sInstance = new RGViewController();
    private int mAutoHideDelay;
    private String mLoadingText;
    private int mFirstRGInfoCount;
    private int mRouteDescWindowCount;

    public static RGViewController getInstance() {
        return sInstance;
    }

    public void cancleAutoHideControlPanel() {
        mAutoHideDelay = 0;
    }

    public void autoHideControlPanelView(int delayMs) {
        mAutoHideDelay = delayMs;
    }

    /** The pending auto-hide delay in ms, 0 when none is pending. */
    public int getAutoHideDelay() {
        return mAutoHideDelay;
    }

    public void showLoading(String text) {
        mLoadingText = text;
    }

    public void dismissLoading() {
        mLoadingText = null;
    }

    /** The loading text while loading shows, else null. */
    public String getLoadingText() {
        return mLoadingText;
    }

    public void initFirstRGInfo() {
        mFirstRGInfoCount++;
    }

    public int getFirstRGInfoCount() {
        return mFirstRGInfoCount;
    }

    public void showRouteDescWindow() {
        mRouteDescWindowCount++;
    }

    public int getRouteDescWindowCount() {
        return mRouteDescWindowCount;
    }
}
