/*
 * Looks up message text in a map set by registerMessages.
 */
package com.zalrito.common.util.client;

import java.util.Map;

public class MessageResolverRemote implements MessageResolver {

	Map<String, String> messages;

	@Override
	public Map<String, String> getMessages() {
		return messages;
	}

	@Override
	public void registerMessages(Map<String, String> messages) {
		this.messages = messages;
	}

	/**
	 * A missing key comes back wrapped in bangs, e.g. "title" gives "!title!". Before any map is
	 * registered, the lookup throws NullPointerException.
	 */
	@Override
	public String getString(String key) {
		String message = messages.get(key);
		if (message == null) {
			message = '!' + key + '!';
		}
		return message;
	}

}
