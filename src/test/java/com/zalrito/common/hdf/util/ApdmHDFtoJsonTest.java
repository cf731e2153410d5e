/*
 * Checks the JSON export of both formats, to a file and to a stream, and how the options pick
 * monitors, sensors and rows. It also checks that the older jvm export writes the same monitors.
 * Each JSON output is parsed back with Jackson and checked field by field, with sample times made
 * relative to START.
 */
package com.zalrito.common.hdf.util;

import static com.zalrito.common.hdf.util.Recordings.START;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrito.common.jvm.util.HdfExportOptions;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.h5.H5File;

class ApdmHDFtoJsonTest {

	@TempDir
	Path dir;

	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Returns the first element whose field has the given text, and fails the test with the whole
	 * array when none does. A missing field reads as empty text.
	 */
	private static JsonNode find(JsonNode array, String field, String value) {
		for (JsonNode node : array) {
			if (node.path(field).asText().equals(value)) {
				return node;
			}
		}
		throw new AssertionError("no " + field + " " + value + " in " + array);
	}

	/**
	 * Lists each point's time minus START, so row i of a recording shows as i * 10000.
	 */
	private static List<Long> times(JsonNode sensor) {
		List<Long> times = new ArrayList<>();
		sensor.get("data").forEach(point -> times.add(point.get("time").asLong() - START));
		return times;
	}

	@Test
	void exportsFormat4ToAFile() throws Exception {
		String path = dir.resolve("v4.h5").toString();
		Recordings.format4(path);
		String json = dir.resolve("v4.json").toString();
		ApdmHDFtoJson.exportToJson(path, json);

		JsonNode root = mapper.readTree(new File(json));
		assertEquals(4, root.get("FileFormatVersion").asInt());
		// Only the file's name is written, without its folder.
		assertEquals("v4.h5", root.get("DataFileName").asText());
		assertEquals(2, root.get("monitors").size());
		JsonNode monitor = find(root.get("monitors"), "caseId", "SI-000101");
		assertEquals("Left Foot", monitor.get("monitorLabel").asText());
		assertEquals(START, monitor.get("startTime").asLong());
		assertTrue(monitor.get("accelEnabled").asBoolean());
		assertFalse(monitor.get("magEnabled").asBoolean());
		assertEquals("100", monitor.get("attributes").get("SampleRate").asText());
		// There are three sensors, though the Calibrated and Filtered groups hold four datasets
		// between them.
		assertEquals(3, monitor.get("Sensors").size());
		// Point 3 joins row 3 of the accelerometer data, (3, 3.5, -3), with row 3 of Time and row
		// 3 of SyncValue (500 + 3).
		JsonNode point = find(monitor.get("Sensors"), "name", "Accelerometers").get("data").get(3);
		assertEquals(3.0, point.get("x").asDouble());
		assertEquals(3.5, point.get("y").asDouble());
		assertEquals(-3.0, point.get("z").asDouble());
		assertEquals(START + 30000, point.get("time").asLong());
		assertEquals(503, point.get("sync").asLong());
		JsonNode orientation = find(monitor.get("Sensors"), "name", "Orientation").get("data").get(2);
		// Orientation row 2 is (2, 2.5, -2, -2), and only its first column holds 2.0, so the
		// scalar is taken from the first column.
		assertEquals(2.0, orientation.get("scalar").asDouble());
		assertEquals(-2.0, orientation.get("z").asDouble());
		assertEquals(2.5, root.get("annotations").get("Turn").get(0).asDouble());
	}

	@Test
	void exportsFormat5ToAStreamWithOptions() throws Exception {
		String path = dir.resolve("v5.h5").toString();
		Recordings.format5(path);
		HdfExportOptions options = new HdfExportOptions();
		options.setMonitors(List.of("1234"));
		options.setSensors(List.of("Accelerometers", "Barometers", "Orientation"));
		options.setStartRow(2);
		options.setEndRow(8);
		// Rows from 2 up to 8 at stride 3 come out as 2 and 5: row 8 is not exported, so the end
		// row is excluded.
		options.setRowStride(3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		ApdmHDFtoJson.exportToJson(path, out, options);
		// the caller's stream is left open
		out.println();
		assertFalse(out.checkError());

		JsonNode monitor = mapper.readTree(bytes.toByteArray()).get("monitors").get(0);
		assertEquals("Lumbar", monitor.get("monitorLabel").asText());
		assertTrue(monitor.get("barometerEnabled").asBoolean());
		// Gyroscopes is left out because it is not in the sensor list.
		assertEquals(3, monitor.get("Sensors").size());
		// Format 5's datasets are named Accelerometer and Barometer, yet the sensor list and the
		// export use the plural names.
		assertEquals(List.of(20000L, 50000L), times(find(monitor.get("Sensors"), "name", "Accelerometers")));
		JsonNode barometer = find(monitor.get("Sensors"), "name", "Barometers");
		// Barometer row 5 holds 1000 + 5. Its single column lands in x.
		assertEquals(1005.0, barometer.get("data").get(1).get("x").asDouble());
		assertEquals(5.0, find(monitor.get("Sensors"), "name", "Orientation").get("data").get(1).get("scalar").asDouble());
	}

	@Test
	void rowsPastTheEndAndADisplayWidthNarrowTheExport() throws Exception {
		String path = dir.resolve("v4.h5").toString();
		Recordings.format4(path);
		String json = dir.resolve("v4.json").toString();
		HdfExportOptions options = new HdfExportOptions();
		// Only Gyroscopes is exported, so get(0) is that sensor.
		options.setSensors(List.of("Gyroscopes"));
		options.setStartRow(8);
		options.setEndRow(50);
		ApdmHDFtoJson.exportToJson(path, json, options);
		JsonNode monitor = mapper.readTree(new File(json)).get("monitors").get(0);
		// an end row past the last row runs the selection to the last row
		assertEquals(List.of(80000L, 90000L), times(monitor.get("Sensors").get(0)));

		options = new HdfExportOptions();
		// Width 4 over 10 rows gives rows 0, 3, 6 and 9, a step of 3.
		options.setDisplayWidth(4);
		ApdmHDFtoJson.exportToJson(path, json, options);
		monitor = mapper.readTree(new File(json)).get("monitors").get(0);
		// at most 4 rows, spread to the last one
		assertEquals(List.of(0L, 30000L, 60000L, 90000L), times(find(monitor.get("Sensors"), "name", "Gyroscopes")));

		// a width on top of a row stride multiplies it: every third row, then every other one of those
		options.setRowStride(3);
		// Stride 3 leaves four rows (0, 3, 6 and 9), which is over the width of 3. Every other row
		// is then kept, giving rows 0 and 6, a step of 6.
		options.setDisplayWidth(3);
		ApdmHDFtoJson.exportToJson(path, json, options);
		monitor = mapper.readTree(new File(json)).get("monitors").get(0);
		assertEquals(List.of(0L, 60000L), times(find(monitor.get("Sensors"), "name", "Gyroscopes")));

		// the util.hdf copy of the dataset selects rows by the same rules
		H5File file = HDFUtils.openFileReadOnly(path);
		// With the stride 3, width 3 options still set, this dataset also gives rows 0 and 6.
		com.zalrito.common.util.hdf.ApdmHDFDataset time = new com.zalrito.common.util.hdf.ApdmHDFDataset(
				(Dataset) HDFUtils.findObjectByPath(file, "SI-000101/Time"));
		assertArrayEquals(new long[] { START, START + 60000 }, time.timeDataToArray(options));
		options = new HdfExportOptions();
		options.setEndRow(8);
		options.setRowStride(3);
		// End row 8 at stride 3 gives rows 0, 3 and 6, again leaving out the end row itself.
		assertArrayEquals(new long[] { START, START + 30000, START + 60000 }, time.timeDataToArray(options));
		file.close();
	}

	@Test
	void theOlderJvmExportWritesTheSameMonitorsToAStream() throws Exception {
		String path = dir.resolve("v4.h5").toString();
		Recordings.format4(path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		// The count lets the test show that the export closes the recording. Null options export
		// every monitor and sensor.
		long open = H5.H5Fget_obj_count(HDF5Constants.H5F_OBJ_ALL, HDF5Constants.H5F_OBJ_FILE);
		com.zalrito.common.util.jvm.ApdmHDFtoJson.exportToJson(path, out, null);
		// the recording is closed and the caller's stream left open
		assertEquals(open, H5.H5Fget_obj_count(HDF5Constants.H5F_OBJ_ALL, HDF5Constants.H5F_OBJ_FILE));
		out.println();
		assertFalse(out.checkError());
		JsonNode root = mapper.readTree(bytes.toByteArray());
		assertEquals(2, root.get("monitors").size());
		JsonNode monitor = find(root.get("monitors"), "caseId", "SI-000202");
		assertEquals("Right Foot", monitor.get("monitorLabel").asText());
	}
}
