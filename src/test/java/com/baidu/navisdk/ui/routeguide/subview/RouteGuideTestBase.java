/*
 * Shared fixture for the route-guide view tests: a Robolectric activity hosting the views, plus
 * the SDK singletons they talk to. setUpHost resets the singleton state the tests read, sets the
 * car position and marks the FSM event log, so events() lists only the events of the running test.
 * The other helpers find and click views by id and read drawable resource ids and visibility. They
 * also idle the main looper to deliver posted work, turn off the network, seed the POI searcher
 * per catalog and compare map points.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.cyviren.easyclick.international.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The host of the route-guide views: a plain Activity, with the SDK stand-ins set for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class RouteGuideTestBase {
    /**
     * Compared verbatim with the FSM event log; the view tests expect it each time a back control
     * is used.
     */
    static final String BACK_EVENT = "[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb";
    /**
     * Set as the car position before every test; the search tests check that the search circle
     * holds this same object.
     */
    static final GeoPoint CAR = new GeoPoint(11639750, 3990000);

    /**
     * These are singletons obtained by getInstance, so setUpHost resets or marks their state
     * rather than rebuilding them.
     */
    final RouteGuideFSM fsm = RouteGuideFSM.getInstance();
    final RGViewController viewController = RGViewController.getInstance();
    final NMapControlProxy map = NMapControlProxy.getInstance();
    final RGEngineControl engine = RGEngineControl.getInstance();
    final BNPoiSearcher searcher = BNPoiSearcher.getInstance();
    Activity activity;
    private int eventMark;

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // JarUtils gets the activity as its context before any view under test is built.
        JarUtils.setContext(activity);
        BNavConfig.pRGLocateMode = 1;
        BNavConfig.pRGNetRefreshEnable = true;
        BNavConfig.pRGRoadConditionEnable = true;
        fsm.setCurrentState("Car3D");
        // The mark is taken after the state change, so events from set-up are left out of
        // events().
        eventMark = fsm.getEvents().size();
        viewController.cancleAutoHideControlPanel();
        MapStatus status = new MapStatus();
        status._Level = 10;
        // Zoom level 10 with zero animation time, so every test starts from the same map status.
        map.animateTo(status, 0);
        engine.setCarGeoPoint(CAR);
    }

    /** The FSM events sent since the test began. */
    List<String> events() {
        // Returns a copy, because a subList view would fail or change once the FSM logs further
        // events.
        return new ArrayList<String>(fsm.getEvents().subList(eventMark, fsm.getEvents().size()));
    }

    View panelRoot() {
        // Inflated with no parent and then set as the content view.
        View root = LayoutInflater.from(activity).inflate(R.layout.rg_control_panel, null);
        activity.setContentView(root);
        return root;
    }

    FrameLayout frame() {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        return frame;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int image(View root, int id) {
        return resId(((ImageView) root.findViewById(id)).getDrawable());
    }

    String text(int id) {
        return activity.getString(id);
    }

    void noNetwork() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void idle() {
        // Runs the tasks queued on the main looper; searches post their results there, so tests
        // call this before reading them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int catalog(int index) {
        // Decodes the array entry as hex: an entry "1a" gives 0x1a, which is 26, and a non-hex
        // entry throws NumberFormatException.
        return Integer.decode("0x" + activity.getResources().getStringArray(R.array.AppTheme)[index]);
    }

    static SearchPoi poi(String name, int longitude, int latitude) {
        SearchPoi poi = new SearchPoi();
        poi.mName = name;
        poi.mViewPoint = new GeoPoint(longitude, latitude);
        return poi;
    }

    /** Hands the searcher its POIs, offline and online, under the catalog of that index (-1: none). */
    void pois(int offlineIndex, int onlineIndex, SearchPoi... pois) {
        // Slot 0 takes the offline POIs and slot 1 the online ones; the same POI list goes to both
        // when neither index is negative.
        searcher.setPois(0, byCatalog(offlineIndex, pois));
        searcher.setPois(1, byCatalog(onlineIndex, pois));
    }

    private Map<Integer, List<SearchPoi>> byCatalog(int index, SearchPoi... pois) {
        return index < 0 ? Collections.<Integer, List<SearchPoi>>emptyMap()
                : Collections.singletonMap(catalog(index), Arrays.asList(pois));
    }

    static void assertCentredAt(GeoPoint point, MapStatus status) {
        // GeoPoint values are in 1e-5 degrees: CAR's 11639750 and 3990000 become 116.3975 and
        // 39.9, which LL2MC turns into Mercator values under MCx and MCy.
        Bundle mc = CoordinateTransformUtil.LL2MC(point.getLongitudeE6() / 1e5, point.getLatitudeE6() / 1e5);
        assertEquals(mc.getInt("MCx"), status._CenterPtX);
        assertEquals(mc.getInt("MCy"), status._CenterPtY);
    }

    static void assertSamePoint(GeoPoint expected, GeoPoint actual) {
        // Compares coordinates, where assertSame would need the same object.
        assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6());
        assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6());
    }
}
