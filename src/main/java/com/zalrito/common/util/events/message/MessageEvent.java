/*
 * Carries a message type and payload object, plus the ids of the clients it has been dispatched
 * to. Each delivery is recorded through addDispatchedToClient, and wasDispatchedToClient then
 * answers whether a given client id is among them.
 */
package com.zalrito.common.util.events.message;

import cc.alcina.framework.common.client.csobjects.Bindable;
import cc.alcina.framework.common.client.logic.reflection.reachability.Bean;
import cc.alcina.framework.common.client.serializer.TypeSerialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Bean
@TypeSerialization(reflectiveSerializable = false)
public class MessageEvent extends Bindable implements Serializable {
    
	private MessageType messageType;

	private Object messageObj;
	
	/**
	 * Starts empty and may hold duplicates; setDispatchedTo swaps in the caller's own list, so
	 * later adds change that list.
	 */
	private List<Long> dispatchedTo = new ArrayList<Long>();

	public MessageEvent(){				
	}
	
	public MessageEvent(MessageType messageType, Object messageObj){
		this.messageType = messageType;
		this.messageObj = messageObj;		
	}

	public void addDispatchedToClient(Long clientId){		
		dispatchedTo.add(clientId);
	}

	public List<Long> getDispatchedTo() {
		return dispatchedTo;
	}

	

	/**
	 * @return the messageObj
	 */
	public Object getMessageObj() {
		return messageObj;
	}

	/**
	 * @return the messageType
	 */
	public MessageType getMessageType() {
		return messageType;
	}


	/**
	 * @param dispatchedTo the dispatchedTo to set
	 */
	public void setDispatchedTo(List<Long> dispatchedTo) {
		this.dispatchedTo = dispatchedTo;
	}

	/**
	 * @param messageObj the messageObj to set
	 */
	public void setMessageObj(Object messageObj) {
		this.messageObj = messageObj;
	}

	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public boolean wasDispatchedToClient(long clientId){
		// Boxes clientId to Long and compares using equals, so 5 matches a stored 5L; an empty
		// list yields false.
		boolean wasDispatched = dispatchedTo.stream().anyMatch(d -> d.equals(clientId));		
		return wasDispatched;
	}
}
