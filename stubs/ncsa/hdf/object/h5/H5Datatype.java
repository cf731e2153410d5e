/*
 * Stand-in for ncsa.hdf.object.h5.H5Datatype, the datatype that H5File.createDatatype makes.
 */
package ncsa.hdf.object.h5;

import ncsa.hdf.object.Datatype;

public class H5Datatype extends Datatype {

    public H5Datatype(int tclass, int tsize, int torder, int tsign) {
        super(tclass, tsize, torder, tsign);
    }
}
