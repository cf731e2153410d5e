/*
 * Defines five recording modes and gives each a display name, an info text and a troubleshooting
 * text. The recordModes and recordModeStrings arrays are parallel, with index i of one matching
 * index i of the other. getRecordModeFromString relies on that pairing to turn a display name back
 * into a constant. Unmatched input falls back to the first mode. No code here links the info and
 * troubleshooting texts to the enum values; they are plain string constants.
 */
package com.zalrito.common.device;

public enum RecordMode {
	/**
	 * Declaration order matches the recordModes array below, so each constant's ordinal() equals
	 * its index there; reordering one without the other breaks that correspondence.
	 */
	WIRELESS_SYNC, RAPID_STREAMING, MESH_SYNC, LOGGING, PASSIVE;
	
	/**
	 * Display names that getRecordModeFromString matches exactly, so editing one changes which
	 * incoming strings resolve to its mode.
	 */
	public static final String WIRELESS_SYNC_STRING = "Synchronized Streaming";
	public static final String RAPID_STREAMING_STRING = "Rapid Synchronized Streaming";
	public static final String MESH_SYNC_STRING = "Synchronized Logging";
	public static final String LOGGING_STRING = "Low Power Logging";
	public static final String PASSIVE_STRING = "Passive";
	/**
	 * Parallel to recordModeStrings: the lookup pairs the entries by index, so both arrays must
	 * list the modes in the same order.
	 */
	public static final RecordMode[] recordModes = new RecordMode[] {
		WIRELESS_SYNC, RAPID_STREAMING, MESH_SYNC, LOGGING, PASSIVE
	};
	/**
	 * Must be at least as long as recordModes, because the lookup loop is bounded by
	 * recordModes.length while it indexes this array; a shorter array here throws
	 * ArrayIndexOutOfBoundsException for any unmatched string.
	 */
	public static final String[] recordModeStrings = new String[] {
		WIRELESS_SYNC_STRING, RAPID_STREAMING_STRING, MESH_SYNC_STRING, LOGGING_STRING, PASSIVE_STRING
	};
	
	/**
	 * Each info text is a summary sentence, a blank line, then bullet lines made of a space and
	 * U+2022; the layout depends on the embedded \n breaks.
	 */
	public static final String WIRELESS_SYNC_INFO = "This recording mode enables you to stream data from multiple, synchronized sensors directly to your computer\n\n"
		+" \u2022 Data is buffered on the sensors, so no data is lost if there are temporary interruptions in the wireless signal\n"
		+" \u2022 After configuring, click on the \"Stream\" button to open the record dialog\n"
		+" \u2022 You can make multiple recordings during each streaming session\n"
		+" \u2022 You can save recordings in HDF format\n"
		+" \u2022 You can visualize the data as it is streaming";
	/**
	 * Same layout as the streaming text above; the extra concatenations only split long bullets
	 * across source lines and add no line breaks.
	 */
	public static final String RAPID_STREAMING_INFO = "This recording mode enables you to stream data from multiple, synchronized sensors directly to your computer\n\n"
		+" \u2022 This recording mode is similar to the standard streaming mode, except data is "
				+"not buffered on the sensors in order to minimize the latency of the streaming data\n"
		+" \u2022 If there are interruptions in the wireless signal, data will be lost from the stream, "
				+"but it can be recovered from the on-board flash memory by using the Import Manager after docking\n"
		+" \u2022 After configuring, click on the \"Stream\" button to open the record dialog\n"
		+" \u2022 You can make multiple recordings during each streaming session\n"
		+" \u2022 You can save recordings in HDF format\n"
		+" \u2022 You can visualize the data as it is streaming";
	/**
	 * Ends with a trailing \n, as LOGGING_INFO and PASSIVE_INFO below do not.
	 */
	public static final String MESH_SYNC_INFO = "In this recording mode, sensors log recorded data to their on-board flash memory.\n\n"
		+" \u2022 The sensors are synchronized wirelessly with each other while recording, so the individual recordings can be synchronized with each other after import\n"
		+" \u2022 Recording starts once the sensors are undocked, and stops when they are redocked\n"
		+" \u2022 The data can be imported after docking by using the Import Manager\n";
	public static final String LOGGING_INFO = "In this recording mode, sensors log recorded data to their on-board flash memory.\n\n"
		+" \u2022 Recording starts once the sensors are undocked, and stops when they are redocked\n"
		+" \u2022 The data can be imported after docking by using the Import Manager\n"
		+" \u2022 The sensor's radios are disabled to conserve power\n"
		+" \u2022 The sensors are not actively synchronized, "
			+"so the recordings are subject to clock drift and simultaneous recordings may be difficult to synchronize after import";
	public static final String PASSIVE_INFO = "In this recording mode, sensors log recorded data to their on-board flash memory.\n\n"
		+" \u2022 Only the accelerometer and gyroscope can be enabled\n"
		+" \u2022 Power usage is optimized in order to maximize runtime.\n"
		+" \u2022 Recording starts once the sensors are undocked, and stops when they are redocked\n"
		+" \u2022 The data can be imported after docking by using the Import Manager\n"
		+" \u2022 The sensor's radios are disabled to conserve power\n"
		+" \u2022 The sensors are not actively synchronized, "
			+"so the recordings are subject to clock drift and simultaneous recordings may be difficult to synchronize after import";
	
	/**
	 * Troubleshooting texts separate bullets with blank lines (\n\n) rather than single newlines,
	 * and name buttons by their quoted captions.
	 */
	public static final String WIRELESS_SYNC_TROUBLESHOOTING = " \u2022 When this configuration is active and the sensors are all undocked, "
			+"the access point(s) should be blinking green, indicating a good wireless signal\n\n"
			+" \u2022 If any access points are blinking red, make sure that the sensors listed above are undocked and powered on. "
			+"If they are not powered on, dock them and click the \"Re-apply\" button.\n\n"
			+" \u2022 If re-applying the stored configuration fails to resolve your issue, click on the"
			+" \"New\" button to create a new configuration\n\n"
			+" \u2022 If any access points are blinking red/green or blue/green, make sure none of the sensors are abstructed\n\n"
			+" \u2022 If you want to choose a different recording mode or to change which sensors to record from, "
			+"click on the \"New\" button to create a new configuration";
	/**
	 * Unlike the text above, the first bullet sets no undocked condition, and the re-apply
	 * fallback points to "Change" rather than "New".
	 */
	public static final String RAPID_STREAMING_TROUBLESHOOTING = " \u2022 When this configuration is active, the access point(s) should be blinking"
			+" green, indicating a good wireless signal\n\n"
			+" \u2022 If any access points are blinking red, make sure that the sensors listed above are undocked and powered on. "
			+"If they are not powered on, dock them and click the \"Re-apply\" button.\n\n"
			+" \u2022 If re-applying the stored configuration fails to resolve your issue, click on the"
			+" \"Change\" button to re-configure the system\n\n"
			+" \u2022 If any access points are blinking red/green or blue/green, make sure none of the sensors are abstructed\n\n"
			+" \u2022 If you want to choose a different recording mode or to change which sensors to record from, "
			+"click on the \"New\" button to create a new configuration";
	/**
	 * Describes the blue-then-green blink sequence that the other modes' texts do not mention.
	 */
	public static final String MESH_SYNC_TROUBLESHOOTING = " \u2022 Make sure that your sensors are undocked and powered on. "
			+"If they are not powered on, dock them and click the \"Re-apply\" button.\n\n"
			+" \u2022 Sensors will blink blue until they are synchronized with the rest of the sensors in the "
				+"\"Mesh\", after which they will blink green\n\n"
			+" \u2022 If you want to choose a different recording mode or to change which sensors to record from, "
			+"click on the \"New\" button to create a new configuration";
	/**
	 * Same wording as PASSIVE_TROUBLESHOOTING; they are separate constants, so editing one leaves
	 * the other unchanged.
	 */
	public static final String LOGGING_TROUBLESHOOTING = " \u2022 Make sure that your sensors are undocked and powered on. "
			+"If they are not powered on, dock them and click the \"Re-apply\" button.\n\n"
			+" \u2022 If you want to choose a different recording mode or to change which sensors to record from, "
			+"click on the \"New\" button to create a new configuration";
	public static final String PASSIVE_TROUBLESHOOTING = " \u2022 Make sure that your sensors are undocked and powered on. "
			+"If they are not powered on, dock them and click the \"Re-apply\" button.\n\n"
			+" \u2022 If you want to choose a different recording mode or to change which sensors to record from, "
			+"click on the \"New\" button to create a new configuration";
	
	/**
	 * Linear scan that calls equals on each array element rather than on the argument, so a null
	 * argument throws nothing and matches nothing. The match is exact and case-sensitive. For
	 * example, "Low Power Logging" matches at i=3 and returns LOGGING, while "low power logging"
	 * matches nothing and falls through.
	 */
	public static RecordMode getRecordModeFromString(String recordModeString) {
		for (int i=0; i<recordModes.length; i++) {
			if (recordModeStrings[i].equals(recordModeString)) {
				return recordModes[i];
			}
		}
		// Fallback for any miss is recordModes[0], which is WIRELESS_SYNC, so a caller cannot tell
		// an unknown string from a real match on "Synchronized Streaming".
		return recordModes[0];
	}
}
