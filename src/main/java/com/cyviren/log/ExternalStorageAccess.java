package com.cyviren.log;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a file through the media store, for the removable card where java.io can't write.
 */
public class ExternalStorageAccess {
	private static final String TAG = "ExternalStorageAccess";

	private final Context context;
	private final File file;

	public ExternalStorageAccess(Context context, File file) {
		this.context = context;
		this.file = file;
	}

	/**
	 * Inserts a media store row for the file and opens it for writing.
	 */
	public OutputStream openOutputStream() throws IOException {
		return open(file, null);
	}

	/**
	 * Creates the folder by writing a placeholder file inside it through the media store, then
	 * removes the placeholder. True when the folder is a directory afterwards.
	 */
	public boolean mkdirs() {
		Uri[] row = new Uri[1];
		try {
			open(new File(file, ".placeholder"), row).close();
		} catch (IOException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}
		if (row[0] != null) {
			try {
				context.getContentResolver().delete(row[0], null, null);
			} catch (RuntimeException e) {
				Logger.error(TAG, Log.getStackTraceString(e));
			}
		}
		return file.isDirectory();
	}

	private OutputStream open(File target, Uri[] row) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
		try {
			Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
			if (uri == null)
				throw new IOException("media store refused " + target);
			if (row != null)
				row[0] = uri;
			OutputStream os = resolver.openOutputStream(uri);
			if (os == null)
				throw new IOException("no stream for " + target);
			return os;
		} catch (RuntimeException e) {
			// newer platforms refuse the DATA column (IllegalArgumentException, SecurityException)
			throw new IOException(e);
		}
	}
}
