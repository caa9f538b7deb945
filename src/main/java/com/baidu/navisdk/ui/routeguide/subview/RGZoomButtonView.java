/*
 * Drives the route-guide zoom panel: zoom-in, zoom-out and full-view buttons plus two divider
 * lines, all found inside a supplied view. Clicks are reported to an OnZoomBtnClickListener: -1
 * for zoom in and 1 for zoom out, but only while the enable flags allow it. updateZoomButton sets
 * those flags from the map zoom level. The full-view button reports 0 or runs a state-machine
 * command, depending on the current state. onUpdateStyle repaints for day or night and reapplies
 * the enable states, because each button icon depends on both the style and its flag. A Handler
 * hides the panel when it receives MSG_AUTO_HIDE_ZOOMBUTTON.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.cyviren.easyclick.international.R;

public class RGZoomButtonView {
	
	private RelativeLayout mZoomPanelView = null;
	ImageView mZoomInBtnView = null; // 放大
	ImageView mZoomOutBtnView = null; // 缩小
	ImageView mZoomFullViewBtnView = null; // 全览
	private View mLineLeftView = null;  //放大和缩小中间的线条
	private View mLineRightView = null;
	/**
	 * Read by zoomInEnabled, zoomOutEnabled and setFullViewBtnIcon and written only by
	 * onUpdateStyle. It defaults to true, so day icons are used before the first style update.
	 */
	private boolean mDayStyle = true;
	/**
	 * The enable flags gate only the listener callback: a disabled button still receives clicks,
	 * but nothing is reported.
	 */
	private boolean mZoomInButtonEnable = true;
	private boolean mZoomOutButtonEnable = true;
	
	//定时隐藏全览按钮
	private static final int MSG_AUTO_HIDE_ZOOMBUTTON = 8;
	
	Context mContext;
	/**
	 * While this is null, the click listener does nothing at all, not even the full-view state
	 * handling, because that whole body sits inside the null check.
	 */
	OnZoomBtnClickListener mListener;
	
	public interface OnZoomBtnClickListener {
		
        /**
         * 缩放等级的回调
         * zoom < 0表示 放大
         * zoom > 0表示 缩小
         */
        public void onZoomBtnClick(int zoom);
	}
	
	/**
	 * The three buttons share one click listener and one touch listener, which tell the buttons
	 * apart by view id.
	 */
	public RGZoomButtonView(Context context, View view) {
		mContext = context;
		
		mZoomPanelView = (RelativeLayout) view.findViewById(R.string.display_mode_title);
		mZoomInBtnView = (ImageView) view.findViewById(R.string.swipe_up_action_title);
		mZoomOutBtnView = (ImageView) view.findViewById(R.string.swipe_down_action_title);
		mZoomFullViewBtnView = (ImageView) view
						.findViewById(R.string.cover_longpress_action_title);
		
		mLineLeftView = view.findViewById(R.string.cover_press_action_title);
		mLineRightView = view.findViewById(R.string.library_screen);
		
		mZoomInBtnView.setOnClickListener(mZoomBtnClickListener);
		mZoomOutBtnView.setOnClickListener(mZoomBtnClickListener);
		mZoomFullViewBtnView.setOnClickListener(mZoomBtnClickListener);
		
		mZoomInBtnView.setOnTouchListener(mZoomBtnTouchListener);
		mZoomOutBtnView.setOnTouchListener(mZoomBtnTouchListener);
		mZoomFullViewBtnView.setOnTouchListener(mZoomBtnTouchListener);
	}
	
	public RelativeLayout getLayout() {
		return mZoomPanelView;
	}
	
	public void setZoomBtnClickListener(OnZoomBtnClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Levels 3 and below allow only zoom in, and 19 and above allow only zoom out. For example,
	 * level 10 enables both buttons. The level <= 3 test runs first.
	 */
	public void updateZoomButton() {
		int level = NMapControlProxy.getInstance().getZoomLevel();
		LogUtil.e("Map", "updateZoomButton. level = " + level);
		if(level <= 3){
			zoomInEnabled(true);	
			zoomOutEnabled(false);
		}else{
			if(level >= 19){
			    zoomInEnabled(false);	
				zoomOutEnabled(true);
			}else{
				zoomInEnabled(true);	
				zoomOutEnabled(true);
			}
		}
	}
	
	public void show() {
		mZoomPanelView.setVisibility(View.VISIBLE);
		// After the panel becomes visible, the zoom-in button's parent is asked to recompute its
		// transparent region for that button.
		mZoomInBtnView.getParent().requestTransparentRegion(mZoomInBtnView);
	}
	
	public void hide() {
		// GONE rather than INVISIBLE, so the panel takes no layout space while hidden.
		mZoomPanelView.setVisibility(View.GONE);
	}
	
	private View.OnClickListener mZoomBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mListener != null) {				
				// These ids match the ones the constructor used to find each button, which is how
				// one shared listener knows which button was tapped.
				if (v.getId() == R.string.swipe_up_action_title) {
					if(mZoomInButtonEnable){
						mListener.onZoomBtnClick(-1);
					}
				}else if(v.getId() == R.string.swipe_down_action_title ){
					if(mZoomOutButtonEnable){
						mListener.onZoomBtnClick(1);
					}
				}else if(v.getId() == R.string.cover_longpress_action_title){
					// 全览按钮上的交互
					String currentState = RouteGuideFSM.getInstance().getCurrentState();
					
					// In the "Fullview" and "SpaceSearch" states the button reports 0 to the
					// listener. In any other state it drives the state machine into full view instead.
					if("Fullview".equals(currentState) || "SpaceSearch".equals(currentState)){
						// 全览态
						// 退出导航
						mListener.onZoomBtnClick(0);
					} else {
						// 静默态、实景态、 自车态
						// 进入全览
						RouteGuideFSM.getInstance().run(RouteGuideFSM.Command.ENLARGE_OR_NARROW_BUTTON_CLICK);
					}
					// 取消隐藏全揽按钮任务
					mAutoHandler.removeMessages(MSG_AUTO_HIDE_ZOOMBUTTON);
					
					//已经处于全览状态，直接显示全览按钮
					if(BNMapController.getInstance().isFullView()){
						RGZoomButtonView.this.show();
					}

				}
			}
		}
	};
	

	
	/**
	 * Every branch returns false, so touches are never consumed and the view's own press handling
	 * and the click listener still run.
	 */
	private View.OnTouchListener mZoomBtnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				return false;
			// ACTION_UP reports nothing here: the click that follows it reports the tap once.
			case MotionEvent.ACTION_UP:
				return false;
			default:
				return false;
			}
		}
	};
	
	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * built this object, and hide() runs there.
	 */
	Handler mAutoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUTO_HIDE_ZOOMBUTTON: // 自动隐藏全览按钮
				hide(); // 隐藏全览按钮
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stores the flag, then picks one of four icons from the flag and mDayStyle. Because it reads
	 * mDayStyle, it must be called after that field is updated.
	 */
	private void zoomInEnabled(boolean enabled){
		mZoomInButtonEnable = enabled;
		if(enabled){
			mZoomInBtnView.setImageDrawable(mDayStyle?JarUtils.getResources().getDrawable(
					R.drawable.common_icon_back_btn_pressed):JarUtils
					.getResources()
					.getDrawable(R.drawable.common_icon_back_btn_selector));
		}else{
			mZoomInBtnView.setImageDrawable(mDayStyle?JarUtils.getResources().getDrawable(
					R.drawable.common_highlight_text_btn_selector):JarUtils
					.getResources()
					.getDrawable(R.drawable.common_icon_back_btn_normal));
		}
	}
	
	private void zoomOutEnabled(boolean enabled){
		mZoomOutButtonEnable = enabled;
		if(enabled){
			mZoomOutBtnView.setImageDrawable(mDayStyle?JarUtils.getResources().getDrawable(
					R.drawable.common_icon_searchbox_magnifier):JarUtils
					.getResources()
					.getDrawable(R.drawable.common_searchbox_home_bg));
		}else{
			mZoomOutBtnView.setImageDrawable(mDayStyle?JarUtils.getResources().getDrawable(
					R.drawable.common_icon_next_btn_normal):JarUtils
					.getResources()
					.getDrawable(R.drawable.common_icon_next_btn_pressed));
		}
	}
	
	public void onUpdateStyle(boolean isDayStyle) {
		mDayStyle = isDayStyle;

		mZoomInBtnView.setBackgroundDrawable(isDayStyle?JarUtils.getResources().getDrawable(
				R.drawable.btn_switch_camera):JarUtils
				.getResources()
				.getDrawable(R.drawable.btn_switch_camera_land));
		mZoomOutBtnView.setBackgroundDrawable(isDayStyle?JarUtils.getResources().getDrawable(
				R.drawable.common_highlight_full_btn_normal):JarUtils
				.getResources()
				.getDrawable(R.drawable.common_highlight_full_btn_pressed));
		
		// Reapplies the current enable states so their icons follow the style just stored in
		// mDayStyle.
		zoomOutEnabled(mZoomOutButtonEnable);
		zoomInEnabled(mZoomInButtonEnable);
		
		mZoomFullViewBtnView.setBackgroundDrawable(isDayStyle?JarUtils.getResources().getDrawable(
				R.drawable.fallback_cover):JarUtils
				.getResources()
				.getDrawable(R.drawable.file));
		
		// In the "Fullview" state the icon pair matches setFullViewBtnIcon(true); in every other
		// state it matches setFullViewBtnIcon(false).
		String state = RouteGuideFSM.getInstance().getCurrentState();
		if("Fullview".equals(state)){
			mZoomFullViewBtnView.setImageDrawable(mDayStyle?JarUtils.getResources().getDrawable(
					R.drawable.ic_flash_auto_normal_land):JarUtils
					.getResources()
					.getDrawable(R.drawable.ic_flash_disable));
		}else{
			mZoomFullViewBtnView.setImageDrawable(isDayStyle?JarUtils.getResources().getDrawable(
					R.drawable.ic_error):JarUtils
					.getResources()
					.getDrawable(R.drawable.ic_flash_auto_normal));
		}
		
		mLineLeftView.setBackgroundDrawable(isDayStyle?JarUtils.getResources().getDrawable(
				R.drawable.main_icon_location):JarUtils
				.getResources()
				.getDrawable(R.drawable.main_icon_zoomin));
		mLineRightView.setBackgroundDrawable(isDayStyle?JarUtils.getResources().getDrawable(
				R.drawable.main_icon_location):JarUtils
				.getResources()
				.getDrawable(R.drawable.main_icon_zoomin));
	}

    /**
     * Sets the full-view icon directly, without looking up the state machine, using the last style
     * stored by onUpdateStyle. A null button is skipped.
     */
    public void setFullViewBtnIcon(boolean showFullViewIcon) {
        if (mZoomFullViewBtnView != null) {
            if (showFullViewIcon) {
                mZoomFullViewBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources()
                        .getDrawable(R.drawable.ic_flash_auto_normal_land) : JarUtils
                        .getResources().getDrawable(R.drawable.ic_flash_disable));
            } else {
                mZoomFullViewBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources()
                        .getDrawable(R.drawable.ic_error) : JarUtils.getResources()
                        .getDrawable(R.drawable.ic_flash_auto_normal));
            }
        }
    }
}
