/*
 * Writes a list of files into one zip archive at outputFile, one entry per file in list order. Any
 * exception, such as a missing input, is logged and ends compression at that point.
 */
package com.cyviren.log;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
	private List<File> files;
	private File outputFile;

	public ZipCompressor(List<File> files, File outputFile) {
		this.files = files;
		this.outputFile = outputFile;
	}

	public void compress() {
		try {
			FileOutputStream fos = new FileOutputStream(outputFile);
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
					fos));

			byte data[] = new byte[2048];
			int count;

			for (int i = 0; i < files.size(); i++) {
				String filePath = files.get(i).getAbsolutePath();
				FileInputStream fis = new FileInputStream(filePath);
				BufferedInputStream bis = new BufferedInputStream(fis,
						data.length);

				// Each entry is named by the text after the last '/', so "/sdcard/logs/a.log" is
				// stored as "a.log" with no folders.
				zos.putNextEntry(new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1)));

				// Copies in 2048-byte chunks, the same size as the BufferedInputStream's buffer.
				while ((count = bis.read(data, 0, data.length)) != -1) {
					zos.write(data, 0, count);
				}
				bis.close();
			}
			// Closing the zip stream writes the archive's central directory and closes the file
			// stream beneath it.
			zos.close();
		} catch (Exception e) {
			Logger.error("Compress", Log.getStackTraceString(e));
		}
	}
}
