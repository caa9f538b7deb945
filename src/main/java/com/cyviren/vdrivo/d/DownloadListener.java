/*
 * Receives download progress percentages, completion and cancellation from an AppDownload.
 */
package com.cyviren.vdrivo.d;

public interface DownloadListener {
    void onDownloadDone();
    void onProgress(int percent);
    void onCancelled();
}
