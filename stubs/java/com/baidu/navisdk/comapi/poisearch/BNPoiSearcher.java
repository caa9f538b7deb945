/*
 * Stand-in for the Baidu navigation SDK's POI searcher. It searches the POIs handed to it through setPois, by net
 * mode (0 offline, 1 online) and catalog id, and answers on the main looper.
 */
package com.baidu.navisdk.comapi.poisearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver.SearchArg;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BNPoiSearcher extends BNSubject {
    private static final BNPoiSearcher sInstance = new BNPoiSearcher();
    private static final double EARTH_RADIUS = 6371000.0;

    private final Map<Integer, Map<Integer, List<SearchPoi>>> mPois = new HashMap<Integer, Map<Integer, List<SearchPoi>>>();
    private BNPoiSearcherObserver mObserver;
    private Handler mHandler;
    private Runnable mPendingAnswer;
    private ArrayList<GeoPoint> mBkgCache = new ArrayList<GeoPoint>();
    private int mLastCatalogId;
    private SearchCircle mLastCircle;
    private int mLastCount;
    private int mLastNetMode;

    public static BNPoiSearcher getInstance() {
        return sInstance;
    }

    /** The searcher's input: the POIs of one net mode, by catalog id (replaces what that mode held). */
    public void setPois(int netMode, Map<Integer, List<SearchPoi>> poisByCatalog) {
        mPois.put(netMode, poisByCatalog);
    }

    public void setObserver(BNPoiSearcherObserver observer) {
        mObserver = observer;
    }

    public void deleteObserver(BNPoiSearcherObserver observer) {
        if (mObserver == observer) {
            mObserver = null;
        }
    }

    public boolean isCreateSuccess(int netMode) {
        Map<Integer, List<SearchPoi>> pois = mPois.get(netMode);
        return pois != null && !pois.isEmpty();
    }

    public boolean asynSpaceSearchByCatalog(int catalogId, SearchCircle circle, int count, int netMode) {
        mLastCatalogId = catalogId;
        mLastCircle = circle;
        mLastCount = count;
        mLastNetMode = netMode;
        if (mObserver == null) {
            return false;
        }
        final BNPoiSearcherObserver observer = mObserver;
        final SearchArg arg = new SearchArg();
        arg.mNetMode = netMode;
        Map<Integer, List<SearchPoi>> byCatalog = mPois.get(netMode);
        List<SearchPoi> held = byCatalog == null ? null : byCatalog.get(catalogId);
        final int detailType;
        if (held == null || held.isEmpty()) {
            detailType = 259;
        } else {
            detailType = 258;
            arg.mPoiList = new ArrayList<SearchPoi>();
            for (SearchPoi poi : held) {
                if (arg.mPoiList.size() < count && distance(circle.mCenter, poi.mViewPoint) <= circle.mRadius) {
                    arg.mPoiList.add(poi);
                }
            }
        }
        mHandler = new Handler(Looper.getMainLooper());
        mPendingAnswer = new Runnable() {
            @Override
            public void run() {
                mPendingAnswer = null;
                if (detailType == 258) {
                    ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel")).setPoiList(arg.mPoiList);
                }
                observer.update(BNPoiSearcher.this, 3, detailType, arg);
            }
        };
        mHandler.post(mPendingAnswer);
        return true;
    }

    public void cancelQuery() {
        if (mPendingAnswer != null) {
            mHandler.removeCallbacks(mPendingAnswer);
            mPendingAnswer = null;
        }
    }

    public void updateBkgCache(ArrayList<GeoPoint> points, int catalogIndex) {
        mBkgCache = new ArrayList<GeoPoint>(points);
    }

    public void clearBkgCache() {
        mBkgCache.clear();
    }

    /** The markers of the background layer (layer 4). */
    public List<GeoPoint> getBkgCache() {
        return mBkgCache;
    }

    public int getLastCatalogId() {
        return mLastCatalogId;
    }

    public SearchCircle getLastCircle() {
        return mLastCircle;
    }

    public int getLastCount() {
        return mLastCount;
    }

    public int getLastNetMode() {
        return mLastNetMode;
    }

    /** Great-circle distance in metres between two points in degrees x 1e5. */
    private static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e5);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1e5);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e5);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
