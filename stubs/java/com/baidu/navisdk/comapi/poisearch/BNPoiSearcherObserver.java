/* Stand-in for the Baidu navigation SDK's POI search observer. */
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

public interface BNPoiSearcherObserver {
    void update(BNSubject subject, int type, int detailType, Object arg);

    class SearchArg {
        /** 0 offline, 1 online. */
        public int mNetMode;
        public ArrayList<SearchPoi> mPoiList;
    }
}
