/*
 * Base for one monitor's data. It holds the monitor's HDF group, case id, label, named sensor
 * datasets, the time, sync and button-status datasets, and a string attribute map, while
 * subclasses answer the sensor-enabled flags and attribute lookups. Nothing in this class assigns
 * the package-private fields, so until they are assigned they hold null.
 */
package com.zalrito.common.util.hdf;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.HashMap;
import java.util.Map;

import ncsa.hdf.object.Group;

public abstract class ApdmHDFMonitorGroup {

    static final String SENSORS = "Sensors";
    static final String ORIENTATION = "Orientation";
    static final String TIME_DS_LABEL = "Time";
    static final String SYNC_DS_LABEL = "SyncValue";
    static final String BUTTON_STATE_DS_LABEL = "ButtonStatus";

    public String getMonitorLabel() {
        return monitorLabel_;
    }

    public String getCaseId() {
        return caseId_;
    }

    public ApdmHDFDataset getSensorDataset(String name) {
        return sensorDataSetMap_.get(name);
    }

    public ApdmHDFDataset getTimeApdmDataset() {
        return time_;
    }

    public ApdmHDFDataset getSyncApdmDataset() {
        return sync_;
    }

    public ApdmHDFDataset getButtonStateDataset() {
        return button_;
    }

    public abstract String getAttribute(String attrName);

    public abstract boolean getAccelerometerEnabled();

    public abstract boolean getGyroscopeEnabled();

    public abstract boolean getMagnetometerEnabled();

    public abstract boolean getBarometerEnabled();

    public Map<String, Object> toJsonMap() {
        return toJsonMap(null);
    }

    /**
     * This base export ignores options and carries only attributes, caseId and monitorLabel, with
     * no sensor data.
     */
    public Map<String, Object> toJsonMap(HdfExportOptions options) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();

        jsonMap.put("attributes", attributes_);
        jsonMap.put("caseId", caseId_);
        jsonMap.put("monitorLabel", monitorLabel_);
        return jsonMap;
    }

    Group group_;
    String monitorLabel_;
    String caseId_;

    /**
     * Keyed by the dataset name passed to getSensorDataset.
     */
    Map<String, ApdmHDFDataset> sensorDataSetMap_;

    ApdmHDFDataset time_;
    ApdmHDFDataset sync_;
    ApdmHDFDataset button_;

    Map<String, String> attributes_;

}
