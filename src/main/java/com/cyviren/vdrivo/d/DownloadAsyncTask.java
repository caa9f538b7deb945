package com.cyviren.vdrivo.d;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyviren.log.FileUtil;
import com.cyviren.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * Downloads an app package in the background for an AppDownload and
 * installs it when done.
 */
class DownloadAsyncTask extends AsyncTask<String, Integer, String>  {
	
    private Context context = null;
    private String appName = "";
    private String tempName = "";
    private int lastProgress = -1;
    final AppDownload download;


    /**
     * The initialization
     * @param appName The name of the app to download (this is the name of the
     * target file after download and without the apk extension).
     */
    public DownloadAsyncTask(AppDownload download, Context context, String packageName, String appName) {
    	super();
        this.download = download;
    	this.context = context;
    	this.appName = appName;
    	this.tempName = appName + "_@";
    	this.lastProgress = -1;
    }

    /**
     * Called when we are starting the download.
     */
    @Override
    protected void onPreExecute() { 
        super.onPreExecute(); 
    } 

    /**
     * This is our background thread.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Expect HTTP 200 OK, so we don't mistakenly save error report 
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                 return 
                    "Server returned HTTP " + connection.getResponseCode() 
                    + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage 
            // might be -1: server did not report the length 
            int fileLength = connection.getContentLength();

            // download the file 
            input = connection.getInputStream();
            output = new FileOutputStream(FileUtil.getExternalFile(this.download.manager.downloadDir + "/" 
            		+ tempName));
            byte data[] = new byte[4096];
            long total = 0;
            int count = 0;
            while ((count = input.read(data)) != -1) {
            	if ((this.download.cancelled) || (this.isCancelled())) {
            		File fileToDelete = FileUtil.getExternalFile(this.download.manager.downloadDir + "/" 
            				+ tempName);
            		if (fileToDelete.exists()) {
            			fileToDelete.delete();
            		}
                    break;
                }
                total += count;
                // publishing the progress.... 
                if (fileLength > 0) { // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
            input.close();
            output.close();
        } catch (Exception e) {
        	Logger.error("AppInstallHelper", Log.getStackTraceString(e));
            return e.toString();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            this.download.manager.downloads.remove(this.download);
        }
        return null;
    }

    /**
     * Launched on the UI thread to update the progress dialog.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if ((lastProgress != progress[0]) && (!this.download.task.isCancelled())) {
	        if (this.download.listener != null) {
		        this.download.listener.onProgress(progress[0]);
	        }
        }
        lastProgress = progress[0];
    }

    /**
     * Launched on the UI thread to install the package or display an error.
     */
    @Override
    protected void onPostExecute(String result) {
        if (this.download.listener != null) {
            this.download.listener.onDownloadDone();
        }
        if (result != null) {
	        if (this.download.manager.showToast) {
        		Toast.makeText(context, "Download error: " + result, 
        				Toast.LENGTH_LONG).show();
	        }
        }
        else {
        	File temp = 
        		FileUtil.getExternalFile(this.download.manager.downloadDir + "/" + 
        				tempName);
        	File dest = 
        		FileUtil.getExternalFile(this.download.manager.downloadDir + "/" + 
        				appName + ".apk");
        	temp.renameTo(dest);
            download.install();
        }
    }
}
