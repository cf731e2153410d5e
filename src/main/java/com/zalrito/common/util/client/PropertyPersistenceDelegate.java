package com.zalrito.common.util.client;

import java.util.Properties;

/**
 * The persistence delegate allows modifications to how properties are saved.
 */
public class PropertyPersistenceDelegate {

	/**
	 * Gets the install directory
	 */
	public String getInstallDirectory() {
		// The base delegate holds no install or workspace location, so the paths derived from
		// these are empty.
		return "";
	}

	/**
	 * Gets the workspace path
	 */
	public String getWorkspacePath() {
		return "";
	}

	/**
	 * Loads the properties
	 * @param propertyManagerBase
	 */
	public Properties loadProperties(PropertyManagerBase propertyManagerBase) {
		// Returning null leaves PropertyManagerBase unable to cache or set properties; subclasses
		// are expected to supply a real Properties.
		return null;
	}

	/**
	 * Saves the properties
	 * @param propertyManagerBase
	 */
	public void saveProperties(PropertyManagerBase propertyManagerBase) {
	}

	/**
	 * Gets the default properties
	 * @param propertyManager
	 */
	protected Properties getDefaultProperties(
			PropertyManagerBase propertyManager) {
		return propertyManager.getDefaultProperties();
	}

	/**
	 * Gets the file path separator
	 */
	public String getFilePathSeparator() {
		// Forward slash regardless of platform; subclasses can return the local separator.
		return "/";
	}

}
