/* Stand-in for the Baidu navigation SDK's map bubble: a TextView that shows the title of a picked point. */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RGBubbleView {
    private final TextView mView;
    private GeoPoint mGeoPt;
    private boolean mBtnShow;
    private Object mMapController;

    public RGBubbleView(Activity activity) {
        mView = new TextView(activity);
        mView.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }

    public void showBubble(GeoPoint point, String title, Object listener, int offset, boolean animate, Object extra) {
        mGeoPt = point;
        mView.setText(title);
        mView.setVisibility(View.VISIBLE);
    }

    public boolean isShow() {
        return mView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public GeoPoint getGeoPt() {
        return mGeoPt;
    }

    public void setBtnShow(boolean show) {
        mBtnShow = show;
    }

    public void setMapController(Object mapController) {
        mMapController = mapController;
    }
}
