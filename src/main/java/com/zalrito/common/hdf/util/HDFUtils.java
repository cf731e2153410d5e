package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.MathUtil;
import com.zalrito.common.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5CompoundDS;
import ncsa.hdf.object.h5.H5Datatype;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5ScalarDS;

public class HDFUtils {

   static private final int SIGNIFICANT_FIGURES = 6;

   /*
    * Create a dataset in a HDF file at the specified location path with the specified name. If
    * the group path does not exist the method will create all necessary groups to create the full
    * tree leading up to the dataset.
    */
   static public H5ScalarDS createDataset(H5File h5File, int h5Datatype, String path, String datasetName, int nColumns) {
      H5ScalarDS dataset = null;
      try {
         // If the dataset already exists it is returned as is, and nColumns and h5Datatype are
         // ignored.
         dataset = (H5ScalarDS) h5File.get(path + "/" + datasetName);
         if (dataset == null) {
            Group group = null;
            String[] groupNames = path.split("/");
            String tempPath = "";
            // Each iteration extends the prefix by one name ("a", then "a/b", and so on). Each
            // prefix is created before the next one, because a group can only be created once its
            // parent exists.
            for (String groupName : groupNames) {
               if(tempPath.isEmpty()) {
                  tempPath = groupName;
               } else {
                  tempPath += "/" + groupName;
               }

               group = (Group) h5File.get(tempPath);
               if (group == null) {
                  group = h5File.createGroup(tempPath, null);
               }
            }

            // The dataset starts with zero rows. The row dimension is unlimited so that
            // extendDataset and writeDataset can resize it later, while the column count stays
            // fixed at nColumns.
            long[] dims = new long[] {0, nColumns};
            long[] maxDims = new long[] {HDF5Constants.H5S_UNLIMITED, nColumns};
            // HDF5 only accepts unlimited dimensions with a chunked layout, so the chunk setting
            // below is needed for the create call to succeed. Each chunk holds 16384 rows across
            // all columns.
            long[] chunkSize = new long[] {16384, nColumns};

            int rank = 2;

            //create dataspace with unlimited size and retrieve fileId
            int dataspace_id = H5.H5Screate_simple(rank, dims, maxDims);
            int dcpl_id = H5.H5Pcreate(HDF5Constants.H5P_DATASET_CREATE);
            int lcpl_id = H5.H5Pcreate(HDF5Constants.H5P_LINK_CREATE);
            // Modify dataset creation properties, i.e. enable chunking.
            H5.H5Pset_chunk(dcpl_id, chunkSize.length, chunkSize);
            int file_id = h5File.getFID();
            int dataset_id = -1;
            //now we are ready to create the dataset
            dataset_id = H5.H5Dcreate(file_id ,path + "/" + datasetName, h5Datatype, dataspace_id,
                    lcpl_id, dcpl_id, HDF5Constants.H5P_DEFAULT);
            // The low-level ids are closed here and the dataset is fetched again through the object
            // API, so the caller receives an H5ScalarDS rather than a raw id.
            H5.H5Dclose(dataset_id);
            H5.H5Sclose(dataspace_id);
            H5.H5Pclose(dcpl_id);
            H5.H5Pclose(lcpl_id);
            dataset = (H5ScalarDS)h5File.get(path + "/" + datasetName);
         }
      } catch (Exception e) {
         // On any failure the error is only printed, and the result is whatever was found or
         // created up to that point, possibly null.
         e.printStackTrace();
      }
      return dataset;
   }

   /*
    * Create file in read-write mode and return the H5 object to access it
    */
   static public H5File createFileReadWrite(String filePath){
      FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
      if (fileFormat == null) {
         System.err.println("Cannot find HDF5 FileFormat.");
         return null;
      }
      H5File file = null;
        int fileId = -1;
      try {
         file = (H5File)fileFormat.createInstance(filePath, FileFormat.CREATE);
         fileId = file.open();
      }
      catch (Exception ex){
         System.err.println("Cannot create HDF5 file and open for reading.\n" + ex.toString());
      }

        // fileId is still -1 if createInstance or open threw, so that case is also reported here
        // and gives null.
        if ( fileId < 0 ) {
            System.err.println("Failed to create HDF5 file at "+ filePath);
            return null;
        }
        return file;
   }

   /*
    * Add records to a dataset with the data members corresponding to the columns of the dataset
    */
   public static boolean extendDataset(H5ScalarDS dataset, double[][] data) {
      try {
         long[] extdims = new long[2];
         long secondDim = data[0].length;
         int dataset_id = dataset.open();
         int dataspace_id = H5.H5Dget_space(dataset_id);
         H5.H5Sget_simple_extent_dims(dataspace_id, extdims, null);
         //add a row because we are adding data
         extdims[0] += data.length;
         // The column count comes from data[0], so every row is expected to have the same length.
         // An empty data array throws here, and the method then returns false.
         extdims[1] = secondDim;
         H5.H5Sclose(dataspace_id);
         // extend the dataset before adding new elements
         H5.H5Dset_extent(dataset_id, extdims);
         // get the new extended dataspace
         dataspace_id = H5.H5Dget_space(dataset_id);
         // select all
         H5.H5Sselect_all(dataspace_id);
         // select the hyperslab
         long[] count = new long[] {data.length, secondDim};
         long[] start = new long[2];
         // New rows start at the old row count. For example, with 100 existing rows and 10 new
         // ones the extent becomes 110 and the selection starts at row 100, so earlier rows are
         // never overwritten.
         start[0] = extdims[0]-data.length;
         H5.H5Sselect_hyperslab(dataspace_id, HDF5Constants.H5S_SELECT_SET, start, null, count, null);
         // create the memory dataspace
         long[] mem_dim = new long[] {data.length, secondDim};
         int rank = 2;
         int mem_dataset_id = H5.H5Screate_simple(rank, mem_dim, mem_dim);
         // write the data into the select part of the dataset
         H5.H5Dwrite(dataset_id, HDF5Constants.H5T_NATIVE_DOUBLE, mem_dataset_id, dataspace_id, HDF5Constants.H5P_DEFAULT, data);
         H5.H5Sclose(mem_dataset_id);
         H5.H5Dclose(dataset_id);
         H5.H5Sclose(dataspace_id);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

    /*
     * Add records to a dataset with the data members corresponding to the columns of the
     * dataset
     */
    public static boolean extendDataset(H5ScalarDS dataset, long[][] data) {
        try {
            long[] extdims = new long[2];
            long secondDim = data[0].length;
            int dataset_id = dataset.open();
            int dataspace_id = H5.H5Dget_space(dataset_id);
            H5.H5Sget_simple_extent_dims(dataspace_id, extdims, null);
            // add a row because we are adding data
            extdims[0] += data.length;
            // The width comes from data[0]. Empty input throws and ends with false.
            extdims[1] = secondDim;
            H5.H5Sclose(dataspace_id);
            // extend the dataset before adding new elements
            H5.H5Dset_extent(dataset_id, extdims);
            // get the new extended dataspace
            dataspace_id = H5.H5Dget_space(dataset_id);
            // select all
            H5.H5Sselect_all(dataspace_id);
            // select the hyperslab
            long[] count = new long[] {
                    data.length, secondDim
            };
            long[] start = new long[2];
            // Same offset rule as the double version: writing begins at the old row count, so
            // existing rows are kept.
            start[0] = extdims[0] - data.length;
            H5.H5Sselect_hyperslab(dataspace_id, HDF5Constants.H5S_SELECT_SET, start,
                    null, count, null);
            // create the memory dataspace
            long[] mem_dim = new long[] {
                    data.length, secondDim
            };
            int rank = 2;
            int mem_dataset_id = H5.H5Screate_simple(rank, mem_dim, mem_dim);
            // write the data into the select part of the dataset
            H5.H5Dwrite(dataset_id, HDF5Constants.H5T_STD_U64LE, mem_dataset_id, dataspace_id,
                    HDF5Constants.H5P_DEFAULT, data);
            H5.H5Sclose(mem_dataset_id);
            H5.H5Dclose(dataset_id);
            H5.H5Sclose(dataspace_id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

   /* 
    * Find an object by index in a group. Returns null if the index is out of bounds.
    */
   public static HObject findByIndexInGroup(Group group, int index) {
      // get the member pointed by the index.
      List<HObject> members = group.getMemberList();
      // Indexes at or past the end give null instead of throwing.
      if (index >= members.size()) {
         return null;
      }
      return group.getMemberList().get(index);
   }

   /* 
    * Find an object by name in a group. Returns null if the name is not found.
    */
   public static HObject findByNameInGroup(Group group, String name) {
      List<HObject> members = group.getMemberList();
      for (HObject obj : members) {
         if (obj.getName().equals(name)) {
            return obj;
         }
      }
      return null;
   }

   /* 
    * Find a dataset object by name in a group. Returns null if the name is not found or the found 
    * object is not a dataset.
    */
   public static Dataset findDatasetInGroup(Group group, String name) {
      try {
         // A null result casts without error and is returned as null. Only a found object of the
         // wrong type throws ClassCastException, which is also turned into null.
         Dataset dataset = (Dataset)findByNameInGroup(group, name);
         return dataset;
      } catch (ClassCastException e) {
         return null;
      }
   }

   /* 
    * Find a group object by name in a group. Returns null if the name is not found or the found 
    * object is not a group.
    */
   public static Group findGroupInGroup(Group group, String name) {
      Group retGroup = null;
      try {
         // Same rule as findDatasetInGroup: a null result or an object that is not a group both
         // give null.
         retGroup = (Group)findByNameInGroup(group, name);
         return retGroup;
      } catch (ClassCastException e) {
         return null;
      }
   }

   /* 
    * Find an object anywhere in the tree using the path provided to describe its location in the
    * HDF file. Returns null if not found (including the case when the parent groups of the
    * searched object do not exist). For example the path to a sensor dataset can look like:
    * /DevicePool/SensorPool-left_foot/SN-123456789/Datasets/Sensors 
    */
   public static HObject findObjectByPath(H5File file, String path) {
      String[] elements = path.split("/");
      Group group = HDFUtils.getRoot(file);
      HObject object = null;
      if (group == null) {
         return null;
      }

      for (int i = 0 ; i < elements.length; i++) {
         // Every element except the last must name a group. Empty elements, which come from a
         // leading slash or a double slash, are skipped, so "/a/b" and "a/b" resolve the same way.
         if ( i < elements.length - 1) {
            if (!elements[i].isEmpty()) {
               group = findGroupInGroup(group, elements[i]);
               // A missing intermediate group ends the search with null instead of looking
               // further.
               if (group == null) {
                  return null;
               }
            }
         } else {
            // The last element is matched by name only and may be a dataset or a group.
            object = findByNameInGroup(group, elements[i]);
         }
      }

      return object;
   }

    /**
     * Return data members as 2 dimensional double array where
     * the first dimension corresponds to the column of the
     * data set and the second dimension to the rows
     * @param dataset the Data set
     * @return
     */
    public static double[][] get2DimDoubleArray(Dataset dataset) throws OutOfMemoryError, Exception {
        double[] vector = null;
        try {
            // A dataset whose data is not a double[] causes a cast failure, and null is returned
            // rather than an exception.
            vector = (double[])dataset.getData();
        } catch (Exception e) {
            return null;
        }
        long[] dims = dataset.getDims();
        int nColumns = 1;
        // A one-dimensional dataset is treated as a single column.
        if (dims.length == 2) {
            nColumns = (int)dims[1];
        }
        if (dims.length > 2) {
            throw new RuntimeException("Trying to convert HDF dataset into 2-dimentional array"
                    + " but the data set has the wrong dimensions: " + Arrays.toString(dims));
        }
        int nRows = (int)dims[0];
        // The result is column-major (matrix[column][row]), while the file data is flattened
        // row-major. With nColumns=3, row 2, column 1 is read from vector[2*3+1] = vector[7].
        double[][] matrix = new double[nColumns][nRows];
        for (int iRow = 0; iRow < nRows; iRow++) {
            for (int iColumn = 0; iColumn < nColumns; iColumn++) {
                // Each value is rounded to SIGNIFICANT_FIGURES digits, so values read back may
                // differ slightly from what is stored. The long version does no rounding.
                matrix[iColumn][iRow] =
                        MathUtil.roundToSignificantFigures(vector[iRow * nColumns + iColumn],
                                                                       SIGNIFICANT_FIGURES);
            }
        }
        return matrix;
    }

   /**
    * Return data members as 2 dimensional long array where
    * the first dimension corresponds to the column of the
    * data set and the second dimension to the rows
    * @param dataset the Data set
    * @return
    */
   public static long[][] get2DimLongArray(Dataset dataset) throws OutOfMemoryError, Exception {
      long[] vector = null;
      try {
         vector = (long[])dataset.getData();
      } catch (Exception e) {
         return null;
      }
      long[] dims = dataset.getDims();
      int nColumns = 1;
      if (dims.length == 2) {
         nColumns = (int)dims[1];
      }
      if (dims.length > 2) {
         throw new RuntimeException("Trying to convert HDF dataset into 2-dimentional array"
                 + " but the data set has the wrong dimensions: " + Arrays.toString(dims));
      }
      int nRows = (int)dims[0];
      long[][] matrix = new long[nColumns][nRows];
      for (int iRow = 0; iRow < nRows; iRow++) {
         for (int iColumn = 0; iColumn < nColumns; iColumn++) {
            matrix[iColumn][iRow] = vector[iRow * nColumns + iColumn];
         }
      }
      return matrix;
   }


   /*
    * Find an attribute with the specified name in the meta data of the object. Returns null if 
    * there is no attribute with the specified name in the meta data.
    */
   public static Attribute getAttribute(HObject object, String attributeName){
      try{
         List metadata = object.getMetadata();
         for(Object metadataItem : metadata){
            // Metadata items that are not Attribute instances are skipped.
            if(metadataItem instanceof Attribute){
               String value = ((Attribute)metadataItem).getName(); 
               if(value.equals(attributeName)){
                  return (Attribute)metadataItem;
               }
            }
         }
         return null;
      }catch(Exception e){
         e.printStackTrace();
      }
      return null;
   }

   /*
    * Return an attribute for a group with the specified name
    */
   static public Attribute getAttributeForGroup(Group group, String name) {
      Attribute attr = null;
      try {
         List attrs = group.getMetadata();
         for (int k = 0; k < attrs.size(); k++) {
            attr = (Attribute) attrs.get(k);
            if (attr.getName().equals(name)) {
               return attr;
            }
         }
         return null;
      } catch (Exception e) {
         return null;
      }
   }

   /*
    * Returns the value of the attribute as an integer. Returns null if the attribute with the
    * input name does not exist in the attribute for the object or if the attribute is not an interger
    */
   static public Integer getAttributeIntegerValue(Attribute attribute) {
      Object value = attribute.getValue();
      if(value instanceof int[]){
         int[] integers = (int[])value;
         // Only the first element of an array-valued attribute is returned. Both primitive and
         // boxed int arrays are accepted, and any other type gives null.
         return integers[0];
      }else if(value instanceof Integer[]){
         Integer[] integers = (Integer[])value;
         return integers[0];
      }else{
         return null;
      }

   }

   /*
    * Returns the value of the attribute as an integer. Returns null if the attribute with the
    * input name does not exist in the attribute for the object or if the attribute is not an interger
    */
   static public Integer getAttributeIntegerValue(HObject object, String attributeName) {
      Attribute attribute = getAttribute(object,attributeName);
      if(attribute == null){
         return null;
      }
      return getAttributeIntegerValue(attribute);
   }

   /*
    * Returns the value of the attribute as a string. Returns null if the attribute with the
    * input name does not exist in the attribute for the object or if the attribute is not a string.
    * Please note that HDF eliminates empty spaces from the end of a string so "ABC" will be stored 
    * as "ABC.
    */
   static public String getAttributeStringValue(Attribute attribute) {
      Object value = attribute.getValue();
      if(value instanceof String[]){
          String[] strings = (String[])value;
          // Only the first string of a string-array attribute is returned.
          return strings[0];
      }else{
         return null;
      }
   }
   
   /*
    * Returns the value of the attribute as a string. Returns null if the attribute with the
    * input name does not exist in the meta data the object or if the attribute is not an string.
    * Please note that HDF eliminates empty spaces from the end of a string so "ABC" will be stored 
    * as "ABC.
    */
   static public String getAttributeStringValue(HObject object, String attributeName) {
      Attribute attribute = getAttribute(object, attributeName);
      if(attribute == null){
         return null;
      }
      return getAttributeStringValue(attribute);
   }
   
   /*
    * Returns the value of the attribute. Returns null if the attribute does not exist.
    */
   static public Object getAttributeValue(HObject object, String attributeName){
      Attribute attribute = getAttribute(object, attributeName);
      if(attribute == null){
         return null;
      }
      return attribute.getValue();

   }

   /**
    * Return a double array corresponding to one the data members indicated
    * by the column index.
    * @param colIdx the column index
    * @param dataset the data set
    * @return
    */
   public static double[] getColumn(Dataset dataset, int colIdx) throws OutOfMemoryError, Exception {
      double[] vector = null;
      try {
         vector = (double[])dataset.getData();
      } catch (Exception e) {
         return null;
      }
      long[] dims = dataset.getDims();
      // This requires a two-dimensional dataset, because dims[1] is read unconditionally.
      int nColumns = (int)dims[1];
      if ((nColumns - 1) < colIdx) {
         throw new RuntimeException("Column index " + colIdx + " does not exist in Dataset.");
      }
      int nRows = (int)dims[0];
      double[] column = new double[nRows];
      for (int i = 0; i < nRows; i++) {
         // The flat index is row-major: row i and column colIdx are at i*nColumns+colIdx.
         column[i] = roundToSignificantFigures(vector[i * nColumns + colIdx], SIGNIFICANT_FIGURES);
      }
      return column;
   }

    private static double[] getDoubleArrayFromCompound(Dataset dataset, int column)
            throws OutOfMemoryError, Exception {
        Vector<Object[]> data = (Vector<Object[]>)dataset.getData();
        long[] dims = dataset.getDims();
        int nRows = (int)dims[0];
        // An empty table returns an empty array, without reading the member list.
        if (nRows == 0) {
            return new double[0];
        }
        // For a compound dataset the data is a Vector with one entry per member. Each entry holds
        // that member's values for all rows, so column picks a member, not a position within a
        // row.
        Object doubleObj = data.get(column);
        double[] doubles = (double[])doubleObj;
        return doubles;
    }

    static public double[] getDoubleArrayFromOrderedTable(Dataset dataset, int column)
            throws OutOfMemoryError, Exception {
        if (dataset instanceof H5CompoundDS) {
            return getDoubleArrayFromCompound(dataset, column);
        } else if (dataset instanceof H5ScalarDS) {
            return getDoubleArrayFromScalar(dataset, column);
        } else {
            return null;
        }
    }

    private static double[] getDoubleArrayFromScalar(Dataset dataset, int column)
            throws OutOfMemoryError, Exception {
        double[] data = null;
        try {
            data = (double[])dataset.getData();
        } catch (Exception e) {
            return null;
        }
        // The checks run in order. A 1-D dataset is returned whole and column is ignored. A
        // single-column or dimensionless dataset with column > 0 is an error. A multi-column
        // dataset is split into columns. Anything left, such as a single column with column 0,
        // returns the flat data.
        if ((dataset.getDims() != null) && (dataset.getDims().length == 1)) {
            return getDoubleArrayFromSingleDimScalar(dataset);
        } else if (((dataset.getDims() == null) || (dataset.getDims()[1] == 1)) && (column > 0)) {
            Log.getInstance().logError("Dataset dimentions in HDF are incorrect or unavalible.");
            return null;
        } else if ((dataset.getDims() != null) && (dataset.getDims()[1] != 1)) {
            double[][] twoDimData = get2DimDoubleArray(dataset);
            return twoDimData[column];
        } else {
            data = (double[])dataset.getData();
            return data;
        }
    }

   private static double[] getDoubleArrayFromSingleDimScalar(Dataset dataset)
            throws OutOfMemoryError, Exception {
      double[] data = null;
      try {
         data = (double[])dataset.getData();
      } catch (Exception e) {
         return null;
      }

      return data;
   }


    static public long[] getLongArrayFromOrderedTable(Dataset dataset, int column)
            throws OutOfMemoryError, Exception {
        Vector<Object[]> data;
        try {
            data = (Vector<Object[]>)dataset.getData();
        } catch (Exception e) {
            return null;
        }
        long[] dims = dataset.getDims();
        int nRows = (int)dims[0];
        // With zero rows an empty array is returned, before any member is read.
        if (nRows == 0) {
            return new long[0];
        }
        // As with the double version, each Vector entry is a whole member (column) covering all
        // rows.
        Object longObj = data.get(column);
        long[] longs = (long[])longObj;

        return longs;
    }

   /* 
    * Return the starting group in the tree
    */
   public static Group getRoot(H5File file){
      // The root group is the user object stored on the file's root tree node, so the file must
      // already be open.
      Group root = (Group)((DefaultMutableTreeNode)file.getRootNode()).getUserObject();
      return root;
   }

   static public String[] getStringArrayFromOrderedTable(Dataset dataset)
            throws OutOfMemoryError, Exception {
      Vector<String[]> data = (Vector<String[]>)dataset.getData();
      // Only the first member of the compound data is returned.
      return data.get(0);
   }

    static public String[] getStringArrayFromOrderedTable(Dataset dataset, int column)
            throws OutOfMemoryError, Exception {
        Vector<Object[]> data;
        try {
            data = (Vector<Object[]>)dataset.getData();
        } catch (Exception e) {
            return null;
        }
        long[] dims = dataset.getDims();
        int nRows = (int)dims[0];
        if (nRows == 0) {
            return new String[0];
        }
        // This gives the column-th member of the compound data, holding that field for every row.
        String[] strings = (String[])data.get(column);
        return strings;
    }

   /*
    * Open file in read-only mode and return the H5 object to access it
    */
    static public H5File openFileReadOnly(String filePath) {
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return null;
        }
        H5File file = null;
        int fileId = -1;
        try {
            file = (H5File)fileFormat.createInstance(filePath, FileFormat.READ);
            fileId = file.open();
        } catch (Exception ex) {
            System.err.println("Cannot open HDF5 file for reading.\n" + ex.toString());
        }

        // As with the other open methods, null is returned both when an exception occurs and when
        // open returns a negative id.
        if (fileId < 0) {
            System.err.println("Failed to open HDF5 file at " + filePath);
            return null;
        }
        return file;
    }


   /*
    * Open file in read-write mode or create the file if it does not exist and return the H5 
    * object to access it
    */
   static public H5File openFileReadWrite(String filePath){
      FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
      if (fileFormat == null) {
         System.err.println("Cannot find HDF5 FileFormat.");
         return null;
      }
      H5File file = null;
        int fileId = -1;
      try {
         file = (H5File)fileFormat.createInstance(filePath, FileFormat.WRITE);
         fileId = file.open();
      }
      catch (Exception ex) {
         // If opening an existing file fails, a new instance is created with a different mode. The
         // error message prints the first exception, not the second.
         try {
            file = (H5File)fileFormat.createInstance(filePath, FileFormat.CREATE);
            fileId = file.open();
         } catch (Exception e) {
            System.err.println("Cannot create HDF5 file and open for reading.\n" + ex.toString());
         }
      }

        // fileId stays -1 when both attempts fail, which is what makes this return null.
        if (fileId < 0) {
            System.err.println("Failed to create HDF5 file at " + filePath);
            return null;
        }
        return file;
   }

   /*
    * Round a double to the number of significant digits needed
    */
   public static double roundToSignificantFigures(double num, int n) {
      // Zero must return early because log10(0) is negative infinity, which would make the power
      // meaningless.
      if (num == 0.0) {
         return 0;
      }

      // The magnitude uses the absolute value because log10 of a negative number is NaN.
      double d = Math.ceil(Math.log10(num < 0 ? -num: num));
      int power = n - (int) d;

      double magnitude = Math.pow(10, power);
      // Rounds at a decimal scale picked from the magnitude. For num=123.456 and n=6, log10 is
      // about 2.09 and its ceiling is 3, so power=3, magnitude=1000, shifted=123456 and the result
      // is 123.456. For num=0.0012345678, the ceiling of log10 is -2, so power=8, shifted=123457
      // and the result is 0.00123457.
      long shifted = Math.round(num * magnitude);
      return shifted / magnitude;
   }
   
   /*
    * Set the value of the attribute to the specified string. This method writes the value 
    * immediately to the file. It also does nothing if the value is already set to the requested 
    * string. Please note that HDF eliminates empty spaces from the end of a string so "ABC" will be
    * stored as "ABC.
    */
   static public boolean setAttribute(H5File h5File, HObject object, String name, String value) {
      try {
         // An empty value is replaced by a single space, so the string datatype sized from
         // value.length() never has length zero.
         if(value.isEmpty()){
            value = " ";
         }
         Attribute attribute = getAttribute(object, name);
         // If the stored string already equals the value, nothing is written, which avoids a
         // metadata write to the file.
         if(attribute != null && value.equals(getAttributeStringValue(attribute))){
            return true;
         }
         // string datatype with native byte order and sign
         H5Datatype datatype = (H5Datatype) h5File.createDatatype(Datatype.CLASS_STRING, value.length(), Datatype.NATIVE, Datatype.NATIVE);
         long[] dims = new long[] { 1 };
         String[] values = new String[1];
         values[0] = value;
         // The string is converted to bytes at exactly its own length, matching the size of the
         // datatype created above.
         byte[] bValue = Dataset.stringToByte(values, values[0].length());
         // A new attribute is always built, so its datatype fits the new value; it overwrites an
         // existing one of the same name.
         attribute = new Attribute(name, datatype, dims);
         attribute.setValue(bValue);         
         object.writeMetadata(attribute);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /*
    * Set the value of the attribute to the specified string beloging to the object indicated by 
    * the path. This method writes the value immediately to the file. It also does nothing if the
    * value is already set to the requested string. Please note that HDF eliminates empty spaces
    * from the end of a string so "ABC" will be stored as "ABC.
    */
   static public boolean setAttribute(H5File h5File, String path, String name, String value) {
      try {
         HObject object = h5File.get(path);
         if (object == null) {
            Log.getInstance().logError("Could not find HObject at path " + path + " to set attribute on");
            return false;
         }
         // The object found at the path is cast to Group, so a dataset path throws. The exception
         // is caught and the method returns false, as it does when the write itself fails.
         return setAttribute(h5File, (Group)object, name, value);
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }

   }

    static public boolean setLongArrayInOrderedTable(Dataset dataset, int column, long[] value)
            throws OutOfMemoryError, Exception {
        Vector<Object> data = (Vector<Object>)dataset.getData();
        long[] dims = dataset.getDims();
        int nRows = (int)dims[0];
        if (data.size() <= column) {
            return false;
        }
        // The member at index column is replaced with the long[] that getLongArrayFromOrderedTable
        // reads, and the whole dataset is written back to the file.
        data.set(column, value);
        dataset.write();
        return true;
    }

   /*
    * Write data members as 2 dimensional double array where
    * the first dimension corresponds to the column of the
    * data set and the second dimension to the rows
    * @param dataset the Data set
    * @return
    */
   public static boolean writeDataset(H5ScalarDS dataset, double[][] data) {
      try {
         long[] extdims = new long[2];
         long secondDim = data[0].length;
         int dataset_id = dataset.open();
         int dataspace_id = H5.H5Dget_space(dataset_id);
         H5.H5Sget_simple_extent_dims(dataspace_id, extdims, null);
         //reset the size of the dataset
         extdims[0] = data.length;
         extdims[1] = secondDim;
         H5.H5Sclose(dataspace_id);
         // extend the dataset before adding new elements
         H5.H5Dset_extent(dataset_id, extdims);
         // get the new extended dataspace
         dataspace_id = H5.H5Dget_space(dataset_id);
         // select all
         H5.H5Sselect_all(dataspace_id);
         // select the hyperslab
         long[] count = new long[] {data.length, secondDim};
         // The start offset is all zeros, so the write covers rows 0 to data.length-1.
         long[] start = new long[2];
         H5.H5Sselect_hyperslab(dataspace_id, HDF5Constants.H5S_SELECT_SET, start, null, count, null);
         // create the memory dataspace
         long[] mem_dim = new long[] {data.length, secondDim};
         int rank = 2;
         int mem_dataset_id = H5.H5Screate_simple(rank, mem_dim, mem_dim);
         // write the data into the select part of the dataset
         H5.H5Dwrite(dataset_id, HDF5Constants.H5T_NATIVE_DOUBLE, mem_dataset_id, dataspace_id, HDF5Constants.H5P_DEFAULT, data);
         H5.H5Sclose(mem_dataset_id);
         H5.H5Dclose(dataset_id);
         H5.H5Sclose(dataspace_id);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }
   
   /*
    * Write data members as 2 dimensional long array where
    * the first dimension corresponds to the column of the
    * data set and the second dimension to the rows
    * @param dataset the Data set
    * @return
    */
   public static boolean writeDataset(H5ScalarDS dataset, long[][] data) {
      try {
         long[] extdims = new long[2];
         long secondDim = data[0].length;
         int dataset_id = dataset.open();
         int dataspace_id = H5.H5Dget_space(dataset_id);
         H5.H5Sget_simple_extent_dims(dataspace_id, extdims, null);
         //reset the size of the dataset
         extdims[0] = data.length;
         extdims[1] = secondDim;
         H5.H5Sclose(dataspace_id);
         // extend the dataset before adding new elements
         H5.H5Dset_extent(dataset_id, extdims);
         // get the new extended dataspace
         dataspace_id = H5.H5Dget_space(dataset_id);
         // select all
         H5.H5Sselect_all(dataspace_id);
         // select the hyperslab
         long[] count = new long[] {data.length, secondDim};
         long[] start = new long[2];
         H5.H5Sselect_hyperslab(dataspace_id, HDF5Constants.H5S_SELECT_SET, start, null, count, null);
         // create the memory dataspace
         long[] mem_dim = new long[] {data.length, secondDim};
         int rank = 2;
         int mem_dataset_id = H5.H5Screate_simple(rank, mem_dim, mem_dim);
         // write the data into the select part of the dataset
         H5.H5Dwrite(dataset_id, HDF5Constants.H5T_STD_U64LE, mem_dataset_id, dataspace_id, HDF5Constants.H5P_DEFAULT, data);
         H5.H5Sclose(mem_dataset_id);
         H5.H5Dclose(dataset_id);
         H5.H5Sclose(dataspace_id);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

}
