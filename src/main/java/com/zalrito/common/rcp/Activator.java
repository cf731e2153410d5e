package com.zalrito.common.rcp;

import com.zalrito.common.util.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.zalrito.common";

    // The bundle context
    private static BundleContext context;

    // static initialization block
    static {

        // Windows is assumed whenever the OS name is neither Linux nor Mac OS X; there the two
        // runtime libraries are loaded ahead of the apdm library, so keep that order.
        try {

            // check OS
            String os = System.getProperty("os.name");

            // neither Linux nor Mac OS X
            if (!os.equals("Linux") && !os.equals("Mac OS X")) {

                // load library required for Windows
                System.loadLibrary("libwinpthread-1");
                System.loadLibrary("msvcr100");
            }

            // load apdm library
            System.loadLibrary("apdm");

            // A failure on an earlier library skips every library loaded after it.
            System.loadLibrary("jhdf");

            System.loadLibrary("jhdf5");

        } catch (Exception e) {

            // log error
            Log.getInstance().logError("Error loading native APDM libraries", e);

        } catch (Error err) {
            // A second classloader loading the same native library gets an UnsatisfiedLinkError;
            // that case only is swallowed because the library is already usable. The message is
            // assumed to be non-null.
            if (err instanceof UnsatisfiedLinkError
                    && err.getMessage().contains("already loaded in another classloader")) {
                // the libraries are already loaded by another classloader,
                // so they are available and the error is ignored
            } else {
                // Any other Error, such as a missing library, is rethrown and fails class
                // initialization.
                throw err;
            }
		}

    }

    /**
     * Returns the bundle context
     * 
     * @return the bundle context
     */
    static BundleContext getContext() {
        return context;
    }

    public void start(BundleContext context) throws Exception {
        // The context is static, so it is shared across instances and cleared again in stop.
        Activator.context = context;


    }

    public void stop(BundleContext context) throws Exception {
        Activator.context = null;
    }

}
