/*
 * Checks that the joint angles under a format 5 recording's Processed group are read as a map of
 * joint, then side, then axis. Each axis holds its data and its attributes, and a row stride shows
 * in both. A format 4 recording, which has no joint angles, gives no joints.
 */
package com.zalrito.common.hdf.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import com.zalrito.common.jvm.util.HdfExportOptions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ncsa.hdf.object.h5.H5File;

class ApdmHDFJointAnglesGroupTest {

	@TempDir
	Path dir;

	@Test
	@SuppressWarnings("unchecked")
	void readsJointAnglesToAJsonMap() throws Exception {
		String path = dir.resolve("v5.h5").toString();
		Recordings.format5(path);
		H5File file = HDFUtils.openFileReadOnly(path);
		ApdmHDFJointAnglesGroup jointAngles = new ApdmHDFJointAnglesGroup(file);
		assertEquals(Set.of("Knee"), jointAngles.getJointNames());

		Map<String, Object> left = (Map<String, Object>) ((Map<String, Object>) jointAngles.toJsonMap(null).get("Knee")).get("Left");
		Map<String, Object> x = (Map<String, Object>) left.get("X");
		assertArrayEquals(new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, (double[]) x.get("data"));
		// dims is rows by columns: the one-column X dataset has 10 samples.
		assertArrayEquals(new long[] { 10, 1 }, (long[]) ((Map<String, Object>) x.get("attributes")).get("dims"));

		// the attributes describe the rows that a row stride selected
		HdfExportOptions options = new HdfExportOptions();
		options.setRowStride(3);
		x = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) jointAngles.toJsonMap(options).get("Knee")).get("Left")).get("X");
		// Stride 3 over rows 0 to 9 keeps rows 0, 3, 6 and 9. Those four rows are why selectedDims
		// is {4, 1}.
		assertArrayEquals(new double[] { 0, 3, 6, 9 }, (double[]) x.get("data"));
		Map<String, Object> attributes = (Map<String, Object>) x.get("attributes");
		assertArrayEquals(new long[] { 4, 1 }, (long[]) attributes.get("selectedDims"));
		assertArrayEquals(new long[] { 3, 1 }, (long[]) attributes.get("stride"));
		file.close();

		// a recording with no joint angles has no joints
		path = dir.resolve("v4.h5").toString();
		Recordings.format4(path);
		file = HDFUtils.openFileReadOnly(path);
		// Format 4 writes no Processed group, so the set of joints is empty.
		assertEquals(Set.of(), new ApdmHDFJointAnglesGroup(file).getJointNames());
		file.close();
	}
}
