/*
 * Callback contract: implementers receive MessageEvent objects through messageEventFired.
 */
package com.zalrito.common.util.client.events.message;

import java.util.EventListener;

public interface MessageEventListener extends EventListener {

    public void messageEventFired(MessageEvent messageEvent);

}
