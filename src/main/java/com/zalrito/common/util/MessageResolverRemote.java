package com.zalrito.common.util;

import java.util.Map;

/**
 * This class provides a mechanism for looking up messages.
 * 
 *
 */
public class MessageResolverRemote implements MessageResolver
{
    Map<String, String> messages;

    /**
     * {@inheritDoc}
     */
    public Map<String, String> getMessages()
    {
        return messages;
    }

    /**
     * @param key The key of interest
     * @return If the key corresponds to a message in this instance's
     *         registered messages, then the corresponding string is returned.
     *         Otherwise, the key is returned with '!' placed at the start and
     *         end. If no messages have been registered with the
     *         MessageResolverRemote, then null is returned.
     */
    public String getString(final String key)
    {
        // Returning null here, rather than the marked key, tells callers that no messages have
        // been registered at all.
        if (messages == null)
        {
            return null;
        }

        String message = messages.get(key);
        if (message == null)
        {
            // A key wrapped in '!' makes a missing message visible in the UI, for example "title"
            // is shown as "!title!".
            return "!" + key + "!";
        }

        return message;
    }

    /**
     * {@inheritDoc}
     */
    public void registerMessages(Map<String, String> messages)
    {
        // The map is stored by reference, so later changes the caller makes to it are seen by
        // lookups.
        this.messages = messages;
    }
}
