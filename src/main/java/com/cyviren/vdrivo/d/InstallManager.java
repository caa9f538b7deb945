/*
 * Tracks pending app downloads by package name and owns the single broadcast receiver that reports
 * package installs. addDownload refuses a package already listed, optionally showing a toast;
 * otherwise it creates and records an AppDownload that the caller must start. Entries leave the
 * list when their task finishes or install runs. The receiver is registered lazily by
 * AppDownload.install and removed on the first install broadcast or by stop.
 */
package com.cyviren.vdrivo.d;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.cyviren.vdrivo.StringIds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallManager {

    Context context = null;
    List<AppDownload> downloads = null;
    String downloadDir = "";
    boolean showToast = false; // show toast feedback on download start/error

    private PackageInstallReceiver packageReceiver = null;
    /**
     * Single slot shared by all downloads: set by AppDownload.start and cleared after the receiver
     * delivers one install.
     */
    InstallCallback installCallback = null;

    public InstallManager(Context context, String downloadDir) {
        this.context = context;
        // the download task removes its entry from its worker thread
        downloads = new CopyOnWriteArrayList<AppDownload>();
        this.downloadDir = downloadDir;
    }

    public void stop() {
        unregisterReceiver();
    }

    public AppDownload addDownload(String packageName, String fileName, String downloadUrl) {
        AppDownload download = null;

        // Returns null on a duplicate, so callers must check the result before calling start.
        if (hasDownload(packageName)) {
            if (showToast) {
                Toast.makeText(context,
                        context.getString(StringIds.download_running),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            download = new AppDownload(this, packageName, fileName, downloadUrl);
            downloads.add(download);
        }

        return download;
    }

    private boolean hasDownload(String packageName) {
        boolean hasPackage = false;
        // Linear scan with an exact, case-sensitive package match; the copy-on-write list
        // tolerates tasks removing entries meanwhile.
        for (AppDownload download : downloads) {
            if (download.getPackageName().equals(packageName)) {
                hasPackage = true;
            }
        }
        return hasPackage;
    }

    final void registerReceiver() {
        // Registered at most once; unregisterReceiver nulls it so a later install can register
        // again.
        if (packageReceiver == null) {
            packageReceiver = new PackageInstallReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            context.registerReceiver(packageReceiver, filter);
        }
    }

    final void unregisterReceiver() {
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

}
