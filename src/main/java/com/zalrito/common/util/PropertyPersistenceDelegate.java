package com.zalrito.common.util;

import java.util.Properties;

/**
 * Default delegate to handle Properties persistence. Other platforms can
 * install their own delegate to handle it differently.
 */
public class PropertyPersistenceDelegate {

    /**
     * Gives the delegate access to the protected default properties of the manager.
     */
    protected Properties getDefaultProperties(PropertyManagerBase propertyManager) {
        return propertyManager.getDefaultProperties();
    }
    
    
    public String getFilePathSeparator() {
        return "/";
    }


    /**
     * Utility method to get the install directory
     * 
     * @return the install directory
     */
    public String getInstallDirectory() {
        // An empty install directory and workspace path are the defaults; platform delegates
        // override them.
        return "";
    }


    /**
     * @return the workspace path.
     */
    public String getWorkspacePath() {
        return "";
    }

    /**
     * Load the properties.
     */
    public Properties loadProperties(PropertyManagerBase propertyManagerBase) {
        // Returns no properties, so PropertyManagerBase stays unloaded and its property access
        // fails with this delegate.
        return null;
    }


    /**
     * Save the properties.
     */
    public void saveProperties(PropertyManagerBase propertyManagerBase) {
    }

}
