package com.zalrito.common.util;

/**
 * Utilities to interact with APDM files
 */
public class ApdmFileUtil {

	/**
	 * Get the case id number based on the hardware id, if any.
	 *
	 * @param caseId
	 * @return the case number or null if none found.
	 */
	public static Integer getCaseIdNumber(String caseId) {
		Integer caseIdNumber = null;
		// Tries each suffix from the longest down, so "ABC0123" yields 123; leading zeros are
		// dropped. A null caseId throws, and an empty one returns null.
		for (int i = 0; i < caseId.length(); i++) {
			try {
				caseIdNumber = Integer.valueOf(caseId.substring(i));
				// A suffix such as "-5" parses as negative and is skipped in favour of the shorter
				// "5".
				if (caseIdNumber >= 0) {
					break;
				}
			} catch (NumberFormatException nfe) {
				continue;
			}
		}
		return caseIdNumber;
	}

}
