/*
 * Callback interface whose implementers receive a MessageEvent through messageEventFired.
 */
package com.zalrito.common.util.events.message;

import java.util.EventListener;

public interface MessageEventListener extends EventListener {

    public void messageEventFired(MessageEvent me);
}
