/*
 * Dispatches each message event by printing it to standard output.
 */
package com.zalrito.common.util.events.message;

public class MessageDispatcherMXImpl extends MessageDispatcher {
	
	@Override
	public void dispatchMessageEvent(MessageEvent evt){
		System.out.println(evt);
	}


	
}
