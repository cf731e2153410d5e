/*
 * Stand-in for the alcina framework's IntPair: a range of ints from i1 to i2, as the coverage
 * profiles use it.
 */
package cc.alcina.framework.common.client.util;

public class IntPair implements Comparable<IntPair> {

    /** How a pair's bounds stand against another pair's. */
    public enum IntPairRelation {
        NO_INTERSECTION, CONTAINED_BY_ALL, CONTAINS_ALL, CONTAINS_START, CONTAINS_END
    }

    public int i1;

    public int i2;

    public IntPair(int i1, int i2) {
        this.i1 = i1;
        this.i2 = i2;
    }

    /** Ordered by start, then by end. */
    @Override
    public int compareTo(IntPair o) {
        return i1 != o.i1 ? Integer.compare(i1, o.i1) : Integer.compare(i2, o.i2);
    }

    public boolean intersectsWith(IntPair o) {
        return i1 <= o.i2 && o.i1 <= i2;
    }

    public IntPair union(IntPair o) {
        return new IntPair(Math.min(i1, o.i1), Math.max(i2, o.i2));
    }

    public boolean contains(IntPair o) {
        return i1 <= o.i1 && o.i2 <= i2;
    }

    /** Contains the other pair with this pair's end excluded. */
    public boolean containsExEnd(IntPair o) {
        return i1 <= o.i1 && o.i2 < i2;
    }

    public int length() {
        return i2 - i1;
    }

    public IntPair copy() {
        return new IntPair(i1, i2);
    }

    /**
     * This pair against o: wholly inside o, holding all of o, holding o's end only (o starts
     * before this pair), holding o's start only (o ends after this pair), or apart.
     */
    public IntPairRelation compareBounds(IntPair o) {
        if (!intersectsWith(o)) {
            return IntPairRelation.NO_INTERSECTION;
        }
        if (o.contains(this)) {
            return IntPairRelation.CONTAINED_BY_ALL;
        }
        if (contains(o)) {
            return IntPairRelation.CONTAINS_ALL;
        }
        return o.i1 < i1 ? IntPairRelation.CONTAINS_END : IntPairRelation.CONTAINS_START;
    }
}
