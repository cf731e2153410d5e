package com.zalrito.common.hdf.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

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
		assertArrayEquals(new long[] { 10, 1 }, (long[]) ((Map<String, Object>) x.get("attributes")).get("dims"));
		file.close();
	}
}
