package com.zalrito.common.util.jvm;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

/**
 * Utility functions to help parse APDM HDF files. The client can find the case IDs, monitor labels, and
 * sensor data (accelerometer, gyroscope, magnetometer) from monitor case data.
 * 
 * Usage:
 * 
 * All methods take the path of the HDF file as an argument.
 * 
 * filePath = "path/to/hdf/file";
 * 
 * 1. getCaseIDs: returns an array of case IDs from the file.
 * 
 * caseIDs = ApdmHDFUtils.getCaseIDs(filePath)
 * 
 * 2. getLabels: returns an array of monitor labels from the file.
 * 
 * monitorLabels = ApdmHDFUtils.getLabels(filePath)
 * 
 * 3. getSensorData: returns a double array of sensor data given the filepath, a sensor label from the static sensor labels 
 * (Accelerometers, Gyroscopes, Magnetometers), the caseID to access (should match one of the caseIDs returned by getCaseIDs),
 * and the sample interval. A sample interval of 10 takes one data point out of every ten. 
 * 
 * double [][] sensorData = ApdmHDFUtils.getSensorData(filePath, sensor_label, caseID, sample_interval)
 * 
 * 4. getNumSamples: returns the number of samples available from a monitor case.
 * 
 * long numSamples = ApdmHDFUtils.getNumSamples(filePath, caseID)
 * 
 * 5. getSyncData: returns a long array of sync data given the filepath, a case ID string (should match one of the caseIDs returned by getCaseIDs), and
 * the sample interval. A sample interval of 10 equals 1 out of every 10 samples. 
 * 
 * long[] syncData = ApdmHDFUtils.getSyncData(filePath, caseID, sample_interval)
 * 
 */
public class ApdmHDFUtils
{
   // round all hdf values to six SFs
   private static final int significantFigures = 6;

   // static sensor labels
   public static final String[] sensor_labels = { "Accelerometers", "Gyroscopes", "Magnetometers" };

   /**
    * Returns null on any failure to find the HDF5 format or open the file, so every caller must
    * expect a null handle.
    */
   public static H5File openFileReadOnly(String filePath)
   {
      FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

      if (fileFormat == null)
      {
         System.err.println("Cannot find HDF5 FileFormat.");
         return null;
      }

      H5File data = null;
      int fileId = -1;

      try
      {
         data = (H5File) fileFormat.createInstance(filePath, FileFormat.READ);
         fileId = data.open();
      }
      catch (Exception ex)
      {
         System.err.println("Cannot open HDF5 file for reading." + '\n' + ex.toString());
      }

      // open() may fail by throwing or by returning a negative id; both paths end here, since
      // fileId stays -1 after an exception.
      if (fileId < 0)
      {
         System.err.println("Failed to open HDF5 file at " + filePath);
         return null;
      }

      return data;
   }

   /**
    * Closes a file opened by openFileReadOnly; a null handle is skipped.
    */
   private static void closeFile(H5File file)
   {
      if (file == null)
      {
         return;
      }

      try
      {
         file.close();
      }
      catch (HDF5Exception ex)
      {
         ex.printStackTrace();
      }
   }

   public static String[] getCaseIDs(String filePath)
   {
      File file = new File(filePath);
      // This check only runs when assertions are enabled; otherwise a missing file surfaces as a
      // null handle from openFileReadOnly.
      assert (file.exists());

      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         String[] caseIds = apdmHdfFile.getMonitorCaseIdList();

         return caseIds;
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   public static String[] getLabels(String filePath)
   {
      File file = new File(filePath);
      assert (file.exists());

      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         String[] labels = apdmHdfFile.getMonitorLabelList();

         return labels;
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   /**
    * @param dataSetName
    *           : sensor_label - Accelerometers / Gyroscopes / Magnetometers
    * @param caseId
    *           : caseID
    * @param sampleInterval
    *           : sample interval, no default value.
    * @return
    */
   public static double[][] getSensorData(String filePath, String dataSetName, String caseId, int sampleInterval)
   {
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         // details:
         // 1. open HDF file in filePath
         // 2. open top group in HDF file
         // 3. find the monitor case group for the given caseId
         // 4. find the calibrated sensor dataset within the monitor case group
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         // An unknown caseId gives a null group here, and the next call then throws
         // NullPointerException.
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         ApdmHDFDataset apdmDataset = group.getCalibratedApdmDataset(dataSetName);

         // 5. return the sensor dataset as an array (note: data set is in
         // coordinate format)
         HdfExportOptions options = new HdfExportOptions();
         // The stride keeps one row out of every sampleInterval rows, so 10 keeps rows 0, 10, 20 and
         // so on.
         options.setRowStride(sampleInterval);
         double[][] data = apdmDataset.coordDataToArray(options);
         return data;
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   /**
    * @param caseId
    * @return
    */
   public static long getNumSamples(String filePath, String caseId)
   {
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         // details:
         // 1. open HDF file in filePath
         // 2. open top group in HDF file
         // 3. find the monitor case group
         // 4. find the time data set within the monitor case group
         // 5. return data set size
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         ApdmHDFDataset apdmDataset = group.getTimeApdmDataset();
         long nSamples = apdmDataset.getNumSamples();
         return nSamples;
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   /**
    * @param caseId
    * @return
    */
   public static long[] getSyncData(String filePath, String caseId, int sampleInterval)
   {
      // details:
      // 1. open HDF file in filePath
      // 2. open top group in HDF file
      // 3. find the monitor case group for the given caseId
      // 4. find the sync data set within the monitor case group
      // 5. return the sync dataset as an array
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         ApdmHDFDataset apdmDataset = group.getSyncApdmDataset();

         HdfExportOptions options = new HdfExportOptions();
         options.setRowStride(sampleInterval);

         long[] data = apdmDataset.timeDataToArray(options);
         return data;
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   public static long[] getTimeData(String filePath, String caseId, int sampleInterval)
   {
      // details:
      // 1. open HDF file in filePath
      // 2. open top group in HDF file
      // 3. find the monitor case group for the given caseId
      // 4. find the time dataset within the monitor case group
      // 5. return the dataset as an array
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         ApdmHDFDataset apdmDataset = group.getTimeApdmDataset();

         HdfExportOptions options = new HdfExportOptions();
         options.setRowStride(sampleInterval);
         long[] data = apdmDataset.timeDataToArray(options);
         return data;
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   public static boolean getAccelerometerEnabled(String filePath, String caseId)
   {
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         String accEnabled = group.getAttribute("AccelerometersEnabled");
         // The attribute counts as enabled only when it is exactly the string "1"; absent or any
         // other value means disabled.
         if ( accEnabled != null && accEnabled.equals("1") )
         {
            return true;
         }
         else
         {
            return false;
         }
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   public static boolean getGyroscopeEnabled(String filePath, String caseId)
   {
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         String gyroEnabled = group.getAttribute("GyroscopesEnabled");
         if ( gyroEnabled != null && gyroEnabled.equals("1") )
         {
            return true;
         }
         else
         {
            return false;
         }
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   public static boolean getMagnetometerEnabled(String filePath, String caseId)
   {
      H5File hdfFile = openFileReadOnly(filePath);
      try
      {
         ApdmHDFFile apdmHdfFile = new ApdmHDFFile(hdfFile);
         Map<String, ApdmHDFMonitorGroup> groupMap = apdmHdfFile.getMonitorGroupMap();
         ApdmHDFMonitorGroup group = groupMap.get(caseId);
         String magEnabled = group.getAttribute("MagnetometersEnabled");
         if ( magEnabled != null && magEnabled.equals("1") )
         {
            return true;
         }
         else
         {
            return false;
         }
      }
      finally
      {
         closeFile(hdfFile);
      }
   }

   // ---------
   // HDF helper functions
   // ---------

   /**
    * Get the top level group in an HDF file (similar to root in a directory)
    * 
    * @param file
    *           is an open HDF file
    * @return the top level group in an HDF file
    */
   public static Group getRoot(H5File file)
   {
      // The library exposes the file's tree as Swing tree nodes; the root group is the user object
      // of the root node, so the file must already be open.
      Group root = (Group) ((DefaultMutableTreeNode) file.getRootNode()).getUserObject();
      return root;
   }

   /**
    * Start from a group, find a data set object in that group using the name of the data set
    * 
    * @param group
    * @param name
    * @return the data set, or null if not found or not a data set
    */
   public static Dataset findDatasetInGroup(Group group, String name)
   {
      Dataset dataset = null;

      try
      {
         // A member with the name but of the other kind makes the cast fail, which is reported as
         // not found.
         dataset = (Dataset) findByNameInGroup(group, name);
      }
      catch (ClassCastException e)
      {
         return null;
      }

      return dataset;
   }

   /**
    * Starting from a group, find a group within that group using the name of the group
    * 
    * @param group
    * @param name
    * @return the group, or null if not found or not a group
    */
   public static Group findGroupInGroup(Group group, String name)
   {
      Group retGroup = null;

      try
      {
         retGroup = (Group) findByNameInGroup(group, name);
      }
      catch (ClassCastException e)
      {
         return null;
      }

      return retGroup;
   }

   /**
    * Starting from a group, search its direct members for one with a specific name
    * 
    * @param group
    * @param name
    * @return the member, or null if none matches
    */
   public static HObject findByNameInGroup(Group group, String name)
   {
      List<HObject> members = group.getMemberList();

      for (HObject obj : members)
      {
         // Only direct members are searched and the first exact, case-sensitive name match wins.
         if (obj.getName().equals(name))
         {
            return obj;
         }
      }

      return null;
   }

   /**
    * Find an HObject (group or dataset) in an HDF file following the path specified
    * 
    * @param file
    *           is an open HDF file
    * @param path
    *           is a path to a group or dataset
    * @return the group or dataset object
    */
   public static HObject findObjectByPath(H5File file, String path)
   {
      // A leading slash yields an empty first element, which is skipped so absolute and relative
      // paths resolve the same way; the last element may name either a group or a dataset.
      String[] elements = path.split("/");
      Group group = getRoot(file);
      HObject object = null;

      if (group == null)
      {
         return null;
      }

      for (int i = 0; i < elements.length; i++)
      {
         // Every element but the last must be a group; any missing or non-group step ends the walk
         // with null.
         if (i < elements.length - 1)
         {
            if (elements[i].isEmpty())
               continue;

            group = findGroupInGroup(group, elements[i]);

            if (group == null)
            {
               return null;
            }
         }
         else
         {
            // The final element is looked up as any member type, so the caller must cast the
            // result itself.
            object = findByNameInGroup(group, elements[i]);
         }
      }

      return object;
   }

   /**
    * Converts the HDF data set into a 2-dimensional double array (indexed by column, then row) and returns it
    * 
    * @param dataset
    * @return the array, or null if the data could not be read
    * @throws Exception
    * @throws OutOfMemoryError
    */
   public static double[][] get2DimArray(Dataset dataset) throws OutOfMemoryError, Exception
   {
      // Retrieve 1 dimensional array. This is the only way to get the array using the HDF API
      double[] vector;
      try
      {
         // getData returns the whole dataset as one flat array; a read failure or a non-double
         // dataset type ends here with null rather than an exception.
         vector = (double[]) dataset.getData();
      }
      catch (Exception e)
      {
         return null;
      }

      // Only the rank is checked; a dataset of any other rank throws instead of returning null.
      long[] dims = dataset.getDims();

      // only 2-dimensional data sets are supported
      if (dims.length != 2)
      {
         throw new RuntimeException(
               "Trying to convert HDF dataset into 2-dimentional array but the data set has the wrong dimensions: "
                     + Arrays.toString(dims));
      }

      // TODO: watch for overflow
      // TODO: watch for data types

      int nRows = (int) dims[0]; // "number of rows"
      int nColumns = (int) dims[1]; // "number of columns"

      // The result is transposed relative to the file: matrix[column][row]. A 3x2 dataset read as
      // flat {a,b,c,d,e,f} gives matrix[0] = {a,c,e} and matrix[1] = {b,d,f}.
      double[][] matrix = new double[nColumns][nRows];
      for (int iRow = 0; iRow < nRows; iRow++)
      {
         for (int iColumn = 0; iColumn < nColumns; iColumn++)
         {
            // The flat vector is row-major, so element (iRow, iColumn) sits at iRow * nColumns +
            // iColumn; every value is rounded to six significant figures on the way in.
            matrix[iColumn][iRow] = roundToSignificantFigures(vector[iRow * nColumns + iColumn],
                  significantFigures);
         }
      }
      return matrix;
   }

   public static String[] getStringArrayFromOrderedTable(Dataset dataset) throws OutOfMemoryError, Exception
   {
      // the table data is a vector whose first element holds the strings
      @SuppressWarnings("unchecked")
      Vector<String[]> data = (Vector<String[]>) dataset.getData();
      // Only the first entry of the returned vector is used; an empty vector makes get(0) throw.
      String[] strings = data.get(0);
      return strings;
   }

   /**
    * utility function - rounds a number to n significant figures
    * 
    * @param num
    * @param n
    * @return
    */
   public static double roundToSignificantFigures(double num, int n)
   {
      // Zero must return early because log10(0) is negative infinity and would make the power
      // meaningless.
      if (num == 0)
      {
         return 0;
      }

      // d is the number of digits left of the point for |num| >= 1, and zero or negative for
      // fractions; using the absolute value keeps log10 defined for negative input.
      final double d = Math.ceil(Math.log10(num < 0 ? -num : num));
      // Worked example with n = 6: num = 123.456789 gives d = 3, power = 3, so 123456.789 rounds
      // to 123457 and the result is 123.457.
      final int power = n - (int) d;

      // For very small values power grows large, and num * magnitude can exceed the long range,
      // where Math.round saturates at Long.MAX_VALUE or Long.MIN_VALUE.
      final double magnitude = Math.pow(10, power);
      final long shifted = Math.round(num * magnitude);
      return shifted / magnitude;
   }
}
