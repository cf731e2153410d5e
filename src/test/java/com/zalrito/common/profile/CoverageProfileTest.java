package com.zalrito.common.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.alcina.framework.common.client.util.IntPair;
import com.zalrito.common.profile.CoverageProfile.ProfilerRecord;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoverageProfileTest {

	private static final String APP = "http://127.0.0.1:8000/js/app.js";
	private static final String LIB = "http://127.0.0.1:8000/js/lib.js";
	/**
	 * Fixed absolute folder shared by every export; clearReports deletes it whole, the folder
	 * included, before each test.
	 */
	private static final File REPORTS = new File("/tmp/apdm/code_coverage");

	/**
	 * Renders each pair as "start-end" so a whole list of ranges compares in one assertion.
	 */
	private static List<String> ranges(List<IntPair> pairs) {
		return pairs.stream().map(p -> p.i1 + "-" + p.i2).collect(Collectors.toList());
	}

	/** The lines of the one report in the folder whose name starts with the prefix. */
	private static List<String> report(String folder, String prefix) throws Exception {
		// Folder "" lists REPORTS itself rather than a subfolder.
		File[] files = new File(REPORTS, folder).listFiles((d, name) -> name.startsWith(prefix));
		// The prefix doubles as the failure message; a second match, such as a leftover report,
		// fails here.
		assertEquals(1, files.length, prefix);
		return Files.readAllLines(files[0].toPath());
	}

	/**
	 * Adds records in the order given, so a record passed twice is offered to add twice.
	 */
	private static CoverageProfile profile(ProfilerRecord... records) {
		CoverageProfile profile = new CoverageProfile();
		Arrays.stream(records).forEach(profile::add);
		return profile;
	}

	@BeforeEach
	void clearReports() throws Exception {
		if (REPORTS.exists()) {
			// Reverse order visits children before their parent folders, since File.delete only
			// removes empty folders; REPORTS itself is deleted last.
			Files.walk(REPORTS.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
					.forEach(File::delete);
		}
	}

	@Test
	void recordsWithAndWithoutHitsBecomeRanges() {
		ProfilerRecord main = new ProfilerRecord(APP, "main", 0, 50, 1, false);
		// main is added twice, and the two-record count below shows the repeat is not stored
		// again. The zero-hit block 10-20 is carved out of main's executed 0-50, leaving 0-10 and
		// 20-50.
		CoverageProfile profile = profile(main, new ProfilerRecord(APP, "main", 10, 20, 0, true), main);
		// Scripts are keyed by URL path, without scheme, host and port.
		CoverageProfile.ExecutionRanges app = profile.getRanges().get("/js/app.js");
		assertEquals(2, app.records.size());
		assertEquals(List.of("0-10", "20-50"), ranges(app.getMergedExecutedRanges()));
		assertEquals(List.of("10-20"), ranges(app.getMergedNotExecutedRanges()));

		// a later hit on a span carves it out of the not-executed ranges again
		profile.add(new ProfilerRecord(APP, "main", 10, 20, 3, true));
		// app was fetched before this add and still shows its effect, so the profile updates the
		// same ExecutionRanges object in place.
		assertEquals(List.of(), ranges(app.getMergedNotExecutedRanges()));
		assertEquals(List.of("0-50"), ranges(app.getMergedExecutedRanges()));

		// a span with no hits at the start of an executed range leaves the tail from its end
		app = profile(main, new ProfilerRecord(APP, "main", 0, 20, 0, true)).getRanges().get("/js/app.js");
		assertEquals(List.of("20-50"), ranges(app.getMergedExecutedRanges()));
	}

	@Test
	void mergesOverlappingRanges() {
		List<IntPair> pairs = new ArrayList<>(List.of(new IntPair(30, 40), new IntPair(5, 20), new IntPair(0, 10),
				new IntPair(18, 31), new IntPair(60, 70)));
		// The input is unsorted. Ordered by start, 0-10, 5-20, 18-31 and 30-40 each overlap the
		// next and chain into 0-40, while 60-70 touches none of them and stays apart.
		assertEquals(List.of("0-40", "60-70"), ranges(CoverageProfile.mergeRanges(pairs)));
	}

	@Test
	void blackAndWhiteLists() {
		List<Pattern> black = List.of(Pattern.compile(".*/lib/.*"));
		List<Pattern> white = List.of(Pattern.compile(".*/lib/keep\\.js"));
		assertFalse(CoverageProfileCollection.checkScriptAgainstBlackAndWhitelist(" ", black, white));
		assertFalse(CoverageProfileCollection.checkScriptAgainstBlackAndWhitelist("/js/lib/drop.js", black, white));
		// keep.js also matches the blacklist, but the whitelist overrides it.
		assertTrue(CoverageProfileCollection.checkScriptAgainstBlackAndWhitelist("/js/lib/keep.js", black, white));
		assertTrue(CoverageProfileCollection.checkScriptAgainstBlackAndWhitelist("/js/app.js", black, white));
	}

	@Test
	void collectionTotalsProfilesAndWritesReports() throws Exception {
		CoverageProfileCollection collection = new CoverageProfileCollection();
		collection.add("TestA", profile(new ProfilerRecord(APP, "main", 0, 50, 2, false),
				new ProfilerRecord(LIB, "helper", 0, 10, 1, false)));
		collection.add("TestB", profile(new ProfilerRecord(APP, "main", 40, 80, 3, false),
				new ProfilerRecord(APP, "", 90, 95, 1, true)));
		// The total unites both tests' records: 0-50 and 40-80 overlap into 0-80, and the nameless
		// block at 90-95 stays separate.
		assertEquals(List.of("0-80", "90-95"), ranges(collection.getTotalCoverageForScript("/js/app.js")));
		// A script with no records gives a single 0-0 range, not an empty list.
		assertEquals(List.of("0-0"), ranges(collection.getTotalCoverageForScript("/js/none.js")));

		List<Pattern> none = List.of();
		// Empty pattern lists filter nothing; each test gets its own file, and TestA's rows keep
		// the order its records were added in.
		collection.testRecordsToCsv(none, none);
		assertEquals(List.of("scriptName,methodName,isBlock,count,start,end", "/js/app.js,main,false,2,0,50",
				"/js/lib.js,helper,false,1,0,10"), report("records", "coverage-records-TestA-"));
		collection.testMergedRangesToCsv(List.of(Pattern.compile(".*lib.*")), none);
		assertEquals(List.of("scriptName,start,end", "/js/app.js,40,80", "/js/app.js,90,95"),
				report("merged", "coverage-merged-TestB-"));
		collection.testTotalMergedScriptRangesToCsv(none, none);
		// span is end minus start: 80 - 0 = 80 and 95 - 90 = 5. The file name turns the slashes of
		// the script path into underscores.
		assertEquals(List.of("url,start,end,span", "/js/app.js,0,80,80", "/js/app.js,90,95,5"),
				report("script_ranges", "script-calculated-ranges_js_app.js-"));
		collection.functionCallCountToCSV();
		// Hit counts are summed across tests and keyed by full URL plus method name, so main has 2
		// + 3 = 5. The nameless 90-95 block gets no row.
		assertEquals(List.of("function,hit count", APP + ".main,5", LIB + ".helper,1"),
				report("", "function-hit-counts-"));

		// the server has app.js (100 bytes) but not lib.js
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
		// The HttpServer answers lib.js, which has no context, with 404, so that script's size
		// cannot be fetched.
		server.createContext("/js/app.js", exchange -> {
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write(new byte[100]);
			exchange.close();
		});
		server.start();
		try {
			// Fetches each script's size from its record URL, so this call must run while the
			// server is up. finally stops the server even if the export throws, which frees port
			// 8000.
			collection.totalCoverageToCsv(none, none);
		} finally {
			server.stop(0);
		}
		// app.js has 80 + 5 = 85 covered bytes of 100, giving 85.0 percent. lib.js shows its 10
		// covered bytes but N/A for size and percent, and the Total row leaves those 10 bytes out.
		assertEquals(List.of("url,file bytes,covered bytes,percent covered", "/js/app.js,100,85,85.0",
				"/js/lib.js,N/A,10,N/A", "Total,100,85,85.0"), report("", "coverage-total-"));
	}
}
