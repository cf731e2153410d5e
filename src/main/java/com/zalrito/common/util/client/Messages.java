/*
 * Gives a static entry point that hands every lookup to one swappable resolver, which is a
 * MessageResolverRemote until another is registered.
 */
package com.zalrito.common.util.client;

public class Messages {

	private static MessageResolver messageResolver = new MessageResolverRemote();

	public static MessageResolver getMessageResolver() {
		return messageResolver;
	}

	/**
	 * The new resolver serves all later getString calls.
	 */
	public static void registerMessageResolver(MessageResolver messageResolver) {
		Messages.messageResolver = messageResolver;
	}

	public static String getString(String key) {
		return messageResolver.getString(key);
	}

}
