/*
 * Builds and drives the map control buttons shown over route guidance: locate/view mode, zoom and
 * full view, quit, more or demo play/pause, guidance speed, network refresh with a one-time hint,
 * and a traffic (ITS) toggle. The constructor looks up each view in parentView, installs click
 * listeners and decides which buttons exist from BNavConfig.pRGLocateMode and the feature flags.
 * In mode 2 the more button becomes a demo play/pause toggle and the speed button is used; in
 * other modes the refresh and ITS buttons are wired instead. onShow and onHide animate the buttons
 * in and out, while setLocateIcon, updateData and onUpdateSytle repaint icons from the shared
 * fields mDayStyle, mSpeedLevel, mDemoGuideState, mIsItsON and btnId. Click handlers restart the
 * RGViewController auto-hide timer and forward commands to RouteGuideFSM, BNRouteGuider or
 * NMapControlProxy.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.cyviren.easyclick.international.R;

/**
 * 顶部右边控制按钮展示面板
 * 在此管理所有控制按钮
 */
public class RGControlPanel extends RGBaseView {
    /**
     * Preference key for whether the refresh hint should still appear. A missing key counts as
     * true, and the hint's close listener writes false, so the hint keeps appearing in new panels
     * until the user dismisses it once.
     */
    private static final String SP_NET_REFRESH_NEWBIE_GUIDE = "sp_net_refresh_newbie_guide";
    /**
     * 扩大比例尺
     */
    private RGScaleLevelView mRGScaleLevelView;

    /**
     * 定位
     */
    private ImageButton mLocationBtn;
    /**
     * Hidden with GONE at construction, so it takes no layout space next to the location button.
     */
    private ProgressBar mLocProgressBar;

    /**
     * 放大、缩小、一键全览
     */
    private RGZoomButtonView mRGZoomButtonView;

    /**
     * 关闭
     */
    private ImageButton mQuitButton;

    /**
     * 更多
     */
    private ImageButton mMoreBtn;

    /**
     * 设置引导速度按钮
     */
    private ImageButton mSpeedSetBtn;

    /**
     * 刷新
     */
    private ImageButton mNetRefreshBtn;
    /**
     * The refresh hint layout and its close icon are only looked up when pRGLocateMode is not 2.
     * They stay null in mode 2, which is why later code checks them for null.
     */
    LinearLayout mRefreshNewbieLayout;
    private ImageView mRefreshNewbieCloseIV;

    /**
     * States of the demo guidance toggle driven by the more button in mode 2. mDemoGuideState
     * starts at PLAY, matching the play icon set in the constructor.
     */
    private static final int PAUSE = 2;
    private static final int PLAY = 1;
    /**
     * Holds which locate icon setLocateIcon last applied: CAR_3D_BTN, NORTH_2D_BTN or LOC_CAR_BTN.
     * It starts at 0, which matches none of them, so the location click does not recenter until
     * the browse icon has been set. onUpdateSytle changes the icon without touching this field.
     */
    int btnId;

    private static final int CAR_3D_BTN = 1;
    private static final int NORTH_2D_BTN = 2;
    private static final int LOC_CAR_BTN = 3;

    /**
     * changeSpeed cycles the level NORMAL → MIDDLE → HIGH → NORMAL, and updateData can set it
     * directly. The speed icon always reflects the value held here.
     */
    private static final int SPEED_LEVEL_NORMAL = 1;
    private static final int SPEED_LEVEL_MIDDLE = 2;
    private static final int SPEED_LEVEL_HIGH = 3;
    private int mSpeedLevel = SPEED_LEVEL_NORMAL;

    private int mDemoGuideState = PLAY;

    /**
     * Chooses the palette for every icon in this class: true picks the first drawable of each pair
     * and false picks the second. Only onUpdateSytle changes it, so every drawable chosen in the
     * constructor is the day variant.
     */
    private boolean mDayStyle = true;

	/**
	 * Used to load animations, record statistics events, read preferences and show toasts.
	 */
	Context mContext = null;

    /**
     * its按钮
     */
    private ImageButton mItsButton;

    /**
     * ITS是否开启
     */
    private boolean mIsItsON = false;

    /**
     * 空间搜索视图，刷新时重新搜索
     */
    private RGSpaceSearchView mRGSpaceSearchView;

	/**
	 * Every looked-up view must already exist in parentView. The buttons start INVISIBLE and
	 * appear when onShow runs. The refresh, hint and ITS views are only looked up outside mode 2,
	 * so those fields remain null in demo mode.
	 */
	public RGControlPanel(final Context context, View parentView, ISubViewListener subViewListener) {
        super();
        mContext = context;
		mSubViewListener = subViewListener;

		// 顶部左边：扩大比例尺
        mRGScaleLevelView = new RGScaleLevelView(context, parentView);

        // 顶部右边：定位
        mLocationBtn = (ImageButton) parentView.findViewById(R.string.disable_lockscreen_title);
        mLocationBtn.setVisibility(View.INVISIBLE);
        mLocProgressBar = (ProgressBar) parentView.findViewById(R.string.disable_lockscreen_summary);
        mLocProgressBar.setVisibility(View.GONE);
        mLocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click recenters the map on the car only after setLocateIcon applied the browse
                // icon (LOC_CAR_BTN). In the 3D and north-up modes the click just refreshes the
                // scale and zoom views and restarts the hide timer.
                if (btnId == LOC_CAR_BTN) {
                    locateToCarPt();
                }
                updateView();
                // Cancelling before restarting gives each click a fresh 5000 ms before the panel
                // hides. The zoom and speed handlers repeat the same pairing.
                RGViewController.getInstance().cancleAutoHideControlPanel();
                RGViewController.getInstance().autoHideControlPanelView(5000);
            }
        });

        // 顶部右边：放大缩小，一键全览
        mRGZoomButtonView = new RGZoomButtonView(context, parentView);
        mRGZoomButtonView.getLayout().setVisibility(View.INVISIBLE);
        mRGZoomButtonView.setZoomBtnClickListener(new RGZoomButtonView.OnZoomBtnClickListener() {
            @Override
            public void onZoomBtnClick(int zoom) {
                // The sign of zoom picks the action. A negative value goes to onZoomInBtnClick, a
                // positive value to onZoomOutBtnClick, and zero to full view.
                if (zoom < 0) {
                    onZoomInBtnClick();
                } else if (zoom > 0) {
                    onZoomOutBtnClick();
                } else {
                    onZoomFullViewBtnClick();
                }
            }

            public void onZoomFullViewBtnClick() {
				RGViewController.getInstance().cancleAutoHideControlPanel();
				RGViewController.getInstance().autoHideControlPanelView(5000);
                // In the "SpaceSearch" state, full view fits the route bounds directly through
                // BNRoutePlaner. In every other state the command string goes to the state
                // machine, which handles the full-view transition.
                if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
                    BNRoutePlaner.getInstance().zoomToRouteBound();
                } else {
                    RouteGuideFSM.getInstance().run(
                            "[\u4e00\u952e\u5168\u89c8]\u6309\u94ae\u70b9\u51fb");
                }
            }

            public void onZoomInBtnClick() {
				RGViewController.getInstance().cancleAutoHideControlPanel();
				RGViewController.getInstance().autoHideControlPanelView(5000);
                RouteGuideFSM.getInstance().run(RouteGuideFSM.Command.ENLARGE_OR_NARROW_BUTTON_CLICK);
            }

            public void onZoomOutBtnClick() {
				RGViewController.getInstance().cancleAutoHideControlPanel();
				RGViewController.getInstance().autoHideControlPanelView(5000);
                RouteGuideFSM.getInstance().run(RouteGuideFSM.Command.ENLARGE_OR_NARROW_BUTTON_CLICK);
            }
        });

        // 顶部右边：关闭
        mQuitButton = (ImageButton) parentView.findViewById(R.string.playback_on_startup_summary);
        mQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit cancels the pending auto-hide and then hides the panel straight away
                // through onHide, instead of waiting for the timer.
                RGViewController.getInstance().cancleAutoHideControlPanel();
                onHide();
            }
        });
        mQuitButton.setVisibility(View.INVISIBLE);

        // 顶部右边：更多
        mMoreBtn = (ImageButton) parentView
                .findViewById(R.string.controls_in_selector_title);
		mMoreBtn.setOnClickListener(new RGControlPanel.MoreBtnOnClickListener(context));
        // In mode 2 the more button shows the play icon, since the demo starts in PLAY, and is
        // visible at once. Otherwise it shows the more icon and stays hidden until onShow.
        if (BNavConfig.pRGLocateMode == 2) {
			mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.common_top_layer_with_projection_bg) : JarUtils
					.getResources().getDrawable(R.drawable.cursor_search_box));
			mMoreBtn.setVisibility(View.VISIBLE);
        } else {
			mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_menu_music_library) : JarUtils
					.getResources().getDrawable(R.drawable.ic_menu_preferences));
        	mMoreBtn.setVisibility(View.INVISIBLE);
        }

        // 顶部右边：设置速度
        mSpeedSetBtn = (ImageButton) parentView.findViewById(R.string.controls_in_selector_summary);
        mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.icon_battery_level_4) : JarUtils
				.getResources().getDrawable(R.drawable.icon_call_center));
        mSpeedSetBtn.setOnClickListener(new RGControlPanel.SpeedBtnOnClickListener(context));
        // The speed button can only become visible in mode 2. The refresh and ITS setup runs only
        // in the else branch.
        if (BNavConfig.pRGLocateMode == 2) {
            mSpeedSetBtn.setVisibility(View.VISIBLE);
        } else {
            mSpeedSetBtn.setVisibility(View.INVISIBLE);

            mNetRefreshBtn = (ImageButton) parentView
                    .findViewById(R.string.default_action_title);
            mRefreshNewbieLayout = (LinearLayout) parentView.findViewById(R.string.default_playlist_action_title);
            mRefreshNewbieCloseIV = (ImageView) parentView.findViewById(R.string.accelerometer_shake);
            // With refresh enabled, the button gets its icons and click listener. The hint is
            // shown while the preference is still true, and its close listener is installed only
            // in that case.
            if (BNavConfig.pRGNetRefreshEnable) {
            	mNetRefreshBtn.setBackgroundDrawable(mDayStyle ? JarUtils
						.getResources().getDrawable(R.drawable.b_poi_3_hl)
						: JarUtils.getResources()
								.getDrawable(R.drawable.b_poi_3));
            	mNetRefreshBtn
                        .setImageDrawable(mDayStyle ? JarUtils.getResources()
                                .getDrawable(R.drawable.ic_menu_sort_alphabetically)
                                : JarUtils.getResources().getDrawable(R.drawable.ic_tab_albums_selected));
            	mNetRefreshBtn.setVisibility(View.VISIBLE);
            	PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context.getApplicationContext());
                if (preferenceHelper.getBoolean(SP_NET_REFRESH_NEWBIE_GUIDE, true)) {
                	mRefreshNewbieLayout.setVisibility(View.VISIBLE);
                	mRefreshNewbieCloseIV.setOnClickListener(new RGControlPanel.RefreshNewbieCloseOnClickListener(preferenceHelper));
				}
            	mNetRefreshBtn.setOnClickListener(new RGControlPanel.NetRefreshBtnClickListener());
            } else {
            	// With refresh disabled, both views are hidden and no click listener is attached
            	// to the refresh button.
            	mNetRefreshBtn.setVisibility(View.INVISIBLE);
            	mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
            }

            // ITS is initialised only outside mode 2, so mItsButton stays null in demo mode
            // whatever pRGRoadConditionEnable says.
            initITSBtn(parentView);
        }
    }

	/**
	 * 根据状态更新界面显示
	 */
	public void updateView() {
		// Refreshes only the scale and zoom subviews. Button icons are left to setLocateIcon and
		// onUpdateSytle.
		updateScale();
		updateZoomButton();
	}

     @Override
     protected void onShow() {
    	 // One animation instance is shared by every button. A button gets it only when it is not
    	 // already shown, so buttons already on screen do not replay the entry animation.
    	 Animation showAnimation = JarUtils.loadAnimation(mContext, 2130968581);
         // 扩大比例尺
         mRGScaleLevelView.show();

         // 定位
         if (!mLocationBtn.isShown()) {
        	 mLocationBtn.setAnimation(showAnimation);
         }
         mLocationBtn.setVisibility(View.VISIBLE);

         // 关闭图标
         if (!mQuitButton.isShown()) {
        	 mQuitButton.setAnimation(showAnimation);
         }
         mQuitButton.setVisibility(View.VISIBLE);

         // 放大缩小，一键全览
         if (!mRGZoomButtonView.getLayout().isShown()) {
        	 mRGZoomButtonView.getLayout().setAnimation(showAnimation);
         }
         mRGZoomButtonView.show();

         // The more button is left alone only when road condition is enabled and the locate mode
         // is 1. Outside mode 2, initITSBtn hides the more button whenever road condition is
         // enabled.
         if (!BNavConfig.pRGRoadConditionEnable
                 || BNavConfig.pRGLocateMode != 1) {
        	 if (!mMoreBtn.isShown()) {
            	 mMoreBtn.setAnimation(showAnimation);
             }
            mMoreBtn.setVisibility(View.VISIBLE);
         }
        // Re-picks the play or pause icon from mDemoGuideState so the more button matches the
        // current demo state each time the panel appears.
        if (BNavConfig.pRGLocateMode == 2) {
        	if (PLAY == mDemoGuideState) {
				mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.common_top_layer_with_projection_bg)
						: JarUtils.getResources().getDrawable(R.drawable.cursor_search_box));
        	} else {
        		mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.divider_line_setting_item)
						: JarUtils.getResources().getDrawable(
								R.drawable.dot_selector));
        	}
        	if (!mSpeedSetBtn.isShown()) {
            	mSpeedSetBtn.setAnimation(showAnimation);
            }
        	mSpeedSetBtn.setVisibility(View.VISIBLE);
        } else {
            mSpeedSetBtn.setVisibility(View.INVISIBLE);
            // Null check needed because the refresh button is only looked up outside mode 2.
            if (BNavConfig.pRGNetRefreshEnable && mNetRefreshBtn != null) {
            	if (!mNetRefreshBtn.isShown()) {
            		mNetRefreshBtn.setAnimation(showAnimation);
	           }
            	mNetRefreshBtn.setVisibility(View.VISIBLE);
            }
            
            // mItsButton is null unless road condition was enabled outside mode 2 at construction.
            if (BNavConfig.pRGRoadConditionEnable && mItsButton != null) {
            	if (!mItsButton.isShown()) {
            		mItsButton.setAnimation(showAnimation);
            }
            	mItsButton.setVisibility(View.VISIBLE);
        }
    }
    	super.onShow();
}

     @Override
     protected void onHide() {
    	 // Mirrors onShow: a button gets the exit animation only when it is currently shown, then
    	 // it is set INVISIBLE.
    	 Animation hideAnimation = JarUtils.loadAnimation(mContext, 2130968582);
         // 放大缩小，一键全览
        if (mRGZoomButtonView.getLayout().isShown()) {
        	mRGZoomButtonView.getLayout().setAnimation(hideAnimation);
        }
         mRGZoomButtonView.hide();

         if (mLocationBtn.isShown()) {
        	 mLocationBtn.setAnimation(hideAnimation);
         }
         mLocationBtn.setVisibility(View.INVISIBLE);

         // 关闭图标
         if (mQuitButton.isShown()) {
        	 mQuitButton.setAnimation(hideAnimation);
         }
         mQuitButton.setVisibility(View.INVISIBLE);

         // Same exception as onShow, so the more button hidden by initITSBtn is not touched here.
         if (!BNavConfig.pRGRoadConditionEnable
                 || BNavConfig.pRGLocateMode != 1) {
        	 if (mMoreBtn.isShown()) {
            	 mMoreBtn.setAnimation(hideAnimation);
             }
            mMoreBtn.setVisibility(View.INVISIBLE);
         }
         if (BNavConfig.pRGLocateMode == 2) {
        	 if (mSpeedSetBtn.isShown()) {
            	 mSpeedSetBtn.setAnimation(hideAnimation);
             }
        }
        // The speed button is made invisible in every mode, but it is animated only in mode 2,
        // where it can be showing.
        mSpeedSetBtn.setVisibility(View.INVISIBLE);
        // Hiding the hint here is lasting for this panel. onShow brings back only the refresh
        // button, not the hint.
        if (BNavConfig.pRGNetRefreshEnable &&
        		mNetRefreshBtn != null &&
        			mRefreshNewbieLayout != null) {
        	if (mNetRefreshBtn.isShown()) {
        		mNetRefreshBtn.setAnimation(hideAnimation);
            }
        	if (mRefreshNewbieLayout.isShown()) {
        		mRefreshNewbieLayout.setAnimation(hideAnimation);
	        }
        	mNetRefreshBtn.setVisibility(View.INVISIBLE);
        	mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
        }
        
        if (BNavConfig.pRGRoadConditionEnable && mItsButton != null) {
        	if (mItsButton.isShown()) {
        		mItsButton.setAnimation(hideAnimation);
            }
        	mItsButton.setVisibility(View.INVISIBLE);
        }
    	
    	super.onHide();
}

    /**
     * update scaleView
     */
    private void updateScale() {
        mRGScaleLevelView.update();
    }

    private void updateZoomButton() {
        mRGZoomButtonView.updateZoomButton();
    }

    /**
     * 更新生效后bg
     *
     * @param tag
     */
    public void setLocateIcon(final int tag) {
        // tag is compared with drawable ids. In day style each branch shows the drawable equal to
        // tag, and in night style its paired drawable. An unmatched tag leaves both the icon and
        // btnId unchanged.
        if (tag == R.drawable.ic_camera_switch_normal_land) {
			mLocationBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_camera_switch_normal_land)
					: JarUtils.getResources().getDrawable(R.drawable.ic_empty));
            // 这部分代码的作用是设置点击按钮之后会记录点击的按钮是什么状态
            btnId = CAR_3D_BTN;
            // 这个地方的逻辑的作用是初始化加载之后的首次调用这个函数设置状态要进行一次打点统计
            if (isFirstInitLocateIcon && mContext != null) {
                // The statistics event id depends on the locate mode. The report is sent once, on
                // the first call that applies the 3D or 2D icon; applying the browse icon does not
                // clear the flag.
                if (BNavConfig.pRGLocateMode == 2) {
                    BNStatisticsManager.onEvent(mContext, "10123",
                            "10123");
                } else {
                    BNStatisticsManager.onEvent(mContext, "10129",
                            "10129");
                }
                isFirstInitLocateIcon = false;
            }
        } else if (tag == R.drawable.ic_tab_artists_selected) {
        	mLocationBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_tab_artists_selected) : JarUtils
					.getResources().getDrawable(R.drawable.ic_tab_songs_selected));
            btnId = NORTH_2D_BTN;
            // 这个地方的逻辑的作用是初始化加载之后的首次调用这个函数设置状态要进行一次打点统计
            if (isFirstInitLocateIcon && mContext != null) {
                if (BNavConfig.pRGLocateMode == 2) {
                    BNStatisticsManager.onEvent(mContext, "10121",
                            "10121");
                } else {
                    BNStatisticsManager.onEvent(mContext, "10127",
                            "10127");
                }
                isFirstInitLocateIcon = false;
            }
        } else if (tag == R.drawable.ic_menu_add) {
        	mLocationBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_menu_add) : JarUtils.getResources()
					.getDrawable(R.drawable.ic_menu_close_clear_cancel));
            btnId = LOC_CAR_BTN;
        } 
    }

    /**
     * 设置更多按钮显示状态
     *
     * @param show
     */
    public void showMoreBtn(boolean show) {
        // Uses the same road-condition exception as onShow. Hiding uses GONE here rather than
        // INVISIBLE, so the button also gives up its layout space.
        if (!BNavConfig.pRGRoadConditionEnable ||
                BNavConfig.pRGLocateMode != 1) {
            if (mMoreBtn != null) {
                if (show) {
                    mMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    mMoreBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置刷新按钮显示状态
     *
     * @param show
     */
    public void showNetRefreshBtn(boolean show) {
    	// A no-op when the refresh button was never looked up (mode 2). Hiding also hides the
    	// hint, but showing does not bring the hint back.
    	if (mNetRefreshBtn != null) {
            if (show) {
                mNetRefreshBtn.setVisibility(View.VISIBLE);
            } else {
                mNetRefreshBtn.setVisibility(View.INVISIBLE);
                if (mRefreshNewbieLayout != null) {
                	mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
    			}
            }
        }
    }
    
    /**
     * 设置ITS Button显示状态
     */
    public void showITSBtn(boolean show) {
        // mItsButton is null in mode 2 or when road condition was disabled, so the call then does
        // nothing.
        if (mItsButton != null) {
            if (show) {
                mItsButton.setVisibility(View.VISIBLE);
            } else {
                mItsButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * 设置定位按钮显示状态
     */
    public void showLocationBtn(boolean show) {
        // No null check. This relies on the constructor's lookup of the location button.
        if (show) {
            mLocationBtn.setVisibility(View.VISIBLE);
        } else {
            mLocationBtn.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Lets setLocateIcon report a statistics event only once per panel instance. It is cleared
     * after the first 3D or north-up icon is applied.
     */
    private boolean	isFirstInitLocateIcon = true;

    /**
     * click for setting speed
     */
    final void changeSpeed() {
        // The value passed to setGuidanceSpeed depends on the level before the click: 20 from
        // NORMAL, 40 from MIDDLE and -60 from HIGH. The icon then shows the new level. Starting
        // from NORMAL, three clicks send 20, 40 and -60 and return to NORMAL. A level outside 1..3
        // matches no case and changes nothing.
        int coefficient = -1;
        switch (mSpeedLevel) {
            case SPEED_LEVEL_NORMAL:
                coefficient = 20;
                BNRouteGuider.getInstance().setGuidanceSpeed(coefficient);
                mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_call_log_dial)
						: JarUtils.getResources().getDrawable(
								R.drawable.icon_default_cover_view));
                mSpeedLevel = SPEED_LEVEL_MIDDLE;
                break;
            case SPEED_LEVEL_MIDDLE:
                coefficient = 40;
                BNRouteGuider.getInstance().setGuidanceSpeed(coefficient);
				mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_device_selector)
						: JarUtils.getResources().getDrawable(
								R.drawable.icon_diagnositcs));
                mSpeedLevel = SPEED_LEVEL_HIGH;
                break;
            case SPEED_LEVEL_HIGH:
                coefficient = -60;
                BNRouteGuider.getInstance().setGuidanceSpeed(coefficient);
				mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources().getDrawable(
								R.drawable.icon_battery_level_4) : JarUtils
						.getResources().getDrawable(R.drawable.icon_call_center));
                mSpeedLevel = SPEED_LEVEL_NORMAL;
                break;
        }
    }

    /**
     * click for using demo which is gps guiding
     */
    final void onClickDemoGPS(final Context context) {
        // Each click flips between pausing and resuming route guidance, records a different
        // statistics event for each direction, and swaps the more button icon between pause and
        // play.
        if (mDemoGuideState == PLAY) {
            BNStatisticsManager.onEvent(context, "10116",
                    "10116");
            BNRouteGuider.getInstance().pauseRouteGuide();
            mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.divider_line_setting_item) : JarUtils
					.getResources().getDrawable(R.drawable.dot_selector));
            mDemoGuideState = PAUSE;
        } else if (mDemoGuideState == PAUSE) {
            BNStatisticsManager.onEvent(context, "10117",
                    "10117");
            BNRouteGuider.getInstance().resumeRouteGuide();
			mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.common_top_layer_with_projection_bg) : JarUtils
					.getResources().getDrawable(R.drawable.cursor_search_box));
            mDemoGuideState = PLAY;
        }
    }

    /**
     * 更多按钮点击：打点统计并延迟自动隐藏控制面板
     * @param context
     */
    final void onClickMoreBtn(final Context context) {
        BNStatisticsManager.onEvent(context, "10139",
                "10139");
        // Stretches the hide delay to 60000 ms, compared with 5000 ms for the other buttons.
        // Unlike those handlers, it does not cancel the previous timer first.
        RGViewController.getInstance().autoHideControlPanelView(60000);
    }

    /**
     * 刷新空间搜索区域
     */
    final void onClickRefreshSpaceSearch() {
        // Does nothing until setSpaceSearchView has supplied a view.
        if (mRGSpaceSearchView != null) {
            mRGSpaceSearchView.searchSpace();
        }
    }

    public void setSpaceSearchView(RGSpaceSearchView spaceSearchView) {
        mRGSpaceSearchView = spaceSearchView;
    }

	@Override
	public boolean isVisibility() {
		return false;
	}

	@Override
	public void updateData(Bundle bundle) {
        // Syncs the speed icon and level from outside without calling setGuidanceSpeed. A missing
        // key reads as 0 and, like any other unknown value, leaves both unchanged.
        switch (bundle.getInt("SpeedSetLevel")) {
            case SPEED_LEVEL_NORMAL:
                mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_battery_level_4) : JarUtils
						.getResources().getDrawable(R.drawable.icon_call_center));
                mSpeedLevel = SPEED_LEVEL_NORMAL;
                break;
            case SPEED_LEVEL_MIDDLE:
                mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_call_log_dial)
						: JarUtils.getResources().getDrawable(
								R.drawable.icon_default_cover_view));
                mSpeedLevel = SPEED_LEVEL_MIDDLE;
                break;
            case SPEED_LEVEL_HIGH:
                mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_device_selector)
						: JarUtils.getResources().getDrawable(
								R.drawable.icon_diagnositcs));
                mSpeedLevel = SPEED_LEVEL_HIGH;
                break;
            default:
                break;
        }
	}
    
	public class SpeedBtnOnClickListener implements View.OnClickListener {

        /**
         * Holds its own context, separate from the panel's mContext, and uses it for the speed
         * statistics event.
         */
        private Context mContext;

        public SpeedBtnOnClickListener(final Context context) {
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
        	RGViewController.getInstance().cancleAutoHideControlPanel();
        	RGViewController.getInstance().autoHideControlPanelView(5000);
            changeSpeed();

            BNStatisticsManager.onEvent(mContext, "6019", "6019");
        }

    }


    public class RefreshNewbieCloseOnClickListener implements View.OnClickListener {
        PreferenceHelper mPreferenceHelper;
        /**
         * Only the panel constructs this listener, and only when the hint is shown. Writing false
         * keeps the hint from appearing in later panels.
         */
        private RefreshNewbieCloseOnClickListener(PreferenceHelper preferenceHelper) {
            this.mPreferenceHelper = preferenceHelper;
        }

        @Override
        public void onClick(View v) {
            mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
            mPreferenceHelper.putBoolean(SP_NET_REFRESH_NEWBIE_GUIDE, false);
        }
    }

    public class NetRefreshBtnClickListener implements View.OnClickListener {
        private NetRefreshBtnClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Delegates to the panel, which re-runs the space search if a view has been set.
            onClickRefreshSpaceSearch();
        }
    }

	// 更多
	public class MoreBtnOnClickListener implements View.OnClickListener {
        private Context mContext;
        public MoreBtnOnClickListener(final Context context) {
            this.mContext = context;
        }

        @Override
		public void onClick(View v) {
			// The mode is checked at click time, so one listener serves both as the demo
			// play/pause toggle and as the more button.
			if (BNavConfig.pRGLocateMode == 2) {
				RGControlPanel.this.onClickDemoGPS(mContext);
			} else {
				RGControlPanel.this.onClickMoreBtn(mContext);
			}
		}
    }
    
    @Override
    public void destory() {

    }

     /**
     * 将地图中心移动到车标位置
     */
    final void locateToCarPt() {
        // Resets rotation, overlooking and the X/Y offsets, centers the map on the car's position,
        // and animates there over 300 ms. When the map proxy returns no status, nothing happens.
        GeoPoint point = RGEngineControl.getInstance().getCarGeoPoint();
        MapStatus mapStatus = NMapControlProxy.getInstance()
                .getMapStatus();
        if (mapStatus != null) {
            mapStatus._Rotation =1;
            mapStatus._Overlooking = 0;
            mapStatus._Xoffset = 0;
            mapStatus._Yoffset = 0;

            Bundle geoPointMC = CoordinateTransformUtil.LL2MC(point.getLongitudeE6() / 1e5, point.getLatitudeE6() / 1e5);
            // The converted coordinates come back as a Bundle and are read as ints under "MCx" and
            // "MCy".
            mapStatus._CenterPtX = geoPointMC.getInt("MCx");
            mapStatus._CenterPtY = geoPointMC.getInt("MCy");
            NMapControlProxy.getInstance().animateTo(mapStatus, 300);
        }
    }

	public void onUpdateSytle(boolean dayStyle) {
		// The style is stored before the early return, so later repaints such as updateITSBtn use
		// the new palette even when the views are not ready.
		mDayStyle = dayStyle;

		if (mRGScaleLevelView == null || mLocationBtn == null
				|| mMoreBtn == null || mRGZoomButtonView == null
				|| mQuitButton == null) {
			return;
		}

		String curState = RouteGuideFSM.getInstance().getCurrentState();
		mLocationBtn.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.b_poi_3_hl) : JarUtils.getResources()
				.getDrawable(R.drawable.b_poi_3));
		mQuitButton.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.b_poi_3_hl) : JarUtils.getResources()
				.getDrawable(R.drawable.b_poi_3));

		// Maps the state-machine state to the locate icon: "Car3D" gives the 3D icon, "North2D"
		// gives the north-up icon, and "BrowseMap" or "SpaceSearch" gives the locate-car icon.
		// Other states keep the current image, and btnId is not updated here.
		if ("Car3D".equals(curState)) {
			mLocationBtn
					.setImageDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.ic_camera_switch_normal_land)
							: JarUtils.getResources().getDrawable(
									R.drawable.ic_empty));
		} else if ("North2D".equals(curState)) {
			mLocationBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_tab_artists_selected) : JarUtils
					.getResources().getDrawable(R.drawable.ic_tab_songs_selected));
		} else if ("BrowseMap".equals(curState)
				|| "SpaceSearch".equals(curState)) {
			mLocationBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_menu_add) : JarUtils.getResources()
					.getDrawable(R.drawable.ic_menu_close_clear_cancel));
		}
		mMoreBtn.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.b_poi_3_hl) : JarUtils.getResources()
				.getDrawable(R.drawable.b_poi_3));

		// The more button icon follows the same rules as the constructor and onShow: play or pause
		// in mode 2, the more icon otherwise.
		if (BNavConfig.pRGLocateMode == 2) {
			if (PLAY == mDemoGuideState) {
				mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
						.getDrawable(
								R.drawable.common_top_layer_with_projection_bg)
						: JarUtils.getResources().getDrawable(
								R.drawable.cursor_search_box));
			} else {
				mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.divider_line_setting_item)
						: JarUtils.getResources().getDrawable(
								R.drawable.dot_selector));
			}
		} else {
			mMoreBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.ic_menu_music_library) : JarUtils
					.getResources().getDrawable(R.drawable.ic_menu_preferences));
		}
		mRGZoomButtonView.onUpdateStyle(mDayStyle);
		if (mSpeedSetBtn != null) {
			mSpeedSetBtn
					.setBackgroundDrawable(mDayStyle ? JarUtils
							.getResources().getDrawable(R.drawable.b_poi_3_hl)
							: JarUtils.getResources().getDrawable(
									R.drawable.b_poi_3));
			// Repaints the speed icon for the current level without changing the level itself.
			switch (mSpeedLevel) {
			case SPEED_LEVEL_NORMAL:
				mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources().getDrawable(
								R.drawable.icon_battery_level_4) : JarUtils
						.getResources().getDrawable(R.drawable.icon_call_center));
				break;
			case SPEED_LEVEL_MIDDLE:
				mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_call_log_dial)
						: JarUtils.getResources().getDrawable(
								R.drawable.icon_default_cover_view));
				break;
			case SPEED_LEVEL_HIGH:
				mSpeedSetBtn.setImageDrawable(mDayStyle ? JarUtils
						.getResources()
						.getDrawable(R.drawable.icon_device_selector)
						: JarUtils.getResources().getDrawable(
								R.drawable.icon_diagnositcs));
				break;
			}
		}
		if (BNavConfig.pRGNetRefreshEnable && mNetRefreshBtn != null) {
			mNetRefreshBtn
					.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.b_poi_3_hl) : JarUtils
							.getResources().getDrawable(R.drawable.b_poi_3));
			mNetRefreshBtn
					.setImageDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.ic_menu_sort_alphabetically)
							: JarUtils.getResources().getDrawable(R.drawable.ic_tab_albums_selected));
		}
		// updateITSBtn reads the mDayStyle value stored at the top of this method.
		if (BNavConfig.pRGRoadConditionEnable && mItsButton != null) {
			mItsButton.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.b_poi_3_hl) : JarUtils.getResources()
					.getDrawable(R.drawable.b_poi_3));
			updateITSBtn();
		}
		mRGScaleLevelView.onUpdateStyle(mDayStyle);
	}
    
    public void setFullViewBtnIcon(boolean isBrowseMapFSM) {
    	if (mRGZoomButtonView != null) {
    		// Forwarded only when the zoom view exists.
    		mRGZoomButtonView.setFullViewBtnIcon (isBrowseMapFSM);
		}
    }
    
    /**
     * 初始化ITS按钮
     */
    private void initITSBtn(View parentView) {
        
        // Reads the stored on/off state, records a statistics event for it, paints the icon, and
        // installs the click handler. The more button is then hidden so the ITS button takes its
        // place.
        if (BNavConfig.pRGRoadConditionEnable) {
            mItsButton = (ImageButton) parentView.findViewById(R.string.enable_shake_title);
            mIsItsON = PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false);
            if (mIsItsON) {
                BNStatisticsManager.onEvent(mContext, "10153",
                        "10153");
            } else {
                BNStatisticsManager.onEvent(mContext, "10154",
                        "10154");
            }
            updateITSBtn();
            mItsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleITSClick();
                }
            });  
            
            //ITS按钮添加后，移除更多功能按钮
            this.mMoreBtn.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * its按钮事件处理
     */
    final void handleITSClick() {
        // Turning on requires both the field and the preference to be off, plus an available
        // network. Without a network a toast is shown and the state stays off. If the field is
        // false but the preference is true, the click changes nothing.
        if (!mIsItsON) {
            if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // 当前网络可用，直接开启路况信息
                    NMapControlProxy.getInstance().switchITSMode(true);
                    NMapControlProxy.getInstance().showTrafficMap(true);
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                    mIsItsON = true;
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(2131230743));
                    BNStatisticsManager.onEvent(mContext, "10153",
                            "10153");
                } else {
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(2131230742));
                    mIsItsON = false;
                }
            }
          
        } else if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                // Turning off hides the traffic map, clears the preference and shows a toast. It
                // runs only when the preference is still true.
                NMapControlProxy.getInstance().showTrafficMap(false);
                PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
                mIsItsON = false;
                TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(2131230745));
                BNStatisticsManager.onEvent(mContext, "10154",
                        "10154");
        }
        // This event is recorded on every click whatever branch ran, and the icon is repainted
        // from the resulting mIsItsON.
        BNStatisticsManager.onEvent(mContext, "10152",
                "10152");
        updateITSBtn();
    }


    /**
     * 更新 its 按钮状态
     */
    private void updateITSBtn() {
        // Picks one of four drawables from mIsItsON and mDayStyle. It does nothing when the ITS
        // button was never looked up.
        if (mItsButton != null) {
            if (mIsItsON) {
				mItsButton.setImageDrawable(mDayStyle ? JarUtils
						.getResources().getDrawable(
								R.drawable.background_welcome_guide)
						: JarUtils.getResources().getDrawable(
								R.drawable.bg_action_bar));
            } else {
            	mItsButton.setImageDrawable(mDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.background_dialog)
						: JarUtils.getResources().getDrawable(
								R.drawable.background_main));
            }
        }
    }
    
}
