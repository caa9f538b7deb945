/* Stand-in for the Baidu navigation SDK's PreferenceHelper: booleans in the app's SharedPreferences. */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static PreferenceHelper sInstance;
    private SharedPreferences mPreferences;

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper();
        }
        sInstance.mPreferences = context.getSharedPreferences("navi_preferences", Context.MODE_PRIVATE);
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
