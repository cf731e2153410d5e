/*
 * Lists the categories of messages; as a plain enum its constants carry no data, and ordinal() and
 * values() follow declaration order, so reordering changes them.
 */
package com.zalrito.common.util.events.message;

public enum MessageType
{
    VIEW,
    ERROR,
    TEST_ADMIN_STATE,
    HARDWARE_ERROR,
    MOBILITY_EXCHANGE,
    FILE,
    SUBJECT,
    DATA_UPLOAD,
    EXPORT,
    IMPORT_LOGGED,
    DEVICE_ALLOCATION_GROUP,
    DEVICE_ALLOCATION_GROUP_TABLE,
    VIRTUAL_TRIAL_UPLOAD_STATUS,
    SITE_USER_QUALIFICATON,
    TRIAL_OVERSIGHT_REPORT,
    PROJECT_DESIGN_SPECIFICATION,
    APPLICATION_STARTUP,
    TEST_DEFINITIONS,
    CONVERTIBLE_RECORDINGS_TABLE,
    CONVERTIBLE_RECORDING_TRIAL_CREATED
}
