package com.zalrito.common.util;

/**
 * Simple, static class to get/set the firmware state of a connected sensor in
 * order to make the connected firmware state accessible by all java
 * applications.
 */
public class FirmwareState {

	// Simple enum to convey the firmware state.
	public enum State {

		// Unknown.
		UNKNOWN,

		// The firmware on the sensor is the most up-to-date.
		UP_TO_DATE,

		// Only the firmware on the sensor needs to be updated.
		FIRMWARE_NEEDS_UPDATE,

		// Only the bootloader on the sensor needs to be updated.
		BOOTLOADER_NEEDS_UPDATE,

		// Both the firmware and the bootloader need to be updated.
		FIRMWARE_AND_BOOTLOADER_NEEDS_UPDATE,

		// The calibration doesn't match the connected hardware.
		CALIBRATION_MISMATCH;

	}

	// Stored connected firmware state.
	private static State firmwareState = State.UNKNOWN;

	/*
	 * Getter methods.
	 */

	/**
	 * @see firmwareState
	 */
	public static State getFirmwareState() {
		// Starts as UNKNOWN until a caller sets it; the field is static and unsynchronized, so one
		// value is shared by the whole JVM.
		return firmwareState;
	}

	/*
	 * Setter methods.
	 */

	/**
	 * @param firmwareState
	 * @see firmwareState
	 */
	public static void setFirmwareState(State firmwareState) {
		// Accepts null; callers reading the state should not assume it is non-null.
		FirmwareState.firmwareState = firmwareState;
	}

}
