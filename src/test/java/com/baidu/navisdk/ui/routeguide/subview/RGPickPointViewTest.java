/*
 * Checks the pick-point view, which turns a tap on the map into a candidate point and, on the done
 * control, stores it as the via point or the end point according to RGCacheStatus.sPickPointType.
 * Each test drives the map through tap, which hands BNMapController a lone ACTION_UP event. It
 * then reads the result back from the engine, the map proxy and the frame's second child, the
 * bubble, all shared through RouteGuideTestBase.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.cyviren.easyclick.international.R;

import org.junit.Test;

import java.util.Collections;

public class RGPickPointViewTest extends RouteGuideTestBase {
    private final BNMapController mapController = BNMapController.getInstance();

    /**
     * Only an up event is sent, with zero down and event times, so the view has to act on it
     * without a preceding ACTION_DOWN.
     */
    private void tap(int x, int y) {
        mapController.handleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pickAViaPoint() {
        // Type 1 makes the done control store a via point, which the end of this test checks.
        RGCacheStatus.sPickPointType = 1;
        RoutePlanNode node = ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getPointSelectNode();
        node.setFrom(0);
        FrameLayout frame = frame();
        new RGPickPointView(activity, frame, null).onShow();
        // Showing the view switches the map to layer mode 4; hiding it later returns mode 3, as
        // the last test asserts.
        assertEquals(4, map.getLayerMode());

        tap(10, 20);
        TextView bubble = (TextView) frame.getChildAt(1);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(text(0x7f080043), bubble.getText().toString());
        // The tap rewrites the select node's from value from the 0 set above to 4.
        assertEquals(4, node.mFrom);

        click(frame, R.string.done);
        assertSamePoint(mapController.getGeoPosByScreenPos(10, 20), engine.getViaPoint());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void hiddenViewIgnoresMapTaps() {
        FrameLayout frame = frame();
        RGPickPointView view = new RGPickPointView(activity, frame, null);
        view.onShow();
        // The view is hidden straight after showing, so the tap below must leave the bubble GONE;
        // showing it again makes the same tap reveal the bubble.
        view.onHide();
        tap(10, 20);
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        view.onShow();
        tap(10, 20);
        assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
    }

    @Test
    public void endPointConfirmOnlyOncePerTapAndBack() {
        RGCacheStatus.sPickPointType = 2;
        FrameLayout frame = frame();
        RGPickPointView view = new RGPickPointView(activity, frame, null);
        view.onShow();
        GeoPoint before = engine.getEndPoint();
        click(frame, R.string.done);
        // Done before any tap keeps the exact same end point object, so nothing is confirmed
        // without a tapped point.
        assertSame(before, engine.getEndPoint());

        tap(30, 40);
        click(frame, R.string.done);
        assertSamePoint(mapController.getGeoPosByScreenPos(30, 40), engine.getEndPoint());
        GeoPoint marker = new GeoPoint(1, 1);
        // The engine's point is replaced by hand after the first confirm, and the second done must
        // leave it in place, so one tap confirms only once.
        engine.setEndPtToCalcRoute(marker);
        click(frame, R.string.done);
        assertSame(marker, engine.getEndPoint());

        int firstInfo = viewController.getFirstRGInfoCount();
        int routeDesc = viewController.getRouteDescWindowCount();
        // The counts are read first so the check can show that the search control adds exactly one
        // first-info call and one route-description call besides its single back event.
        click(frame, R.string.search);
        assertEquals(Collections.singletonList(BACK_EVENT), events());
        assertEquals(firstInfo + 1, viewController.getFirstRGInfoCount());
        assertEquals(routeDesc + 1, viewController.getRouteDescWindowCount());
        view.onHide();
        assertEquals(3, map.getLayerMode());
    }
}
