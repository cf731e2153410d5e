/*
 * Holds a single process-wide MessageDispatcher: a concrete subclass is stored with
 * registerInstance, and callers fetch it with get() to pass MessageEvents to its
 * dispatchMessageEvent.
 */
package com.zalrito.common.util.client.events.message;

public abstract class MessageDispatcher {

    // Static Methods -----------------------------------------------------------

    public static void registerInstance(MessageDispatcher instance) {
        MessageDispatcher.instance = instance;
    }

    /**
     * Throws UnsupportedOperationException until registerInstance has stored a non-null
     * dispatcher.
     */
    public static synchronized MessageDispatcher get() {
        if (instance == null)
            throw new UnsupportedOperationException();
        return instance;
    }

    // Abstract Methods ---------------------------------------------------------

    public abstract void dispatchMessageEvent(MessageEvent event);

    // Private Data Members -----------------------------------------------------

    private static MessageDispatcher instance;

}
