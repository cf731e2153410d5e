/*
 * Resolves message ids to text, and registerMessages throws UnsupportedOperationException unless
 * an implementation overrides it.
 */
package com.zalrito.common.util.client;

import java.util.Map;

public interface MessageResolver {

	public String getString(String id);

	public Map<String, String> getMessages();

	default public void registerMessages(Map<String, String> messages) {
		throw new UnsupportedOperationException();
	}

}
