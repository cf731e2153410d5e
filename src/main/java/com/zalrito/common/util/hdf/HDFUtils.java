package com.zalrito.common.util.hdf;

import com.zalrito.common.util.Log;
import com.zalrito.common.jvm.util.MathUtil;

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

/** Utility methods for working with HDF5 files */
public class HDFUtils {

    /** The number of significant figures for rounded values. */
    private static final int SIGNIFICANT_FIGURES = 6;

    /**
     * Open a file that can only be read
     * 
     * @param filePath
     *            the file to open
     * @return the HDF5 file object
     */
    public static H5File openFileReadOnly(String filePath) {
        // access the H5FileFormat
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        // Null means the HDF5 file format is not registered with the object library.
        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return null;
        }

        // open the file with read-only access
        H5File data = null;
        // Stays -1 when createInstance or open throws, so any failure ends in the null return
        // below.
        int fileId = -1;
        try {
            data = (H5File) fileFormat.createInstance(filePath, FileFormat.READ);
            fileId = data.open();
        } catch (Exception ex) {
            System.err.println("Cannot open HDF5 file for reading.\n" + ex.toString());
        }

        if (fileId < 0) {
            System.err.println("Failed to open HDF5 file at " + filePath);
            return null;
        }

        return data;
    }

    /**
     * Create a file that can be read/written
     * 
     * @param filePath
     *            the file to create
     * @return the HDF5 file object
     */
    public static H5File createFileReadWrite(String filePath) {
        // access the H5FileFormat
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return null;
        }

        // create the file
        H5File data = null;
        int fileId = -1;
        try {
            data = (H5File) fileFormat.createInstance(filePath, FileFormat.CREATE);
            fileId = data.open();
        } catch (Exception ex) {
            System.err.println("Cannot create HDF5 file and open for reading.\n" + ex.toString());
        }

        if (fileId < 0) {
            System.err.println("Failed to create HDF5 file at " + filePath);
            return null;
        }

        return data;
    }

    /**
     * Open a file that can be read/written, creating it if opening the
     * existing file fails.
     * 
     * @param filePath
     *            the file to open
     * @return the HDF5 FIle object
     */
    public static H5File openFileReadWrite(String filePath) {
        // access the H5FileFormat
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return null;
        }

        // open the file with read/write access
        H5File data = null;
        int fileId = -1;
        // If the existing file cannot be opened for writing, a new file is created at the same
        // path instead.
        try {
            data = (H5File) fileFormat.createInstance(filePath, FileFormat.WRITE);
            fileId = data.open();
        } catch (Exception ex) {
            try {
                data = (H5File) fileFormat.createInstance(filePath, FileFormat.CREATE);
                fileId = data.open();
            } catch (Exception e) {
                System.err.println("Cannot create HDF5 file and open for reading.\n" + ex.toString());
            }
        }


        if (fileId < 0) {
            System.err.println("Failed to create HDF5 file at " + filePath);
            return null;
        }

        return data;
    }

    /**
     * Create a new dataset under a group.
     * 
     * @param h5File
     *            the file to add to
     * @param path
     *            the path to the new dataset
     * @param datasetName
     *            the name of the new dataset
     * @return the HDF5 dataset that was created
     */
    public static H5ScalarDS createDataset(H5File h5File, String path, String datasetName, int nColumns) {
        H5ScalarDS dataset = null;

        try {
            // An existing dataset is returned as is, and nColumns is then not checked against it.
            dataset = (H5ScalarDS) h5File.get(path + "/" + datasetName);

            if (dataset == null) {
                Group group = null;
                // Every prefix of the path is made to exist, e.g. "a/b/c" checks "a", then "a/b",
                // then "a/b/c".
                String[] groupNames = path.split("/");
                String tempPath = "";

                /*
                 * ensure that all groups from the path up to and including the
                 * path to the dataset exist, creating them if necessary
                 */
                for (String groupName : groupNames) {
                    // Append the current element to the running tempPath
                    if (tempPath.isEmpty()) {
                        tempPath = groupName;
                    } else {
                        tempPath += "/" + groupName;
                    }

                    // Get the group, create it if it doesn't exist
                    group = (Group) h5File.get(tempPath);
                    if (group == null) {
                        group = h5File.createGroup(tempPath, null);
                    }
                }

                // dataspace
                long[] dims = new long[] { 0, nColumns };
                long[] MAX_DIMS = new long[] { HDF5Constants.H5S_UNLIMITED, nColumns };
                // Each chunk holds 16384 rows of all columns.
                long[] CHUNK_SIZE = new long[] { 16384, nColumns };
                int dataspace_id = H5.H5Screate_simple(2, dims, MAX_DIMS);

                // property lists
                int dcpl_id = H5.H5Pcreate(HDF5Constants.H5P_DATASET_CREATE);
                int lcpl_id = H5.H5Pcreate(HDF5Constants.H5P_LINK_CREATE);

                // chunk dataset
                H5.H5Pset_chunk(dcpl_id, CHUNK_SIZE.length, CHUNK_SIZE);

                int file_id = h5File.getFID();
                int dataset_id = -1;

                // create the dataset
                dataset_id = H5.H5Dcreate(file_id, path + "/" + datasetName, HDF5Constants.H5T_NATIVE_DOUBLE,
                        dataspace_id, lcpl_id, dcpl_id, HDF5Constants.H5P_DEFAULT);

                // The native handles are closed here. The dataset is then fetched again through
                // the object layer so callers get an H5ScalarDS.
                H5.H5Dclose(dataset_id);
                H5.H5Sclose(dataspace_id);
                H5.H5Pclose(dcpl_id);
                H5.H5Pclose(lcpl_id);

                // fetch the new dataset into HDF5 object
                dataset = (H5ScalarDS) h5File.get(path + "/" + datasetName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the dataset could neither be found nor created.
        return dataset;
    }

    /**
     * Gets the attribute object with the specified name.
     */
    public static Attribute getAttribute(HObject object, String attributeName) {
        try {
            List metadata = object.getMetadata();

            for (Object metadataItem : metadata) {
                if (metadataItem instanceof Attribute) {
                    String value = ((Attribute) metadataItem).getName();

                    // Matches the exact name, case-sensitive. The first match wins.
                    if (value.equals(attributeName)) {
                        return (Attribute) metadataItem;
                    }
                }
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gets the string represented by the attribute with the specified name.
     */
    public static String getAttributeStringValue(HObject object, String attributeName) {
        Attribute attribute = getAttribute(object, attributeName);

        if (attribute == null) {
            return null;
        }

        return getAttributeStringValue(attribute);
    }

    public static String getAttributeStringValue(Attribute attribute) {
        Object value = attribute.getValue();

        if (value instanceof String[]) {
            String[] strings = (String[]) value;
            // Only the first string of a string attribute is returned. Non-string attributes give
            // null.
            return strings[0];
        }

        return null;
    }

    /**
     * Gets the value of the given attribute.
     */
    public static Object getAttributeValue(HObject object, String attributeName) {
        Attribute attribute = getAttribute(object, attributeName);

        if (attribute == null) {
            return null;
        }

        return attribute.getValue();
    }

    /**
     * Sets the string value of an attribute at the specified path. Creates
     * attribute if it doesn't exist yet.
     * 
     * @param h5File
     * @param path
     * @param name
     * @param value
     */
    public static boolean setAttribute(H5File h5File, String path, String name, String value) {
        try {
            HObject object = h5File.get(path);

            if (object == null) {
                Log.getInstance().logError("Could not find HObject at path " + path + " to set attribute on");
                return false;
            }

            // The path must name a group. Any other object type fails the cast, and the method
            // returns false through the catch below; a failed write also returns false.
            return setAttribute(h5File, (Group) object, name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets the string value of an attribute on a specified object. Creates
     * attribute if it doesn't exist yet.
     * 
     * @param h5File
     * @param object
     * @param name
     * @param value
     */
    public static boolean setAttribute(H5File h5File, HObject object, String name, String value) {
        try {
            // An empty value is written as one space, so the string datatype below always has
            // length at least 1.
            if (value.isEmpty()) {
                value = " ";
            }
            Attribute attribute = getAttribute(object, name);

            if (attribute != null) {
                String current = getAttributeStringValue(attribute);
                // A value that is already stored is not rewritten.
                if (value.equals(current)) {
                    return true;
                }
            }

            long[] dims = new long[] { 1 };

            /*
             * create the attribute with a datatype that fits the new value; it
             * overwrites an existing attribute of the same name
             */
            H5Datatype datatype = (H5Datatype) h5File.createDatatype(Datatype.CLASS_STRING, value.length(), Datatype.NATIVE, Datatype.NATIVE);

            String values[] = { value };
            byte[] bValue = Dataset.stringToByte(values, values[0].length());

            attribute = new Attribute(name, datatype, dims);

            attribute.setValue(bValue);
            object.writeMetadata(attribute);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Adds the specified data to the end of the dataset.
     * 
     * @param dataset
     *            the dataset to add to
     * @param data
     *            a double[n][m] array for the additional data
     * @return true on success, false otherwise
     */
    public static boolean extendDataset(H5ScalarDS dataset, double[][] data) {
        try {
            long[] extdims = new long[2];
            // Row width comes from the first row, so data must be non-empty and rectangular. An
            // empty array throws here and the method returns false.
            long secondDim = data[0].length;
            int dataset_id = dataset.open();
            int dataspace_id = H5.H5Dget_space(dataset_id);

            H5.H5Sget_simple_extent_dims(dataspace_id, extdims, null);

            // E.g. 100 existing rows plus 20 new rows gives 120. The hyperslab below then starts
            // at row 100 and covers 20 rows.
            extdims[0] += data.length;
            // The column count is taken from data, not from the file.
            extdims[1] = secondDim;

            H5.H5Sclose(dataspace_id);
            H5.H5Dset_extent(dataset_id, extdims);

            dataspace_id = H5.H5Dget_space(dataset_id);
            H5.H5Sselect_all(dataspace_id);

            long[] count = new long[] { data.length, secondDim };
            long[] start = new long[] { extdims[0] - data.length, 0 };

            H5.H5Sselect_hyperslab(dataspace_id, HDF5Constants.H5S_SELECT_SET, start, null, count, null);

            long[] mem_dim = new long[] { data.length, secondDim };
            int mem_dataset_id = H5.H5Screate_simple(2, mem_dim, mem_dim);

            H5.H5Dwrite(dataset_id, HDF5Constants.H5T_NATIVE_DOUBLE, mem_dataset_id, dataspace_id, HDF5Constants.H5P_DEFAULT, data);

            H5.H5Sclose(mem_dataset_id);
            H5.H5Dclose(dataset_id);
            H5.H5Sclose(dataspace_id);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static Group getRoot(H5File file) {
        // The root group is the user object of the file's root tree node.
        Group root = (Group) (((DefaultMutableTreeNode) file.getRootNode()).getUserObject());

        return root;
    }

    /**
     * Find a Dataset which is a member of the specified Group by its name.
     */
    public static Dataset findDatasetInGroup(Group group, String name) {
        Dataset dataset = null;

        try {
            // A name that matches an object of another type throws ClassCastException and yields
            // null. Not finding the name also yields null.
            dataset = (Dataset) findByNameInGroup(group, name);
            return dataset;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Find a Group which is a member of the specified group by it's name.
     */
    public static Group findGroupInGroup(Group group, String name) {
        Group retGroup = null;

        try {
            retGroup = (Group) findByNameInGroup(group, name);
            return retGroup;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Find a HObject (either a Group or a Dataset) by its name
     */
    public static HObject findByNameInGroup(Group group, String name) {
        @SuppressWarnings("unchecked")
        List<HObject> members = group.getMemberList();

        for (HObject obj : members) {
            if (obj.getName().equals(name)) {
                return obj;
            }
        }

        return null;
    }

    /**
     * Find a object in the HDF5 file by its path. The path should not start nor
     * end with a '/' and should be delimited by '/' (i.e.
     * "Root Group/Monitor 1"). An empty path should be passed in to fetch the
     * root group.
     */
    public static HObject findObjectByPath(H5File file, String path) {
        // All elements but the last must be groups. Empty elements from leading or doubled slashes
        // are skipped. The last element may name any object, and an empty path gives the root.
        String[] elements = path.split("/");
        Group group = HDFUtils.getRoot(file);
        HObject object = null;

        if (group == null) {
            return null;
        }

        for (int i = 0; i < elements.length; i++) {
            if (i < (elements.length - 1)) {
                if (!elements[i].isEmpty()) {
                    group = HDFUtils.findGroupInGroup(group, elements[i]);

                    if (group == null) {
                        return null;
                    }
                }
            } else {
                object = elements[i].isEmpty() ? group : HDFUtils.findByNameInGroup(group, elements[i]);
            }
        }

        return object;
    }

    /**
     * Find a HObject (either a Group or a Dataset) by its index
     */
    public static HObject findByIndexInGroup(Group group, int index) {
        List<HObject> members = group.getMemberList();

        if (index >= members.size()) {
            return null;
        }

        return group.getMemberList().get(index);
    }

    /**
     * Get the data from a specific column of a Dataset.
     */
    public static double[] getColumn(Dataset dataset, int colIdx) throws OutOfMemoryError, Exception {
        double[] vector;
        try {
            vector = (double[]) dataset.getData();
        } catch (Exception e) {
            return null;
        }
        long[] dims = dataset.getDims();
        // getData returns rows flattened row by row, so element (row, col) is at row * nColumns +
        // col. E.g. with 3 columns, row 2 col 1 is index 7.
        int nColumns = (int) dims[1];

        // Exceeding the column count throws. A failed read returns null instead.
        if ((nColumns - 1) < colIdx) {
            throw new RuntimeException("Column index " + colIdx + " does not exist in Dataset.");
        }

        int nRows = (int) dims[0];
        double[] column = new double[nRows];
        for (int i = 0; i < nRows; ++i) {
            column[i] = roundToSignificantFigures(vector[(i * nColumns) + colIdx], SIGNIFICANT_FIGURES);
        }
        return column;
    }

    /**
     * Get the first column of a Dataset where the data is expected to be a
     * String[].
     */
    public static String[] getStringArrayFromOrderedTable(Dataset dataset) throws OutOfMemoryError, Exception {
        Vector<String[]> data = (Vector<String[]>) dataset.getData();
        String[] strings = (String[]) data.get(0);
        return strings;
    }

    /**
     * Round a double to N significant figures.
     * 
     * @param num
     *            the number to round
     * @param n
     *            the number of sig figs to use.
     */
    public static double roundToSignificantFigures(double num, int n) {
        // Zero is returned directly because log10(0) is negative infinity.
        if (num == 0) {
            return 0;
        }

        // d is the number of digits left of the decimal point. E.g. 1234.5678 with n = 6 gives d =
        // 4, power = 2, shifted = 123457, result 1234.57.
        final double d = Math.ceil(Math.log10(num < 0 ? -num : num));
        final int power = n - (int) d;

        final double magnitude = Math.pow(10, power);
        final long shifted = Math.round(num * magnitude);
        return (shifted / magnitude);
    }

    /**
     * Get the attribute for a specific group.
     */
    public static Attribute getAttributeForGroup(Group group, String name) {
        Attribute attr = null;

        try {
            List attrs = group.getMetadata();
            for (int k = 0; k < attrs.size(); k++) {
                attr = (Attribute) attrs.get(k);
                if (attr.getName().equals(name)) {
                    return attr;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Convert the Dataset to a double[][] and round it to 6 significant
     * figures. The index order of the returnd double[][] is (X, Y). Do not use
     * this method for large datasets.
     * 
     * @param dataset
     * @return
     * @throws OutOfMemoryError
     * @throws Exception
     */
    public static double[][] get2DimArray(Dataset dataset) throws OutOfMemoryError, Exception {
        double[] vector;
        try {
            vector = (double[]) dataset.getData();
        } catch (Exception e) {
            return null;
        }
        long[] dims = dataset.getDims();

        if (dims.length != 2) {
            throw new RuntimeException("Trying to convert HDF dataset into 2-dimentional array but the " + "data set has the wrong dimensions: " + Arrays.toString(dims));
        }

        int nRows = (int) dims[0];
        int nColumns = (int) dims[1];
        // Transposed: the first index is the column, so matrix[c] holds the whole column c.
        double[][] matrix = new double[nColumns][nRows];

        for (int iRow = 0; iRow < nRows; ++iRow) {
            for (int iColumn = 0; iColumn < nColumns; ++iColumn) {
                matrix[iColumn][iRow] = MathUtil.roundToSignificantFigures(vector[iRow * nColumns + iColumn],
                        SIGNIFICANT_FIGURES);
            }
        }

        return matrix;
    }

    /**
     * Retrieve the specified column of the dataset as a String[].
     * 
     * @param dataset
     * @param column
     * @return
     * @throws OutOfMemoryError
     * @throws Exception
     */
    public static String[] getStringArrayFromOrderedTable(Dataset dataset, int column) throws OutOfMemoryError, Exception {
        Vector<Object[]> data;
        try {
            data = (Vector<Object[]>) dataset.getData();
        } catch (Exception e) {
            return null;
        }
        long[] dims = dataset.getDims();
        int nRows = (int) dims[0];

        if (0 == nRows) {
            return new String[0];
        }

        // Compound data comes back as one array per member, so column selects a member rather than
        // a row.
        String[] strings = (String[]) data.get(column);
        return strings;
    }

    /**
     * Retrieve the specified column of the dataset as a long[].
     * 
     * @param dataset
     * @param column
     * @return
     * @throws OutOfMemoryError
     * @throws Exception
     */
    public static long[] getLongArrayFromOrderedTable(Dataset dataset, int column) throws OutOfMemoryError, Exception {

        Vector<Object[]> data;
        try {
            data = (Vector<Object[]>) dataset.getData();
        } catch (Exception e) {
            return null;
        }
        final long[] dims = dataset.getDims();
        final int nRows = (int) dims[0];

        if (0 == nRows) {
            return new long[0];
        }

        final Object longObj = data.get(column);
        final long[] longs = (long[]) longObj;
        return longs;
    }

    /**
     * Retrieve the specified column of the dataset as a double[].
     * 
     * @param dataset
     * @param column
     * @return
     * @throws OutOfMemoryError
     * @throws Exception
     */
    public static double[] getDoubleArrayFromOrderedTable(Dataset dataset, int column) throws OutOfMemoryError, Exception {

        // Only compound and scalar HDF5 datasets are supported. Any other dataset type gives null.
        if (dataset instanceof H5CompoundDS) {
            return getDoubleArrayFromCompound(dataset, column);
        } else if (dataset instanceof H5ScalarDS) {
            return getDoubleArrayFromScalar(dataset, column);
        } else {
            return null;
        }
    }

    /**
     * Get the double array from a compound data type
     * 
     * @param dataset
     * @return
     * @throws OutOfMemoryError
     * @throws Exception
     */
    private static double[] getDoubleArrayFromCompound(Dataset dataset, int column) throws OutOfMemoryError, Exception {
        Vector<Object[]> data = (Vector<Object[]>) dataset.getData();
        long[] dims = dataset.getDims();
        int nRows = (int) dims[0];

        if (0 == nRows) {
            return new double[0];
        }

        Object doubleObj = data.get(column);
        double[] doubles = (double[]) doubleObj;
        return doubles;
    }

    /**
     * Get the double array from a scalar data type
     * 
     * @param dataset
     * @return
     * @throws OutOfMemoryError
     * @throws Exception
     */
    private static double[] getDoubleArrayFromScalar(Dataset dataset, int column) throws OutOfMemoryError, Exception {
        double[] data;
        try {
            data = (double[]) dataset.getData();
        } catch (Exception e) {
            return null;
        }
        // A multi-column dataset returns the requested column of the transposed matrix. A
        // single-column or one-dimensional dataset returns its whole flat data only when column is
        // 0 or less, and null otherwise.
        boolean multiColumn = dataset.getDims() != null && dataset.getDims().length > 1 && dataset.getDims()[1] != 1;
        if (multiColumn || column <= 0) {
            if (multiColumn) {
                double[][] twoDimData = get2DimArray(dataset);
                return twoDimData[column];
            }
            data = (double[]) dataset.getData();
            return data;
        }
        return null;
    }

}
