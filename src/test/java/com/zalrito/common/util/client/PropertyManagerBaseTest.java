/*
 * Runs the same checks against the client PropertyManagerBase and AppContextInfo. Its delegate
 * loads nothing, so every value starts from the defaults in Settings. The delegate is static here
 * too, so each test reinstalls a plain PropertyPersistenceDelegate afterwards.
 */
package com.zalrito.common.util.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertyManagerBaseTest {

	static class MemoryDelegate extends PropertyPersistenceDelegate {
		Properties saved = new Properties();

		@Override
		public Properties loadProperties(PropertyManagerBase manager) {
			// Always empty, so nothing stored can override a default.
			return new Properties();
		}

		@Override
		public void saveProperties(PropertyManagerBase manager) {
			saved.putAll(manager.getProperties());
		}
	}

	static class Settings extends PropertyManagerBase {
		@Override
		protected Properties getDefaultProperties() {
			Properties defaults = new Properties();
			defaults.setProperty("rate", "128");
			return defaults;
		}

		@Override
		public String getPropertiesFile() {
			return "settings.properties";
		}

		@Override
		public String getPropertiesID() {
			return "settings";
		}
	}

	@AfterEach
	void restoreDelegate() {
		PropertyManagerBase.setPersistenceDelegate(new PropertyPersistenceDelegate());
	}

	@Test
	void valuesFallBackToDefaultsAndAreSavedThroughTheDelegate() {
		MemoryDelegate delegate = new MemoryDelegate();
		PropertyManagerBase.setPersistenceDelegate(delegate);
		Settings settings = new Settings();
		assertEquals(128, settings.getIntegerPropertyValue("rate"));
		settings.setPropertyValue("rate", "fast");
		assertNull(settings.getIntegerPropertyValue("rate"));
		// A key with no default can still be set and read back.
		settings.setBooleanPropertyValue("streaming", true);
		assertTrue(settings.getBooleanPropertyValue("streaming"));
		settings.resetPropertyToDefault("rate");
		settings.saveProperties();
		// After the reset, the saved copy holds the default 128, not "fast".
		assertEquals("128", delegate.saved.getProperty("rate"));
		// With duplicates, findIndex gives the first match, index 0.
		assertEquals(0, PropertyManagerBase.findIndex(new String[] { "a", "a" }, "a"));
	}

	@Test
	void theDelegateTellsGwtRcpAndServerApart() {
		// Same mapping as AppContext: the starting state reads GWT, a delegate subclass reads RCP
		// and null reads server.
		assertTrue(AppContextInfo.isGwt());
		PropertyManagerBase.setPersistenceDelegate(new MemoryDelegate());
		assertTrue(AppContextInfo.isRcp());
		assertFalse(AppContextInfo.isGwt());
		PropertyManagerBase.setPersistenceDelegate(null);
		assertTrue(AppContextInfo.isServer());
		assertFalse(AppContextInfo.isRcp());
	}
}
