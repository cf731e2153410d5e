package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.HashMap;
import java.util.Map;

import ncsa.hdf.object.Group;

/**
 * 
 * The base class for all APDM HDF monitor groups.
 * 
 */
public abstract class ApdmHDFMonitorGroup {

	/**
	 * Constants.
	 */

	static final String SENSORS = "Sensors";
	/**
	 * Dataset and group labels shared by subclasses; they must match the names written in the HDF
	 * file.
	 */
	static final String ORIENTATION = "Orientation";
	static final String TIME_DS_LABEL = "Time";
	static final String SYNC_DS_LABEL = "SyncValue";
	static final String BUTTON_STATE_DS_LABEL = "ButtonStatus";

	/**
	 * The HDF group pointer.
	 */
	Group group_;

	/**
	 * The monitor label for the data.
	 */
	String monitorLabel_;

	/**
	 * The case ID.
	 */
	String caseId_;

	/**
	 * Map for individual axis datasets.
	 */
	Map<String, ApdmHDFDataset> sensorDataSetMap_;

	/**
	 * The time datapoints.
	 */
	ApdmHDFDataset time_;

	/**
	 * The synchronization mark datapoints.
	 */
	ApdmHDFDataset sync_;

	/**
	 * The button state datapoints.
	 */
	ApdmHDFDataset button_;

	/**
	 * The attributes relating to the HDF data.
	 */
	Map<String, String> attributes_;

	/**
	 * Returns if this stream is accelerometer enabled.
	 * 
	 * @return true IFF accelerometer enabled
	 */
	public abstract boolean getAccelerometerEnabled();

	/**
	 * Get the requested attribute from the label.
	 * 
	 * @param label label for attribute requested
	 * @return the attribute
	 */
	public abstract String getAttribute(String label);

	/**
	 * Returns if this stream is barometer enabled.
	 * 
	 * @return true IFF barometer enabled
	 */
	public abstract boolean getBarometerEnabled();

	/**
	 * Return the button state data points.
	 * 
	 * @return <code>ApdmHDFDataset</code>
	 */
	public ApdmHDFDataset getButtonStateDataset() {
		return button_;
	}

	/**
	 * Returns the Case ID for this cast.
	 * 
	 * @return <code>String</code>
	 */
	public String getCaseId() {
		return caseId_;
	}

	/**
	 * Returns if this stream is gyroscope enabled.
	 * 
	 * @return true IFF gyroscope enabled
	 */
	public abstract boolean getGyroscopeEnabled();

	/**
	 * Returns the HDF group pointer for this class.
	 * 
	 * @return <code>Group</code>
	 */
	public Group getHDFGroup() {
		return group_;
	}

	/**
	 * Returns if this stream is magnetometer enabled.
	 * 
	 * @return true IFF magnetometer enabled
	 */
	public abstract boolean getMagnetometerEnabled();

	/**
	 * Returns the monitor label for this class.
	 * 
	 * @return <code>String</code>
	 */
	public String getMonitorLabel() {
		return monitorLabel_;
	}

	/**
	 * Return the names dataset.
	 * 
	 * @param name
	 * @return <code>ApdmHDFDataset</code>
	 */
	public ApdmHDFDataset getSensorDataset(String name) {
		// Returns null when no dataset is stored under the name, or throws if a subclass never
		// created the map.
		return sensorDataSetMap_.get(name);
	}

	/**
	 * Return the sync data points.
	 * 
	 * @return <code>ApdmHDFDataset</code>
	 */
	public ApdmHDFDataset getSyncApdmDataset() {
		return sync_;
	}

	/**
	 * Return the time data points.
	 * 
	 * @return <code>ApdmHDFDataset</code>
	 */
	public ApdmHDFDataset getTimeApdmDataset() {
		return time_;
	}

	/**
	 * Returns json representation with attributes as map
	 * 
	 * @return jsonMap map json
	 */
	public Map<String, Object> toJsonMap() {
		// Passes null options, so subclasses overriding the one-argument form must accept null.
		return toJsonMap(null);
	}

	/**
	 * Returns json representation with attributes as map
	 * 
	 * @param options HDF export options
	 * 
	 * @return jsonMap map json
	 */
	public Map<String, Object> toJsonMap(HdfExportOptions options) {
		// Only the base metadata is included here; the attributes map is placed by reference, not
		// copied.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("attributes", attributes_);
		jsonMap.put("caseId", caseId_);
		jsonMap.put("monitorLabel", monitorLabel_);

		return jsonMap;
	}

}
