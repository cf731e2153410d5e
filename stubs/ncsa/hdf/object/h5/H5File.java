/*
 * Stand-in for ncsa.hdf.object.h5.H5File: opens or creates an HDF5 file through Debian's HDF5
 * Java binding (hdf.hdf5lib.H5) and gives its tree of groups and datasets.
 */
package ncsa.hdf.object.h5;

import hdf.hdf5lib.H5;
import hdf.hdf5lib.HDF5Constants;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

public class H5File extends FileFormat {

    private final int mode;
    private int fid = -1;
    private DefaultMutableTreeNode rootNode;

    public H5File(String path, int mode) {
        super(path);
        this.mode = mode;
    }

    /** Opens the file (creating it in CREATE mode) and returns its id, 0 or more. */
    public int open() throws Exception {
        long fapl = H5.H5Pcreate(HDF5Constants.H5P_FILE_ACCESS);
        // closing the file closes whatever is still open in it
        H5.H5Pset_fclose_degree(fapl, HDF5Constants.H5F_CLOSE_STRONG);
        try {
            long id = mode == CREATE
                    ? H5.H5Fcreate(getPath(), HDF5Constants.H5F_ACC_TRUNC, HDF5Constants.H5P_DEFAULT, fapl)
                    : H5.H5Fopen(getPath(), mode == READ ? HDF5Constants.H5F_ACC_RDONLY : HDF5Constants.H5F_ACC_RDWR,
                            fapl);
            fid = ncsa.hdf.hdf5lib.H5.handle(id);
        } finally {
            H5.H5Pclose(fapl);
        }
        // The root node gets no child nodes here, unlike the library's H5File, whose tree holds
        // every group and dataset.
        rootNode = new DefaultMutableTreeNode(new Group(this, "/", null));
        return fid;
    }

    public int getFID() {
        return fid;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    /** The object at the path from the root, or null. */
    public HObject get(String path) {
        HObject object = (HObject) rootNode.getUserObject();
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            if (!(object instanceof Group)) {
                return null;
            }
            object = ((Group) object).getMemberList().stream().filter(m -> m.getName().equals(name)).findFirst()
                    .orElse(null);
        }
        return object;
    }

    /** Creates a group; with no parent the name is a path from the root. */
    public Group createGroup(String name, Group parent) {
        String path = parent == null ? name : parent.getFullName() + "/" + name;
        long fileId = ncsa.hdf.hdf5lib.H5.id(fid);
        H5.H5Gclose(H5.H5Gcreate(fileId, path, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT,
                HDF5Constants.H5P_DEFAULT));
        return (Group) get(path);
    }

    public Datatype createDatatype(int tclass, int tsize, int torder, int tsign) {
        return new H5Datatype(tclass, tsize, torder, tsign);
    }

    public void close() throws HDF5Exception {
        try {
            H5.H5Fclose(ncsa.hdf.hdf5lib.H5.id(fid));
        } catch (RuntimeException e) {
            throw new HDF5Exception("Failed to close " + getPath(), e);
        }
    }
}
