package com.zalrito.common.util.client;

import com.zalrito.common.util.Log;

import java.util.Properties;

/**
 * This is the main base class for allowing properties to be managed in the
 * platform.
 */
public abstract class PropertyManagerBase {

	/**
	 * A collection of properties associated with this system
	 */
	protected Properties properties;

	/**
	 * The persistence delegate is used to save and load the properties
	 */
	private static PropertyPersistenceDelegate persistenceDelegate = new PropertyPersistenceDelegate();

	/**
	 * Shared by every manager instance; a null value makes AppContextInfo report the server, and
	 * the load, save and path methods here would then throw.
	 */
	public static PropertyPersistenceDelegate getPersistenceDelegate() {
		return persistenceDelegate;
	}

	public static void setPersistenceDelegate(
			PropertyPersistenceDelegate delegate) {
		persistenceDelegate = delegate;
	}

	/**
	 * The file path name for where the properties should go relative to the
	 * install directory and workspace directory
	 */
	public abstract String getPropertiesFile();

	/**
	 * Identifies the properties being managed
	 */
	public abstract String getPropertiesID();

	/**
	 * A collection of default properties associated with the system, if any.
	 */
	protected abstract Properties getDefaultProperties();

	/**
	 * Gets the properties, loading them on first access.
	 */
	public Properties getProperties() {
		// Loads once and caches the result; if the delegate returns null, as the base delegate
		// does, the load runs again on every call and setPropertyValue throws
		// NullPointerException.
		if (properties == null) {
			properties = loadProperties();
		}
		return properties;
	}

	/**
	 * Load properties
	 */
	public Properties loadProperties() {
		return persistenceDelegate.loadProperties(this);
	}

	/**
	 * Save properties
	 */
	public void saveProperties() {
		persistenceDelegate.saveProperties(this);
	}

	/**
	 * Get a boolean value
	 * 
	 * @param key
	 */
	public boolean getBooleanPropertyValue(String key) {
		String value = getPropertyValue(key);
		// Boolean.valueOf is true only for "true", ignoring case; anything else, including null,
		// gives false.
		return Boolean.valueOf(value);
	}

	/**
	 * Set a boolean value
	 * 
	 * @param key
	 * @param value
	 */
	public void setBooleanPropertyValue(String key, boolean value) {
		setPropertyValue(key, String.valueOf(value));
	}

	/**
	 * Get an integer value, or null if the value is not a valid integer
	 * 
	 * @param key
	 */
	public Integer getIntegerPropertyValue(String key) {
		String value = getPropertyValue(key);

		Integer returnValue = null;
		try {
			// A null value also throws NumberFormatException here, so it is logged and null is
			// returned.
			returnValue = Integer.valueOf(value);
		}
		catch (NumberFormatException ex) {
			Log.getInstance().logError(
					"Could not get integer value of user property: " + key, ex);
		}
		return returnValue;
	}

	/**
	 * Get a string value, falling back to and storing the default if unset
	 * 
	 * @param key
	 */
	public String getPropertyValue(String key) {
		// An unset key is filled from the defaults and written back, so later reads and a
		// saveProperties call see the default as a stored value.
		String value = getProperties().getProperty(key);
		if (value == null) {
			Properties defaultProperties = getDefaultProperties();
			String defaultValue = defaultProperties.getProperty(key);
			// Every key read should have a default; with assertions off a missing default reaches
			// setProperty as null and Properties throws NullPointerException.
			assert defaultValue != null;
			setPropertyValue(key, defaultValue);
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Gets the default property value, ignoring any set value
	 * 
	 * @param key
	 */
	public String getDefaultPropertyValue(String key) {
		Properties defaultProperties = getDefaultProperties();
		String defaultValue = defaultProperties.getProperty(key);
		assert defaultValue != null;
		return defaultValue;
	}

	/**
	 * Set a property value to the system
	 * 
	 * @param key
	 * @param value
	 */
	public void setPropertyValue(String key, String value) {
		getProperties().setProperty(key, value);
	}

	/**
	 * Resets the property to the default
	 * 
	 * @param key
	 */
	public void resetPropertyToDefault(String key) {
		String value = getDefaultPropertyValue(key);
		setPropertyValue(key, value);
	}

	/**
	 * Gets the file path separator
	 */
	public String getFilePathSeparator() {
		return persistenceDelegate.getFilePathSeparator();
	}

	/**
	 * Gets the install directory
	 */
	protected String getInstallDirectory() {
		return persistenceDelegate.getInstallDirectory();
	}

	/**
	 * Gets the workspace path
	 */
	protected String getWorkspacePath() {
		return persistenceDelegate.getWorkspacePath();
	}

	/**
	 * Finds the index of value in options, or -1 if it is not present
	 * 
	 * @param options
	 * @param value
	 */
	public static int findIndex(String[] options, String value) {
		for (int i = 0; i < options.length; i++) {
			// A null entry in options throws NullPointerException; a null value matches nothing.
			// The first match wins when a value repeats.
			if (options[i].equals(value)) {
				return i;
			}
		}
		return (-1);
	}
}
