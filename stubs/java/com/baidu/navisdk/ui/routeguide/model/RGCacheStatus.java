/* Stand-in for the Baidu navigation SDK's route-guide cache status. */
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {
    /** 1 via point, 2 end point. */
    public static int sPickPointType;
}
