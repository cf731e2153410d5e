/*
 * Stand-in for ncsa.hdf.object.HObject, an object (group or dataset) in an HDF5 file. Reading and
 * writing are handed to Debian's HDF5 Java binding (hdf.hdf5lib.H5).
 */
package ncsa.hdf.object;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import ncsa.hdf.object.h5.H5File;

public abstract class HObject {

    protected final H5File file;
    protected final Group parent;
    protected String name;

    protected HObject(H5File file, String name, Group parent) {
        this.file = file;
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /** The path from the root, built from the parents so that a renamed group moves its members. */
    public String getFullName() {
        if (parent == null) {
            return "/";
        }
        return parent.parent == null ? "/" + name : parent.getFullName() + "/" + name;
    }

    /** Renames the object in the file. */
    public void setName(String newName) {
        String newPath = parent.parent == null ? "/" + newName : parent.getFullName() + "/" + newName;
        H5.H5Lmove(fid(), getFullName(), fid(), newPath, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);
        name = newName;
    }

    /** Opens the object and returns its id as an int handle; the caller closes it. */
    public int open() {
        return ncsa.hdf.hdf5lib.H5.handle(openId());
    }

    protected long openId() {
        return H5.H5Oopen(fid(), getFullName(), HDF5Constants.H5P_DEFAULT);
    }

    protected long fid() {
        return ncsa.hdf.hdf5lib.H5.id(file.getFID());
    }

    public boolean hasAttribute() {
        long oid = openId();
        try {
            return H5.H5Oget_info(oid).num_attrs > 0;
        } finally {
            H5.H5Oclose(oid);
        }
    }

    /**
     * The object's attributes, each with its value read from the file; strings, of fixed or
     * variable length, as String[].
     */
    public List<Attribute> getMetadata() {
        List<Attribute> attributes = new ArrayList<>();
        long oid = openId();
        try {
            long n = H5.H5Oget_info(oid).num_attrs;
            for (int i = 0; i < n; i++) {
                long aid = H5.H5Aopen_by_idx(oid, ".", HDF5Constants.H5_INDEX_NAME, HDF5Constants.H5_ITER_INC, i,
                        HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);
                long tid = H5.H5Aget_type(aid);
                long sid = H5.H5Aget_space(aid);
                long[] dims = new long[H5.H5Sget_simple_extent_ndims(sid)];
                H5.H5Sget_simple_extent_dims(sid, dims, null);
                // Every attribute gets a null type here, where the library gives its Datatype.
                Attribute attribute = new Attribute(H5.H5Aget_name(aid), null, dims);
                if (H5.H5Tis_variable_str(tid)) {
                    String[] strings = new String[(int) count(dims)];
                    H5.H5AreadVL(aid, tid, strings);
                    attribute.setValue(strings);
                } else {
                    attribute.setValue(read(tid, null, count(dims), (memType, buf) -> H5.H5Aread(aid, memType, buf)));
                }
                H5.H5Sclose(sid);
                H5.H5Tclose(tid);
                H5.H5Aclose(aid);
                attributes.add(attribute);
            }
        } finally {
            H5.H5Oclose(oid);
        }
        return attributes;
    }

    /** Creates or overwrites a string attribute; its value is a String[] or the bytes of stringToByte. */
    public void writeMetadata(Object info) {
        Attribute attribute = (Attribute) info;
        Object value = attribute.getValue();
        int count = (int) count(attribute.getDims());
        // Only String[] or byte[] values can be written, always as fixed-length strings, where the
        // library writes attributes of any type; 12 bytes over dims {3} give size 4.
        int size = value instanceof byte[] ? ((byte[]) value).length / count : 1;
        if (value instanceof String[]) {
            String[] strings = (String[]) value;
            for (String s : strings) {
                size = Math.max(size, s.getBytes().length);
            }
            count = strings.length;
            value = Dataset.stringToByte(strings, size);
        }
        long tid = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
        H5.H5Tset_size(tid, size);
        long sid = H5.H5Screate_simple(1, new long[] {count}, null);
        long oid = openId();
        try {
            if (H5.H5Aexists(oid, attribute.getName())) {
                H5.H5Adelete(oid, attribute.getName());
            }
            long aid = H5.H5Acreate(oid, attribute.getName(), tid, sid, HDF5Constants.H5P_DEFAULT,
                    HDF5Constants.H5P_DEFAULT);
            H5.H5Awrite(aid, tid, (byte[]) value);
            H5.H5Aclose(aid);
        } finally {
            H5.H5Oclose(oid);
            H5.H5Sclose(sid);
            H5.H5Tclose(tid);
        }
    }

    protected static long count(long[] dims) {
        long count = 1;
        for (long d : dims) {
            count *= d;
        }
        return count;
    }

    /** A read or write of raw bytes in the given memory type. */
    protected interface Io {
        void apply(long memType, byte[] buf);
    }

    /**
     * The memory type for values of a file type: 32-bit or 64-bit native integers, native doubles,
     * or the fixed-length string type itself; wrapped as the one member of a compound when a
     * member is named.
     */
    private static long memoryType(long fileType, String member) {
        int tclass = H5.H5Tget_class(fileType);
        long memType = fileType;
        // Integers of up to 4 bytes are read as int and every float as double, where the library
        // gives byte[], short[] or float[] by size.
        if (tclass == HDF5Constants.H5T_INTEGER) {
            memType = H5.H5Tget_size(fileType) <= 4 ? HDF5Constants.H5T_NATIVE_INT : HDF5Constants.H5T_NATIVE_INT64;
        } else if (tclass == HDF5Constants.H5T_FLOAT) {
            memType = HDF5Constants.H5T_NATIVE_DOUBLE;
        }
        memType = H5.H5Tcopy(memType);
        if (member == null) {
            return memType;
        }
        long compound = H5.H5Tcreate(HDF5Constants.H5T_COMPOUND, H5.H5Tget_size(memType));
        H5.H5Tinsert(compound, member, 0, memType);
        H5.H5Tclose(memType);
        return compound;
    }

    /** Reads count values: int[] or long[] for integers, double[] for floats, String[] for strings. */
    protected static Object read(long fileType, String member, long count, Io io) {
        long memType = memoryType(fileType, member);
        int size = (int) H5.H5Tget_size(memType);
        int tclass = H5.H5Tget_class(fileType);
        byte[] buf = new byte[(int) count * size];
        if (count > 0) {
            io.apply(memType, buf);
        }
        H5.H5Tclose(memType);
        ByteBuffer bytes = ByteBuffer.wrap(buf).order(ByteOrder.nativeOrder());
        Object values;
        if (tclass == HDF5Constants.H5T_INTEGER && size <= 4) {
            values = new int[(int) count];
        } else if (tclass == HDF5Constants.H5T_INTEGER) {
            values = new long[(int) count];
        } else if (tclass == HDF5Constants.H5T_FLOAT) {
            values = new double[(int) count];
        } else {
            values = new String[(int) count];
        }
        for (int i = 0; i < count; i++) {
            if (values instanceof int[]) {
                ((int[]) values)[i] = bytes.getInt();
            } else if (values instanceof long[]) {
                ((long[]) values)[i] = bytes.getLong();
            } else if (values instanceof double[]) {
                ((double[]) values)[i] = bytes.getDouble();
            } else {
                // HDF5 drops the padding, nulls or spaces, from the end of a fixed-length string
                String s = new String(buf, i * size, size);
                int end = s.indexOf('\0');
                ((String[]) values)[i] = (end < 0 ? s : s.substring(0, end)).stripTrailing();
            }
        }
        return values;
    }

    /** Writes an array of numbers (boxed or not) or strings in the memory type read would use. */
    protected static void write(long fileType, String member, Object values, Io io) {
        long memType = memoryType(fileType, member);
        int size = (int) H5.H5Tget_size(memType);
        int count = Array.getLength(values);
        ByteBuffer bytes = ByteBuffer.allocate(count * size).order(ByteOrder.nativeOrder());
        for (int i = 0; i < count; i++) {
            Object value = Array.get(values, i);
            if (value instanceof String) {
                bytes.put(Dataset.stringToByte(new String[] {(String) value}, size));
            } else if (H5.H5Tget_class(fileType) == HDF5Constants.H5T_FLOAT) {
                bytes.putDouble(((Number) value).doubleValue());
            } else if (size <= 4) {
                bytes.putInt(((Number) value).intValue());
            } else {
                bytes.putLong(((Number) value).longValue());
            }
        }
        io.apply(memType, bytes.array());
        H5.H5Tclose(memType);
    }
}
