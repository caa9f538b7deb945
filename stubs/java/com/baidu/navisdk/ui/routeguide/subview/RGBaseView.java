/* Stand-in for the Baidu navigation SDK's route-guide base view: records whether the view is shown. */
package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

public abstract class RGBaseView {
    protected ISubViewListener mSubViewListener;
    private boolean mShown;

    protected void onShow() {
        mShown = true;
    }

    protected void onHide() {
        mShown = false;
    }

    public boolean isVisibility() {
        return mShown;
    }

    public abstract void updateData(Bundle bundle);

    public abstract void destory();
}
