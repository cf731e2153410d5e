package com.zalrito.common.util.jvm;

import com.zalrito.common.util.Log;
import com.zalrito.common.jvm.util.HdfExportOptions;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.h5.H5File;

/**
 * Convenience class to export the APDM HDF file to JSon format
 */
public class ApdmHDFtoJson {
	
	/**
	 * Strings representing keys to the objects in the HashMap
	 */
	public static final String CASE_ID_LIST = "CaseIdList";
	public static final String MONITOR_LABEL_LIST = "MonitorLabelList";
	public static final String DATA_FILE_NAME = "DataFileName";
	public static final String JSON_FILE_NAME = "JsonFileName";
	public static final String STREAM = "stream";

	/**
	 * The Json file or stream that will eventually be output to
	 */
	private static Object jsonOutput_;
	private static String jsonFileName_;
	private static String dataFileName_;
	private static HdfExportOptions options_;
	
	/**
     * Exports the HDF file to a Json file using default options.
     * @param dataFileName
     * @param jsonFileName
     */
    public synchronized static void exportToJson(String dataFileName,
            String jsonFileName) {
    	// A null options value is passed on to toJsonMap as the default options.
    	exportToJson(dataFileName, jsonFileName, null);
    }
    
    
    /**
     * <p>
     * Exports the File to a stream. This method has been
     * overloaded so the user can input a stream where the HDF file will be
     * exported to as Json.
     * </p>
     * 
     * @param dataFileName
     * @param stream
     *            The stream that will be used to write the Json data to
     * @param options
     */
    public synchronized static void exportToJson(String dataFileName,
            OutputStream stream, HdfExportOptions options) {
        // The target is kept in static fields read by exportFile, so the method is synchronized to
        // stop two exports mixing their settings.
        jsonOutput_ = stream;
        jsonFileName_ = STREAM;
        dataFileName_ = dataFileName;
        options_ = options;
        
        exportFile();
    }

    
    /**
     * Synchronized like the other two, so it cannot overwrite the static fields while another
     * export is still running.
     */
    public synchronized static void exportToJson(String dataFileName, String jsonFileName, HdfExportOptions options) {
    	
    	jsonOutput_ = new File(jsonFileName);
    	jsonFileName_ = jsonFileName;
        dataFileName_ = dataFileName;
        options_ = options;
        
        exportFile();
    }
    
    private static void exportFile(){
        // open the HDF file read only
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        H5File dataFile = null;
        int fileId = -1;

        try {
            dataFile = (H5File) fileFormat.createInstance(dataFileName_,
                    FileFormat.READ);
            fileId = dataFile.open();
        } catch (Exception ex) {
            Log.getInstance()
                    .logError("Error encountered opening HDF file", ex);
        }

        // An exception during open leaves fileId at -1, so both kinds of failure stop here without
        // writing output.
        if (fileId < 0) {
            System.err.println("Failed to open file");
            return;
        }

        ApdmHDFFile apdmFile = new ApdmHDFFile(dataFile);

        // create object mapper instance
        ObjectMapper mapper = new ObjectMapper();

        try {
            // write data in JSON format from a map
            Map<String, Object> jsonMap = apdmFile.toJsonMap(options_);
            // These two keys are added after the map is built and overwrite any entries with the
            // same names.
            jsonMap.put(DATA_FILE_NAME, dataFileName_);
            jsonMap.put(JSON_FILE_NAME, jsonFileName_);
            
            // The target's type chooses the branch, so a JSON file named "stream" is still a file.
            if (jsonOutput_ instanceof OutputStream) {
            	mapper.writer().without(JsonGenerator.Feature.AUTO_CLOSE_TARGET)
            			.writeValue((OutputStream) jsonOutput_, jsonMap);
            } else {
            	mapper.writeValue((File) jsonOutput_,
            			jsonMap);
            }
        } catch (Exception ex) {
            Log.getInstance().logError("Error encountered reaeding HDF file",
                    ex);
        }

        // close the HDF file, also after a failed write
        try {
            dataFile.close();
        } catch (HDF5Exception e) {
            e.printStackTrace();
        }
    }
}
