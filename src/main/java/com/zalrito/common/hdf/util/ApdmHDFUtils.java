/*
 * Reads sensor recordings from HDF5 files whose layout depends on a file format version found at
 * the root, and can strip identifying data from such files. Every reader has two forms: one takes
 * an already open H5File and works through ApdmHDFFile and the per-case-ID monitor groups it maps,
 * and one takes a path, opens the file read-only, calls the first form and closes the file in a
 * finally block. De-identification opens the file read-write and shifts the recorded times so they
 * start at zero. It then renames each case ID's group, closes the file and renames the file on
 * disk. Formats up to 4, or files with no version, store groups directly under the root; newer
 * formats use a Sensors group with a Configuration group per sensor.
 */
package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.FileUtil;
import com.zalrito.common.jvm.util.HdfExportOptions;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5ScalarDS;

/**
 * Only static members and no instance state, so the methods can be called in any order; each call
 * builds its own ApdmHDFFile view.
 */
public class ApdmHDFUtils
{
	/**
	 * The array is final but its elements are not, so any caller can replace a label for every
	 * other user.
	 */
	public final static String[] sensor_labels = new String[] { "Accelerometers", "Gyroscopes", "Magnetometers" };
	
	/**
	 * Modifies the file in place and then renames it, so the file at apdmHdfFilePath no longer
	 * exists after a successful call; returns the renamed file, or null when the file cannot be
	 * opened or the rename fails.
	 */
	public static File deIdentifyFile(String apdmHdfFilePath) throws Exception
	{
		File inFile = new File(apdmHdfFilePath);
		if(! inFile.exists() ) throw new Exception("Source file for de-identification not found: " + apdmHdfFilePath);
		H5File apdmHdfFile = null;
		try
		{
			// A null handle returns null before anything is written or renamed.
			apdmHdfFile = HDFUtils.openFileReadWrite(apdmHdfFilePath);
			if(apdmHdfFile == null) return null;
			final Group root = HDFUtils.getRoot(apdmHdfFile);
			// May be null for files that carry no version, which the next test treats like format
			// 4 or lower.
			final Integer fileFormat = ApdmHDFFile.getFileFormatVersion(root);
			// After the loop this holds the first time value of the last case ID processed, and
			// that single value shifts the annotations below.
			long startTime = 0;
			long startSync = 0;
			// Formats up to 4, and older files with no version, keep a sync dataset and a
			// CaseIdList root attribute that must also be rewritten; newer formats keep a processed
			// group per sensor that must be renamed alongside the sensor group.
			if (fileFormat == null || fileFormat <= 4)
			{			
				final String[] caseIds = getCaseIDs(apdmHdfFile);
				String[] newCaseIds = new String[caseIds.length];
				int sensorNumber = 0;
				for (final String caseId : caseIds)
				{
					ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
					ApdmHDFDataset apdmDataset = group.getTimeApdmDataset();
					HdfExportOptions options = new HdfExportOptions();
					long[] originalTimeData = apdmDataset.longDataToArray(options);
					// For times 1000, 1010, 1020 the start is 1000 and the stored values become 0,
					// 10, 20.
					startTime = originalTimeData[0];
					// Subtract the start time from all values
					for(int i=0; i<originalTimeData.length; i++)
						originalTimeData[i]-=startTime;
					// Write the new array to the dataset
					long[][] shiftedTimeData = new long[originalTimeData.length][1];
					for(int i=0; i<originalTimeData.length;i++)
						shiftedTimeData[i][0]=originalTimeData[i];
					// The write takes a two-dimensional array with one value per row, which is why
					// the shifted values were copied into n rows of one column.
					HDFUtils.writeDataset((H5ScalarDS) apdmDataset.getHDFDataset(), shiftedTimeData);
	
					apdmDataset = group.getSyncApdmDataset();
					long[] originalSyncData = apdmDataset.longDataToArray(options);
					// The sync values are shifted by their own first value, not by startTime, so
					// both series start at zero independently.
					startSync = originalSyncData[0];
					// Subtract the first sync value from all values
					for(int i=0; i<originalSyncData.length; i++)
						originalSyncData[i]-=startSync;
					// Write the new array to the dataset
					long[][] shiftedSyncData = new long[originalSyncData.length][1];
					for(int i=0; i<originalSyncData.length;i++)
						shiftedSyncData[i][0]=originalSyncData[i];
					HDFUtils.writeDataset( (H5ScalarDS) apdmDataset.getHDFDataset(), shiftedSyncData );
					
					// Rename the case ID to its first three characters plus a six-digit sequence number
					String oldName = group.getHDFGroup().getName();
					// Needs a name of at least three characters; a shorter one throws before the
					// group is renamed. For the second case ID of a name starting "ABC", the new
					// name is "ABC000002".
					String prefix = oldName.substring(0,3);
					String newName = prefix + String.format("%06d", sensorNumber+1 );
					// New names are stored in the order getCaseIDs returned, which is what the
					// indexOf lookup in the CaseIdList loop relies on.
					newCaseIds[sensorNumber] = newName;
					group.getHDFGroup().setName(newName);
					
					sensorNumber++;					
				}
				// Write the new case ID list to the file
				List<Attribute> attrs = root.getMetadata();
				int numAttrs = attrs.size();
				Attribute attr = null;
				Attribute newAttr = null;
				for(int i=0; i<numAttrs; i++){
					attr = attrs.get(i);
					if(attr.getName().equals("CaseIdList")){
						// Keep the file's order, so each new ID stays paired with its old ID's label
						String[] fileCaseIds = (String[]) attr.getValue();
						for(int k=0; k<fileCaseIds.length; k++)
							fileCaseIds[k] = newCaseIds[Arrays.asList(caseIds).indexOf(fileCaseIds[k])];
						attr.setValue(fileCaseIds);
						newAttr = attr;					
					}
				}
				// Writes back the same attribute object whose value was replaced in the loop.
				root.writeMetadata(newAttr);
				final Dataset annotationDataSet = HDFUtils.findDatasetInGroup(root, "Annotations");
				if (annotationDataSet != null)
				{
					// Column 0 of the annotation table holds the times; only that column is
					// shifted.
					long[] timeArray = HDFUtils.getLongArrayFromOrderedTable(annotationDataSet, 0);
					if (timeArray.length > 0)
					{
						// if there are annotations, shift by startTime
						for(int i = 0; i < timeArray.length; i++)
						{
							timeArray[i] = timeArray[i] - startTime;
						}						
						HDFUtils.setLongArrayInOrderedTable(annotationDataSet, 0, timeArray);
						// setLongArrayInOrderedTable changes the table in memory, and this write
						// stores it in the file.
						annotationDataSet.write();
					}
				}
			}
			else
			{
				// This branch shifts only the time data; these formats have no sync dataset
				// shifted here and no CaseIdList attribute rewritten.
				final String[] caseIds = getCaseIDs(apdmHdfFile);
				int sensorNumber = 0;
				for (final String caseId : caseIds)
				{
					// The cast requires the map to hold ApdmV2HDFMonitorGroup objects for these
					// formats, and a mismatch throws ClassCastException.
					ApdmV2HDFMonitorGroup group = (ApdmV2HDFMonitorGroup) getMonitorGroup(apdmHdfFile, caseId);
					ApdmHDFDataset apdmDataset = group.getTimeApdmDataset();
					HdfExportOptions options = new HdfExportOptions();
					long[] originalTimeData = apdmDataset.longDataToArray(options);
					startTime = originalTimeData[0];
					// Subtract the start time from all values
					for(int i=0; i<originalTimeData.length; i++)
						originalTimeData[i]-=startTime;
					// Write the new array to the dataset
					long[][] shiftedTimeData = new long[originalTimeData.length][1];
					for(int i=0; i<originalTimeData.length;i++)
						shiftedTimeData[i][0]=originalTimeData[i];
					HDFUtils.writeDataset((H5ScalarDS) apdmDataset.getHDFDataset(), shiftedTimeData);
					
					// Rename the group names to their first three characters plus a six-digit sequence number
					final String originalSensorName = group.getHDFGroup().getName();
					final String prefix = originalSensorName.substring(0,3);
					final String newSensorName = prefix + String.format("%06d", sensorNumber+1 );
					group.getHDFGroup().setName(newSensorName);
					// The processed group gets the same new name so it stays matched to its sensor
					// group by name.
					group.getProcessedGroup().setName(newSensorName);
					
					sensorNumber++;					
				}

				final Dataset annotationDataSet = HDFUtils.findDatasetInGroup(root, "Annotations");
				if (annotationDataSet != null)
				{
					long[] timeArray = HDFUtils.getLongArrayFromOrderedTable(annotationDataSet, 0);
					if (timeArray.length > 0)
					{
						// if there are annotations, shift by startTime
						for(int i = 0; i < timeArray.length; i++)
						{
							timeArray[i] = timeArray[i] - startTime;
						}						
						HDFUtils.setLongArrayInOrderedTable(annotationDataSet, 0, timeArray);
						annotationDataSet.write();
					}
				}
			}

			try
			{
				// The file must be closed before it can be renamed on disk.
				apdmHdfFile.close();
				// Cleared so the finally block does not close the handle a second time; if close
				// throws, the handle stays set and finally tries again.
				apdmHdfFile = null;
			}
			catch (HDF5Exception hex)
			{
				hex.printStackTrace();
			}
	
			boolean success = false;
			File unusedFile = null;
			boolean renameAttempted = false;
			// Keeps drawing new millisecond timestamps until one names a file not yet in the
			// source directory, then tries the rename exactly once.
			while(!renameAttempted){
				Date timestamp = new Date();
				// A clock reading of 1700000000000 gives a file named 1700000000000.h5 beside the
				// source file.
				unusedFile = new File(inFile.getParentFile(), timestamp.getTime() + ".h5");
				if (!unusedFile.exists())
				{
					success = inFile.renameTo(unusedFile);
					renameAttempted = true;
				}
			}
			
			// On failure the data changes stay in the file at its original path.
			if (success)
			{
				return unusedFile;
			}
			else
			{
				return null;
			}
		}
		finally
		{
			// Reached with a live handle only when an exception or early return skipped the close
			// above.
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Works on a copy: checks that the source exists, that the target does not and that the two
	 * paths differ, copies, then de-identifies the copy in place. The copy is then renamed, so on
	 * success the returned file is not at destinationPath.
	 */
	public static File deIdentifyFile(String apdmHdfFilePath, String destinationPath) throws Exception
	{
		File inFile = new File(apdmHdfFilePath);
		File outFile = new File(destinationPath);
		if(! inFile.exists() ) throw new Exception("Source file for de-identification not found: " + apdmHdfFilePath);
		if(outFile.exists()) throw new Exception("Target file path for de-identification already exists: " + destinationPath);
		if( inFile.getAbsolutePath().equals(outFile.getAbsolutePath()) )
			throw new Exception("Source file path and target file path are the same: " + apdmHdfFilePath);
		// A false result throws instead of returning null, unlike a failed rename in the in-place
		// method.
		boolean success = FileUtil.copyFile(inFile, outFile, true);
		if(success)
		{
			return deIdentifyFile(outFile.getAbsolutePath() );			
		} else
		{
			throw new Exception("Could not copy file for de-identification from: " + apdmHdfFilePath + " to: " + destinationPath);
		}
	}
	
	/**
	 * The enabled getters look up the case ID's monitor group and return its flag; an unknown case
	 * ID gives a null group.
	 */
	public static boolean getAccelerometerEnabled(final H5File apdmHdfFile, final String caseId)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		return group.getAccelerometerEnabled();
	}
	
	public static boolean getBarometerEnabled(final H5File apdmHdfFile, final String caseId)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		return group.getBarometerEnabled();
	}

	/**
	 * A null handle gives an empty array instead of an exception.
	 */
	public static String[] getCaseIDs(H5File apdmHdfFile)
	{
		if (apdmHdfFile == null) return new String[0];
		final ApdmHDFFile apdmHdf = new ApdmHDFFile(apdmHdfFile);
		final String[] caseIds = apdmHdf.getMonitorCaseIdList();
		return caseIds;
	}

	public static String[] getCaseIDs(String apdmHdfFilePath)
	{
		final File inFile = new File(apdmHdfFilePath);
		// Only checked when the JVM runs with assertions enabled; otherwise a missing file reaches
		// openFileReadOnly.
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			if (apdmHdfFile == null) return new String[0];
			final String[] caseIds = getCaseIDs(apdmHdfFile);
			return caseIds;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Uses the first case ID's full time series, read with a stride of 1; a file with no case IDs
	 * throws on caseIds[0].
	 */
	public static Double getDuration(final H5File apdmHdfFile) 
	{
		final String[] caseIds = getCaseIDs(apdmHdfFile);
	    final long[] timeData = getTimeData(apdmHdfFile, caseIds[0], 1);
	    final long duration = timeData[timeData.length - 1] - timeData[0];
	    // A first value of 0 and a last value of 5000000 give 5.0.
	    return ((double)duration)/1000000.0;		
	}
	
	/**
	 * Any exception, including an empty case ID list, is printed and turned into null.
	 */
	public static Double getDuration(final String apdmHdfFilePath)
	{
		H5File apdmHdfFile = null;
		try
		{		
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			Double duration = getDuration(apdmHdfFile);			
			return duration;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	public static boolean getGyroscopeEnabled(final H5File apdmHdfFile, final String caseId)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		return group.getGyroscopeEnabled();
	}

	/**
	 * Same pattern as getCaseIDs, but returns the monitor labels instead of the case IDs.
	 */
	public static String[] getLabels(H5File apdmHdfFile)
	{
		if (apdmHdfFile == null) return new String[0];
		final ApdmHDFFile apdmHdf = new ApdmHDFFile(apdmHdfFile);
		final String[] labels = apdmHdf.getMonitorLabelList();
		return labels;
	}

	public static String[] getLabels(String apdmHdfFilePath)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			if (apdmHdfFile == null) return new String[0];
			final String[] labels = getLabels(apdmHdfFile);
			return labels;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	public static boolean getMagnetometerEnabled(final H5File apdmHdfFile, final String caseId)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		return group.getMagnetometerEnabled();
	}

	/**
	 * Builds a fresh map on each call and returns null when caseId is not one of its keys.
	 */
	public static ApdmHDFMonitorGroup getMonitorGroup(H5File apdmHdfFile, String caseId)
	{
		final ApdmHDFFile apdmHdf = new ApdmHDFFile(apdmHdfFile);
		final Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdf.getMonitorGroupMap();
		ApdmHDFMonitorGroup group = groupMap.get(caseId);
		return group;
	}
	
	/**
	 * Unlike the other H5File readers, there is no null check on the handle here.
	 */
	public static Map<String, String> getMonitorLabelMap(H5File apdmHdfFile)
	{
		final ApdmHDFFile apdmHdf = new ApdmHDFFile(apdmHdfFile);
		final Map<String, String> labelMap = apdmHdf.getMonitorLabelMap();
		return labelMap;
	}

	public static Map<String, String> getMonitorLabelMap(String apdmHdfFilePath)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			// A file that fails to open gives an empty, modifiable map.
			if (apdmHdfFile == null) return new HashMap<String, String>();
			final Map<String, String> labelMap = getMonitorLabelMap(apdmHdfFile);
			return labelMap;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The count comes from the time dataset, so it reflects that dataset only.
	 */
	public static long getNumSamples(H5File apdmHdfFile, String caseId)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		ApdmHDFDataset apdmDataset = group.getTimeApdmDataset();
		long nSamples = apdmDataset.getNumSamples();
		return nSamples;
	}

	public static long getNumSamples(String apdmHdfFilePath, String caseId)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			// A failed open returns 0 samples, which a caller cannot tell apart from an empty
			// recording.
			if (apdmHdfFile == null) return 0;
			final long numSamples = getNumSamples(apdmHdfFile, caseId);
			return numSamples;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	/**
	 * For format 4 and older, or no version, the rate comes from the first child group of the
	 * root; for newer formats from the first sensor's Configuration group. Any failure gives null.
	 */
	public static Integer getSampleRate(final H5File apdmHdfFile)
	{
		try
		{
			final Group root = HDFUtils.getRoot(apdmHdfFile);
			final Integer fileFormat = ApdmHDFFile.getFileFormatVersion(root);
			if (fileFormat == null || fileFormat <= 4)
			{
				Group group0 = null;
				// Stops at the first child that is a Group; datasets listed before it are skipped.
				for( int i = 0; i < root.getMemberList().size(); i++ )
				{
					final HObject hObject = HDFUtils.findByIndexInGroup(root, i);
					if( hObject instanceof Group )
					{
						group0 = (Group) hObject;
						break;
					}
				}
				if (group0 != null)
				{
					final Integer sampleRate = HDFUtils.getAttributeIntegerValue(group0, "SampleRate");
					return sampleRate;
				}
				else
				{
					return null;
				}
			}
			else
			{
				// A missing object or an object of the wrong type ends in the catch and returns
				// null.
				final Group sensors = (Group) HDFUtils.findObjectByPath(apdmHdfFile, "Sensors");
				final Group sensor = (Group) HDFUtils.findByIndexInGroup(sensors, 0);
				final Group sensorConfiguration = (Group) HDFUtils.findByNameInGroup(sensor, "Configuration");
				final Integer sampleRate = HDFUtils.getAttributeIntegerValue(sensorConfiguration, "Sample Rate");
				return sampleRate;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public static double[][] getSensorData(H5File apdmHdfFile, String dataSetName, String caseId, int sampleInterval)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		ApdmHDFDataset apdmDataset = group.getSensorDataset(dataSetName);
		HdfExportOptions options = new HdfExportOptions();
		// sampleInterval is passed as the row stride of the export options.
		options.setRowStride(sampleInterval);
		double[][] data = apdmDataset.coordDataToArray(options);
		return data;
	}

	public static double[][] getSensorData(String apdmHdfFilePath, String dataSetName, String caseId, int sampleInterval)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			// A failed open returns an array with no rows.
			if (apdmHdfFile == null) return new double[0][];
			final double[][] data = getSensorData(apdmHdfFile, dataSetName, caseId, sampleInterval);
			return data;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	public static long getStartTime(final H5File apdmHdfFile)
	{
		final String[] caseIds = getCaseIDs(apdmHdfFile);
		// With no case IDs the start time is reported as 0.
		if (caseIds.length == 0) return 0;
		String caseId = caseIds[0];
		final long[] timeData = getTimeData(apdmHdfFile, caseId, 1);
		return timeData[0];
	}

	/**
	 * Reads the whole time series just to return its first value; an empty series throws.
	 */
	public static long getStartTime(final H5File apdmHdfFile, final String caseId)
	{
		final long[] timeData = getTimeData(apdmHdfFile, caseId, 1);
		return timeData[0];
	}

	public static long getStartTime(final String apdmHdfFilePath)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			// A failed open also returns 0, the same value as a file with no case IDs.
			if (apdmHdfFile == null) return 0;
			final long startTime = getStartTime(apdmHdfFile);
			return startTime;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	public static long getStartTime(final String apdmHdfFilePath, final String caseId)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			// The case ID is not checked here; an unknown one fails inside the H5File overload.
			if (apdmHdfFile == null) return 0;
			final long startTime = getStartTime(apdmHdfFile, caseId);
			return startTime;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sync values are read raw, without the shift that de-identification stores.
	 */
	public static long[] getSyncData(H5File apdmHdfFile, String caseId, int sampleInterval)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		ApdmHDFDataset apdmDataset = group.getSyncApdmDataset();
		HdfExportOptions options = new HdfExportOptions();
		options.setRowStride(sampleInterval);
		long[] data = apdmDataset.longDataToArray(options);
		return data;
	}

	public static long[] getSyncData(String apdmHdfFilePath, String caseId, int sampleInterval)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			if (apdmHdfFile == null) return new long[0];
			final long[] data = getSyncData(apdmHdfFile, caseId, sampleInterval);
			return data;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each call opens no file itself; the handle must stay open until the call returns.
	 */
	public static long[] getTimeData(H5File apdmHdfFile, String caseId, int sampleInterval)
	{
		ApdmHDFMonitorGroup group = getMonitorGroup(apdmHdfFile, caseId);
		ApdmHDFDataset apdmDataset = group.getTimeApdmDataset();
		HdfExportOptions options = new HdfExportOptions();
		options.setRowStride(sampleInterval);
		long[] data = apdmDataset.longDataToArray(options);
		return data;
	}

	public static long[] getTimeData(String apdmHdfFilePath, String caseId, int sampleInterval)
	{
		final File inFile = new File(apdmHdfFilePath);
		assert inFile.exists();
		H5File apdmHdfFile = null;
		try
		{
			apdmHdfFile = HDFUtils.openFileReadOnly(apdmHdfFilePath);
			// A failed open returns an empty array.
			if (apdmHdfFile == null) return new long[0];
			final long[] data = getTimeData(apdmHdfFile, caseId, sampleInterval);
			return data;
		}
		finally
		{
			if (apdmHdfFile != null)
			{
				try
				{
					apdmHdfFile.close();
				}
				catch (HDF5Exception hex)
				{
					hex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for formats below 4 and for any failure, without printing the exception as
	 * getSampleRate does.
	 */
	public static String getTimezone(final H5File apdmHdfFile)
	{
		try
		{
			final Group root = HDFUtils.getRoot(apdmHdfFile);
			// Unboxing into an int means a file with no version throws here and ends in the catch,
			// giving null.
			final int fileFormat = ApdmHDFFile.getFileFormatVersion(root);
			if (fileFormat < 4) return null;
			if (fileFormat == 4)
			{
				Group group0 = null;
				for( int i = 0; i < root.getMemberList().size(); i++ )
				{
					final HObject hObject = HDFUtils.findByIndexInGroup(root, i);
					if( hObject instanceof Group )
					{
						group0 = (Group) hObject;
						break;
					}
				}
				if (group0 != null)
				{
					final String timezoneString = HDFUtils.getAttributeStringValue(group0, "Timezone");
					return timezoneString;
				}
				else
				{
					return null;
				}
			}
			else
			{
				// Formats above 4 read the Timezone attribute of the first sensor's Configuration
				// group.
				final Group sensors = (Group) HDFUtils.findObjectByPath(apdmHdfFile, "Sensors");
				final Group sensor = (Group) HDFUtils.findByIndexInGroup(sensors, 0);
				final Group sensorConfiguration = (Group) HDFUtils.findByNameInGroup(sensor, "Configuration");	
				final String timezoneString = HDFUtils.getAttributeStringValue(sensorConfiguration, "Timezone");
				return timezoneString;
			}
		}
		catch (Exception ex)
		{
			// The exception is dropped, so a failure looks the same as a file with no timezone.
			return null;
		}
	}
	
}
