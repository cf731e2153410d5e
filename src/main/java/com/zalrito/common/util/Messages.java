/*
 * Static front for message lookup: getString delegates to the current resolver, a
 * MessageResolverRemote until registerMessageResolver replaces it.
 */
package com.zalrito.common.util;

public class Messages {
	private static MessageResolver messageResolver = new MessageResolverRemote();

	public static MessageResolver getMessageResolver() {
		return messageResolver;
	}

	public static String getString(String key) {
		return messageResolver.getString(key);
	}

	public static void registerMessageResolver(MessageResolver messageResolver) {
		Messages.messageResolver = messageResolver;
	}
}
