/*
 * Looks up message strings by key; registerMessages throws UnsupportedOperationException unless an
 * implementation overrides it.
 */
package com.zalrito.common.util;

import java.util.Map;

public interface MessageResolver {
	Map<String, String> getMessages();

	String getString(String key);

	default void registerMessages(Map<String, String> messages) {
		throw new UnsupportedOperationException();
	}
}
