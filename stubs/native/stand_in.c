/*
 * Stand-in for the native libraries that com.zalrito.common.rcp.Activator loads when the plug-in
 * starts: "apdm", the sensor device library, and "jhdf" and "jhdf5", the HDF JNI libraries.
 * This machine has none of them, and nothing in this code calls into them once they are loaded,
 * so the build compiles this empty library once under each of the three names (target/native).
 */
int zalrito_native_stand_in;
