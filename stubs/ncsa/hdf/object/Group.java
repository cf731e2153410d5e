/*
 * Stand-in for ncsa.hdf.object.Group, a group of an HDF5 file read through Debian's HDF5 Java
 * binding (hdf.hdf5lib.H5).
 */
package ncsa.hdf.object;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import java.util.ArrayList;
import java.util.List;

import ncsa.hdf.object.h5.H5CompoundDS;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5ScalarDS;

/**
 * Rereads the group's links on each getMemberList call and keeps instances seen before; it drops
 * members that are neither groups nor datasets, whereas the HDF Java library lists named datatypes
 * as H5Datatype members.
 */
public class Group extends HObject {

    private List<HObject> members = new ArrayList<>();

    public Group(H5File file, String name, Group parent) {
        super(file, name, parent);
    }

    /**
     * The groups and datasets in this group, in name order, as the file holds them now; an object
     * listed before keeps its instance.
     */
    public List<HObject> getMemberList() {
        List<HObject> current = new ArrayList<>();
        long gid = openId();
        try {
            long n = H5.H5Gget_info(gid).nlinks;
            for (int i = 0; i < n; i++) {
                String memberName = H5.H5Lget_name_by_idx(gid, ".", HDF5Constants.H5_INDEX_NAME,
                        HDF5Constants.H5_ITER_INC, i, HDF5Constants.H5P_DEFAULT);
                HObject member = members.stream().filter(m -> m.getName().equals(memberName)).findFirst()
                        .orElseGet(() -> newMember(gid, memberName));
                if (member != null) {
                    current.add(member);
                }
            }
        } finally {
            H5.H5Oclose(gid);
        }
        members = current;
        return current;
    }

    private HObject newMember(long gid, String memberName) {
        int type = H5.H5Oget_info_by_name(gid, memberName, HDF5Constants.H5P_DEFAULT).type;
        if (type == HDF5Constants.H5O_TYPE_GROUP) {
            return new Group(file, memberName, this);
        }
        if (type != HDF5Constants.H5O_TYPE_DATASET) {
            return null;
        }
        long did = H5.H5Dopen(gid, memberName, HDF5Constants.H5P_DEFAULT);
        long tid = H5.H5Dget_type(did);
        boolean compound = H5.H5Tget_class(tid) == HDF5Constants.H5T_COMPOUND;
        H5.H5Tclose(tid);
        H5.H5Dclose(did);
        return compound ? new H5CompoundDS(file, memberName, this) : new H5ScalarDS(file, memberName, this);
    }
}
