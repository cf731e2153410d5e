/*
 * Checks that record modes are looked up by their display strings and that case ID numbers are
 * read from case IDs, including what unmatched input gives.
 */
package com.zalrito.common.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalrito.common.util.ApdmFileUtil;

import org.junit.jupiter.api.Test;

class RecordModeTest {

	@Test
	void recordModesFromTheirDisplayStrings() {
		// Each mode must come back from the string at the same index in the parallel arrays.
		for (int i = 0; i < RecordMode.recordModes.length; i++) {
			assertEquals(RecordMode.recordModes[i], RecordMode.getRecordModeFromString(RecordMode.recordModeStrings[i]));
		}
		assertEquals(RecordMode.LOGGING, RecordMode.getRecordModeFromString("Low Power Logging"));
		// The lookup is case-sensitive. Lowercase text, like null, falls back to WIRELESS_SYNC.
		assertEquals(RecordMode.WIRELESS_SYNC, RecordMode.getRecordModeFromString("low power logging"));
		assertEquals(RecordMode.WIRELESS_SYNC, RecordMode.getRecordModeFromString(null));
	}

	@Test
	void caseIdNumbers() {
		// Leading zeros are dropped, so 0123 gives 123. A name with no digits gives null, and a
		// button transition reads its case ID number the same way.
		assertEquals(123, ApdmFileUtil.getCaseIdNumber("ABC0123"));
		assertEquals(101, ApdmFileUtil.getCaseIdNumber("SI-000101"));
		assertEquals(5, ApdmFileUtil.getCaseIdNumber("SI-5"));
		assertNull(ApdmFileUtil.getCaseIdNumber("Lumbar"));
		assertEquals(202, new ButtonTransition("SI-000202", "Start", 0, "walk").getCaseIdNumber());
	}
}
