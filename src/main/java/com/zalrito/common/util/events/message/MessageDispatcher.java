/*
 * Holds one process-wide dispatcher: a subclass is passed to registerInstance, and later callers
 * fetch it with get, which throws until that registration has happened.
 */
package com.zalrito.common.util.events.message;

public abstract class MessageDispatcher {
	
	private static MessageDispatcher instance;
	
	/**
	 * @throws UnsupportedOperationException if no instance has been registered
	 */
	public synchronized static MessageDispatcher get(){
		if (instance == null){
			throw new UnsupportedOperationException();
		}

		return instance;
	}
	
	public static void registerInstance(MessageDispatcher md){
		instance = md;	
	}
	
	
	public abstract void dispatchMessageEvent(MessageEvent event);
	

}
