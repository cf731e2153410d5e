/*
 * Stand-in for ncsa.hdf.hdf5lib.H5, the low-level HDF5 calls that HDFUtils makes. This API works
 * with int ids; the work is handed to Debian's HDF5 Java binding (hdf.hdf5lib.H5), whose ids are
 * 64-bit, so each of its ids is given an int handle here.
 */
package ncsa.hdf.hdf5lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5 {

    private static final List<Long> ids = new ArrayList<>();
    private static final Map<Long, Integer> handles = new HashMap<>();

    /** The int handle of a 64-bit id, made on first use. */
    public static synchronized int handle(long id) {
        // Handles are never freed, not even on close, and an unknown handle throws
        // IndexOutOfBoundsException; the real ncsa calls take the library's own ids.
        return handles.computeIfAbsent(id, k -> {
            ids.add(k);
            return ids.size() - 1;
        });
    }

    /** The 64-bit id behind an int handle. */
    public static synchronized long id(int handle) {
        return ids.get(handle);
    }

    public static int H5Dclose(int dataset_id) {
        return hdf.hdf5lib.H5.H5Dclose(id(dataset_id));
    }

    public static int H5Dcreate(int loc_id, String name, int type_id, int space_id, int lcpl_id, int dcpl_id,
            int dapl_id) {
        return handle(hdf.hdf5lib.H5.H5Dcreate(id(loc_id), name, id(type_id), id(space_id), id(lcpl_id),
                id(dcpl_id), id(dapl_id)));
    }

    public static int H5Dget_space(int dataset_id) {
        return handle(hdf.hdf5lib.H5.H5Dget_space(id(dataset_id)));
    }

    public static void H5Dset_extent(int dataset_id, long[] size) {
        hdf.hdf5lib.H5.H5Dset_extent(id(dataset_id), size);
    }

    public static int H5Dwrite(int dataset_id, int mem_type_id, int mem_space_id, int file_space_id,
            int xfer_plist_id, Object buf) {
        return hdf.hdf5lib.H5.H5Dwrite(id(dataset_id), id(mem_type_id), id(mem_space_id), id(file_space_id),
                id(xfer_plist_id), buf);
    }

    public static int H5Pclose(int plist) {
        return hdf.hdf5lib.H5.H5Pclose(id(plist));
    }

    public static int H5Pcreate(int type) {
        return handle(hdf.hdf5lib.H5.H5Pcreate(id(type)));
    }

    public static int H5Pset_chunk(int plist, int ndims, long[] dim) {
        return hdf.hdf5lib.H5.H5Pset_chunk(id(plist), ndims, dim);
    }

    public static int H5Sclose(int space_id) {
        return hdf.hdf5lib.H5.H5Sclose(id(space_id));
    }

    public static int H5Screate_simple(int rank, long[] dims, long[] maxdims) {
        return handle(hdf.hdf5lib.H5.H5Screate_simple(rank, dims, maxdims));
    }

    public static int H5Sget_simple_extent_dims(int space_id, long[] dims, long[] maxdims) {
        return hdf.hdf5lib.H5.H5Sget_simple_extent_dims(id(space_id), dims, maxdims);
    }

    public static int H5Sselect_all(int space_id) {
        return hdf.hdf5lib.H5.H5Sselect_all(id(space_id));
    }

    public static int H5Sselect_hyperslab(int space_id, int op, long[] start, long[] stride, long[] count,
            long[] block) {
        return hdf.hdf5lib.H5.H5Sselect_hyperslab(id(space_id), op, start, stride, count, block);
    }
}
