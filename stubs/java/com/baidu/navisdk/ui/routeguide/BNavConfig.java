/* Stand-in for the Baidu navigation SDK's route-guide configuration, set by the host. */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {
    /** 1 GPS guidance, 2 demo guidance. */
    public static int pRGLocateMode = 1;
    public static boolean pRGNetRefreshEnable;
    public static boolean pRGRoadConditionEnable;
}
