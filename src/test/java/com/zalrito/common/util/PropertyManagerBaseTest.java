/*
 * Checks PropertyManagerBase through a Settings subclass with two defaults and an in-memory
 * persistence delegate. Stored values override defaults, typed getters parse the stored strings, a
 * reset restores a default and saving goes through the delegate. The delegate is static and also
 * decides what AppContext reports, so every test ends by reinstalling a plain
 * PropertyPersistenceDelegate.
 */
package com.zalrito.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertyManagerBaseTest {

	/** A delegate as an application hands in: keeps the saved properties in memory. */
	static class MemoryDelegate extends PropertyPersistenceDelegate {
		Properties saved = new Properties();

		@Override
		public Properties loadProperties(PropertyManagerBase manager) {
			// Returns a copy, so the manager's edits reach saved only through saveProperties.
			Properties loaded = new Properties();
			loaded.putAll(saved);
			return loaded;
		}

		@Override
		public void saveProperties(PropertyManagerBase manager) {
			// putAll only adds and overwrites; keys are never removed from saved.
			saved.putAll(manager.getProperties());
		}
	}

	static class Settings extends PropertyManagerBase {
		@Override
		protected Properties getDefaultProperties() {
			Properties defaults = new Properties();
			defaults.setProperty("rate", "128");
			defaults.setProperty("streaming", "true");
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
		// The delegate is global; without this, a MemoryDelegate or null left by one test would
		// change what AppContext and later managers see.
		PropertyManagerBase.setPersistenceDelegate(new PropertyPersistenceDelegate());
	}

	@Test
	void valuesFallBackToDefaultsAndAreSavedThroughTheDelegate() {
		MemoryDelegate delegate = new MemoryDelegate();
		delegate.saved.setProperty("rate", "64");
		PropertyManagerBase.setPersistenceDelegate(delegate);
		Settings settings = new Settings();
		// The stored 64 wins over the default 128, while streaming has nothing stored and falls
		// back to its default true.
		assertEquals(64, settings.getIntegerPropertyValue("rate"));
		assertTrue(settings.getBooleanPropertyValue("streaming"));
		settings.setBooleanPropertyValue("streaming", false);
		assertFalse(settings.getBooleanPropertyValue("streaming"));
		settings.setPropertyValue("rate", "fast");
		// A value that does not parse as an integer gives null instead of throwing.
		assertNull(settings.getIntegerPropertyValue("rate"));
		settings.resetPropertyToDefault("rate");
		assertEquals("128", settings.getPropertyValue("rate"));
		settings.saveProperties();
		// Saving writes the reset rate, and the boolean arrives as the string "false".
		assertEquals("128", delegate.saved.getProperty("rate"));
		assertEquals("false", delegate.saved.getProperty("streaming"));
		// findIndex gives an element's position, or -1 when the element is absent.
		assertEquals(1, PropertyManagerBase.findIndex(new String[] { "a", "b" }, "b"));
		assertEquals(-1, PropertyManagerBase.findIndex(new String[] { "a", "b" }, "c"));
	}

	@Test
	void theDelegateTellsGwtRcpAndServerApart() {
		// The starting delegate reads as GWT. Installing a delegate subclass switches to RCP, and
		// null switches to server.
		assertTrue(AppContext.isGwt());
		assertFalse(AppContext.isRcp());
		PropertyManagerBase.setPersistenceDelegate(new MemoryDelegate());
		assertTrue(AppContext.isRcp());
		assertFalse(AppContext.isGwt());
		PropertyManagerBase.setPersistenceDelegate(null);
		assertTrue(AppContext.isServer());
		assertFalse(AppContext.isGwt());
		assertFalse(AppContext.isRcp());
	}
}
