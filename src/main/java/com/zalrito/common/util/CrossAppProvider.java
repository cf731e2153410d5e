/*
 * Holds one process-wide provider of product name and URL base; getInstance returns null until
 * registerInstance is called.
 */
package com.zalrito.common.util;

public abstract class CrossAppProvider {

	private static CrossAppProvider provider;

	public static CrossAppProvider getInstance() {
		return provider;
	}

	public static void registerInstance(CrossAppProvider provider) {
		CrossAppProvider.provider = provider;
	}

	public abstract String getProductName();

	public abstract String getUrlBase();

}
