/*
 * Stand-in for ncsa.hdf.object.FileFormat: finds the HDF5 format and makes file instances of it.
 * The modes are READ (read only), WRITE (read and write) and CREATE.
 */
package ncsa.hdf.object;

import java.io.File;

import ncsa.hdf.object.h5.H5File;

public abstract class FileFormat extends File {

    public static final String FILE_TYPE_HDF5 = "HDF5";
    public static final int READ = 2;
    public static final int WRITE = 4;
    public static final int CREATE = 8;

    protected FileFormat(String path) {
        super(path);
    }

    public static FileFormat getFileFormat(String key) {
        return FILE_TYPE_HDF5.equals(key) ? new H5File("", READ) : null;
    }

    public FileFormat createInstance(String path, int mode) throws Exception {
        return new H5File(path, mode);
    }
}
