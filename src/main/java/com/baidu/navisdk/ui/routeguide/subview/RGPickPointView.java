/*
 * Shows a point-picking overlay during route guidance: it inflates a layout and a map bubble into
 * the given container and, while shown, listens to map status changes so that a map tap places the
 * bubble at the tapped geo point. The confirm button hands the bubble's point to the route engine
 * as a via point or an end point, chosen by RGCacheStatus.sPickPointType. The back button runs a
 * state-machine command and restores the route description window. onShow and onHide switch the
 * map layer mode and register or remove the map observer, and destory detaches the views and the
 * observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.RGBubbleView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.cyviren.easyclick.international.R;

public class RGPickPointView extends RGBaseView implements
    View.OnClickListener {

	private static final String TAG = "RouteGuide";

	// 挑点部分
	private ViewGroup mViewGroup;
	private View mPickPointView;

	private RGBubbleView mBubbleView;
	/**
	 * Set to true by handleSingleClick; handlePickPointConfirm ignores the confirm button until
	 * then. No code here resets it, so later confirms rely on the bubble's isShow check in
	 * confirmPickPoint.
	 */
	private boolean mHasPickPoint = false;

	private Activity mActivity;
	
	private TextView mTitleTextView;
	private RelativeLayout mTitleLayout;
	private ImageButton mBackButton;
	private ImageButton mConfirmButton;

	public RGPickPointView(final Activity activity, final ViewGroup viewGroup,
			ISubViewListener subViewListener) {
		mActivity = activity;
		mSubViewListener = subViewListener;
		mViewGroup = viewGroup;
		// Inflated with a null parent and then attached by addView, so the container owns the
		// layout from here on.
		mPickPointView = JarUtils.inflate(mActivity,
				R.layout.activity_contact, null);
		mViewGroup.addView(mPickPointView);
		
		// The bubble has its buttons hidden and gets the map controller so it can place itself on
		// the map. It is added after the pick layout, so it draws above it.
		mBubbleView = new RGBubbleView(mActivity);
		mBubbleView.setBtnShow(false);
		mBubbleView.setMapController(BNMapController.getInstance()
				.getMapController());
		mViewGroup.addView(mBubbleView.getView());
		
		// These lookups search mViewGroup, so they can only find views of the inflated layout
		// after the addView calls above.
		mTitleLayout = (RelativeLayout) mViewGroup
            .findViewById(R.string.remove);
        mTitleTextView = (TextView) mViewGroup
            .findViewById(R.string.clear_search);
		
        // 取消
        mBackButton = (ImageButton) mViewGroup.findViewById(R.string.search);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        mConfirmButton = (ImageButton) mViewGroup.findViewById(R.string.done);
        // 确定
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RGPickPointView.this.handlePickPointConfirm();
			}
		});
	}

	@Override
	protected void onShow() {
	    super.onShow();
		// Map taps reach handleSingleClick only while this observer is registered. It is removed
		// in onHide and destory.
		BNMapController.getInstance().addObserver(mBNMapObserver);
		if (mPickPointView != null) {
			mPickPointView.setVisibility(View.VISIBLE);
		}
		
		// Shown mode is 4 and onHide sets 3; the two calls keep the map layer in step with this
		// view's visibility.
		NMapControlProxy.getInstance().setLayerMode(4);
	}

	@Override
	protected void onHide() {
		super.onHide();
		if (mPickPointView != null) {
			mPickPointView.setVisibility(View.INVISIBLE);
		}
		
		NMapControlProxy.getInstance().setLayerMode(3);
		// Removing the observer stops hidden-state map taps from moving the bubble.
		BNMapController.getInstance().deleteObserver(mBNMapObserver);
	}

	@Override
	public void updateData(Bundle bundle) {
	}

	@Override
	public void destory() {
	    // mPickPointView is nulled, so a second destory skips the view removals, but the observer
	    // is deleted on every call.
	    if (mViewGroup != null && mPickPointView != null) {
            mViewGroup.removeView(mPickPointView);
            mViewGroup.removeView(mBubbleView.getView());
	        mPickPointView = null;
	    }
		BNMapController.getInstance().deleteObserver(mBNMapObserver);
	}

	@Override
	public void onClick(View v) {
	}

	// 个性化
	public void onUpdateStyle(boolean isDayStyle) {
		// Returns if any view is missing, so styling is never half applied.
		if (mBackButton == null || mConfirmButton == null
				|| mTitleLayout == null || mTitleTextView == null) {
			return;
		}

		mTitleTextView.setTextColor(isDayStyle ? 0xFF333333: 0xFFB2BDC1);
		mBackButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.b_poi_3_hl : R.drawable.b_poi_3));
		mBackButton
				.setImageDrawable(JarUtils
						.getResources()
						.getDrawable(
								isDayStyle ? R.drawable.b_poi_9_hl : R.drawable.backgournd_dialog));
		mConfirmButton
				.setBackgroundDrawable(JarUtils
						.getResources()
						.getDrawable(
								isDayStyle ? R.drawable.b_poi_3_hl : R.drawable.b_poi_3));

		mTitleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayStyle ? R.drawable.b_poi_3_hl : R.drawable.b_poi_3));
	}

	/**
	 * 点击地图之后显示气泡
	 * 
	 * @param event
	 */
	final void handleSingleClick(MotionEvent event) {
		LogUtil.e(TAG, "handleSingleClick START");
		// The tap's pixel coordinates are truncated to int before being converted to a map
		// position.
		GeoPoint point = BNMapController.getInstance().getGeoPosByScreenPos(
				(int) event.getX(), (int) event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");
		routePlanModel.getPointSelectNode().setFrom(4);
		String bubbleTitle = JarUtils.getResources().getString(
				2131230786);
		// Pick type 1 or 2 selects its own title; any other value keeps the default string.
		if (RGCacheStatus.sPickPointType == 1) {
			bubbleTitle = JarUtils.getResources().getString(
					2131230787);
		} else if (RGCacheStatus.sPickPointType == 2) {
			bubbleTitle = JarUtils.getResources().getString(
					2131230788);
		}
		if (mBubbleView != null) {
			// The bubble keeps this geo point, and confirmPickPoint reads it back later with
			// getGeoPt.
			mBubbleView.showBubble(point, bubbleTitle, null, 0, true, null);		
		}
		mHasPickPoint = true;
	}
	
    /**
     * Status 1 is handled as a single tap, and all other statuses are ignored. The MotionEvent is
     * read from the observed BNMapController.
     */
    private BNMapObserver mBNMapObserver = new BNMapObserver() {

		@Override
		public void onMapStatusChange(int status) {
			if(status == 1){
				RGPickPointView.this.handleSingleClick(((BNMapController)getObserverdObject()).getMotionEvent());
			}
		}
	};
	
	/**
	 * Acts only while the bubble is visible, hiding it before reading its point. Type 1 adds a via
	 * point and recalculates, type 2 sets the end point, and any other type only hides the bubble.
	 */
	final void confirmPickPoint() {
			LogUtil.e(TAG, "BNPoiSearcherObserver");
			if (mBubbleView != null && mBubbleView.isShow()) {
				mBubbleView.hide();
				GeoPoint pickPoint = mBubbleView.getGeoPt();

				switch (RGCacheStatus.sPickPointType) {
				case 1:
					RGEngineControl.getInstance().addViaPtToCalcRoute(pickPoint);
					LogUtil.e(TAG, "PICK_VIA_POINT");
					break;
				case 2:
					RGEngineControl.getInstance().setEndPtToCalcRoute(pickPoint);
					LogUtil.e(TAG, "PICK_END_POINT ");
					break;
				default:
					break;
				}
			}
	}
	
	final void handlePickPointConfirm() {
		if (mHasPickPoint) {
			confirmPickPoint();
		}
	}
	
	/**
	 * The bubble is hidden last, so a point that was left on the map cannot be confirmed after
	 * leaving, because confirmPickPoint requires isShow.
	 */
	public void back(){
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		RGViewController.getInstance().initFirstRGInfo();
		RGViewController.getInstance().showRouteDescWindow();
		if (mBubbleView != null && mBubbleView.isShow()) {
			mBubbleView.hide();
		}
	}
}
