/*
 * Represents one package download owned by InstallManager and drives it to installation. start
 * installs at once if the target apk already exists in the download directory; otherwise it runs
 * DownloadAsyncTask, which saves to a temporary name, renames the file to the apk and then calls
 * install. install registers the manager's package receiver, drops this entry from the manager's
 * list and opens the system package installer. The install callback is held on the manager, so the
 * latest start replaces any earlier callback.
 */
package com.cyviren.vdrivo.d;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cyviren.log.FileUtil;
import com.cyviren.vdrivo.StringIds;

import java.io.File;

public class AppDownload {
    final InstallManager manager;
    private String packageName = "";
    private String url = "";
    private String fileName = "";
    DownloadAsyncTask task = null;
    DownloadListener listener = null;
    boolean cancelled = false;

    public AppDownload(InstallManager manager, String packageName, String fileName, String url) {
        this.manager = manager;
        this.packageName = packageName;
        this.url = url;
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    // external parties should implement InstallCallback to get installed callback
    public void start(InstallCallback callback) {
        manager.installCallback = callback;
        // Cleared so that a download cancelled earlier can be started again, because the task's
        // read loop stops when it sees this flag set.
        cancelled = false;
        // The target path is downloadDir/fileName.apk; for example, dir apps and name maps give
        // apps/maps.apk.
        File file = FileUtil.getExternalFile(manager.downloadDir + "/" + fileName + ".apk");
        if ((file != null) && (file.exists())) {
            if (listener != null) {
                listener.onDownloadDone();
            }
            install();
        }
        else {
            task = new DownloadAsyncTask(this, manager.context, packageName, fileName);
            task.execute(url);
            if (manager.showToast) {
                Toast.makeText(manager.context,
                        manager.context.getString(StringIds.download_start),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if ((task != null) && (!task.isCancelled())) {
            task.cancel(true);
        }
        // The task's read loop polls this flag and deletes its partial temporary file once it sees
        // it set.
        cancelled = true;
        if (listener != null) {
            listener.onCancelled();
        }
    }

    final void install() {
        manager.registerReceiver();
        String appToInstall = "file://" + FileUtil.getExternalFile(manager.downloadDir + "/" + fileName + ".apk")
                .getAbsolutePath();
        // Removed before the installer opens, so addDownload accepts the same package again
        // afterwards.
        manager.downloads.remove(this);
        Intent installer = new Intent(Intent.ACTION_VIEW);
        installer.setDataAndType(Uri.parse(appToInstall), "application/vnd.android.package-archive");
        installer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.context.startActivity(installer);
    }

}
