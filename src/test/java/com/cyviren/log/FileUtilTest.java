/*
 * Tests FileUtil's external-storage helpers. getExternalFile builds a path under external storage
 * and creates its parent directories, or returns null when storage is not mounted. copyStream does
 * not overwrite an existing file, and when a path cannot be created it writes nothing, just as
 * openOutput returns null. Before each test, the cached storage root is cleared by reflection.
 */
package com.cyviren.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void resetStorageRoot() throws Exception {
		// FileUtil caches its storage root in a static field; clearing it makes each test resolve
		// storage again under the state it sets.
		Field root = FileUtil.class.getDeclaredField("_externalDirectory");
		root.setAccessible(true);
		root.set(null, null);
	}

	private static ByteArrayInputStream text(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void filesUnderExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = FileUtil.getExternalFile("temp/va/0");
		// The relative path is kept at the end of the returned file's path.
		assertTrue(file.getPath().endsWith("/temp/va/0"));
		// The parent directories are created even though the file itself is not.
		assertTrue(file.getParentFile().isDirectory());

		FileUtil.copyStream(ctx, text("abc"), file.getPath());
		FileUtil.copyStream(ctx, text("xyz"), file.getPath());
		// The second copy to the same path leaves the first content, "abc", in place.
		assertEquals("abc", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void unmountedOrBlockedStorageWritesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed no file is returned.
		assertNull(FileUtil.getExternalFile("temp/va/0"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file named "blocker" sits where a directory would be needed, so nothing can be
		// created under it.
		File blocker = FileUtil.getExternalFile("blocker");
		Files.write(blocker.toPath(), new byte[0]);
		File dst = new File(blocker, "sub/x");
		FileUtil.copyStream(ctx, text("abc"), dst.getPath());
		assertFalse(dst.exists());
		assertNull(FileUtil.openOutput(ctx, dst));
		// The failed writes leave the blocking file as a file.
		assertTrue(blocker.isFile());
	}
}
