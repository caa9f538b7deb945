/*
 * Zips two small files and expects the archive to hold exactly two entries, each named after its
 * source file's bare name and holding that file's bytes.
 */
package com.cyviren.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipCompressorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipsFilesUnderTheirNames() throws Exception {
		File va = tmp.newFolder("va");
		File app = new File(va, "0");
		File contacts = new File(va, "1");
		Files.write(app.toPath(), "app".getBytes(StandardCharsets.UTF_8));
		Files.write(contacts.toPath(), "contacts".getBytes(StandardCharsets.UTF_8));
		// The archive is written into the same folder as its inputs.
		File zip = new File(va, "c");

		new ZipCompressor(Arrays.asList(app, contacts), zip).compress();

		try (ZipFile zf = new ZipFile(zip)) {
			// Two inputs give exactly two entries, with no directory entries.
			assertEquals(2, zf.size());
			// Entries are looked up by bare file name, "0" and "1", not by their full paths.
			assertEquals("app", new String(zf.getInputStream(zf.getEntry("0")).readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("contacts", new String(zf.getInputStream(zf.getEntry("1")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
