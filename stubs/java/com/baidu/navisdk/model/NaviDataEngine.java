/* Stand-in for the Baidu navigation SDK's data engine: one model of each kind, by name. */
package com.baidu.navisdk.model;

public class NaviDataEngine {
    private static final NaviDataEngine sInstance = new NaviDataEngine();
    private final RoutePlanModel mRoutePlanModel = new RoutePlanModel();
    private final PoiSearchModel mPoiSearchModel = new PoiSearchModel();

    public static NaviDataEngine getInstance() {
        return sInstance;
    }

    /** "RoutePlanModel" or "PoiSearchModel". */
    public Object getModel(String name) {
        if ("RoutePlanModel".equals(name)) {
            return mRoutePlanModel;
        }
        if ("PoiSearchModel".equals(name)) {
            return mPoiSearchModel;
        }
        return null;
    }
}
