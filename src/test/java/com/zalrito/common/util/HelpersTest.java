/*
 * Checks static registries shared by the util package and its client twin: the Log instance,
 * message resolvers, the feature list and ReservedLabels lookups. This state is global, so the Log
 * test clears its registration when it ends.
 */
package com.zalrito.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HelpersTest {

	@Test
	void logFallsBackToDefaultLogUntilOneIsRegistered() {
		// null clears any registered log, so getInstance falls back to the util DefaultLog; the
		// last line clears it again for later tests.
		Log.registerInstance(null);
		assertTrue(Log.getInstance() instanceof DefaultLog);
		// A client DefaultLog is a different class from the fallback, which shows that the
		// registered object itself comes back.
		ILog clientLog = new com.zalrito.common.util.client.DefaultLog();
		Log.registerInstance(clientLog);
		assertSame(clientLog, Log.getInstance());
		Log.registerInstance(null);
	}

	@Test
	void messagesResolveRegisteredKeys() {
		MessageResolverRemote resolver = new MessageResolverRemote();
		Messages.registerMessageResolver(resolver);
		// While the resolver holds no messages, a lookup gives null. Once messages are registered,
		// an unknown key comes back wrapped as !key!.
		assertNull(Messages.getString("title"));
		resolver.registerMessages(Map.of("title", "Recordings"));
		assertEquals("Recordings", Messages.getString("title"));
		assertEquals("!missing!", Messages.getString("missing"));

		// The client Messages already has a resolver without any registration, and it keeps its
		// messages apart from the util one.
		com.zalrito.common.util.client.Messages.getMessageResolver().registerMessages(Map.of("title", "Sensors"));
		assertEquals("Sensors", com.zalrito.common.util.client.Messages.getString("title"));
		assertEquals("!missing!", com.zalrito.common.util.client.Messages.getString("missing"));
	}

	@Test
	void featuresAndLabels() {
		FeatureList.getInstance().setFeatures(List.of(FeatureList.MOBILITY_LAB_KINEMATICS));
		assertTrue(FeatureList.getInstance().hasFeature(FeatureList.MOBILITY_LAB_KINEMATICS));
		assertFalse(FeatureList.getInstance().hasFeature(FeatureList.MOBILITY_FEEDBACK));
		// The client list is set with a plain name and still answers to the util constant.
		com.zalrito.common.util.client.FeatureList.getInstance().setFeatures(List.of("MOBILITY_FEEDBACK"));
		assertTrue(com.zalrito.common.util.client.FeatureList.getInstance().hasFeature(FeatureList.MOBILITY_FEEDBACK));

		assertEquals(ReservedLabels.BACK_OF_HEAD, ReservedLabels.getByDisplayName("Back of Head"));
		assertEquals(ReservedLabels.ANCHOR_8_BOTTOM, ReservedLabels.getByLabelId("ANCHOR_8_BOTTOM"));
		// Lookup by display name is case sensitive, and a null id gives null rather than an
		// exception.
		assertNull(ReservedLabels.getByDisplayName("back of head"));
		assertNull(ReservedLabels.getByLabelId(null));
	}
}
