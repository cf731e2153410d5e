/*
 * Names three kinds of recording duration; no behavior is attached here.
 */
package com.zalrito.common.device;

public enum RecordDurationType {
	FIXED, 
	INDETERMINATE,
	EXTERNAL_SYNC
}
