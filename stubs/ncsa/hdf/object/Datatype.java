/*
 * Stand-in for ncsa.hdf.object.Datatype: an HDF5 type. The callers only make string types for
 * attributes, whose size HObject.writeMetadata takes from the value written.
 */
package ncsa.hdf.object;

public class Datatype {

    public static final int CLASS_STRING = 3;
    public static final int NATIVE = -1;

    /**
     * All four arguments are ignored, unlike the library's Datatype, which keeps them.
     */
    public Datatype(int tclass, int tsize, int torder, int tsign) {
    }
}
