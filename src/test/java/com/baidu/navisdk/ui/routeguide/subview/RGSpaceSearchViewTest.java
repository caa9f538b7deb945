/*
 * Checks the space search view: a category control starts a POI search around the car, or around
 * the map centre on a repeat, and the results are drawn on the background layer with the map
 * zoomed to them. A tapped result can become the via point. Tests seed the searcher with pois,
 * click controls by the ids the view uses, and call idle so posted results arrive before searcher,
 * map and view controller state is read. Failures end in toasts, while route-plan success and the
 * back controls finish the flow with FSM back events.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.cyviren.easyclick.international.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class RGSpaceSearchViewTest extends RouteGuideTestBase {
    /**
     * Coordinates are in 1e-5 degrees, as assertCentredAt reads them; second shares the car's
     * longitude.
     */
    private final SearchPoi first = poi("First", 11640000, 3990000);
    private final SearchPoi second = poi("Second", 11639750, 3991000);
    private FrameLayout frame;

    private RGSpaceSearchView searchView() {
        // Each call installs a fresh FrameLayout as the content view and stores it in frame, which
        // the click helpers then search.
        frame = frame();
        return new RGSpaceSearchView(activity, frame, null);
    }

    /** The gas station search, with two online gas stations near the car. */
    private RGSpaceSearchView searchGasStations() {
        pois(-1, 0, first, second);
        RGSpaceSearchView view = searchView();
        click(frame, R.string.songs);
        return view;
    }

    @Test
    public void searchGasStationsAroundTheCar() {
        searchGasStations();
        // The loading text is set as soon as the search is sent, before idle delivers the results.
        assertEquals(text(0x7f080026), viewController.getLoadingText());
        assertEquals(catalog(0), searcher.getLastCatalogId());
        assertSame(CAR, searcher.getLastCircle().mCenter);
        assertEquals(5000, searcher.getLastCircle().mRadius);
        assertEquals(20, searcher.getLastCount());
        assertEquals(1, searcher.getLastNetMode());

        idle();
        // The result view points reach the background cache in the order the searcher returned
        // them.
        assertEquals(Arrays.asList(first.mViewPoint, second.mViewPoint), searcher.getBkgCache());
        // The results are framed around the car at zoom 15 with a 500 animation time.
        assertCentredAt(CAR, map.getMapStatus());
        assertEquals(15, map.getZoomLevel());
        assertEquals(500, map.getAnimationTime());
        assertNull(viewController.getLoadingText());
        assertEquals(R.drawable.pause, image(frame, R.string.descending));
        assertTrue(frame.findViewById(R.string.descending).isClickable());
    }

    @Test
    public void radiusNetModesAndFailures() {
        pois(-1, 3, first);
        searchView();
        // With results only online under catalog 3, this control searches a 60000 radius.
        click(frame, R.string.number_of_tracks);
        assertEquals(60000, searcher.getLastCircle().mRadius);

        pois(2, 0, first);
        click(frame, R.string.songs);
        // Offline holds results only under catalog 2, not catalog 0, so the first request goes
        // offline (net mode 0, count 100). Once idle runs, a second request goes online (net mode
        // 1, count 20).
        assertEquals(100, searcher.getLastCount());
        assertEquals(0, searcher.getLastNetMode());
        idle();
        assertEquals(20, searcher.getLastCount());
        assertEquals(1, searcher.getLastNetMode());

        pois(-1, -1);
        click(frame, R.string.none);
        idle();
        // With no results in either mode, the search ends in a toast and clears the loading text.
        assertEquals(text(0x7f080024), ShadowToast.getTextOfLatestToast());
        assertNull(viewController.getLoadingText());

        noNetwork();
        SearchCircle last = searcher.getLastCircle();
        click(frame, R.string.songs);
        assertEquals(text(0x7f080025), ShadowToast.getTextOfLatestToast());
        assertNull(viewController.getLoadingText());
        // Without a network no request is sent: the last circle is still the same object.
        assertSame(last, searcher.getLastCircle());
    }

    @Test
    public void secondSearchUsesTheMapCentreAndStopCancels() {
        searchGasStations();
        idle();
        searcher.clearBkgCache();
        click(frame, R.string.songs);
        // The repeated search is centred on the map point under the middle of the area below the
        // status bar, not on the car.
        assertSamePoint(map.getGeoPosByScreenPos(ScreenUtil.getWidth(activity) / 2,
                (ScreenUtil.getHeight(activity) - ScreenUtil.getStatusBarHeight(activity)) / 2),
                searcher.getLastCircle().mCenter);

        // This control stops the running search and switches its icon; after idle no result
        // reaches the cache and the loading text stays.
        click(frame, R.string.descending);
        assertEquals(R.drawable.notification_close, image(frame, R.string.descending));
        idle();
        assertTrue(searcher.getBkgCache().isEmpty());
        assertEquals(text(0x7f080026), viewController.getLoadingText());
    }

    @Test
    public void viaPointFromAResultBackCloseAndResume() {
        RGSpaceSearchView view = searchGasStations();
        idle();
        // Index 0 picks the first result: the map centres on it with a 300 animation time, and the
        // detail panel shows its name.
        view.handleSpaceSearchBkgLayerClick(0);
        assertCentredAt(first.mViewPoint, map.getMapStatus());
        assertEquals(300, map.getAnimationTime());
        assertEquals(View.VISIBLE, visibility(frame, R.string.artist_album));
        assertEquals("First", ((TextView) frame.findViewById(R.string.ascending)).getText().toString());
        click(frame, R.string.artist_album);
        assertSame(first.mViewPoint, engine.getViaPoint());
        click(frame, R.string.artist_album_title);
        assertEquals(View.GONE, visibility(frame, R.string.artist_album));

        int firstInfo = viewController.getFirstRGInfoCount();
        int routeDesc = viewController.getRouteDescWindowCount();
        // This back control sends one back event without adding a first-info call, unlike the
        // artists control later.
        click(frame, R.string.deleted);
        assertEquals(Collections.singletonList(BACK_EVENT), events());
        assertEquals(firstInfo, viewController.getFirstRGInfoCount());

        int zooms = BNRoutePlaner.getInstance().getZoomToRouteBoundCount();
        // Route-plan success swaps the visible back control, returns the map to layer mode 3 and
        // zooms to the route bounds once.
        view.handleRoutePlanSuccess();
        assertEquals(View.VISIBLE, visibility(frame, R.string.artists));
        assertEquals(View.INVISIBLE, visibility(frame, R.string.deleted));
        assertEquals(3, map.getLayerMode());
        assertEquals(zooms + 1, BNRoutePlaner.getInstance().getZoomToRouteBoundCount());

        click(frame, R.string.artists);
        assertEquals(Arrays.asList(BACK_EVENT, BACK_EVENT), events());
        // Only this second back path adds the first-info and route-description calls.
        assertEquals(firstInfo + 1, viewController.getFirstRGInfoCount());
        assertEquals(routeDesc + 1, viewController.getRouteDescWindowCount());
    }
}
