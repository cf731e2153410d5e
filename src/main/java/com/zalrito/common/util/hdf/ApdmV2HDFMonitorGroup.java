/*
 * Presents one monitor group of a V2 HDF file as a map of sensor datasets plus a flat attribute
 * map, and converts them into a JSON-ready map. The constructor reads the Time dataset and fills
 * the sensor map, which looks up "<type>Enabled" flags through getAttribute. toJsonMap then turns
 * each selected dataset's rows into DataPoints. Each point is paired by row index with the shared
 * time array.
 */
package com.zalrito.common.util.hdf;

import com.zalrito.common.util.Log;
import com.zalrito.common.jvm.util.DataPoint;
import com.zalrito.common.jvm.util.DataPointFourAxis;
import com.zalrito.common.jvm.util.HdfExportOptions;
import com.zalrito.common.jvm.util.Sensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;

public class ApdmV2HDFMonitorGroup extends ApdmHDFMonitorGroup {

    /**
     * Matches the map key built in setSensorDataMap, which appends "s" to the dataset name: the
     * dataset "Barometer" is stored as "Barometers".
     */
    static final String BAROMETER = "Barometers";
    /**
     * May be null, in which case no Orientation entry is added to the sensor map.
     */
    private Group processedGroup_;
    /**
     * Each entry serves twice: as the prefix of its "<type>Enabled" attribute and as the dataset
     * name searched for in the monitor group.
     */
    List<String> SENSOR_TYPES = new ArrayList<String>() {
        {
            add("Accelerometer");
            add("Gyroscope");
            add("Barometer");
            add("Magnetometer");
        }
    };

    /**
     * Wraps a monitor group of a V2 file. Sensor datasets are taken from the
     * monitor group, the orientation dataset from the processed group when one
     * is given.
     * 
     * @param group
     * @param processedGroup
     * @param caseId
     * @param monitorLabel
     */
    public ApdmV2HDFMonitorGroup(Group group, Group processedGroup, String caseId, String monitorLabel) {
        group_ = group;
        monitorLabel_  = monitorLabel;
        caseId_ = caseId;
        processedGroup_ = processedGroup;
        // toJsonMap pairs row i of every sensor with time[i] and reports time[0] as startTime.
        time_ = new ApdmHDFDataset(HDFUtils.findDatasetInGroup(group_, "Time"));
        button_ = null;
        // getAttribute builds attributes_ on demand when it is null, so the sensor lookup can run
        // before setAttributesMap; the next line then rebuilds the map.
        setSensorDataMap();
        setAttributesMap();
    }

    @Override
    public Map<String, Object> toJsonMap(HdfExportOptions options) {
        Map<String, Object> jsonMap = super.toJsonMap(options);
        List<Sensor> jsonList = new ArrayList<Sensor>();
        List<String> sensors;
        // A non-empty sensor list in the options narrows the export. Requested names absent from
        // the map are skipped silently by the containsKey check below. Null options or an empty
        // list export every mapped sensor.
        if (options != null && !options.getSensors().isEmpty()) {
            sensors = options.getSensors();
        } else {
            sensors = new ArrayList<String>();
            sensors.addAll(sensorDataSetMap_.keySet());
        }

        // Computed once with the same options as the sensor data, because the index i of every
        // sensor's rows is reused to read this array.
        long[] time = time_.timeDataToArray(options);

        for (String sensor : sensors) {
            if (sensorDataSetMap_.containsKey(sensor)) {

                List<DataPoint> dataPoints = new ArrayList<DataPoint>();

                if (sensor.equals("Orientation")) {
                    // Orientation rows carry four values with the scalar first, so they use the
                    // four-axis point rather than the three-axis path below.
                    double[][] data = sensorDataSetMap_.get(sensor).orientationDataToArray(options);
                    if (data != null) {
                        // Arrays corresponding to orientation data stored as
                        // double[][X]:
                        // [0] => scalar; [1] => x; [2] => y; [3] => z
                        for (int i = 0; i < data.length; i++) {
                            DataPoint point = new DataPointFourAxis();
                            ((DataPointFourAxis)point).setScalar(data[i][0]);
                            point.setX(data[i][1]);
                            point.setY(data[i][2]);
                            point.setZ(data[i][3]);
                            point.setTime(time[i]);

                            dataPoints.add(point);
                        }
                    }
                } else if (sensor.equals(BAROMETER)) {
                    // A read failure, including running out of memory, is only logged. The sensor
                    // is still added below with whatever points were collected, possibly none.
                    try {
                        double[] barometerData = sensorDataSetMap_.get(sensor).listDataToArray(options);
                        if (barometerData != null) {
                            // Single value per sample, stored in x; y and z are set to 0
                            for (int i = 0; i < barometerData.length; i++) {
                                DataPoint point = new DataPoint();
                                point.setX(barometerData[i]);
                                point.setY(0);
                                point.setZ(0);
                                point.setTime(time[i]);

                                dataPoints.add(point);
                            }
                        }
                    } catch (OutOfMemoryError | Exception e) {
                        Log.getInstance().logError("Unable to get Barometer data from dataset.", e);
                    }
                } else {
                    double[][] data = sensorDataSetMap_.get(sensor).coordDataToArray(options);
                    if (data != null) {
                        // Arrays corresponding to coordinate data stored as
                        // double[][X]:
                        // [0] => x; [1] => y; [2] => z
                        for (int i = 0; i < data.length; i++) {
                            DataPoint point = new DataPoint();
                            point.setX(data[i][0]);
                            point.setY(data[i][1]);
                            point.setZ(data[i][2]);
                            point.setTime(time[i]);

                            dataPoints.add(point);
                        }
                    }
                }
                // Added even when the data array was null, in which case the sensor carries an
                // empty point list.
                jsonList.add(new Sensor(sensor, dataPoints, sensorDataSetMap_.get(sensor).getAttributesMap()));
            }
        }
        jsonMap.put("Sensors", jsonList);
        jsonMap.put("accelEnabled", getAccelerometerEnabled());
        jsonMap.put("gyroEnabled", getGyroscopeEnabled());
        jsonMap.put("magEnabled", getMagnetometerEnabled());
        jsonMap.put("barometerEnabled", getBarometerEnabled());
        jsonMap.put("startTime", time[0]);
        return jsonMap;
    }

    @Override
    public String getAttribute(String key) {
        if (attributes_ == null) {
            setAttributesMap();
        }
        return attributes_.get(key);
    }

    @Override
    public boolean getAccelerometerEnabled() {
        // Only the exact string "1" counts as enabled; a missing attribute or any other value
        // gives false. The gyroscope, magnetometer and barometer checks follow the same rule.
        String enabled = getAttribute("AccelerometerEnabled");
        if ((enabled != null && enabled.equals("1"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean getGyroscopeEnabled() {
        String enabled = getAttribute("GyroscopeEnabled");
        if ((enabled != null && enabled.equals("1"))) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean getMagnetometerEnabled() {
        String enabled = getAttribute("MagnetometerEnabled");
        if ((enabled != null && enabled.equals("1"))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean getBarometerEnabled() {
        String enabled = getAttribute("BarometerEnabled");
        if ((enabled != null && enabled.equals("1"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the attribute map from the monitor group's own attributes, then from its
     * Configuration subgroup. Configuration entries are put later, so they win when both share a
     * key.
     */
    private void setAttributesMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (!group_.hasAttribute()) {
            attributes_ = map;
        }
        List<Attribute> attrs = null;
        try {
            attrs = group_.getMetadata();
        } catch (Exception e) {
            e.printStackTrace();
            attributes_ = map;
            return;
        }
        // Spaces are removed from names, so "Sample Rate" becomes the key "SampleRate". The value
        // is the attribute rendered with a space separator.
        attrs.stream().forEach(attribute -> map.put(attribute.getName().replace(" ", ""), attribute.toString(" ")));
        Group configGroup = HDFUtils.findGroupInGroup(group_, "Configuration");
        if (!configGroup.hasAttribute()) {
            attributes_ = map;
            return;
        }
        try {
            attrs = configGroup.getMetadata();
        } catch (Exception e) {
            e.printStackTrace();
            attributes_ = map;
            return;
        }
        attrs.stream().forEach(attribute -> map.put(attribute.getName().replace(" ", ""), attribute.toString(" ")));
        attributes_ = map;
        return;
    }

    private void setSensorDataMap() {
        sensorDataSetMap_ = new HashMap<>();
        // Only enabled sensors get a dataset entry. Its key is the dataset name plus "s", e.g.
        // "Gyroscope" becomes "Gyroscopes".
        SENSOR_TYPES.stream().forEach(sensorType -> {
            if (getAttribute(sensorType + "Enabled") != null &&
                    getAttribute(sensorType + "Enabled").equals("1")) { // sensor is enabled
                Dataset dataset = HDFUtils.findDatasetInGroup(group_, sensorType);
                sensorDataSetMap_.put(dataset.getName() + "s", new ApdmHDFDataset(dataset));
            }
        });
        if (processedGroup_ != null) {
            Dataset orientation = HDFUtils.findDatasetInGroup(processedGroup_, "Orientation");
            if (orientation != null) {
                // Stored under its plain name with no "s" added, which is the key the
                // "Orientation" branch in toJsonMap checks for.
                sensorDataSetMap_.put(orientation.getName(), new ApdmHDFDataset(orientation));
            }
        }
    }
    
}
