/*
 * Resolves paths on external storage and copies app assets onto it. getMountedStorage checks that
 * storage is mounted, then resolveStorageDir picks a root once and caches it, using /proc/mounts
 * to weigh writable vfat or fuse mounts against the platform default. The path helpers build files
 * under that root. The copy helpers stream assets to destination paths and skip files that already
 * exist. When plain file calls cannot create a folder or open a file, KitKat and later retry
 * through ExternalStorageAccess.
 */
package com.cyviren.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * \brief file相關 utility function
 * 
 */
public class FileUtil {

	/**
	 * Static cache of the chosen storage root, set on the first lookup and never refreshed.
	 */
	private static File _externalDirectory = null;

	public static File getExternalFile(String path) {
		File dir = getMountedStorage();
		if (dir == null)
			return null;
		// 先檢查目錄 無則建立
		int p = path.lastIndexOf('/');
		// Everything before the last slash is treated as a directory chain and created first;
		// "logs/a/b.txt" creates "logs/a" under the root, and a path without a slash needs none.
		if (p >= 0) {
			String dirs = path.substring(0, p);
			File externalDir = new File(dir.getAbsolutePath() + "/" + dirs);
			if (!externalDir.exists()) {
				externalDir.mkdirs();
			}
		}
		// Only parent directories are created here; the file itself is left for the caller to
		// create.
		return new File(dir.getAbsolutePath() + "/" + path);
	}

	public static File getExternalFileDir(String dirs) {
		File dir = getMountedStorage();
		if (dir == null)
			return null;
		// Unlike getExternalFile and ensureExternalDir, this builds the path without creating
		// anything.
		return new File(dir.getAbsolutePath() + "/" + dirs);
	}

	public static File ensureExternalDir(String dirs) {
		File dir = getExternalFileDir(dirs);
		if (dir == null)
			return null;
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	private static File getMountedStorage() {
		boolean mountedStorage = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists();
		// Returns null when storage is not mounted, and every public path helper passes that null
		// back to its caller.
		return mountedStorage ? resolveStorageDir() : null;
	}

	private static File resolveStorageDir() {
		// The lookup runs once; later calls return the cached directory even if the mounts have
		// changed.
		if (_externalDirectory == null) {
			_externalDirectory = Environment.getExternalStorageDirectory();
			ArrayList<String> mountPoints = readMountPoints();
			if (mountPoints != null) {
				// With more than one writable mount the first listed becomes the root, while a
				// single match leaves the default; the loop then restores the default whenever the
				// list contains its path.
				if (mountPoints.size() > 1) {
					_externalDirectory = new File(mountPoints.get(0));
				}
				for (String mountPoint : mountPoints) {
					if (mountPoint.equalsIgnoreCase(Environment
							.getExternalStorageDirectory().getAbsolutePath())) {
						_externalDirectory = Environment
								.getExternalStorageDirectory();
						break;
					}
				}
			}
		}
		return _externalDirectory;
	}

	public static void copyAssetDir(final Context context, final String srcDir,
			final String dstDir) {
		String[] files = null;
		AssetManager asset = context.getResources().getAssets();
		try {
			files = asset.list(srcDir);
		} catch (IOException ex) {
			Logger.error("FileUtil", "Failed to get asset file list.");
		}

		for (String file : files) {
			InputStream in = null;
			// Each entry is tried as a file first; if asset.open throws, the entry is treated as a
			// subdirectory and copied recursively with both paths extended by its name.
			try {
				in = asset.open(srcDir + "/" + file);
				if (in != null) {
					copyStream(context, in, dstDir + "/" + file);
					in.close();
				} else {
					copyAssetDir(context, srcDir + "/" + file, dstDir + "/"
							+ file);
				}
			} catch (IOException ex) {
				copyAssetDir(context, srcDir + "/" + file, dstDir + "/" + file);

			}
		}
	}

	public static void copyAsset(final Context context,
			final String asset_path, String dstPath) {
		InputStream in = null;
		AssetManager assetManager = context.getAssets();
		try {
			in = assetManager.open(asset_path);
			String name = asset_path;
			// Only the part from the last slash on is kept, so a nested asset lands directly in
			// dstPath instead of recreating its folders.
			int pos_slash = asset_path.lastIndexOf('/');
			if (pos_slash >= 0)
				name = asset_path.substring(pos_slash);
			copyStream(context, in,
					dstPath.endsWith("/") ? dstPath + name : dstPath
							+ "/" + name);
			in.close();
		} catch (IOException e) {
			Logger.error("FileUtil", Log.getStackTraceString(e));
		}
	}

	public static void copyStream(final Context context, InputStream in,
			final String dstPath) {
		OutputStream out = null;
		File file = new File(dstPath);
		// An existing destination is left alone, so copies never overwrite and running them again
		// does nothing.
		if (file.exists())
			return;
		int pos = dstPath.lastIndexOf('/');
		// The parent folder is created first, through mkdirsCompat so its KitKat fallback applies.
		if (pos >= 0) {
			File dir = new File(dstPath.substring(0, pos));
			if (!dir.exists())
				mkdirsCompat(context, dir);
		}

		out = openOutput(context, file);
		if (out != null) {
			byte[] buff = new byte[1024];
			int read;
			try {
				// Copies in 1 KB chunks until read returns no bytes; the input stream stays open
				// because both copy callers close it themselves.
				while ((read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}
				out.flush();
				out.close();
			} catch (IOException e) {
				Logger.error("FileUtil", Log.getStackTraceString(e));
				try {
					out.close();
				} catch (IOException e1) {
					Logger.error("FileUtil", Log.getStackTraceString(e1));
				}
			}
		}
	}

	public static String joinPath(final String base, final String path) {
		// Adds a separator only when needed: "a/" and "b" give "a/b", and "a" and "b" give "a/b"
		// too.
		return base.endsWith("/") ? base + path : base + "/" + path;
	}

	public static boolean mkdirsCompat(final Context context, final File folder) {
		boolean mkdirs = false;
		// An existing path counts as success only if it is a directory.
		if (folder.exists()) {
			mkdirs = folder.isDirectory();
		} else {
			mkdirs = folder.mkdirs();
			// On KitKat and later a failed mkdirs is retried through ExternalStorageAccess; older
			// versions just report false.
			if (!mkdirs && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ExternalStorageAccess access = new ExternalStorageAccess(context, folder);
				mkdirs = access.mkdirs();
			}
		}
		return mkdirs;
	}

	public static OutputStream openOutput(final Context context, final File file) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Logger.error("FileUtil", Log.getStackTraceString(e));
		}
		// The stream can still be null if both routes fail, so callers must check it, as
		// copyStream does.
		if (os == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ExternalStorageAccess access = new ExternalStorageAccess(context, file);
				try {
					os = access.openOutputStream();
				} catch (IOException e) {
					Logger.error("FileUtil", Log.getStackTraceString(e));
				}
			}
		}
		return os;
	}

	public static ArrayList<String> readMountPoints() {
		// /proc/mounts lists the kernel's current mounts, one per line.
		File mountFile = new File("/proc/mounts");
		ArrayList<String> list = new ArrayList<String>();

		try {
			BufferedReader fileReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(mountFile)));

			if (fileReader == null)
				return null;

			while (true) {
				String line = fileReader.readLine();
				if (line == null)
					break;
				String dir = parseMountLine(line);
				if (dir != null)
					list.add(dir);
			}
			fileReader.close();
		} catch (FileNotFoundException e) {
			Logger.error("FileUtil", Log.getStackTraceString(e));
		} catch (IOException e) {
			Logger.error("FileUtil", Log.getStackTraceString(e));
		}
		// Returns null rather than an empty list, including when the file can't be read;
		// resolveStorageDir relies on that null check.
		return list.isEmpty() ? null : list;
	}

	private static String parseMountLine(String line) {
		// Blank lines and lines starting with '#' are skipped.
		if (line == null || line.isEmpty() || line.startsWith("#"))
			return null;
		String match = null;
		// try vfat mounts from vold first, then fuse mounts
		match = matchWritableMount(line,
				"/dev/block/vold.* (/.+?) vfat .*");
		// The fuse pattern is tried only when the vfat pattern gives no usable directory; for
		// "/dev/block/vold/x /mnt/ext vfat rw 0 0" group 1 captures "/mnt/ext".
		if (match == null)
			match = matchWritableMount(line, "/dev/fuse.* (/.+?) fuse .*");
		return match;
	}

	private static String matchWritableMount(String test,
			String pattern) {
		String dir = null;
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(test);
		if (m.find()) {
			String matched = m.group(1);
			// Mount points whose path contains "asec" or "secure" are rejected, and a match is
			// returned only if this process can write to it.
			if (!matched.contains("asec") && !matched.contains("secure")) {
				File f = new File(matched);
				if (f.canWrite())
					dir = matched;
			}
		}
		return dir;
	}
}
