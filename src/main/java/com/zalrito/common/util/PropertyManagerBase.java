package com.zalrito.common.util;

import java.util.Properties;

/**
 * This class is the base class for Property Managers.
 * 
 * Property Managers are classes that hold and persist Properties.  They have
 * methods to manage them, like get and set methods for values, and methods 
 * to reset them to their default values.
 * 
 *
 */
abstract public class PropertyManagerBase
{

    protected Properties                                  properties;
    /**
     * Shared by every property manager; replacing it affects all instances and also what
     * AppContext reports as the application kind.
     */
    private static PropertyPersistenceDelegate            persistenceDelegate = new PropertyPersistenceDelegate();

    /**
     * This method finds the index of a value in a set of options. 
     * @param options string array of potential match values
     * @param value the string we are searching for
     * @return -1 if String cannot be found
     */
    public static int findIndex(String[] options, String value)
    {
        // A null options array throws; a null entry throws on equals, while a null value simply
        // matches nothing and gives -1.
        for (int i = 0; i < options.length; i++)
        {
            if (options[i].equals(value))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * This method returns the persistence delegate used by property managers
     * @return PropertyPersistence Delegate object 
     */
    public static PropertyPersistenceDelegate getPersistenceDelegate()
    {
        return persistenceDelegate;
    }

    /**
     * Setup a persistence delegate for property managers 
     * @param delegate: PropertyPersistenceDelegate to use with Property Manager
     */
    public static void setPersistenceDelegate(PropertyPersistenceDelegate delegate)
    {
        persistenceDelegate = delegate;
    }

    /**
     * Obtain the boolean value of a given property
     * @param key
     * @return
     */
    public boolean getBooleanPropertyValue(String key)
    {
        String value = getPropertyValue(key);
        // Any value other than a case-insensitive "true" reads as false.
        return Boolean.valueOf(value);
    }

    /**
     * Generate default properties set for any Property Manager.  
     * @return Properties object
     */
    protected abstract Properties getDefaultProperties();

    /**
     * Get value of a default property.  
     * @param key
     * @return
     */
    public String getDefaultPropertyValue(String key)
    {
        Properties defaultProperties = getDefaultProperties();
        String defaultValue = defaultProperties.getProperty(key);
        // Only checked when assertions are enabled; otherwise a key with no default returns null.
        assert (defaultValue != null);
        return defaultValue;
    }

    /**
     * Get file path separator from the persistence delegate.
     * @return
     */
    public String getFilePathSeparator()
    {
        return persistenceDelegate.getFilePathSeparator();
    }

    /**
     * Return install directory in persistence delegate
     * @return
     */
    @SuppressWarnings("restriction")
    protected String getInstallDirectory()
    {
        return persistenceDelegate.getInstallDirectory();
    }

    /**
     * Obtain integer values associated with a given property value
     * @param key
     * @return
     */
    public Integer getIntegerPropertyValue(String key)
    {
        // getPropertyValue may return null for a key with no default, which also lands in the
        // NumberFormatException path.
        String value = getPropertyValue(key);
        Integer returnValue = null;
        try
        {
            returnValue = Integer.valueOf(value);
        }
        catch (NumberFormatException ex)
        {
            Log.getInstance().logError("Could not get integer value of user property: " + key, ex);
        }
        // Null means the value could not be parsed; callers must handle it before unboxing.
        return returnValue;
    }

    /**
     * Obtain and store properties.  If we have already obtained properties, return those.  Otherwise
     * load and return.
     * @return
     */
    public Properties getProperties()
    {
        // Loaded lazily once and cached; later changes to the persisted file are not re-read by
        // this instance.
        if (properties == null)
        {
            properties = loadProperties();
        }
        return properties;
    }

    /**
     * Obtain the properties file 
     * @return
     */
    public abstract String getPropertiesFile();

    public abstract String getPropertiesID();

    public String getPropertyValue(String key)
    {
        // A missing key is filled from the defaults and written into the in-memory properties, so
        // reading has a side effect, but nothing is saved until saveProperties is called.
        String value = getProperties().getProperty(key);
        if (value == null)
        {
            Properties defaultProperties = getDefaultProperties();
            String defaultValue = defaultProperties.getProperty(key);
            assert (defaultValue != null);
            // With assertions disabled and no default, setProperty is given a null value, which
            // java.util.Properties rejects with a NullPointerException.
            setPropertyValue(key, defaultValue);
            value = defaultValue;
        }
        return value;
    }

    /**
     * Return path name of workspace directory using persistence delegate
     * @return
     */
    @SuppressWarnings("restriction")
    protected String getWorkspacePath()
    {
        return persistenceDelegate.getWorkspacePath();
    }

    /**
     * Load properties using persistence delegate
     * @return
     */
    public Properties loadProperties()
    {
        return persistenceDelegate.loadProperties(this);
    }

    /**
     * Return to default property value for a given parameter
     * @param key
     */
    public void resetPropertyToDefault(String key)
    {
        String value = getDefaultPropertyValue(key);
        setPropertyValue(key, value);
    }

    /**
     * Save properties using persistence delegate
     */
    public void saveProperties()
    {
        // The delegate persists this manager, so unsaved in-memory changes, including filled-in
        // defaults, are lost without this call.
        persistenceDelegate.saveProperties(this);
    }

    /**
     * Set boolean value for a given property 
     * @param key
     * @param value
     */
    public void setBooleanPropertyValue(String key, boolean value)
    {
        setPropertyValue(key, String.valueOf(value));
    }

    /**
     * Set value for a given property
     * @param key
     * @param value
     */
    public void setPropertyValue(String key, String value)
    {
        getProperties().setProperty(key, value);
    }

}
