/*
 * Gathers CoverageProfiles by test class and, as each one is added, appends its per-script merged
 * executed ranges to a shared map keyed by script url, so coverage can be totalled across tests.
 * The report methods write CSV files under a fixed temporary directory, with a Date timestamp in
 * each file name, and filter scripts through checkScriptAgainstBlackAndWhitelist. The aggregate
 * map is filled only in add, so the script totals do not reflect a profile changed after it was
 * added, for example by sortProfilerRecords. totalCoverageToCsv also fetches each script over HTTP
 * from a local server to learn its size.
 */
package com.zalrito.common.profile;

import cc.alcina.framework.common.client.util.Ax;
import cc.alcina.framework.common.client.util.IntPair;
import cc.alcina.framework.entity.util.Csv;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CoverageProfileCollection {

    public Map<String, CoverageProfile> coverageProfiles = new LinkedHashMap<>();

    /**
     * For each script url, the merged executed ranges of every added profile, concatenated; pairs
     * from different profiles may overlap until getTotalCoverageForScript merges them.
     */
    private Map<String, List<IntPair>> scriptCoverageRanges = new LinkedHashMap<>();

    public CoverageProfileCollection() {
    }

    /**
     * The first profile with ranges for a url stores the fresh list returned by
     * getMergedExecutedRanges, and later profiles extend that list with addAll.
     */
    public void add(String testClass, CoverageProfile coverageProfile) {
        coverageProfiles.put(testClass, coverageProfile);
        Map<String, CoverageProfile.ExecutionRanges> executionRanges = coverageProfile.getRanges();
        executionRanges.entrySet().stream().forEach(r -> {
            if (scriptCoverageRanges.containsKey(r.getValue().url)) {
                scriptCoverageRanges.get(r.getValue().url).addAll(r.getValue().getMergedExecutedRanges());
            } else {
                scriptCoverageRanges.put(r.getValue().url, r.getValue().getMergedExecutedRanges());
            }
        });
    }

    /**
     * An unknown url yields a single (0,0) pair rather than an empty list.
     */
    public List<IntPair> getTotalCoverageForScript(String url) {
        if (!scriptCoverageRanges.containsKey(url)) {
            List<IntPair> empty = new ArrayList<>();
            empty.add(new IntPair(0, 0));
            return empty;
        }
        // merging consumes its input, so work on a copy
        return CoverageProfile.mergeRanges(new ArrayList<>(scriptCoverageRanges.get(url)));
    }

    /**
     * Writes one CSV per test class, with a row for each merged executed range of each script in
     * that profile; ranges are not combined across profiles here. Every script key is printed,
     * even for scripts the filter then excludes, because the check runs per range inside the loop.
     */
    public void testMergedRangesToCsv(List<Pattern> blacklistRegexs, List<Pattern> whitelistRegexs) {
        File dir = new File("/tmp/apdm/code_coverage/merged");
        dir.mkdirs();
        coverageProfiles.entrySet().stream().forEach(cp -> {
            Csv csvMerged = new Csv("scriptName,start,end");
            cp.getValue().getRanges().entrySet().stream().forEach(sr -> {
                System.out.println(sr.getKey());
                sr.getValue().getMergedExecutedRanges().stream().forEach(range -> {
                    if (!checkScriptAgainstBlackAndWhitelist(sr.getKey(), blacklistRegexs, whitelistRegexs)) {
                        return;
                    }
                    Csv.Row row = csvMerged.addRow();
                    row.set("scriptName", sr.getKey());
                    row.set("start", range.i1);
                    row.set("end", range.i2);
                });
            });
            csvMerged.write(Ax.format("/tmp/apdm/code_coverage/merged/coverage-merged-%s-%s.csv", cp.getKey(),
                    new Date().toString()));
        });
    }

    /**
     * Writes one CSV for each script that passes the filter, listing its ranges merged across all
     * profiles, with span equal to end minus start. Slashes in the url become underscores in the
     * file name, so /js/a.js gives script-calculated-ranges_js_a.js followed by the timestamp.
     */
    public void testTotalMergedScriptRangesToCsv(List<Pattern> blacklistRegexs, List<Pattern> whitelistRegexs) {
        File dir = new File("/tmp/apdm/code_coverage/script_ranges");
        dir.mkdirs();
        for (Map.Entry<String, List<IntPair>> sc : scriptCoverageRanges.entrySet()) {
            if (!checkScriptAgainstBlackAndWhitelist(sc.getKey(), blacklistRegexs, whitelistRegexs)) {
                continue;
            }
            Csv csvRanges = new Csv("url,start,end,span");
            List<IntPair> merged = getTotalCoverageForScript(sc.getKey());
            merged.stream().forEach(intPair -> {
                Csv.Row row = csvRanges.addRow();
                row.set("url", sc.getKey());
                row.set("start", intPair.i1);
                row.set("end", intPair.i2);
                row.set("span", intPair.i2 - intPair.i1);
            });
            String name = sc.getKey().replace('/', '_');
            csvRanges.write(Ax.format("/tmp/apdm/code_coverage/script_ranges/script-calculated-ranges%s-%s.csv", name,
                    new Date().toString()));
        }
    }

    /**
     * Writes each profile's raw records for scripts that pass the filter, in list order: arrival
     * order, or start order after sortProfilerRecords.
     */
    public void testRecordsToCsv(List<Pattern> blacklistRegexs, List<Pattern> whitelistRegexs) {
        File dir = new File("/tmp/apdm/code_coverage/records");
        dir.mkdirs();
        coverageProfiles.entrySet().stream().forEach(cp -> {
            Csv csv = new Csv("scriptName,methodName,isBlock,count,start,end");
            cp.getValue().getRanges().entrySet().stream()
                    .forEach(scriptRange -> scriptRange.getValue().records.forEach(record -> {
                        if (!checkScriptAgainstBlackAndWhitelist(scriptRange.getKey(), blacklistRegexs,
                                whitelistRegexs)) {
                            return;
                        }
                        Csv.Row row = csv.addRow();
                        row.set("scriptName", scriptRange.getKey());
                        row.set("methodName", record.methodName);
                        row.set("isBlock", record.isBlockCoverage);
                        row.set("count", record.hitCount);
                        row.set("start", record.start);
                        row.set("end", record.end);
                    }));
            csv.write(Ax.format("/tmp/apdm/code_coverage/records/coverage-records-%s-%s.csv", cp.getKey(),
                    new Date().toString()));
        });
    }

    /**
     * Writes one row per filtered script in sorted url order, then a Total row. Covered bytes is
     * the summed length of the script's ranges merged across profiles, and file bytes comes from
     * downloading the script, so each url must be a path the local server can serve.
     */
    public void totalCoverageToCsv(List<Pattern> blacklistRegexs, List<Pattern> whitelistRegexs) {
        Csv csvTotal = new Csv("url,file bytes,covered bytes,percent covered");
        int totalScriptBytes = 0;
        int totalCoveredBytes = 0;
        List<String> scriptCoverageKeys = new ArrayList<>();
        scriptCoverageKeys.addAll(scriptCoverageRanges.keySet());
        Collections.sort(scriptCoverageKeys);
        for (String key : scriptCoverageKeys) {
            if (!checkScriptAgainstBlackAndWhitelist(key, blacklistRegexs, whitelistRegexs)) {
                continue;
            }
            Csv.Row row = csvTotal.addRow();
            List<IntPair> merged = getTotalCoverageForScript(key);
            Integer numCoveredBytes = merged.stream().map(IntPair::length).reduce(0, Integer::sum);
            row.set("url", key);
            row.set("covered bytes", numCoveredBytes);
            try {
                // Keys are URL paths from CoverageProfile.add, so they are appended to the local
                // server base.
                URL jsFile = new URL("http://127.0.0.1:8000" + key);
                URLConnection connection = jsFile.openConnection();
                InputStream is = connection.getInputStream();
                byte[] allBytes = is.readAllBytes();
                int jsLength = allBytes.length;
                is.close();
                row.set("file bytes", jsLength);
                row.set("covered bytes", numCoveredBytes);
                // For example, 300 covered bytes of a 1200-byte file gives 25.0.
                row.set("percent covered", numCoveredBytes / Integer.valueOf(jsLength).doubleValue() * 100);
                totalScriptBytes += jsLength;
                totalCoveredBytes += numCoveredBytes;
            } catch (Exception e) {
                e.printStackTrace();
                row.set("file bytes", "N/A");
                row.set("percent covered", "N/A");
            }
        }
        Csv.Row row = csvTotal.addRow();
        row.set("url", "Total");
        row.set("covered bytes", totalCoveredBytes);
        row.set("file bytes", totalScriptBytes);
        // When no script was downloaded, both totals are 0 and the double division yields NaN.
        row.set("percent covered", totalCoveredBytes / Integer.valueOf(totalScriptBytes).doubleValue() * 100);
        File dir = new File("/tmp/apdm/code_coverage");
        dir.mkdirs();
        csvTotal.write(Ax.format("/tmp/apdm/code_coverage/coverage-total-%s.csv", new Date().toString()));
    }

    /**
     * Sums hitCount per script path plus method name across every record of every profile, block
     * records included, and writes the sums sorted by name without applying any script filter. The
     * key uses the full scriptPath rather than the url path, so the same file under two hosts is
     * counted separately. Example: hit counts 2 and 3 for method init in a.js give a.js.init with
     * 5.
     */
    public void functionCallCountToCSV() {
        Map<String, Integer> callCountMap = new HashMap<>();
        coverageProfiles.entrySet().stream()
                .forEach(cp -> cp.getValue().ranges.values().stream().flatMap(er -> er.records.stream())
                        .forEach(pr -> {
                            // Records without a method name are skipped.
                            if (pr.methodName == null || pr.methodName.isEmpty()) {
                                return;
                            }
                            String funcName = pr.scriptPath + "." + pr.methodName;
                            if (callCountMap.containsKey(funcName)) {
                                callCountMap.put(funcName, callCountMap.get(funcName) + pr.hitCount);
                            } else {
                                callCountMap.put(funcName, pr.hitCount);
                            }
                        }));
        List<String> sortedKeys = new ArrayList<>();
        sortedKeys.addAll(callCountMap.keySet());
        Collections.sort(sortedKeys);
        Csv csvFunctionCalls = new Csv("function,hit count");
        for (String key : sortedKeys) {
            Csv.Row row = csvFunctionCalls.addRow();
            row.set("function", key);
            row.set("hit count", callCountMap.get(key));
        }
        File dir = new File("/tmp/apdm/code_coverage");
        dir.mkdirs();
        csvFunctionCalls.write(Ax.format("/tmp/apdm/code_coverage/function-hit-counts-%s.csv", new Date().toString()));
    }

    /**
     * A blank path is always excluded. A full match against any whitelist pattern includes the
     * script even when a blacklist pattern also matches; otherwise the script is included unless
     * some blacklist pattern fully matches, so with both lists empty every non-blank path passes.
     */
    public static boolean checkScriptAgainstBlackAndWhitelist(String scriptPath, List<Pattern> blacklistRegexs,
            List<Pattern> whitelistRegexs) {
        if (scriptPath.isBlank()) {
            return false;
        }
        if (whitelistRegexs.stream().anyMatch(w -> w.matcher(scriptPath).matches())) {
            return true;
        }
        return blacklistRegexs.stream().noneMatch(b -> b.matcher(scriptPath).matches());
    }
}
