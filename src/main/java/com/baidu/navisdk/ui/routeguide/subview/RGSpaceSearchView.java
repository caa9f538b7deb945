/*
 * Runs a route-guidance panel that searches for points of interest in one of four categories
 * around the car or the map center. It draws the results on a map layer and lets the user add one
 * as a via point. The constructor builds the view, routes every button to onClick and registers
 * mSearchObserver with the shared searcher. A category click calls mySearchSpace, which starts an
 * asynchronous search; its result comes back through mSearchObserver, which redraws layer 4 and
 * moves the map. A tap on that layer selects mPoiClicked, and handleRoutePlanSuccess sets
 * mbRoutePlanSuccess, which decides what back does.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver.SearchArg;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.cyviren.easyclick.international.R;

import java.util.ArrayList;

/**
 * Handles clicks for the category rows, the via-point controls and the back and resume buttons in
 * one onClick. onShow and onHide change the root view's visibility before calling the base class.
 */
public class RGSpaceSearchView extends RGBaseView implements View.OnClickListener {

    private static final String TAG = "RouteGuide";
    private View mSpaceSearchView;
    private ViewGroup mViewGroup;

    // 返回路线全览按钮
    private LinearLayout mBackBtn;
    private TextView mBackBtnTV;
    // 搜索列表整体布局
    private LinearLayout mSpaceSearchListLayout;
    
    // 查找加油站
    private RelativeLayout mGasStationLayout;
    private ImageView mGasStationIV;
    private TextView mGasStationTV;

    // 查找厕所
	private RelativeLayout mToiletLayout;
    private ImageView mToiletIV;
    private TextView mToiletTV;

	
    // 查找停车场
	private RelativeLayout mParkingLayout;
    private ImageView mParkingIV;
    private TextView mParkingTV;
	
    // 查找服务区
	private RelativeLayout mServiceAreaLayout;
    private ImageView mServiceAreaIV;
    private TextView mServiceAreaTV;
	
	/**
	 * Holds three separator views between the four category rows. onUpdateStyle restyles each one
	 * that is not null.
	 */
	private View[] mLineVerticalIVs;
	
    // 途径点布局
    private RelativeLayout mViaPtLayout;
    private TextView mViaTV;
    private TextView mViaPtDescTV;
    private ImageView mCloseViaPtIV;

    // 设置"继续导航"按钮（仅在算路成功时使能）
    private LinearLayout mResumeNaviLayout;

    private Activity mActivity;

    /**
     * Holds the catalog ids as hex digits with no prefix; onClick adds "0x" before parsing.
     * Indexes 0 to 3 are read, so the resource array needs at least four entries.
     */
    private String[] mCatalogIdStr;
    private String[] mCatalogDescStr;
    /**
     * Stays -1 until the first category click. Value 3 selects the large search radius, and
     * updateBkgCache receives it with each result set.
     */
    private int mCatalogIndex = -1;

    // 暂停搜索按钮
    ImageButton mSearchRefreshBtn;
    // 标志搜索是否已启动
    boolean mbSearchStarted;
    // POI类型搜索次数统计
    int mSearchCnt = 0;
    // 当前类型的ID
    int mCurrentCatalogID;
    // 当前搜索范围
    SearchCircle mSearchCircle;
    // 标志算路是否成功
    private boolean mbRoutePlanSuccess = false;
    /**
     * Holds the POI last tapped on the result layer, which addViaPtToCalcRoute passes to the
     * engine. Each tap first replaces it with an empty SearchPoi, so an out-of-range index leaves
     * an empty POI here.
     */
    private SearchPoi mPoiClicked;

    /**
     * The order of steps matters. All views are found before listeners are attached.
     * enableResumeNav(false) shows back and hides resume. The finished view is added to
     * contentView only at the end.
     */
    public RGSpaceSearchView(Activity activity, ViewGroup contentView, ISubViewListener listener) {
        this.mActivity = activity;
        mSubViewListener = listener;
        mViewGroup = contentView;
        
        // Inflates the layout with no parent; it is attached to mViewGroup as the last step of the
        // constructor.
        mSpaceSearchView = JarUtils.inflate(activity, R.layout.activity_device_bind, null);

        mBackBtn = (LinearLayout)mSpaceSearchView.findViewById(R.string.deleted);
        mBackBtnTV = (TextView)mSpaceSearchView.findViewById(R.string.delete_file_failed);
        
        mSpaceSearchListLayout = (LinearLayout)mSpaceSearchView.findViewById(R.string.albums);

        mGasStationLayout = (RelativeLayout)mSpaceSearchView.findViewById(R.string.songs);
        mGasStationIV = (ImageView)mSpaceSearchView.findViewById(R.string.playlists);
        mGasStationTV = (TextView)mSpaceSearchView.findViewById(R.string.genres);
        
        mToiletLayout = (RelativeLayout)mSpaceSearchView.findViewById(R.string.none);
        mToiletIV = (ImageView)mSpaceSearchView.findViewById(R.string.unknown);
        mToiletTV = (TextView)mSpaceSearchView.findViewById(R.string.play_all);
        
		mParkingLayout = (RelativeLayout)mSpaceSearchView.findViewById(R.string.all_songs);		
        mParkingIV = (ImageView)mSpaceSearchView.findViewById(R.string.more_from_artist);
        mParkingTV = (TextView)mSpaceSearchView.findViewById(R.string.more_from_album);
        
		mServiceAreaLayout = (RelativeLayout)mSpaceSearchView.findViewById(R.string.number_of_tracks);				
        mServiceAreaIV = (ImageView)mSpaceSearchView.findViewById(R.string.year);
        mServiceAreaTV = (TextView)mSpaceSearchView.findViewById(R.string.date_added);
        
        mLineVerticalIVs = new View[3];
        mLineVerticalIVs[0] = mSpaceSearchView.findViewById(R.string.files);
        mLineVerticalIVs[1] = mSpaceSearchView.findViewById(R.string.enqueue_all);
        mLineVerticalIVs[2] = mSpaceSearchView.findViewById(R.string.name);
        
        mViaPtLayout = (RelativeLayout)mSpaceSearchView.findViewById(R.string.artist_album);
        mViaTV = (TextView)mSpaceSearchView.findViewById(R.string.artist_year);
        mViaPtDescTV = (TextView)mSpaceSearchView.findViewById(R.string.ascending);
        mCloseViaPtIV = (ImageView)mSpaceSearchView.findViewById(R.string.artist_album_title);
        
        mResumeNaviLayout = (LinearLayout)mSpaceSearchView.findViewById(R.string.artists);
        
        // The via-point panel stays hidden until handleSpaceSearchBkgLayerClick receives a valid
        // index.
        mViaPtLayout.setVisibility(View.GONE);
        enableResumeNav(false);
        
        // Starts invisible and not clickable. mSearchObserver makes it clickable after the first
        // successful search, and showRefreshSearchBtn controls whether it is visible.
        mSearchRefreshBtn = (ImageButton)mSpaceSearchView.findViewById(R.string.descending);
        mSearchRefreshBtn.setVisibility(View.INVISIBLE);
        mSearchRefreshBtn.setClickable(false);
        // setSearchRefreshIcon needs mSearchRefreshBtn, so this call must come after the
        // findViewById above.
        setSearchRefreshIcon(R.drawable.notification_close);
        mSearchRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle. While a run is active it cancels the pending query and shows
                // the idle icon. Otherwise it resets mSearchCnt to 0, so the new search is
                // centered on the car again.
                if (mbSearchStarted) {
                    BNPoiSearcher.getInstance().cancelQuery();
                    // 更新UI
                    setSearchRefreshIcon(R.drawable.notification_close);
                    mbSearchStarted = false;
                } else {
                    mSearchCnt = 0;
                    mySearchSpace();
                }
            }
        });
        
        // 读取搜索类型ID与类型文本
        mCatalogIdStr = JarUtils.getResources().getStringArray(R.array.AppTheme);
        // Reads the description array as a parallel list to mCatalogIdStr.
        mCatalogDescStr = JarUtils.getResources().getStringArray(R.array.AppBaseTheme);
        
        mBackBtn.setOnClickListener(this);
        mGasStationLayout.setOnClickListener(this);
        mToiletLayout.setOnClickListener(this);
        mParkingLayout.setOnClickListener(this);
        mServiceAreaLayout.setOnClickListener(this);
        mCloseViaPtIV.setOnClickListener(this);
        mViaPtLayout.setOnClickListener(this);
        mResumeNaviLayout.setOnClickListener(this);
        
        // Registers the observer on the singleton searcher; destory removes the same observer.
        BNPoiSearcher.getInstance().setObserver(mSearchObserver);
        // 标志搜索是否启动
        mbSearchStarted = false;

        // 添加视图
        mViewGroup.addView(mSpaceSearchView);	
    };

    @Override
    protected void onShow() {
        // The null check is needed because destory sets mSpaceSearchView to null.
        if (mSpaceSearchView != null) {
            mSpaceSearchView.setVisibility(View.VISIBLE);
        }
        super.onShow();
    }

    @Override
    protected void onHide() {
        if (mSpaceSearchView != null) {
            mSpaceSearchView.setVisibility(View.GONE);
        }
        super.onHide();
    }
    
    /**
     * Ignores the bundle it receives.
     */
    @Override
    public void updateData(Bundle data) {

    }

    @Override
    public void destory() {
        // Removes the view only once, because the field is set to null afterwards. The observer is
        // removed on every call.
        if (mViewGroup != null && mSpaceSearchView != null) {
            mViewGroup.removeView(mSpaceSearchView);
            mSpaceSearchView = null;
        }
        
        BNPoiSearcher.getInstance().deleteObserver(mSearchObserver);
    }

    /**
     * Maps the category rows to catalog indexes: gas station 0, toilet 1, parking 2, service area
     * 3. Example: if entry 0 were "1a", Integer.decode("0x1a") gives 26. An entry that is not hex
     * makes decode throw NumberFormatException.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(R.string.deleted == id){
			back();
		} else if(R.string.songs == id){
		    mCurrentCatalogID = Integer.decode("0x" + mCatalogIdStr[0]);
		    mCatalogIndex = 0;
		    mySearchSpace();
		} else if(R.string.none == id){
		    mCurrentCatalogID = Integer.decode("0x" + mCatalogIdStr[1]);
		    mCatalogIndex = 1;
		    mySearchSpace();
		} else if(R.string.all_songs == id){
		    mCurrentCatalogID = Integer.decode("0x" + mCatalogIdStr[2]);
		    mCatalogIndex = 2;
		    mySearchSpace();
		} else if(R.string.number_of_tracks == id){
		    mCurrentCatalogID = Integer.decode("0x" + mCatalogIdStr[3]);
		    mCatalogIndex = 3;
		    mySearchSpace();
		} else if(R.string.artist_album_title == id){
            // Closing the panel hides it but keeps mPoiClicked.
            mViaPtLayout.setVisibility(View.GONE);
		} else if(R.string.artist_album == id){
		    addViaPtToCalcRoute();			
		} else if(R.string.artists == id){
			resumeNavi();			
		}
    }

    /**
     * Shows the loading indicator, cancels any pending query and picks a center, radius and mode,
     * then starts the asynchronous catalog search. The loading indicator is dismissed here only
     * when the search is not started; otherwise mSearchObserver dismisses it.
     */
    private void mySearchSpace() {
        if (mViaPtLayout != null) {
            mViaPtLayout.setVisibility(View.GONE);
        }
        
        RGViewController.getInstance().showLoading(JarUtils.getResources().getString(2131230758));

        BNPoiSearcher.getInstance().cancelQuery();
        
        GeoPoint searchCenter = new GeoPoint();
        int statusBarHeight = ScreenUtil.getStatusBarHeight(mActivity);
        // When mSearchCnt is 0 (the first search of a run), it uses the car position and falls
        // back to the screen center if that point is invalid. Later searches use the screen
        // center, so they follow the map as the user pans. Example: height 1920 with a 60 status
        // bar gives y = 930.
        if (mSearchCnt == 0) {
            // 第一次搜索，优先使用定位点
            searchCenter = RGEngineControl.getInstance().getCarGeoPoint();
            if (!searchCenter.isValid()) {
                searchCenter = NMapControlProxy.getInstance().getGeoPosByScreenPos(
                        ScreenUtil.getWidth(mActivity) / 2,
                        (ScreenUtil.getHeight(mActivity) - statusBarHeight) / 2);
            }
        } else {
            // 非第一次搜索，始终使用地图中心点
            searchCenter = NMapControlProxy.getInstance().getGeoPosByScreenPos(
                    ScreenUtil.getWidth(mActivity) / 2,
                    (ScreenUtil.getHeight(mActivity) - statusBarHeight) / 2);
        }
        
        // 服务区找大范围
        int radius = 5000;
        // Only the service-area category (index 3) uses 60000; every other category uses 5000.
        if (mCatalogIndex == 3) {
            radius = 60000;
        }

        mSearchCircle = new SearchCircle(searchCenter, radius);
        // If the local search engine was created, the search runs offline (mode 0) with up to 100
        // results. Otherwise it runs online (mode 1) with up to 20.
        boolean isSupportLocalSearch = BNPoiSearcher.getInstance().isCreateSuccess(0);
        LogUtil.e(TAG, "searchSpace. isSupportLocalSearch = " + isSupportLocalSearch);
        // 0：离线，1：在线
        int netMode = isSupportLocalSearch ? 0 : 1;
        LogUtil.e(TAG, "searchSpace. asynGetPoiByPoint, netMode = " + (netMode == 0 ? "NL_Net_Mode_OffLine" : "NL_Net_Mode_OnLine"));
        int count = 0;
        if (netMode == 0) {
            count = 100;
        } else if (netMode == 1) {
            count = 20;
        }
        // Only online mode needs a network. Offline searches still run with no connection.
        if (!NetworkUtils.isNetworkAvailable(mActivity) && netMode == 1) {
            TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(2131230757));
            RGViewController.getInstance().dismissLoading();
        } else {
            // 按catalog搜索
            LogUtil.e(TAG, "searchSpace by catalog:" + mCurrentCatalogID + " center:" + mSearchCircle + " in netMode:" + netMode);
            // A false return means the request was not started, so loading is dismissed here.
            if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(mCurrentCatalogID, mSearchCircle, count, netMode)) {
                RGViewController.getInstance().dismissLoading();
            }
        }
    }

    /**
     * Handles only events of type 3. According to its own log text, detail 259 is failure and 258
     * is success.
     */
    private BNPoiSearcherObserver mSearchObserver = new BNPoiSearcherObserver() {

        @Override
        public void update(BNSubject subject, int type, int detailType, Object arg) {
            LogUtil.e(TAG, "event:" + detailType);
            // 空间检索
            if (3 == type) {
                switch (detailType) {
                    case 259: {
                        LogUtil.e(TAG, "searchSpace. asynSpaceSearchByCatalog failed, netmode = " + ((SearchArg)arg).mNetMode);
                        // An online failure ends with a toast. An offline failure retries once
                        // online with 20 results if a network is available. That retry uses mode
                        // 1, so a second failure takes the first branch.
                        if (((SearchArg)arg).mNetMode != 0) {
                            LogUtil.e(TAG, "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
                            // 空间检索，在线失败，提示并结束加载
                            TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(2131230756));

                            RGViewController.getInstance().dismissLoading();
                        } else {
                            // 离线失败，在线弥补
                            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                                TipTool.onCreateToastDialog(mActivity, JarUtils.getResources().getString(2131230757));
                                RGViewController.getInstance().dismissLoading();
                                return;
                            }
                            LogUtil.e(TAG, "searchSpace. asynSpaceSearchByCatalog try ONLINE");
                            
                            if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(mCurrentCatalogID, mSearchCircle, 20, 1)) {
                                RGViewController.getInstance().dismissLoading();
                            }
                        }
                        break;
                    }
                    case 258: {
                        LogUtil.e(TAG, "searchSpace. asynSpaceSearchByCatalog success, netmode = " + ((SearchArg)arg).mNetMode);
                        
                        String text = "";
                        // Example: 12 results give the first string + "12" + the second string. An
                        // empty list uses a different message.
                        if (((SearchArg)arg).mPoiList.size() > 0) {                                 
                            text = JarUtils.getResources().getString(2131230760)
                                    + ((SearchArg)arg).mPoiList.size()
                                    + JarUtils.getResources().getString(2131230761);
                        } else {
                            text = JarUtils.getResources().getString(2131230759);
                        }
                        // 刷新回调图层
                        updateBkgLayer(((SearchArg)arg).mPoiList);
                        RGViewController.getInstance().dismissLoading();

                        // 设置“停止搜索”按钮
                        setSearchRefreshIcon(R.drawable.pause);
                        mbSearchStarted = true;
                        mSearchRefreshBtn.setClickable(true);
                        mSearchCnt++;
                        break;
                    }

                    default:
                        break;
                }
            }
        }

    };

    /**
     * Runs a new search only while a run is active. It keeps mSearchCnt, so the search is centered
     * on the current map center.
     */
    public void searchSpace() {
        if (mbSearchStarted) {
            mySearchSpace();
        }
    }

    /**
     * An empty list clears the cache and refreshes layer 4. Otherwise it collects each POI's
     * mViewPoint, shows layer 4, fills the cache tagged with mCatalogIndex, refreshes the layer
     * and moves the map. The list must not be null.
     */
    final void updateBkgLayer(ArrayList<SearchPoi> list) {
        LogUtil.e(TAG, "updateBkgLayer()");
        ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
        pointList.clear();
        if (list.size() == 0) {
            BNPoiSearcher.getInstance().updateBkgCache(pointList, mCatalogIndex);
            BNPoiSearcher.getInstance().clearBkgCache();

            NMapControlProxy.getInstance().updateLayer(4);
        } else {
            for (SearchPoi point : list) {
                pointList.add(point.mViewPoint);
            }
            BNMapController.getInstance().showLayer(4, true);
            BNPoiSearcher.getInstance().updateBkgCache(pointList, mCatalogIndex);
            BNMapController.getInstance().updateLayer(4);
            
            // 搜索之后调整地图到合适大小
            zoomToBound(list);
        }
    }

    /**
     * Does not read the list. It centers the map on the search circle's center at level 15 with
     * rotation 1 and no tilt or offset, animated over 500.
     */
    private void zoomToBound(ArrayList<SearchPoi> list) {
        MapStatus curStatus = NMapControlProxy.getInstance().getMapStatus();
        if (curStatus != null) {
            // Divides the E6 values by 100000 before conversion. Example: 11639000 becomes 116.39,
            // which is passed to LL2MC.
            Bundle posBundle = CoordinateTransformUtil.LL2MC((double) mSearchCircle.mCenter.getLongitudeE6() / 100000,
                    (double) mSearchCircle.mCenter.getLatitudeE6() / 100000);
            curStatus._CenterPtX = posBundle.getInt("MCx");
            curStatus._CenterPtY = posBundle.getInt("MCy");
            curStatus._Level = 15;
            curStatus._Rotation = 1;
            curStatus._Overlooking = 0;
            curStatus._Xoffset = 0;
            curStatus._Yoffset = 0;
        }
        NMapControlProxy.getInstance().animateTo(curStatus, 500);
    }

    /**
     * Loads the drawable from resources again on every call.
     */
    public void setSearchRefreshIcon(int resID) {
        mSearchRefreshBtn.setImageDrawable(JarUtils.getResources().getDrawable(resID));
    }

    /**
     * Passing false uses GONE, while the constructor starts the button as INVISIBLE.
     */
    public void showRefreshSearchBtn(boolean show) {
        if (mSearchRefreshBtn != null) {
            if (show) {
                mSearchRefreshBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchRefreshBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * poiIndex indexes the POI list held by PoiSearchModel. Only 0 to size-1 selects a POI; larger
     * values do nothing beyond resetting mPoiClicked. The map keeps its current zoom level, unlike
     * zoomToBound, and animates over 300. The resume button follows mbRoutePlanSuccess.
     */
    public void handleSpaceSearchBkgLayerClick(int poiIndex) {
        LogUtil.e(TAG, "poiIndex = " + poiIndex);
        PoiSearchModel model = (PoiSearchModel)NaviDataEngine.getInstance().getModel("PoiSearchModel");
        // 处理图层点击事件
        mPoiClicked = new SearchPoi();
        if (model.getPoiList() != null && poiIndex <= model.getPoiList().size()-1) {
            mPoiClicked = model.getPoiList().get(poiIndex);
            // 动画移动地图中心到选中的Poi点;
            MapStatus curMapStatus = NMapControlProxy.getInstance().getMapStatus();;
            if (curMapStatus != null) {
                Bundle mapBundle = CoordinateTransformUtil.LL2MC((double) mPoiClicked.mViewPoint.getLongitudeE6() / 100000,
                        (double) mPoiClicked.mViewPoint.getLatitudeE6() / 100000);
                curMapStatus._CenterPtX = mapBundle.getInt("MCx");
                curMapStatus._CenterPtY = mapBundle.getInt("MCy");
                curMapStatus._Rotation = 1;
                curMapStatus._Overlooking = 0;
                curMapStatus._Xoffset = 0;
                curMapStatus._Yoffset = 0;
            }
            NMapControlProxy.getInstance().animateTo(curMapStatus, 300);
            
            mViaPtLayout.setVisibility(View.VISIBLE);
            enableResumeNav(mbRoutePlanSuccess);
            mCloseViaPtIV.setVisibility(View.VISIBLE);
            mViaPtDescTV.setText(mPoiClicked.mName);
        }
    }

    /**
     * Passes mPoiClicked to the engine. A failure is only logged, and the panel stays as it is.
     */
    private void addViaPtToCalcRoute() {
        if (RGEngineControl.getInstance().addViaPtToCalcRoute(mPoiClicked)) {
        } else {
            LogUtil.e(TAG, "addViaPtToCalcRoute Failed");
        }
    }

    /**
     * Sets the flag so that back resumes navigation, swaps the back button for resume, zooms to
     * the route, sets layer mode 3, shows layers 3 and 4 and hides layer 14.
     */
    public void handleRoutePlanSuccess() {
        mbRoutePlanSuccess = true;

        enableResumeNav(true);
        
        zoomToRouteBound();
        
        NMapControlProxy.getInstance().setLayerMode(3);
        NMapControlProxy.getInstance().showLayer(3, true);
        NMapControlProxy.getInstance().showLayer(4, true);
        NMapControlProxy.getInstance().showLayer(14, false);
    }

    private void zoomToRouteBound() {
        BNRoutePlaner.getInstance().zoomToRouteBound();
    }

    /**
     * Sends the FSM the same event string that back uses, then initializes the first guidance
     * info, shows the route description window and clears the route-plan flag.
     */
    private void resumeNavi() {
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        RGViewController.getInstance().initFirstRGInfo();
        RGViewController.getInstance().showRouteDescWindow();
                
        mbRoutePlanSuccess = false;
    }

    /**
     * After a successful route plan, back takes the full resume path. Otherwise it only sends the
     * FSM event.
     */
    public void back() {
        if (mbRoutePlanSuccess) {
            resumeNavi();
        } else {
            RouteGuideFSM.getInstance().run("[返回]按钮点击");
        }
    }

    /**
     * 切换主题
     * 
     * @param isDay
     */
    public void onUpdateStyle(boolean isDay) {
        // Returns before making any change if a required view is missing. The separator views are
        // checked one by one later.
        if (mBackBtn == null || mSearchRefreshBtn == null || mSearchRefreshBtn == null || mSpaceSearchListLayout == null || mViaPtLayout == null
                || mGasStationTV == null || mToiletTV == null || mServiceAreaTV == null
                || mParkingTV == null || mViaTV == null || mViaPtDescTV == null
                || mBackBtnTV == null) {
            return;
        }

        mBackBtn.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.b_poi_3_hl)
                : JarUtils.getResources().getDrawable(R.drawable.b_poi_3));
        
        mSearchRefreshBtn.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.b_poi_3_hl)
                : JarUtils.getResources().getDrawable(R.drawable.b_poi_3));
        
        // 设置刷新按钮的状态
        if (mbSearchStarted) {
            mSearchRefreshBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.pause));
     
        } else {
            mSearchRefreshBtn.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.notification_close));
        }

        mSpaceSearchListLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.b_poi_3_hl)
                : JarUtils.getResources().getDrawable(R.drawable.b_poi_3));
        
        mViaPtLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.b_poi_3_hl)
                : JarUtils.getResources().getDrawable(R.drawable.b_poi_3));

        mGasStationLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_normal)
                : JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_pressed));
        
        mToiletLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_normal)
                : JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_pressed));
        
        mServiceAreaLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_normal)
                : JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_pressed));
        
        mParkingLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_normal)
                : JarUtils.getResources().getDrawable(R.drawable.btn_setting_middle_item_pressed));

        
        // Uses ARGB colors: the dark gray one for day, the lighter one for night.
        mGasStationTV.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
        mToiletTV.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
        mServiceAreaTV.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
        mParkingTV.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
        mViaTV.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
        mViaPtDescTV.setTextColor(isDay ? 0xFF333333 : 0xFFB2DDC1);

        mToiletIV.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.progress_drawable)
                : JarUtils.getResources().getDrawable(R.drawable.previous));
        mGasStationIV.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.music_bottom_playback_bg)
                : JarUtils.getResources().getDrawable(R.drawable.main_zoomout));
        mParkingIV.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.next)
                : JarUtils.getResources().getDrawable(R.drawable.nav_settings_icon_back_btn_pressed));
        mServiceAreaIV.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.play)
                : JarUtils.getResources().getDrawable(R.drawable.photo_delete_btn_normal));

        mBackBtnTV.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
        for (int i = 0; i < mLineVerticalIVs.length; i++) {
            if (mLineVerticalIVs[i] != null) {
                mLineVerticalIVs[i].setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.main_icon_location)
                        : JarUtils.getResources().getDrawable(R.drawable.main_icon_zoomin));
            }
        }
    }

    /**
     * 设置“继续导航”按钮的可用性
     */
    private void enableResumeNav(boolean enable) {
        // The two buttons share one position, and exactly one of them is shown. INVISIBLE keeps
        // the hidden one's layout space. Nothing changes unless both views exist.
        if (mResumeNaviLayout != null) {
            if (mBackBtn != null) {
                if (enable) {
                    mResumeNaviLayout.setVisibility(View.VISIBLE);
                    mBackBtn.setVisibility(View.INVISIBLE);
                } else {
                    mResumeNaviLayout.setVisibility(View.INVISIBLE);
                    mBackBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
