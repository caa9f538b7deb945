/* Stand-in for the Baidu navigation SDK's search result POI. */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class SearchPoi {
    public GeoPoint mViewPoint;
    public String mName;
}
