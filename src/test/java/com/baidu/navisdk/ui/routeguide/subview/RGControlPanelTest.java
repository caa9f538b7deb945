/*
 * Robolectric tests of RGControlPanel over the shared test base's activity, map, FSM, searcher and
 * view controller. Each test builds a panel with panel(), drives its views through click or tap,
 * and checks visibility, drawable ids, map status, guider and planner state, auto-hide delay,
 * recorded events and toasts. BNavConfig.pRGLocateMode is static, so tests that need a mode set it
 * before building or showing the panel. root always points at the view tree of the panel built
 * last.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.cyviren.easyclick.international.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class RGControlPanelTest extends RouteGuideTestBase {
    /**
     * Event name both zoom buttons record; compared against events().
     */
    private static final String ZOOM_EVENT = "[\u653e\u5927\u7f29\u5c0f]\u6309\u94ae\u70b9\u51fb";
    /**
     * Shared guider singleton; tests compare its speed offset and pause state before and after
     * clicks.
     */
    private final BNRouteGuider guider = BNRouteGuider.getInstance();
    private View root;

    private RGControlPanel panel() {
        // Stored in the field so later clicks and assertions reach the views of the panel just
        // built.
        root = panelRoot();
        return new RGControlPanel(activity, root, null);
    }

    /**
     * Checks each listed view id against one expected visibility, failing at the first mismatch.
     */
    private static void assertVisibility(int expected, View root, int... ids) {
        for (int id : ids) {
            assertEquals(expected, visibility(root, id));
        }
    }

    @Test
    public void showThenQuitHidesThePanel() {
        panel().onShow();
        assertVisibility(VISIBLE, root, R.string.disable_lockscreen_title, R.string.playback_on_startup_summary,
                R.string.default_action_title, R.string.enable_shake_title, R.string.display_mode_title);
        assertVisibility(INVISIBLE, root, R.string.controls_in_selector_title, R.string.controls_in_selector_summary);
        // Arms auto-hide at 5000 ms so the click below can be seen cancelling it: the delay reads
        // 0 afterwards.
        viewController.autoHideControlPanelView(5000);

        click(root, R.string.playback_on_startup_summary);
        assertEquals(0, viewController.getAutoHideDelay());
        assertVisibility(INVISIBLE, root, R.string.disable_lockscreen_title, R.string.playback_on_startup_summary,
                R.string.default_action_title, R.string.enable_shake_title);
        // After quitting, display_mode_title goes GONE while the other four views only turn
        // INVISIBLE.
        assertVisibility(GONE, root, R.string.display_mode_title);
    }

    @Test
    public void demoModeShowsMoreAndSpeedAndHidingRefreshHidesTheTip() {
        // With locate mode 2 both controls_in_selector views show, while the three listed next
        // stay hidden.
        BNavConfig.pRGLocateMode = 2;
        panel().onShow();
        assertVisibility(VISIBLE, root, R.string.controls_in_selector_title, R.string.controls_in_selector_summary);
        assertVisibility(INVISIBLE, root, R.string.default_action_title, R.string.default_playlist_action_title,
                R.string.enable_shake_title);

        // In mode 1 the default_playlist_action_title view shows as soon as the panel is built;
        // showNetRefreshBtn(false) then hides it along with default_action_title.
        BNavConfig.pRGLocateMode = 1;
        RGControlPanel panel = panel();
        assertVisibility(VISIBLE, root, R.string.default_playlist_action_title);
        panel.showNetRefreshBtn(false);
        assertVisibility(INVISIBLE, root, R.string.default_action_title, R.string.default_playlist_action_title);
    }

    @Test
    public void locationRecentresOnTheCarOnlyInBrowseMap() {
        RGControlPanel panel = panel();
        // With this icon the location click leaves the map alone: centre X and animation time stay
        // 0.
        panel.setLocateIcon(R.drawable.ic_camera_switch_normal_land);
        click(root, R.string.disable_lockscreen_title);
        assertEquals(0, map.getMapStatus()._CenterPtX);
        assertEquals(0, map.getAnimationTime());

        // With ic_menu_add the same click moves the map: the expected centre is LL2MC of 116.3975,
        // 39.9, with rotation 1, overlooking 0, a 300 ms animation and auto-hide rearmed at 5000
        // ms.
        panel.setLocateIcon(R.drawable.ic_menu_add);
        click(root, R.string.disable_lockscreen_title);
        MapStatus status = map.getMapStatus();
        Bundle mc = CoordinateTransformUtil.LL2MC(116.3975, 39.9);
        assertEquals(mc.getInt("MCx"), status._CenterPtX);
        assertEquals(mc.getInt("MCy"), status._CenterPtY);
        assertEquals(1, status._Rotation);
        assertEquals(0, status._Overlooking);
        assertEquals(300, map.getAnimationTime());
        assertEquals(5000, viewController.getAutoHideDelay());
    }

    @Test
    public void zoomInSendsTheZoomEvent() {
        panel();
        // One click records exactly one zoom event and restarts auto-hide at 5000 ms.
        click(root, R.string.swipe_up_action_title);
        assertEquals(Collections.singletonList(ZOOM_EVENT), events());
        assertEquals(5000, viewController.getAutoHideDelay());
    }

    @Test
    public void zoomLimitsAndFullView() {
        panel();
        // At level 19 a location click refreshes the zoom buttons: swipe_up gets the highlight
        // selector, and clicking it records nothing.
        map.getMapStatus()._Level = 19;
        click(root, R.string.disable_lockscreen_title);
        assertEquals(R.drawable.common_highlight_text_btn_selector, image(root, R.string.swipe_up_action_title));
        click(root, R.string.swipe_up_action_title);
        // At level 3 swipe_down gets the next-button image and its click also records nothing, so
        // events() is still empty after both.
        map.getMapStatus()._Level = 3;
        click(root, R.string.disable_lockscreen_title);
        assertEquals(R.drawable.common_icon_next_btn_normal, image(root, R.string.swipe_down_action_title));
        click(root, R.string.swipe_down_action_title);
        assertTrue(events().isEmpty());

        // What cover_longpress records depends on the FSM state: in Fullview the full-view event,
        // in Car3D the enlarge-or-narrow command.
        fsm.setCurrentState("Fullview");
        click(root, R.string.cover_longpress_action_title);
        fsm.setCurrentState("Car3D");
        click(root, R.string.cover_longpress_action_title);
        assertEquals(Arrays.asList("[\u4e00\u952e\u5168\u89c8]\u6309\u94ae\u70b9\u51fb",
                RouteGuideFSM.Command.ENLARGE_OR_NARROW_BUTTON_CLICK), events());

        // In SpaceSearch a tap zooms to the route bounds once and records no event, so the list
        // stays at 2 entries.
        fsm.setCurrentState("SpaceSearch");
        int zooms = BNRoutePlaner.getInstance().getZoomToRouteBoundCount();
        tap(R.string.cover_longpress_action_title);
        assertEquals(zooms + 1, BNRoutePlaner.getInstance().getZoomToRouteBoundCount());
        assertEquals(2, events().size());
    }

    /** A finger's tap: down, up, then the click the button posts. */
    private void tap(int id) {
        // Both events are obtained at time 0 at point 0,0; only the action differs.
        View button = root.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the click the button posted, so its effects are in place before the caller asserts.
        idle();
    }

    @Test
    public void eachTapActsOnce() {
        panel();
        // Each tap must add exactly one entry; a click fired twice would lengthen the list.
        tap(R.string.swipe_up_action_title);
        tap(R.string.swipe_down_action_title);
        assertEquals(Arrays.asList(ZOOM_EVENT, ZOOM_EVENT), events());
        tap(R.string.cover_longpress_action_title);
        assertEquals(Arrays.asList(ZOOM_EVENT, ZOOM_EVENT, RouteGuideFSM.Command.ENLARGE_OR_NARROW_BUTTON_CLICK), events());
        // After switching to Fullview the same button records the full-view event, and the list
        // grows by one to four entries.
        fsm.setCurrentState("Fullview");
        tap(R.string.cover_longpress_action_title);
        assertEquals(Arrays.asList(ZOOM_EVENT, ZOOM_EVENT, ZOOM_EVENT, "[\u4e00\u952e\u5168\u89c8]\u6309\u94ae\u70b9\u51fb"), events());
    }

    @Test
    public void demoSpeedCyclesThroughThreeLevels() {
        BNavConfig.pRGLocateMode = 2;
        RGControlPanel panel = panel();
        // Offsets are checked relative to this starting value, so any offset left over from before
        // does not matter.
        int base = guider.getSpeedOffset();
        // Three clicks step to base + 20, then base + 60, then back to base, wrapping after three
        // levels.
        click(root, R.string.controls_in_selector_summary);
        assertEquals(base + 20, guider.getSpeedOffset());
        click(root, R.string.controls_in_selector_summary);
        assertEquals(base + 60, guider.getSpeedOffset());
        click(root, R.string.controls_in_selector_summary);
        assertEquals(base, guider.getSpeedOffset());
        assertEquals(R.drawable.icon_battery_level_4, image(root, R.string.controls_in_selector_summary));

        // updateData with SpeedSetLevel 3 changes only the icon, not the offset; the next click
        // then goes to base - 60.
        Bundle data = new Bundle();
        data.putInt("SpeedSetLevel", 3);
        panel.updateData(data);
        assertEquals(R.drawable.icon_device_selector, image(root, R.string.controls_in_selector_summary));
        assertEquals(base, guider.getSpeedOffset());
        click(root, R.string.controls_in_selector_summary);
        assertEquals(base - 60, guider.getSpeedOffset());
    }

    @Test
    public void moreButtonPausesAndResumesTheDemo() {
        BNavConfig.pRGLocateMode = 2;
        // Starting unpaused makes the first click's pause observable.
        guider.resumeRouteGuide();
        panel();
        // In mode 2 each click toggles pause and swaps the button's image.
        click(root, R.string.controls_in_selector_title);
        assertTrue(guider.isPaused());
        assertEquals(R.drawable.divider_line_setting_item, image(root, R.string.controls_in_selector_title));
        click(root, R.string.controls_in_selector_title);
        assertFalse(guider.isPaused());
        assertEquals(R.drawable.common_top_layer_with_projection_bg, image(root, R.string.controls_in_selector_title));

        // In mode 1 the same button leaves the guider unpaused and sets auto-hide to 60000 ms
        // instead.
        BNavConfig.pRGLocateMode = 1;
        click(root, R.string.controls_in_selector_title);
        assertEquals(60000, viewController.getAutoHideDelay());
        assertFalse(guider.isPaused());
    }

    @Test
    public void closedRefreshTipStaysClosed() {
        panel();
        assertEquals(VISIBLE, visibility(root, R.string.default_playlist_action_title));
        // Closing the tip stores false under sp_net_refresh_newbie_guide; reading with a default
        // of true shows the value was really written.
        click(root, R.string.accelerometer_shake);
        assertEquals(INVISIBLE, visibility(root, R.string.default_playlist_action_title));
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("sp_net_refresh_newbie_guide", true));

        // A new panel reads that flag and keeps the tip hidden.
        panel();
        assertEquals(INVISIBLE, visibility(root, R.string.default_playlist_action_title));
    }

    @Test
    public void refreshRerunsAnActiveSearchAroundTheMapCentre() {
        // Seeds one point named A for the search to return.
        pois(-1, 0, poi("A", 11640000, 3990000));
        FrameLayout searchFrame = new FrameLayout(activity);
        RGSpaceSearchView search = new RGSpaceSearchView(activity, searchFrame, null);
        RGControlPanel panel = panel();
        panel.setSpaceSearchView(search);
        SearchCircle none = searcher.getLastCircle();
        // With no search yet, refresh must not search: the last circle is still the same object.
        click(root, R.string.default_action_title);
        assertSame(none, searcher.getLastCircle());

        // Clicking songs in the search view starts a search, and idle() lets it finish.
        click(searchFrame, R.string.songs);
        idle();
        SearchCircle first = searcher.getLastCircle();
        // Refresh now reruns the search, giving a new circle centred on the geo point under the
        // screen's middle, with the height measured without the status bar.
        click(root, R.string.default_action_title);
        assertNotSame(first, searcher.getLastCircle());
        assertSamePoint(map.getGeoPosByScreenPos(ScreenUtil.getWidth(activity) / 2,
                (ScreenUtil.getHeight(activity) - ScreenUtil.getStatusBarHeight(activity)) / 2),
                searcher.getLastCircle().mCenter);
    }

    @Test
    public void liveTrafficOnAndOff() {
        // Both start off so the first click can be seen turning them on.
        map.switchITSMode(false);
        map.showTrafficMap(false);
        panel();
        click(root, R.string.enable_shake_title);
        assertTrue(map.isITSMode());
        assertTrue(map.isTrafficMapShown());
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean("NAVI_ITS_ON_OFF", false));
        // The toast is compared by its resolved text rather than by resource id.
        assertEquals(text(0x7f080017), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.background_welcome_guide, image(root, R.string.enable_shake_title));

        // A second click hides the traffic map and stores false; the read with a default of true
        // shows the write happened.
        click(root, R.string.enable_shake_title);
        assertFalse(map.isTrafficMapShown());
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("NAVI_ITS_ON_OFF", true));
        assertEquals(text(0x7f080019), ShadowToast.getTextOfLatestToast());

        // Without a network the click leaves traffic off, stores no true value and shows a
        // different toast.
        noNetwork();
        click(root, R.string.enable_shake_title);
        assertEquals(text(0x7f080016), ShadowToast.getTextOfLatestToast());
        assertFalse(map.isTrafficMapShown());
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("NAVI_ITS_ON_OFF", false));
    }

    @Test
    public void nightStyle() {
        RGControlPanel panel = panel();
        // With false the location and zoom views get their backgrounds set; resId turns each
        // drawable back into an id for comparison.
        panel.onUpdateSytle(false);
        assertEquals(R.drawable.b_poi_3, resId(root.findViewById(R.string.disable_lockscreen_title).getBackground()));
        assertEquals(R.drawable.btn_switch_camera_land, resId(root.findViewById(R.string.swipe_up_action_title).getBackground()));
        // The image chosen follows the FSM state at the time of the style update, so the state is
        // set before each call.
        fsm.setCurrentState("North2D");
        panel.onUpdateSytle(false);
        assertEquals(R.drawable.ic_tab_songs_selected, image(root, R.string.disable_lockscreen_title));
        fsm.setCurrentState("Fullview");
        panel.onUpdateSytle(false);
        assertEquals(R.drawable.ic_flash_disable, image(root, R.string.cover_longpress_action_title));

        FrameLayout pick = frame();
        new RGPickPointView(activity, pick, null).onUpdateStyle(false);
        // The pick-point view's clear_search text gets the opaque colour 0xFFB2BDC1 in this style.
        assertEquals(0xFFB2BDC1, ((TextView) pick.findViewById(R.string.clear_search)).getCurrentTextColor());
        assertEquals(R.drawable.backgournd_dialog, image(pick, R.string.search));

        FrameLayout search = frame();
        // The space search view restyles its playlists image in the same call.
        new RGSpaceSearchView(activity, search, null).onUpdateStyle(false);
        assertEquals(R.drawable.main_zoomout, image(search, R.string.playlists));
    }
}
