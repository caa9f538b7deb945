// Stand-in for the update SDK's update check (com.baidu.kirin), written from its callers.
// It reads a JSON update description (buildid, version, appname, appurl, note) from the URL in
// the application's "update_url" meta-data and compares buildid with the installed versionCode.
package com.baidu.kirin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.kirin.objects.KirinCheckState;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class StatUpdateAgent {

    /**
     * Checks on a worker thread and answers on the main looper. The boolean is unused.
     */
    public static void checkUpdate(final Context context, boolean unused, final CheckUpdateListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                KirinCheckState state = KirinCheckState.CHECK_FAILED;
                HashMap<String, String> info = new HashMap<String, String>();
                try {
                    PackageManager pm = context.getPackageManager();
                    String pkg = context.getPackageName();
                    Bundle metaData = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
                    JSONObject json = new JSONObject(read(metaData.getString("update_url")));
                    HashMap<String, String> fields = new HashMap<String, String>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                        String key = keys.next();
                        fields.put(key, json.getString(key));
                    }
                    if (json.getInt("buildid") > pm.getPackageInfo(pkg, 0).versionCode) {
                        state = KirinCheckState.NEWER_VERSION_FOUND;
                        info = fields;
                    } else {
                        state = KirinCheckState.UP_TO_DATE;
                    }
                } catch (Exception e) {
                    state = KirinCheckState.CHECK_FAILED;
                }
                final KirinCheckState result = state;
                final HashMap<String, String> resultInfo = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.checkUpdateResponse(result, resultInfo);
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
