/*
 * Checks the readers of recording facts against the small recordings that Recordings writes in
 * formats 4 and 5. The tests cover row strides, missing attributes, files that are not recordings,
 * and whether the older jvm readers leave files open. Each test builds its recording in a fresh
 * temporary folder.
 */
package com.zalrito.common.hdf.util;

import static com.zalrito.common.hdf.util.Recordings.START;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ncsa.hdf.object.Group;
import ncsa.hdf.object.h5.H5File;

class ApdmHDFUtilsTest {

	@TempDir
	Path dir;

	/**
	 * Writes v4.h5 or v5.h5. Any format other than 4 gets the format 5 layout.
	 */
	private String recording(int format) {
		String path = dir.resolve("v" + format + ".h5").toString();
		if (format == 4) {
			Recordings.format4(path);
		} else {
			Recordings.format5(path);
		}
		return path;
	}

	@Test
	void readsFactsOfFormat4() throws Exception {
		String path = recording(4);
		// Case IDs come back as SI-000101 then SI-000202, not in CaseIdList's stored order. The
		// labels, in contrast, keep MonitorLabelList's order.
		assertArrayEquals(new String[] { "SI-000101", "SI-000202" }, ApdmHDFUtils.getCaseIDs(path));
		assertArrayEquals(new String[] { "Right Foot", "Left Foot" }, ApdmHDFUtils.getLabels(path));
		// The map pairs the two lists by position, so SI-000202, which is first in CaseIdList,
		// gets Right Foot.
		assertEquals(Map.of("SI-000101", "Left Foot", "SI-000202", "Right Foot"), ApdmHDFUtils.getMonitorLabelMap(path));
		// The 10 Time values span 9 gaps of 10000 microseconds, 90000 in all, which is 0.09
		// seconds.
		assertEquals(0.09, ApdmHDFUtils.getDuration(path), 1e-9);
		assertEquals(10, ApdmHDFUtils.getNumSamples(path, "SI-000202"));
		assertEquals(START, ApdmHDFUtils.getStartTime(path));
		assertEquals(START, ApdmHDFUtils.getStartTime(path, "SI-000202"));
		// a stride of 3 over 10 samples keeps the last sampled row
		assertArrayEquals(new long[] { START, START + 30000, START + 60000, START + 90000 },
				ApdmHDFUtils.getTimeData(path, "SI-000101", 3));
		// Stride 2 keeps rows 0, 2, 4, 6 and 8 of the sync values 500 to 509.
		assertArrayEquals(new long[] { 500, 502, 504, 506, 508 }, ApdmHDFUtils.getSyncData(path, "SI-000101", 2));
		double[][] accelerometers = ApdmHDFUtils.getSensorData(path, "Accelerometers", "SI-000101", 5);
		// Stride 5 keeps rows 0 and 5, each row being (i, i + 0.5, -i).
		assertArrayEquals(new double[][] { { 0, 0.5, 0 }, { 5, 5.5, -5 } }, accelerometers);
		assertTrue(ApdmHDFFile.isApdmHDFFile(path));

		H5File file = HDFUtils.openFileReadOnly(path);
		assertEquals(100, ApdmHDFUtils.getSampleRate(file));
		assertEquals("America/Los_Angeles", ApdmHDFUtils.getTimezone(file));
		assertTrue(ApdmHDFUtils.getAccelerometerEnabled(file, "SI-000101"));
		assertTrue(ApdmHDFUtils.getGyroscopeEnabled(file, "SI-000101"));
		assertFalse(ApdmHDFUtils.getMagnetometerEnabled(file, "SI-000101"));
		// Format 4 writes no barometer attribute at all, and that reads as not enabled.
		assertFalse(ApdmHDFUtils.getBarometerEnabled(file, "SI-000101"));
		// Annotation times are given in seconds after the start: START + 20000 microseconds is
		// 0.02, and START + 2500000 is 2.5.
		assertEquals(Map.of("Start", List.of(0.02), "Turn", List.of(2.5)), ApdmHDFFile.parseHDFAnnotations(file));
		file.close();

		// an older recording with no FileFormatVersion is read in the same layout
		long fid = H5.H5Fopen(path, HDF5Constants.H5F_ACC_RDWR, HDF5Constants.H5P_DEFAULT);
		// Deleting the attribute needs the file open read-write. The handle is closed before the
		// readers open the path again.
		H5.H5Adelete(fid, "FileFormatVersion");
		H5.H5Fclose(fid);
		assertArrayEquals(new String[] { "SI-000101", "SI-000202" }, ApdmHDFUtils.getCaseIDs(path));
		file = HDFUtils.openFileReadOnly(path);
		assertEquals(100, ApdmHDFUtils.getSampleRate(file));
		file.close();
	}

	@Test
	void readsFactsOfFormat5() throws Exception {
		String path = recording(5);
		assertArrayEquals(new String[] { "1234" }, ApdmHDFUtils.getCaseIDs(path));
		assertEquals(Map.of("1234", "Lumbar"), ApdmHDFUtils.getMonitorLabelMap(path));
		// The duration follows the Time values, not the sample rate: 10 samples at 128 Hz would
		// span only about 0.07 seconds, yet the result is again 0.09.
		assertEquals(0.09, ApdmHDFUtils.getDuration(path), 1e-9);
		// Stride 4 keeps rows 0, 4 and 8 of the dataset named Accelerometer, even though it is
		// asked for by the plural name.
		assertArrayEquals(new double[][] { { 0, 0.5, 0 }, { 4, 4.5, -4 }, { 8, 8.5, -8 } },
				ApdmHDFUtils.getSensorData(path, "Accelerometers", "1234", 4));
		H5File file = HDFUtils.openFileReadOnly(path);
		assertEquals(128, ApdmHDFUtils.getSampleRate(file));
		assertEquals("UTC", ApdmHDFUtils.getTimezone(file));
		assertTrue(ApdmHDFUtils.getAccelerometerEnabled(file, "1234"));
		assertTrue(ApdmHDFUtils.getBarometerEnabled(file, "1234"));
		assertFalse(ApdmHDFUtils.getMagnetometerEnabled(file, "1234"));
		assertEquals(Map.of("Start", List.of(0.02), "Turn", List.of(2.5)), ApdmHDFFile.parseHDFAnnotations(file));
		file.close();

		// a sensor with no "Label 0" gets an empty label, not another attribute's value
		long fid = H5.H5Fopen(path, HDF5Constants.H5F_ACC_RDWR, HDF5Constants.H5P_DEFAULT);
		// Without Label 0, the map gives an empty string while the lower-level lookup gives null.
		H5.H5Adelete_by_name(fid, "Sensors/1234/Configuration", "Label 0", HDF5Constants.H5P_DEFAULT);
		H5.H5Fclose(fid);
		assertEquals(Map.of("1234", ""), ApdmHDFUtils.getMonitorLabelMap(path));
		file = HDFUtils.openFileReadOnly(path);
		assertNull(com.zalrito.common.util.hdf.HDFUtils.getAttributeForGroup(
				(Group) HDFUtils.findObjectByPath(file, "Sensors/1234/Configuration"), "Label 0"));
		file.close();
	}

	@Test
	void filesThatAreMissingNotHdf5OrWithoutAVersion() throws Exception {
		String missing = dir.resolve("missing.h5").toString();
		// A missing file is not a recording and opens to null, and the duration reader passes that
		// on as null.
		assertFalse(ApdmHDFFile.isApdmHDFFile(missing));
		assertNull(HDFUtils.openFileReadOnly(missing));
		assertNull(ApdmHDFUtils.getDuration(missing));

		Path text = Files.writeString(dir.resolve("text.h5"), "not HDF5");
		assertFalse(ApdmHDFFile.isApdmHDFFile(text.toString()));
		// A file that exists but is not HDF5 yields no case IDs and zero samples, without
		// throwing.
		assertArrayEquals(new String[0], ApdmHDFUtils.getCaseIDs(text.toString()));
		assertEquals(0, ApdmHDFUtils.getNumSamples(text.toString(), "SI-000101"));

		String noVersion = dir.resolve("empty.h5").toString();
		// An empty HDF5 file has no FileFormatVersion, so it is not taken as a recording, and its
		// sample rate and timezone are null.
		HDFUtils.createFileReadWrite(noVersion).close();
		assertFalse(ApdmHDFFile.isApdmHDFFile(noVersion));
		H5File file = HDFUtils.openFileReadOnly(noVersion);
		assertNull(ApdmHDFUtils.getSampleRate(file));
		assertNull(ApdmHDFUtils.getTimezone(file));
		file.close();
	}

	@Test
	void theOlderJvmReadsCloseTheFile() throws Exception {
		String path = recording(4);
		// Counts the open HDF5 files first. The last assertion can then show that each call, the
		// failing one included, closed what it opened.
		long open = H5.H5Fget_obj_count(HDF5Constants.H5F_OBJ_ALL, HDF5Constants.H5F_OBJ_FILE);
		// Unlike the hdf.util reader, this one returns the case IDs in CaseIdList's stored order.
		assertArrayEquals(new String[] { "SI-000202", "SI-000101" }, com.zalrito.common.util.jvm.ApdmHDFUtils.getCaseIDs(path));
		assertArrayEquals(new long[] { 500, 505 }, com.zalrito.common.util.jvm.ApdmHDFUtils.getSyncData(path, "SI-000101", 5));
		assertTrue(com.zalrito.common.util.jvm.ApdmHDFUtils.getAccelerometerEnabled(path, "SI-000101"));
		assertThrows(NullPointerException.class,
				() -> com.zalrito.common.util.jvm.ApdmHDFUtils.getSensorData(path, "Accelerometers", "SI-999999", 1));
		assertEquals(open, H5.H5Fget_obj_count(HDF5Constants.H5F_OBJ_ALL, HDF5Constants.H5F_OBJ_FILE));
	}

	@Test
	void anUnknownCaseIdHasNoMonitorGroup() throws Exception {
		String path = recording(4);
		H5File file = HDFUtils.openFileReadOnly(path);
		// An unknown case ID gives no group, and the time reader for that case ID throws
		// NullPointerException.
		assertNull(ApdmHDFUtils.getMonitorGroup(file, "SI-999999"));
		assertThrows(NullPointerException.class, () -> ApdmHDFUtils.getTimeData(file, "SI-999999", 1));
		file.close();
	}
}
