package com.zalrito.common.util.client;

public class AppContextInfo {

	/**
	 * A check to see if the code is running in the GWT client, i.e. the
	 * default persistence delegate is in use
	 */
	public static boolean isGwt() {
		if (!isServer())
		{
			// Exact class match, so a subclass of PropertyPersistenceDelegate does not count as
			// GWT; only the base delegate installed by default does.
			if (PropertyManagerBase.getPersistenceDelegate().getClass() == PropertyPersistenceDelegate.class)
				return true;
		}
		return false;
	}

	/**
	 * A check to see if the code is running on the server, i.e. no
	 * persistence delegate is set
	 */
	public static boolean isServer() {
		// PropertyManagerBase starts with a non-null delegate, so this is true only after
		// setPersistenceDelegate(null) has been called.
		if (PropertyManagerBase.getPersistenceDelegate() == null)
			return true;

		return false;
	}

	/**
	 * A check to see if the code is running in an RCP client
	 */
	public static boolean isRcp() {
		// RCP is whatever remains: a delegate is set and it is a subclass, not the base class
		// itself.
		if (!isGwt() && !isServer())
			return true;
		return false;
	}

	/**
	 * Defaults to true until a caller clears it through the setter.
	 */
	private static boolean associatedWithMobilityExchange = true;

	/**
	 * By default, this is 'true'.  If this is set to true, then the module
	 * is associated with Mobility Exchange.
	 */
	public static boolean isAssociatedWithMobilityExchange() {
		return associatedWithMobilityExchange;
	}

	/**
	 * By default, this is 'true'.  If this is set to true, then the module
	 * is associated with Mobility Exchange.
	 * @param associatedWithMobilityExchange
	 */
	public static void setAssociatedWithMobilityExchange(
			boolean associatedWithMobilityExchange) {
		AppContextInfo.associatedWithMobilityExchange = associatedWithMobilityExchange;
	}
}
