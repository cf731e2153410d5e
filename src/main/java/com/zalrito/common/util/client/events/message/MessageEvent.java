/*
 * Carries a MessageType and an untyped payload, plus a growing list of the client ids the event
 * has been marked as sent to. setDispatchedToClient appends to that list and wasDispatchedToClient
 * searches it.
 */
package com.zalrito.common.util.client.events.message;

import com.zalrito.common.util.client.ClientInstantiable;
import com.totsp.gwittir.client.beans.annotations.Introspectable;

import java.util.ArrayList;
import java.util.List;

@ClientInstantiable
@Introspectable
public class MessageEvent {

    // Constructors -------------------------------------------------------------

    public MessageEvent() { }

    public MessageEvent(MessageType messageType, Object messageObj) {
        this.messageType = messageType;
        this.messageObj = messageObj;
    }

    // Getters and Setters ------------------------------------------------------

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public Object getMessageObj() {
        return messageObj;
    }

    public void setMessageObj(Object messageObj) {
        this.messageObj = messageObj;
    }

    // Methods ------------------------------------------------------------------

    public boolean wasDispatchedToClient(long clientId) {
        // This is a linear scan. The long argument is boxed, so Long.equals compares by value and
        // a stored 42L matches 42.
        boolean wasDispatched =
                this.dispatchedTo
                    .stream()
                    .anyMatch(d -> d.equals(clientId));

        return wasDispatched;
    }

    /**
     * Appends without checking for duplicates, so marking the same client twice stores it twice;
     * lookups still just report true.
     */
    public void setDispatchedToClient(Long clientId) {
        this.dispatchedTo.add(clientId);
    }

    // Private Data Members -----------------------------------------------------

    private MessageType messageType;
    private Object messageObj;
    private List<Long> dispatchedTo = new ArrayList<Long> ();
}
