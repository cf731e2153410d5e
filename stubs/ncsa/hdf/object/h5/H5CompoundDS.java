/*
 * Stand-in for ncsa.hdf.object.h5.H5CompoundDS, a table whose rows are compounds (an ordered
 * table), read and written through Debian's HDF5 Java binding (hdf.hdf5lib.H5).
 */
package ncsa.hdf.object.h5;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import java.util.Vector;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;

public class H5CompoundDS extends Dataset {

    public H5CompoundDS(H5File file, String name, Group parent) {
        super(file, name, parent);
    }

    /** One array a member, each holding that member for every row. */
    @Override
    public Object getData() throws Exception {
        // init resets the selection and every row is read, unlike the library's H5CompoundDS,
        // which reads only the selected rows.
        init();
        Vector<Object> members = new Vector<>();
        long did = openId();
        long tid = H5.H5Dget_type(did);
        try {
            for (int i = 0; i < H5.H5Tget_nmembers(tid); i++) {
                long memberType = H5.H5Tget_member_type(tid, i);
                members.add(read(memberType, H5.H5Tget_member_name(tid, i), count(dims),
                        (memType, buf) -> H5.H5Dread(did, memType, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL,
                                HDF5Constants.H5P_DEFAULT, buf)));
                H5.H5Tclose(memberType);
            }
        } finally {
            H5.H5Tclose(tid);
            H5.H5Oclose(did);
        }
        data = members;
        return data;
    }

    /** Writes back every member of the data that getData returned, as a caller may have changed it. */
    @Override
    public void write() throws Exception {
        Vector<?> members = (Vector<?>) data;
        long did = openId();
        long tid = H5.H5Dget_type(did);
        try {
            for (int i = 0; i < members.size(); i++) {
                long memberType = H5.H5Tget_member_type(tid, i);
                write(memberType, H5.H5Tget_member_name(tid, i), members.get(i),
                        (memType, buf) -> H5.H5Dwrite(did, memType, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL,
                                HDF5Constants.H5P_DEFAULT, buf));
                H5.H5Tclose(memberType);
            }
        } finally {
            H5.H5Tclose(tid);
            H5.H5Oclose(did);
        }
    }
}
