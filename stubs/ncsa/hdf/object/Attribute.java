/*
 * Stand-in for ncsa.hdf.object.Attribute: the name, shape and value of an attribute, read
 * by HObject.getMetadata and written by HObject.writeMetadata.
 */
package ncsa.hdf.object;

import java.lang.reflect.Array;
import java.util.StringJoiner;

public class Attribute {

    private final String name;
    private final long[] dims;
    private Object value;

    /**
     * The type is dropped here, unlike the library's Attribute, which keeps it.
     */
    public Attribute(String name, Datatype type, long[] dims) {
        this.name = name;
        this.dims = dims;
    }

    public String getName() {
        return name;
    }

    public long[] getDims() {
        return dims;
    }

    public int getRank() {
        return dims.length;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The values joined by the delimiter. */
    public String toString(String delimiter) {
        StringJoiner joiner = new StringJoiner(delimiter);
        for (int i = 0; i < Array.getLength(value); i++) {
            joiner.add(String.valueOf(Array.get(value, i)));
        }
        return joiner.toString();
    }
}
