/*
 * Checks the dispatchers of the util package and its client twin, which throw until an instance is
 * registered. It also checks how a MessageEvent records the client ids it was sent to. The first
 * test swaps System.out to capture what MessageDispatcherMXImpl prints, then restores both the
 * stream and the registration in finally.
 */
package com.zalrito.common.util.events.message;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MessageDispatcherTest {

	@Test
	void dispatchesThroughTheRegisteredInstance() {
		// Both gets throw while nothing is registered, so this step depends on the finally below
		// clearing the instance after each run.
		assertThrows(UnsupportedOperationException.class, MessageDispatcher::get);
		assertThrows(UnsupportedOperationException.class,
				com.zalrito.common.util.client.events.message.MessageDispatcher::get);
		MessageDispatcher.registerInstance(new MessageDispatcherMXImpl());
		MessageEvent event = new MessageEvent(MessageType.FILE, "recording.h5");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			MessageDispatcher.get().dispatchMessageEvent(event);
		} finally {
			System.setOut(out);
			MessageDispatcher.registerInstance(null);
		}
		// The captured output must begin with the event's toString.
		assertTrue(printed.toString().startsWith(event.toString()));
	}

	@Test
	void eventsRecordTheClientsTheyWereDispatchedTo() {
		MessageEvent event = new MessageEvent(MessageType.VIEW, null);
		// Ids are added as long and queried as int; 8 was never added.
		event.addDispatchedToClient(7L);
		assertTrue(event.wasDispatchedToClient(7));
		assertFalse(event.wasDispatchedToClient(8));

		com.zalrito.common.util.client.events.message.MessageEvent clientEvent =
				new com.zalrito.common.util.client.events.message.MessageEvent();
		assertFalse(clientEvent.wasDispatchedToClient(7));
		// The client event uses setDispatchedToClient where the util event uses
		// addDispatchedToClient.
		clientEvent.setDispatchedToClient(7L);
		assertTrue(clientEvent.wasDispatchedToClient(7));
	}
}
