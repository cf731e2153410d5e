/*
 * Handles each dispatched message event by printing it to standard output, using the event's
 * string form.
 */
package com.zalrito.common.util.client.events.message;

public class MessageDispatcherMXImpl extends MessageDispatcher {

    public MessageDispatcherMXImpl() {
        super();
    }

    @Override
    public void dispatchMessageEvent(final MessageEvent evt) {
        System.out.println(evt);
    }

}
