/*
 * Builds per-script coverage from profiler records: each record is filed under its script's URL
 * path in an ExecutionRanges, which keeps the raw records plus two lists of offset ranges,
 * executed and not executed. Each new record overrides the span it covers: a hit record is added
 * to executed and cut out of notExecuted, and a zero-hit record does the reverse, so the result
 * depends on the order records arrive. sortProfilerRecords reorders the records by start offset
 * and replays them to rebuild both lists. The static merge helpers collapse overlapping ranges for
 * reporting, and JAXB maps the class to XML by field.
 */
package com.zalrito.common.profile;

import cc.alcina.framework.common.client.util.Ax;
import cc.alcina.framework.common.client.util.IntPair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CoverageProfile {

    /**
     * Keyed by script URL path, or by the raw script path when it does not parse as a URL;
     * LinkedHashMap keeps first-seen order, which regenerateExecutationRanges preserves.
     */
    Map<String, ExecutionRanges> ranges;

    public CoverageProfile() {
        ranges = new LinkedHashMap<>();
    }

    /**
     * Sorts the caller's list in place and then hands it to mergeRanges0, which empties it, so a
     * caller that still needs its list passes a copy, as the getMerged methods do.
     */
    public static List<IntPair> mergeRanges(List<IntPair> ranges) {
        Collections.sort(ranges);
        return mergeRanges0(ranges);
    }

    /**
     * Takes the first pair, absorbs by union every later pair it intersects, appends the result
     * and repeats until the input is empty, consuming the input list. A union can grow a pair
     * until it reaches one already emitted, so when any union happened the output is merged again,
     * and the recursion ends on a pass with no unions. Example with unsorted input
     * [0,5],[10,15],[4,12]: [0,5] absorbs [4,12] to give [0,12], [10,15] is emitted on its own,
     * and the next pass joins them into [0,15].
     */
    public static List<IntPair> mergeRanges0(List<IntPair> ranges) {
        List<IntPair> merged = new ArrayList<>();
        boolean union = false;
        while (true) {
            if (ranges.isEmpty()) {
                if (union) {
                    merged = mergeRanges0(merged);
                }
                return merged;
            }
            IntPair curr = ranges.remove(0);
            ListIterator<IntPair> iter = ranges.listIterator();
            while (iter.hasNext()) {
                IntPair next = iter.next();
                if (curr.intersectsWith(next)) {
                    union = true;
                    curr = curr.union(next);
                    iter.remove();
                }
            }
            merged.add(curr);
        }
    }

    /**
     * The key is the URL path, so a URL whose path is /js/a.js is filed under /js/a.js, and the
     * same path from different hosts shares one entry; a script path that does not parse is logged
     * and used whole. A new ExecutionRanges takes the key as its url.
     */
    public void add(ProfilerRecord record) {
        String rangeKey = record.scriptPath;
        try {
            URL scriptUrl = new URL(record.scriptPath);
            rangeKey = scriptUrl.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ranges.computeIfAbsent(rangeKey, ExecutionRanges::new).add(record);
    }

    /**
     * Range calculation depends on arrival order, so replaying the records in start order ties the
     * outcome to their offsets instead. Records with equal starts keep their relative order
     * because List.sort is stable.
     */
    public void sortProfilerRecords() {
        ProfileRecordRangeStartComparator comparator = new ProfileRecordRangeStartComparator();
        ranges.entrySet().stream().forEach(er -> er.getValue().records.sort(comparator));
        regenerateExecutationRanges();
    }

    /**
     * Returns the live map, not a copy; regenerateExecutationRanges replaces the field, so a map
     * obtained before that call no longer reflects later changes.
     */
    public Map<String, ExecutionRanges> getRanges() {
        return ranges;
    }

    /**
     * Replays every stored record into fresh ExecutionRanges under the same keys and in the same
     * order, rebuilding executed and notExecuted from the records alone; an entry with no records
     * is not recreated.
     */
    public void regenerateExecutationRanges() {
        Map<String, ExecutionRanges> newExecutionRanges = new LinkedHashMap<String, CoverageProfile.ExecutionRanges>();
        for (String key : ranges.keySet()) {
            for (ProfilerRecord record : ranges.get(key).records) {
                newExecutionRanges.computeIfAbsent(key, ExecutionRanges::new).add(record);
            }
        }
        ranges = newExecutionRanges;
    }

    /**
     * Orders records by start offset only; as an inner class it needs a CoverageProfile instance
     * to be created.
     */
    public class ProfileRecordRangeStartComparator implements Comparator<ProfilerRecord> {
        @Override
        public int compare(ProfilerRecord o1, ProfilerRecord o2) {
            return Integer.compare(o1.start, o2.start);
        }
    }

    /**
     * Coverage state for one script: records holds each distinct record once, while executed and
     * notExecuted hold unmerged offset pairs that may overlap within a list and are reshaped by
     * every added record.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    static class ExecutionRanges {

        List<IntPair> executed;

        List<IntPair> notExecuted;

        List<ProfilerRecord> records;

        String url;

        ExecutionRanges() {
            executed = new ArrayList<>();
            notExecuted = new ArrayList<>();
            records = new ArrayList<>();
        }

        ExecutionRanges(String url) {
            this();
            this.url = url;
        }

        /**
         * A record equal to one already held is ignored, so re-adding records does not cut the
         * range lists a second time.
         */
        void add(ProfilerRecord record) {
            if (records.contains(record)) {
                return;
            }
            records.add(record);
            calculateRangesWithNewRecord(record);
        }

        /**
         * A zero hit count marks the span as not executed, and any other count marks it as
         * executed. The span joins its own list unless a pair there already contains it under
         * containsExEnd, and it is always cut out of the opposite list. Example: executed [0,100]
         * followed by a zero-hit block [20,30] leaves executed [0,20],[30,100] and notExecuted
         * [20,30].
         */
        void calculateRangesWithNewRecord(ProfilerRecord record) {
            if (record.hitCount == 0) {
                Optional<IntPair> least = findLeastContained(notExecuted, record.start, record.end, true);
                IntPair newRange = new IntPair(record.start, record.end);
                if (least.isEmpty()) {
                    notExecuted.add(newRange);
                }
                executed = spliceRanges(newRange, executed);
            } else {
                Optional<IntPair> least = findLeastContained(executed, record.start, record.end, true);
                IntPair newRange = new IntPair(record.start, record.end);
                if (least.isEmpty()) {
                    executed.add(newRange);
                }
                notExecuted = spliceRanges(newRange, notExecuted);
            }
        }

        /**
         * Returns the shortest pair containing start..end, testing with containsExEnd when strict
         * and with contains otherwise, or empty when no pair contains it.
         */
        private Optional<IntPair> findLeastContained(List<IntPair> pairs, int start, int end, boolean strict) {
            IntPair test = new IntPair(start, end);
            Optional<IntPair> least = pairs.stream().filter(p -> {
                if (strict) {
                    return p.containsExEnd(test);
                }
                return p.contains(test);
            }).min(Comparator.comparing(IntPair::length));
            return least;
        }

        /**
         * Merges copies of each pair, so executed is left untouched by mergeRanges, which sorts
         * and empties its input.
         */
        public List<IntPair> getMergedExecutedRanges() {
            List<IntPair> executedCopy = executed.stream().map(IntPair::copy).collect(Collectors.toList());
            return mergeRanges(executedCopy);
        }

        public List<IntPair> getMergedNotExecutedRanges() {
            List<IntPair> copy = notExecuted.stream().map(IntPair::copy).collect(Collectors.toList());
            return mergeRanges(copy);
        }

        /**
         * Builds a new list with newRange's span removed from every pair: pairs that miss it are
         * kept as they are, and pairs it wholly covers are dropped.
         */
        List<IntPair> spliceRanges(IntPair newRange, List<IntPair> ranges) {
            List<IntPair> updated = new ArrayList<>();
            for (IntPair ex : ranges) {
                IntPair.IntPairRelation relation = ex.compareBounds(newRange);
                if (relation.equals(IntPair.IntPairRelation.NO_INTERSECTION)) {
                    updated.add(ex);
                    continue;
                }
                if (relation.equals(IntPair.IntPairRelation.CONTAINED_BY_ALL)) {
                    // wholly covered by the new range, so dropped
                } else if (relation.equals(IntPair.IntPairRelation.CONTAINS_ALL)) {
                    // Shared start: keep only the tail.
                    if (ex.i1 == newRange.i1) {
                        updated.add(new IntPair(newRange.i2, ex.i2));
                        continue;
                    }
                    // Shared end: keep only the head.
                    if (ex.i2 == newRange.i2) {
                        updated.add(new IntPair(ex.i1, newRange.i1));
                        continue;
                    }
                    // Strictly inside, so split into head and tail; for example [0,100] minus
                    // [20,30] gives [0,20] and [30,100].
                    updated.add(new IntPair(ex.i1, newRange.i1));
                    updated.add(new IntPair(newRange.i2, ex.i2));
                } else if (relation.equals(IntPair.IntPairRelation.CONTAINS_END)) {
                    // Keeps the part of ex past the new range's end.
                    updated.add(new IntPair(newRange.i2, ex.i2));
                } else {
                    // Any other overlap keeps the part of ex before the new range's start.
                    updated.add(new IntPair(ex.i1, newRange.i1));
                }
            }
            return updated;
        }
    }

    /**
     * One profiler range for a script or method, with start and end as offsets; a hitCount of zero
     * means not executed. The no-argument constructor lets JAXB create instances when reading XML.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ProfilerRecord {

        public ProfilerRecord() {
        }

        public ProfilerRecord(String scriptPath, String methodName, int start, int end, int hitCount,
                boolean isBlockCoverage) {
            this.scriptPath = scriptPath;
            this.methodName = methodName;
            this.start = start;
            this.end = end;
            this.hitCount = hitCount;
            this.isBlockCoverage = isBlockCoverage;
        }

        String scriptPath;

        String methodName;

        int start;

        int end;

        int hitCount;

        boolean isBlockCoverage;

        @Override
        public String toString() {
            return Ax.format("range: [%s, %s] isBlock: %s, hc: %s", start, end, isBlockCoverage, hitCount);
        }

        /**
         * Compares all six fields, so ExecutionRanges.add treats the same span with a different
         * hit count or block flag as a distinct record.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ProfilerRecord other = (ProfilerRecord) obj;
            if (end != other.end || hitCount != other.hitCount || !Objects.equals(methodName, other.methodName)
                    || start != other.start || !Objects.equals(scriptPath, other.scriptPath)
                    || isBlockCoverage != other.isBlockCoverage) {
                return false;
            }
            return true;
        }

        /**
         * Hashes five fields and leaves out isBlockCoverage; records that are equal still hash
         * alike because they agree on those five.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Objects.hash(end, hitCount, methodName, start, scriptPath);
            return result;
        }
    }
}
