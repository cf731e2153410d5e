package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.HdfExportOptions;
import com.zalrito.common.util.Log;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.h5.H5File;

/**
 * Converts ApdmHDFData to a readable JSON format
 * 
 * 
 */
public class ApdmHDFtoJson {

	public static final String CASE_ID_LIST = "CaseIdList";
	public static final String MONITOR_LABEL_LIST = "MonitorLabelList";
	public static final String DATA_FILE_PATH = "DataFilePath";
	public static final String DATA_FILE_NAME = "DataFileName";
	public static final String JSON_FILE_NAME = "JsonFileName";

	public static final String STREAM = "stream";

	/** The json output target, either a File or an OutputStream */
	private static Object jsonOutput_;
	/** The name of the json file containing the resulting human readable data **/
	private static String jsonFileName_;
	/** Path of the data file. */
	private static String dataFilePath_;
	/** Options for the export to json output */
	private static HdfExportOptions options_;

	/** Exports all of the Data into a json file for readable format */
	private static void exportFile() {
		// Open the Data File for reading
		FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
		if (fileFormat == null) {
			System.err.println("Cannot find HDF5 FileFormat.");
			return;
		}

		// Open hdf5 file
		H5File dataFile = null;
		// fileId stays -1 if createInstance or open throws, and the check below then returns
		// before anything is written.
		int fileId = -1;
		try {
			dataFile = (H5File) fileFormat
					.createInstance(dataFilePath_, FileFormat.READ);
			// open the file and retrieve the root group
			fileId = dataFile.open();
		} catch (Exception ex) {
			Log.getInstance().logError("Error encountered opening HDF file", ex);
		}
		if (fileId < 0) {
			System.err.println("Failed to open file");
			return;
		}

		// Retrieve Apdm HDF file
		ApdmHDFFile apdmFile = new ApdmHDFFile(dataFile);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Contains all the data from the Apdm HDF file
			Map<String, Object> jsonMap = apdmFile.toJsonMap(options_);
			// Add the meta data
			jsonMap.put(DATA_FILE_NAME, dataFile.getName());
			jsonMap.put(DATA_FILE_PATH, dataFilePath_);
			jsonMap.put(JSON_FILE_NAME, jsonFileName_);

			// The target's type picks the branch, so a JSON file named "stream" is still a file.
			if (jsonOutput_ instanceof OutputStream)
				mapper.writer().without(JsonGenerator.Feature.AUTO_CLOSE_TARGET)
						.writeValue((OutputStream) jsonOutput_, jsonMap);
			else
				mapper.writeValue((File) jsonOutput_, jsonMap);
		} catch (Exception ex) {
			Log.getInstance().logError("Error encountered reaeding HDF file", ex);
		}
		// close the file
		try {
			// The HDF file is closed even when the JSON write failed, because the write error is
			// caught above.
			dataFile.close();
		} catch (HDF5Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the data of the given HDF data file as json to the given stream.
	 * 
	 * @param dataFilePath
	 *            Path of the file to be converted
	 * @param stream
	 *            The stream the json output is written to
	 * @param options
	 *            Options for formatting the ApdmHDFtoJson files
	 */
	public static synchronized void exportToJson(String dataFilePath,
			OutputStream stream, HdfExportOptions options) {
		// The caller owns the stream; the mapper writes to it but this class never closes it.
		jsonOutput_ = stream;
		jsonFileName_ = STREAM;
		dataFilePath_ = dataFilePath;
		options_ = options;
		exportFile();
	}

	/**
	 * Creates a readable json file from the given HDF data file.
	 * 
	 * @param dataFilePath
	 *            Path of the file to be converted
	 * @param jsonFileName
	 *            Name of the resulting json file to be saved
	 */
	public static synchronized void exportToJson(String dataFilePath,
			String jsonFileName) {

		exportToJson(dataFilePath, jsonFileName, null);

	}

	/**
	 * Synchronized like the other two, so the shared static fields are not changed while another
	 * export is running.
	 */
	public static synchronized void exportToJson(String dataFilePath, String jsonFileName,
			HdfExportOptions options) {
		// The file name doubles as the jsonFileName field in the output, so the JSON records its
		// own path.
		jsonOutput_ = new File(jsonFileName);
		jsonFileName_ = jsonFileName;
		dataFilePath_ = dataFilePath;
		options_ = options;
		exportFile();
	}
}
