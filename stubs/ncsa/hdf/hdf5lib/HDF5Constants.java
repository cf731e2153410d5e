/*
 * Stand-in for ncsa.hdf.hdf5lib.HDF5Constants: the constants HDFUtils uses, taken from Debian's
 * hdf.hdf5lib.HDF5Constants, with ids given as the int handles of the H5 stand-in.
 */
package ncsa.hdf.hdf5lib;

public class HDF5Constants {
    /**
     * Stub table handles, not ncsa's native id values.
     */
    public static final int H5P_DEFAULT = H5.handle(hdf.hdf5lib.HDF5Constants.H5P_DEFAULT);
    public static final int H5P_DATASET_CREATE = H5.handle(hdf.hdf5lib.HDF5Constants.H5P_DATASET_CREATE);
    public static final int H5P_LINK_CREATE = H5.handle(hdf.hdf5lib.HDF5Constants.H5P_LINK_CREATE);
    public static final int H5S_SELECT_SET = hdf.hdf5lib.HDF5Constants.H5S_SELECT_SET;
    public static final long H5S_UNLIMITED = hdf.hdf5lib.HDF5Constants.H5S_UNLIMITED;
    public static final int H5T_NATIVE_DOUBLE = H5.handle(hdf.hdf5lib.HDF5Constants.H5T_NATIVE_DOUBLE);
    public static final int H5T_STD_U64LE = H5.handle(hdf.hdf5lib.HDF5Constants.H5T_STD_U64LE);
}
