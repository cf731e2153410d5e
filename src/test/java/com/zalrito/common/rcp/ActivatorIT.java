/*
 * Boots the first OSGi framework that ServiceLoader finds and installs the bundle jar named by the
 * "bundle" system property. It then checks the bundle's symbolic name and that start and stop move
 * it to ACTIVE and back to RESOLVED. The framework is stopped and awaited in finally, so it shuts
 * down even when an assertion fails.
 */
package com.zalrito.common.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Installs the built bundle in an OSGi framework; its activator loads the native stand-ins
 * found on the library path.
 */
class ActivatorIT {

	@TempDir
	Path storage;

	@Test
	void startsAndStopsInAnOsgiFramework() throws Exception {
		// Storage in a JUnit temp folder keeps the bundle cache out of later runs.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext()
					.installBundle(new File(System.getProperty("bundle")).toURI().toString());
			assertEquals(Activator.PLUGIN_ID, bundle.getSymbolicName());
			bundle.start();
			assertEquals(Bundle.ACTIVE, bundle.getState());
			bundle.stop();
			assertEquals(Bundle.RESOLVED, bundle.getState());
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
