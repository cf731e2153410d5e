/*
 * Stand-in for ncsa.hdf.hdf5lib.exceptions.HDF5Exception, the checked exception that closing an
 * HDF5 file may throw.
 */
package ncsa.hdf.hdf5lib.exceptions;

public class HDF5Exception extends Exception {

    public HDF5Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
