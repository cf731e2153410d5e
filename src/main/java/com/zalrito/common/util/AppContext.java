/*
 * Holds process-wide static flags that low-level code reads to learn its runtime setting; each
 * stored flag changes only through its setter. The host kind is derived instead: isServer, isGwt
 * and isRcp read PropertyManagerBase's shared persistence delegate, so their answers follow any
 * replacement of that delegate.
 */
package com.zalrito.common.util;

/**
 * This class is a place where we can supply information about the application context
 * to low level classes.  It should be used sparingly.
 * 
 *
 */
public class AppContext
{
    /* @formatter:off */
    private static boolean associatedWithMobilityExchange  = true;
    private static boolean asyncHardware                   = true;
    private static boolean moveoExplorer				   = false;
    private static boolean isMetricRegistryTest 				= false;
    /* @formatter:on */

    public static boolean isAssociatedWithMobilityExchange()
    {
        return associatedWithMobilityExchange;
    }

    public static boolean isAsyncHardware()
    {
        return asyncHardware;
    }

    /**
     * True only for a non-null delegate whose class is exactly PropertyPersistenceDelegate; a
     * subclass instance gives false here, which makes isRcp true.
     */
    public static boolean isGwt()
    {
        if (isServer())
        {
            return false;
        }
        else if (PropertyManagerBase.getPersistenceDelegate().getClass() == PropertyPersistenceDelegate.class)
        {
            return true;
        }
        return false;
    }

    public static boolean isRcp()
    {
        if (isGwt() || isServer())
        {
            return false;
        }
        return true;
    }

    /**
     * Null marks the server; PropertyManagerBase starts with a non-null default delegate, so this
     * is true only after setPersistenceDelegate(null).
     */
    public static boolean isServer()
    {
        if (PropertyManagerBase.getPersistenceDelegate() == null)
        {
            return true;
        }
        return false;
    }

    public static void setAssociatedWithMobilityExchange(boolean associatedWithMobilityExchange)
    {
        AppContext.associatedWithMobilityExchange = associatedWithMobilityExchange;
    }

    public static void setAsyncHardware(boolean asyncHardware)
    {
        AppContext.asyncHardware = asyncHardware;
    }

	public static boolean isMoveoExplorer() {
		return moveoExplorer;
	}

	public static void setMoveoExplorer(boolean moveoExplorer) {
		AppContext.moveoExplorer = moveoExplorer;
	}

    public static boolean isMetricRegistryTest() {
        return isMetricRegistryTest;
    }

    public static void setMetricRegistryTest(boolean isMetricRegistryTest) {
        AppContext.isMetricRegistryTest = isMetricRegistryTest;
    }

}
