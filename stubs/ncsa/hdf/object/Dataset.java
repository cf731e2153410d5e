/*
 * Stand-in for ncsa.hdf.object.Dataset, a dataset of an HDF5 file read and written through
 * Debian's HDF5 Java binding (hdf.hdf5lib.H5).
 */
package ncsa.hdf.object;

import hdf.hdf5lib.H5;

import java.util.Arrays;

import ncsa.hdf.object.h5.H5File;

public abstract class Dataset extends HObject {

    protected int rank;
    protected long[] dims;
    protected long[] startDims;
    protected long[] selectedDims;
    protected long[] stride;
    /** What getData last returned, which write puts back. */
    protected Object data;

    protected Dataset(H5File file, String name, Group parent) {
        super(file, name, parent);
    }

    /**
     * Reads the shape and selects the whole dataset, into the same arrays on each call, so a
     * caller that holds them sees the selection it sets afterwards.
     */
    public void init() {
        long did = openId();
        long sid = H5.H5Dget_space(did);
        rank = H5.H5Sget_simple_extent_ndims(sid);
        if (dims == null) {
            dims = new long[rank];
            startDims = new long[rank];
            selectedDims = new long[rank];
            stride = new long[rank];
        }
        H5.H5Sget_simple_extent_dims(sid, dims, null);
        H5.H5Sclose(sid);
        H5.H5Oclose(did);
        Arrays.fill(startDims, 0);
        System.arraycopy(dims, 0, selectedDims, 0, rank);
        Arrays.fill(stride, 1);
    }

    public int getRank() {
        return rank;
    }

    public long[] getDims() {
        return dims;
    }

    /** The live selection arrays: a caller changes them to select part of the data before getData. */
    public long[] getStartDims() {
        return startDims;
    }

    public long[] getSelectedDims() {
        return selectedDims;
    }

    public long[] getStride() {
        return stride;
    }

    public abstract Object getData() throws Exception;

    public abstract void write() throws Exception;

    /** Each string in length bytes, cut or padded with nulls, one after another. */
    public static byte[] stringToByte(String[] strings, int length) {
        byte[] bytes = new byte[strings.length * length];
        for (int i = 0; i < strings.length; i++) {
            byte[] b = strings[i].getBytes();
            System.arraycopy(b, 0, bytes, i * length, Math.min(b.length, length));
        }
        return bytes;
    }
}
