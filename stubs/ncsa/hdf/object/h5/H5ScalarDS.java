/*
 * Stand-in for ncsa.hdf.object.h5.H5ScalarDS, a dataset of numbers or strings read and written
 * through Debian's HDF5 Java binding (hdf.hdf5lib.H5).
 */
package ncsa.hdf.object.h5;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;

public class H5ScalarDS extends Dataset {

    public H5ScalarDS(H5File file, String name, Group parent) {
        super(file, name, parent);
    }

    /** The selected values as a flat array in row order: int[] or long[], double[] or String[]. */
    @Override
    public Object getData() throws Exception {
        if (dims == null) {
            init();
        }
        data = io((did, tid, memSpace, fileSpace) -> read(tid, null, count(selectedDims),
                (memType, buf) -> H5.H5Dread(did, memType, memSpace, fileSpace, HDF5Constants.H5P_DEFAULT, buf)));
        return data;
    }

    /** Writes the data that getData returned back to the same selection. */
    @Override
    public void write() throws Exception {
        io((did, tid, memSpace, fileSpace) -> {
            write(tid, null, data,
                    (memType, buf) -> H5.H5Dwrite(did, memType, memSpace, fileSpace, HDF5Constants.H5P_DEFAULT, buf));
            return null;
        });
    }

    private interface SelectionIo {
        Object apply(long did, long tid, long memSpace, long fileSpace);
    }

    private Object io(SelectionIo selectionIo) {
        long did = openId();
        long tid = H5.H5Dget_type(did);
        long fileSpace = H5.H5Dget_space(did);
        H5.H5Sselect_hyperslab(fileSpace, HDF5Constants.H5S_SELECT_SET, startDims, stride, selectedDims, null);
        long memSpace = H5.H5Screate_simple(rank, selectedDims, null);
        try {
            return selectionIo.apply(did, tid, memSpace, fileSpace);
        } finally {
            H5.H5Sclose(memSpace);
            H5.H5Sclose(fileSpace);
            H5.H5Tclose(tid);
            H5.H5Oclose(did);
        }
    }
}
