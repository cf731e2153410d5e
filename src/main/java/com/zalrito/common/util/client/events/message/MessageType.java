/*
 * Categories that tag a MessageEvent, read back through getMessageType.
 */
package com.zalrito.common.util.client.events.message;

public enum MessageType {

    VIEW, ERROR, TEST_ADMIN_STATE, HARDWARE_ERROR, MOBILITY_EXCHANGE, FILE,
    SUBJECT, DATA_UPLOAD

}
