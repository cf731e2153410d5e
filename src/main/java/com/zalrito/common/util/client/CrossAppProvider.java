/*
 * Holds one static provider that subclasses supply for the product name and the URL base.
 */
package com.zalrito.common.util.client;

public abstract class CrossAppProvider {

	private static CrossAppProvider provider;

	public static void registerInstance(CrossAppProvider provider) {
		CrossAppProvider.provider = provider;
	}

	/**
	 * Returns null until registerInstance runs, and each later registration replaces the earlier
	 * provider.
	 */
	public static CrossAppProvider getInstance() {
		return provider;
	}

	public abstract String getProductName();

	public abstract String getUrlBase();
}
