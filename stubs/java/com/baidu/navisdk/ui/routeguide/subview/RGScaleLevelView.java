/* Stand-in for the Baidu navigation SDK's scale bar, which the map renderer draws; here it draws nothing. */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

public class RGScaleLevelView {
    public RGScaleLevelView(Context context, View parentView) {
    }

    public void show() {
    }

    public void update() {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
