/* Stand-in for the Baidu navigation SDK's JarUtils: resources, layouts and animations of the app that hosts the views. */
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class JarUtils {
    private static Context sContext;

    /** The host hands its Context once, before it builds any route-guide view. */
    public static void setContext(Context context) {
        sContext = context;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    public static Animation loadAnimation(Context context, int animId) {
        return AnimationUtils.loadAnimation(context, animId);
    }
}
