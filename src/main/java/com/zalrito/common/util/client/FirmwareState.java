/*
 * Keeps one process-wide firmware and bootloader status in static state, so any caller can read or
 * replace it without holding an instance.
 */
package com.zalrito.common.util.client;

public class FirmwareState {

    public enum State {
        UNKNOWN, UP_TO_DATE, FIRMWARE_NEEDS_UPDATE,BOOTLOADER_NEEDS_UPDATE,FIRMWARE_AND_BOOTLOADER_NEEDS_UPDATE,CALIBRATION_MISMATCH;
    }

    /**
     * Starts as UNKNOWN and is shared by all callers; getFirmwareState returns whatever was last
     * set.
     */
    private static State firmwareState = State.UNKNOWN;

    /**
     * @return the firmwareState
     */
    public static State getFirmwareState() {
        return firmwareState;
    }

    /**
     * @param firmwareState the firmwareState to set
     */
    public static void setFirmwareState(State firmwareState) {
        FirmwareState.firmwareState = firmwareState;
    }

}
