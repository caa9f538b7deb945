/* Stand-in for the Baidu navigation SDK's usage statistics upload: logs each event instead of sending it. */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.util.Log;

public class BNStatisticsManager {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("BNStatistics", "event " + eventId + " " + label);
    }
}
