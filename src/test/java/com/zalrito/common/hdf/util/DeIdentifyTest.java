/*
 * Checks de-identification both in place and to a copy. Case IDs are renumbered, times and sync
 * values shifted to start at 0, and labels kept. A missing source or an existing target is
 * refused.
 */
package com.zalrito.common.hdf.util;

import static com.zalrito.common.hdf.util.Recordings.START;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.h5.H5File;

class DeIdentifyTest {

	@TempDir
	Path dir;

	private static long[] annotationTimes(String path) throws Exception {
		H5File file = HDFUtils.openFileReadOnly(path);
		long[] times = HDFUtils.getLongArrayFromOrderedTable((Dataset) HDFUtils.findObjectByPath(file, "Annotations"), 0);
		file.close();
		return times;
	}

	@Test
	void deIdentifiesFormat4InPlace() throws Exception {
		String path = dir.resolve("v4.h5").toString();
		Recordings.format4(path);
		// Without a target, the file is renamed to a number with the .h5 extension, and the
		// original path no longer exists.
		File renamed = ApdmHDFUtils.deIdentifyFile(path);

		assertFalse(new File(path).exists());
		assertTrue(renamed.getName().matches("\\d+\\.h5"));
		String out = renamed.getPath();
		// Cases are renumbered from 1 in the order SI-000101 then SI-000202, and each keeps its
		// label.
		assertArrayEquals(new String[] { "SI-000001", "SI-000002" }, ApdmHDFUtils.getCaseIDs(out));
		assertEquals(Map.of("SI-000001", "Left Foot", "SI-000002", "Right Foot"), ApdmHDFUtils.getMonitorLabelMap(out));
		// START becomes 0 and sync 500 becomes 0, so stride 5 gives times 0 and 50000 and sync
		// values 0 and 5. Annotations move by the same START.
		assertArrayEquals(new long[] { 0, 50000 }, ApdmHDFUtils.getTimeData(out, "SI-000002", 5));
		assertArrayEquals(new long[] { 0, 5 }, ApdmHDFUtils.getSyncData(out, "SI-000001", 5));
		assertArrayEquals(new long[] { 20000, 2500000 }, annotationTimes(out));

		// a bare file name is renamed in the working directory
		Recordings.format4("bare.h5");
		renamed = ApdmHDFUtils.deIdentifyFile("bare.h5");
		// The renamed file must still exist for its delete to return true.
		new File("bare.h5").delete();
		assertTrue(renamed.delete());
	}

	@Test
	void deIdentifiesFormat5ToACopy() throws Exception {
		String path = dir.resolve("v5.h5").toString();
		Recordings.format5(path);
		File renamed = ApdmHDFUtils.deIdentifyFile(path, dir.resolve("copy.h5").toString());

		// When a target is given, the source keeps its case ID and start time.
		assertArrayEquals(new String[] { "1234" }, ApdmHDFUtils.getCaseIDs(path));
		assertEquals(START, ApdmHDFUtils.getStartTime(path));
		String out = renamed.getPath();
		assertArrayEquals(new String[] { "123000001" }, ApdmHDFUtils.getCaseIDs(out));
		assertEquals(0, ApdmHDFUtils.getStartTime(out));
		assertArrayEquals(new long[] { 20000, 2500000 }, annotationTimes(out));
		H5File file = HDFUtils.openFileReadOnly(out);
		// The sensor's group under Processed takes the new case ID too.
		assertNotNull(HDFUtils.findObjectByPath(file, "Processed/123000001/Orientation"));
		file.close();
	}

	@Test
	void refusesAMissingSourceOrAnExistingTarget() throws Exception {
		String path = dir.resolve("v5.h5").toString();
		assertThrows(Exception.class, () -> ApdmHDFUtils.deIdentifyFile(path));
		Recordings.format5(path);
		// A target equal to the source is refused, and the source is left as it was.
		assertThrows(Exception.class, () -> ApdmHDFUtils.deIdentifyFile(path, path));
		assertArrayEquals(new String[] { "1234" }, ApdmHDFUtils.getCaseIDs(path));
	}
}
