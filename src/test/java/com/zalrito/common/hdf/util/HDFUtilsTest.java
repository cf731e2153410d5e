/*
 * Checks the generic HDF5 helpers: creating, extending and rewriting datasets, and setting
 * attributes by path or by object. It also covers reading values back and reading and changing
 * columns of compound tables.
 */
package com.zalrito.common.hdf.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5CompoundDS;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5ScalarDS;

class HDFUtilsTest {

	@TempDir
	Path dir;

	@Test
	void writesExtendsRewritesAndReadsBack() throws Exception {
		String path = dir.resolve("written.h5").toString();
		H5File file = HDFUtils.createFileReadWrite(path);
		// Values has 3 columns and no rows yet. Each extend appends its rows, so it holds 3 rows
		// after the two calls.
		H5ScalarDS values = HDFUtils.createDataset(file, HDF5Constants.H5T_NATIVE_DOUBLE, "Sensors/Left", "Values", 3);
		assertTrue(HDFUtils.extendDataset(values, new double[][] { { 1, 2, 3 }, { 4, 5, 6 } }));
		assertTrue(HDFUtils.extendDataset(values, new double[][] { { 7, 8, 9 } }));
		H5ScalarDS times = HDFUtils.createDataset(file, HDF5Constants.H5T_STD_U64LE, "Sensors/Left", "Time", 1);
		assertTrue(HDFUtils.extendDataset(times, new long[][] { { 100 }, { 200 } }));
		// A write replaces the contents, so Time ends with the rows 5, 6 and 7 and not 100 and
		// 200.
		assertTrue(HDFUtils.writeDataset(times, new long[][] { { 5 }, { 6 }, { 7 } }));
		assertTrue(HDFUtils.setAttribute(file, "Sensors/Left", "Label", "Left Foot"));
		assertTrue(HDFUtils.setAttribute(file, values, "Units", "m/s"));
		file.close();

		file = HDFUtils.openFileReadWrite(path);
		// Called again for an existing path, createDataset yields a dataset that the one-row write
		// below leaves holding just that row.
		H5ScalarDS reopened = HDFUtils.createDataset(file, HDF5Constants.H5T_NATIVE_DOUBLE, "Sensors/Left", "Values", 3);
		assertTrue(HDFUtils.writeDataset(reopened, new double[][] { { 0.5, 1.5, 2.5 } }));
		// A leading slash names the same group as the path without one.
		assertTrue(HDFUtils.setAttribute(file, "/Sensors/Left", "Label", "Right Foot"));
		file.close();

		file = HDFUtils.openFileReadOnly(path);
		Dataset read = (Dataset) HDFUtils.findObjectByPath(file, "/Sensors/Left/Values");
		// Arrays come back column by column: the one row (0.5, 1.5, 2.5) reads as three columns of
		// one value each, and column 1 is {1.5}.
		assertArrayEquals(new double[][] { { 0.5 }, { 1.5 }, { 2.5 } }, HDFUtils.get2DimDoubleArray(read));
		assertArrayEquals(new double[] { 1.5 }, HDFUtils.getColumn(read, 1));
		assertEquals("m/s", HDFUtils.getAttributeStringValue(read, "Units"));
		Dataset time = (Dataset) HDFUtils.findObjectByPath(file, "Sensors/Left/Time");
		// Likewise, Time's one column of three rows reads as {{5, 6, 7}}.
		assertArrayEquals(new long[][] { { 5, 6, 7 } }, HDFUtils.get2DimLongArray(time));
		HObject group = HDFUtils.findObjectByPath(file, "Sensors/Left");
		assertEquals("Right Foot", HDFUtils.getAttributeStringValue(group, "Label"));
		assertNull(HDFUtils.findObjectByPath(file, "Sensors/Right/Values"));
		// a write that fails, here to a file opened read-only, is reported
		assertFalse(HDFUtils.setAttribute(file, "Sensors/Left", "Label", "Other"));
		// the older copy: an empty path gives the root group, and a failed write is reported too
		assertSame(HDFUtils.getRoot(file), com.zalrito.common.util.hdf.HDFUtils.findObjectByPath(file, ""));
		assertFalse(com.zalrito.common.util.hdf.HDFUtils.setAttribute(file, "Sensors/Left", "Label", "Other"));
		file.close();
	}

	@Test
	void readsAndChangesOrderedTables() throws Exception {
		String path = dir.resolve("v4.h5").toString();
		Recordings.format4(path);
		H5File file = HDFUtils.openFileReadWrite(path);
		Dataset annotations = (Dataset) HDFUtils.findObjectByPath(file, "/Annotations");
		assertArrayEquals(new long[] { Recordings.START + 20000, Recordings.START + 2500000 },
				HDFUtils.getLongArrayFromOrderedTable(annotations, 0));
		// Column 2 is the Annotation text and column 3 the Duration. Column 1, the case ID, is not
		// read here.
		assertArrayEquals(new String[] { "Start", "Turn" }, HDFUtils.getStringArrayFromOrderedTable(annotations, 2));
		assertArrayEquals(new double[] { 0.5, 1.5 }, HDFUtils.getDoubleArrayFromOrderedTable(annotations, 3));
		// like the library, this table keeps the data it read, so a read after the write sees what was set
		Dataset kept = new H5CompoundDS(file, "Annotations", HDFUtils.getRoot(file)) {
			@Override
			public Object getData() throws Exception {
				return data != null ? data : super.getData();
			}
		};
		// The set also writes column 0 to the file, as the read-only reopen below shows.
		assertTrue(HDFUtils.setLongArrayInOrderedTable(kept, 0, new long[] { 7, 8 }));
		assertArrayEquals(new long[] { 7, 8 }, HDFUtils.getLongArrayFromOrderedTable(kept, 0));
		Dataset gyroscopes = (Dataset) HDFUtils.findObjectByPath(file, "SI-000101/Calibrated/Gyroscopes");
		// A plain two-dimensional dataset reads as a table too: column 2 of Gyroscopes is -i for
		// rows 0 to 9.
		assertArrayEquals(new double[] { 0, -1, -2, -3, -4, -5, -6, -7, -8, -9 },
				HDFUtils.getDoubleArrayFromOrderedTable(gyroscopes, 2));
		file.close();

		file = HDFUtils.openFileReadOnly(path);
		annotations = (Dataset) HDFUtils.findObjectByPath(file, "Annotations");
		assertArrayEquals(new long[] { 7, 8 }, HDFUtils.getLongArrayFromOrderedTable(annotations, 0));
		// Changing the Time column left the Annotation text as it was.
		assertArrayEquals(new String[] { "Start", "Turn" }, HDFUtils.getStringArrayFromOrderedTable(annotations, 2));
		file.close();
	}
}
