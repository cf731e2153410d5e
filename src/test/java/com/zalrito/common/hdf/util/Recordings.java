/*
 * Builds the test recordings with direct HDF5 calls rather than through the code under test.
 * format4 puts one group per case at the root, with Calibrated and Filtered sensor groups. format5
 * puts each sensor under Sensors with a Configuration group, and puts derived data under
 * Processed. Both add the same two-row Annotations table, and the small helpers each create one
 * object.
 */
package com.zalrito.common.hdf.util;

import static hdf.hdf5lib.HDF5Constants.H5P_DEFAULT;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Writes small recordings in the two layouts the code reads, straight through Debian's HDF5 Java
 * binding. Each monitor has 10 samples, 10000 microseconds apart, starting at START; the
 * accelerometer row i is (i, i + 0.5, -i).
 */
final class Recordings {

	/**
	 * The first Time value of every monitor. The annotation times and the tests' expected times
	 * are offsets from it.
	 */
	static final long START = 1_600_000_000_000_000L;
	static final int SAMPLES = 10;

	/**
	 * Format 4: cases SI-000202 (Right Foot) and SI-000101 (Left Foot), listed in that order, with
	 * annotations. The labels are strings of variable length, as h5py writes them.
	 */
	static void format4(String path) {
		long fid = H5.H5Fcreate(path, HDF5Constants.H5F_ACC_TRUNC, H5P_DEFAULT, H5P_DEFAULT);
		attribute(fid, "FileFormatVersion", 4);
		attribute(fid, "CaseIdList", new String[] { "SI-000202", "SI-000101" });
		attribute(fid, "MonitorLabelList", List.of("Right Foot", "Left Foot"));
		// Groups are made in the opposite order to CaseIdList, so a reader's output order shows
		// which of the two it follows.
		for (String caseId : new String[] { "SI-000101", "SI-000202" }) {
			long group = group(fid, caseId);
			attribute(group, "SampleRate", 100);
			attribute(group, "Timezone", "America/Los_Angeles");
			attribute(group, "AccelerometersEnabled", 1);
			attribute(group, "GyroscopesEnabled", 1);
			attribute(group, "MagnetometersEnabled", 0);
			longs(group, "Time", START, 10000);
			// Sync values run from 500 to 509, and ButtonStatus is all zeros because its step is
			// 0.
			longs(group, "SyncValue", 500, 1);
			longs(group, "ButtonStatus", 0, 0);
			long calibrated = group(group, "Calibrated");
			rows(calibrated, "Accelerometers", 3);
			rows(calibrated, "Gyroscopes", 3);
			rows(calibrated, "Orientation", 4);
			H5.H5Gclose(calibrated);
			long filtered = group(group, "Filtered");
			rows(filtered, "Accelerometers", 3);
			H5.H5Gclose(filtered);
			H5.H5Gclose(group);
		}
		annotations(fid);
		H5.H5Fclose(fid);
	}

	/** Format 5: IMU sensor 1234 (Lumbar) with its orientation under Processed, and annotations. */
	static void format5(String path) {
		long fid = H5.H5Fcreate(path, HDF5Constants.H5F_ACC_TRUNC, H5P_DEFAULT, H5P_DEFAULT);
		attribute(fid, "FileFormatVersion", 5);
		long sensors = group(fid, "Sensors");
		long sensor = group(sensors, "1234");
		// Format 5 names its datasets in the singular. It keeps the label, sample rate, timezone
		// and enabled flags in a Configuration group, with names that contain spaces.
		attribute(sensor, "Sensor Type", "IMU");
		longs(sensor, "Time", START, 10000);
		rows(sensor, "Accelerometer", 3);
		rows(sensor, "Gyroscope", 3);
		doubles(sensor, "Barometer");
		long configuration = group(sensor, "Configuration");
		attribute(configuration, "Label 0", "Lumbar");
		attribute(configuration, "Sample Rate", 128);
		attribute(configuration, "Timezone", "UTC");
		attribute(configuration, "Accelerometer Enabled", 1);
		attribute(configuration, "Gyroscope Enabled", 1);
		attribute(configuration, "Barometer Enabled", 1);
		attribute(configuration, "Magnetometer Enabled", 0);
		H5.H5Gclose(configuration);
		H5.H5Gclose(sensor);
		H5.H5Gclose(sensors);
		long processed = group(fid, "Processed");
		long processedSensor = group(processed, "1234");
		rows(processedSensor, "Orientation", 4);
		H5.H5Gclose(processedSensor);
		// One joint, Knee, with a Left side holding a one-column X dataset whose row i is i.
		long jointAngles = group(processed, "Joint Angles");
		long knee = group(jointAngles, "Knee");
		long left = group(knee, "Left");
		rows(left, "X", 1);
		H5.H5Gclose(left);
		H5.H5Gclose(knee);
		H5.H5Gclose(jointAngles);
		H5.H5Gclose(processed);
		annotations(fid);
		H5.H5Fclose(fid);
	}

	/** Annotations 'Start' at START + 20000 lasting 0.5 and 'Turn' at START + 2500000 lasting 1.5. */
	private static void annotations(long fid) {
		// Each row is 48 bytes: an 8-byte time at offset 0, the 16-byte Case ID and Annotation
		// strings at offsets 8 and 24, and an 8-byte duration at 40.
		long type = H5.H5Tcreate(HDF5Constants.H5T_COMPOUND, 8 + 16 + 16 + 8);
		long string = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
		H5.H5Tset_size(string, 16);
		H5.H5Tinsert(type, "Time", 0, HDF5Constants.H5T_NATIVE_UINT64);
		H5.H5Tinsert(type, "Case ID", 8, string);
		H5.H5Tinsert(type, "Annotation", 24, string);
		H5.H5Tinsert(type, "Duration", 40, HDF5Constants.H5T_NATIVE_DOUBLE);
		// Native byte order matches the native Time and Duration members, and each row's puts
		// follow the member offsets in turn.
		ByteBuffer rows = ByteBuffer.allocate(2 * 48).order(ByteOrder.nativeOrder());
		rows.putLong(START + 20000).put(padded("SI-000101")).put(padded("Start")).putDouble(0.5);
		rows.putLong(START + 2500000).put(padded("SI-000101")).put(padded("Turn")).putDouble(1.5);
		long space = H5.H5Screate_simple(1, new long[] { 2 }, null);
		long dataset = H5.H5Dcreate(fid, "Annotations", type, space, H5P_DEFAULT, H5P_DEFAULT, H5P_DEFAULT);
		H5.H5Dwrite(dataset, type, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, H5P_DEFAULT, rows.array());
		H5.H5Dclose(dataset);
		H5.H5Sclose(space);
	}

	/**
	 * Zero-pads the string's bytes to 16, the width of the string members. A string longer than 16
	 * characters makes arraycopy throw.
	 */
	private static byte[] padded(String s) {
		byte[] bytes = new byte[16];
		System.arraycopy(s.getBytes(), 0, bytes, 0, s.length());
		return bytes;
	}

	/**
	 * Returns an open group handle that the caller must close.
	 */
	private static long group(long parent, String name) {
		return H5.H5Gcreate(parent, name, H5P_DEFAULT, H5P_DEFAULT, H5P_DEFAULT);
	}

	/** A chunked dataset of SAMPLES rows that may grow, as the recorder writes them. */
	private static void dataset(long parent, String name, long type, long[] dims, Object data) {
		// Only the first dimension is unlimited, so rows can be appended later while the column
		// count stays fixed.
		long[] max = dims.clone();
		max[0] = HDF5Constants.H5S_UNLIMITED;
		long space = H5.H5Screate_simple(dims.length, dims, max);
		long plist = H5.H5Pcreate(HDF5Constants.H5P_DATASET_CREATE);
		// The chunk is the whole initial extent; HDF5 needs a chunked layout for any unlimited
		// dimension.
		H5.H5Pset_chunk(plist, dims.length, dims);
		long dataset = H5.H5Dcreate(parent, name, type, space, H5P_DEFAULT, plist, H5P_DEFAULT);
		// Long data goes from the native signed 64-bit type into the unsigned file type. None of
		// the values written here are negative, so they convert unchanged.
		H5.H5Dwrite(dataset, type == HDF5Constants.H5T_NATIVE_DOUBLE ? type : HDF5Constants.H5T_NATIVE_INT64,
				HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, H5P_DEFAULT, data);
		H5.H5Dclose(dataset);
		H5.H5Pclose(plist);
		H5.H5Sclose(space);
	}

	private static void longs(long parent, String name, long first, long step) {
		long[] values = new long[SAMPLES];
		for (int i = 0; i < SAMPLES; i++) {
			values[i] = first + i * step;
		}
		dataset(parent, name, HDF5Constants.H5T_STD_U64LE, new long[] { SAMPLES }, values);
	}

	/** One value a sample, 1000 + i. */
	private static void doubles(long parent, String name) {
		double[] values = new double[SAMPLES];
		for (int i = 0; i < SAMPLES; i++) {
			values[i] = 1000 + i;
		}
		dataset(parent, name, HDF5Constants.H5T_NATIVE_DOUBLE, new long[] { SAMPLES }, values);
	}

	private static void rows(long parent, String name, int columns) {
		double[][] rows = new double[SAMPLES][columns];
		for (int i = 0; i < SAMPLES; i++) {
			for (int c = 0; c < columns; c++) {
				// Column 0 holds i, column 1 holds i + 0.5, and any further column holds -i, so a
				// four-column row 3 is (3, 3.5, -3, -3).
				rows[i][c] = c == 0 ? i : c == 1 ? i + 0.5 : -i;
			}
		}
		dataset(parent, name, HDF5Constants.H5T_NATIVE_DOUBLE, new long[] { SAMPLES, columns }, rows);
	}

	/** An int, a string, fixed-length strings (String[]) or variable-length strings (a List). */
	private static void attribute(long object, String name, Object value) {
		// A String becomes a one-element array. Any value that is not a String, String[] or List
		// is taken as an int.
		String[] strings = value instanceof String ? new String[] { (String) value }
				: value instanceof String[] ? (String[]) value
				: value instanceof List ? ((List<?>) value).toArray(new String[0]) : null;
		long type;
		byte[] bytes = null;
		if (value instanceof List) {
			type = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
			H5.H5Tset_size(type, HDF5Constants.H5T_VARIABLE);
		} else if (strings == null) {
			type = H5.H5Tcopy(HDF5Constants.H5T_NATIVE_INT);
			// An int is written as 4 native-order bytes to match NATIVE_INT. A value that is not
			// an Integer makes the cast throw.
			bytes = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt((Integer) value).array();
		} else {
			// Fixed-length strings share one size: the longest string's length, and at least 1.
			// Each string is copied into its own zero-padded slot, so two 9-character case IDs
			// make 18 bytes.
			int size = 1;
			for (String s : strings) {
				size = Math.max(size, s.length());
			}
			type = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
			H5.H5Tset_size(type, size);
			bytes = new byte[strings.length * size];
			for (int i = 0; i < strings.length; i++) {
				System.arraycopy(strings[i].getBytes(), 0, bytes, i * size, strings[i].length());
			}
		}
		// One element for an int, otherwise one per string.
		long space = H5.H5Screate_simple(1, new long[] { strings == null ? 1 : strings.length }, null);
		long attribute = H5.H5Acreate(object, name, type, space, H5P_DEFAULT, H5P_DEFAULT);
		if (bytes == null) {
			// Variable-length strings have no byte buffer and are written from the String array
			// itself.
			H5.H5AwriteVL(attribute, type, strings);
		} else {
			H5.H5Awrite(attribute, type, bytes);
		}
		H5.H5Aclose(attribute);
		H5.H5Sclose(space);
		H5.H5Tclose(type);
	}
}
