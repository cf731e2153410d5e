/*
 * Wraps one monitor's HDF group, plus an optional processed group, and exports its sensor data as
 * a JSON-ready map. Attributes come from the group and its "Configuration" subgroup into one
 * string map. For each sensor type whose "<Type>Enabled" attribute is "1", the matching dataset is
 * stored in a sensor map, along with the processed "Orientation" dataset if there is one.
 * toJsonMap turns each requested sensor into data points, taking each point's time from the Time
 * dataset at the same row index.
 */
package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.DataPoint;
import com.zalrito.common.jvm.util.DataPointFourAxis;
import com.zalrito.common.jvm.util.HdfExportOptions;
import com.zalrito.common.jvm.util.Sensor;
import com.zalrito.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;

public class ApdmV2HDFMonitorGroup extends ApdmHDFMonitorGroup {

   /**
    * Matched against sensor-map keys, which are dataset names with "s" appended, so a dataset
    * named "Barometer" is stored under this key.
    */
   static final String BAROMETER = "Barometers";

   private Group processedGroup_;

   /**
    * Each name is both the prefix of an "<name>Enabled" attribute key and the dataset name looked
    * up in the group.
    */
   List<String> SENSOR_TYPES = new ArrayList<String>() {
      {
         add("Accelerometer");
         add("Gyroscope");
         add("Barometer");
         add("Magnetometer");
      }
   };

   public ApdmV2HDFMonitorGroup(Group group, Group processedGroup, String caseId, String monitorLabel) {

      group_ = group;
      monitorLabel_ = monitorLabel;
      caseId_ = caseId;
      processedGroup_ = processedGroup;
      time_ = new ApdmHDFDataset(HDFUtils.findDatasetInGroup(group_, "Time"));
      button_ = null;
      // setSensorDataMap runs first and builds the attributes lazily through getAttribute, so the
      // next call builds the attribute map a second time.
      setSensorDataMap();
      setAttributesMap();
   }

   @Override
   public boolean getAccelerometerEnabled() {
      // Only the exact string "1" counts as enabled; a missing attribute or any other value gives
      // false.
      String enabled = getAttribute("AccelerometerEnabled");
      if (enabled != null && enabled.equals("1")) {
         return true;
      }
      return false;
   }

   @Override
   public String getAttribute(String key) {
      
      // Built on first use so that the sensor map, built in the constructor before the attributes,
      // can already read the "Enabled" flags.
      if (attributes_ == null) {
         setAttributesMap();
      }
      
      return attributes_.get(key);
   }

   @Override
   public boolean getBarometerEnabled() {
      String enabled = getAttribute("BarometerEnabled");
      if (enabled != null && enabled.equals("1")) {
         return true;
      }
      return false;
   }

   @Override
   public boolean getGyroscopeEnabled() {
      String enabled = getAttribute("GyroscopeEnabled");
      if (enabled != null && enabled.equals("1")) {
         return true;
      }
      return false;
   }

   @Override
   public boolean getMagnetometerEnabled() {
      String enabled = getAttribute("MagnetometerEnabled");
      if (enabled != null && enabled.equals("1")) {
         return true;
      }
      return false;
   }

   public Group getProcessedGroup() {
      return processedGroup_;
   }

   private void setAttributesMap() {
      // attributes
      Map<String, String> map = new HashMap<>();

      if (!group_.hasAttribute()) {
         attributes_ = map;
      }

      List<Attribute> attrs = null;
      try {
         attrs = this.group_.getMetadata();
      } catch (Exception e) {
         e.printStackTrace();
         attributes_ = map;
         return;
      }

      // Spaces are removed from keys, so "Accelerometer Enabled" is stored as
      // "AccelerometerEnabled"; multi-value attributes are joined with a space.
      attrs.stream().forEach(d -> map.put(d.getName().replace(" ", ""), d.toString(" ")));

      // set from configuration group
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

      // Configuration attributes are added after the group's own, so a key found in both keeps the
      // configuration value.
      attrs.stream().forEach(d -> map.put(d.getName().replace(" ", ""), d.toString(" ")));

      attributes_ = map;
   }

   private void setSensorDataMap() {
      sensorDataSetMap_ = new HashMap<>();

      SENSOR_TYPES.stream().forEach(d -> {
         if (getAttribute(d + "Enabled") != null && getAttribute(d + "Enabled").equals("1")) {
            Dataset dataset = HDFUtils.findDatasetInGroup(group_, d);
            // Keys are plural, e.g. dataset "Gyroscope" becomes "Gyroscopes"; sensor names passed
            // in export options must use this form.
            sensorDataSetMap_.put(dataset.getName() + "s", new ApdmHDFDataset(dataset));
         }
      });

      if (processedGroup_ != null) {
         Dataset orientation = HDFUtils.findDatasetInGroup(processedGroup_, "Orientation");
         if (orientation != null) {
            // Stored under its bare name, which is what the "Orientation" branch in toJsonMap
            // checks for.
            sensorDataSetMap_.put(orientation.getName(), new ApdmHDFDataset(orientation));
         }
      }
   }

   @Override
   public Map<String, Object> toJsonMap(HdfExportOptions options) {

      // get monitor data
      Map<String, Object> jsonMap = super.toJsonMap(options);

      // Convert dataset(s) to the required class for json
      List<Sensor> jsonList = new ArrayList<>();
      List<String> sensors;
      // A null options object or an empty sensor list exports every sensor in the map.
      if (options == null || options.getSensors().isEmpty()) {
         sensors = new ArrayList<>();
         sensors.addAll(sensorDataSetMap_.keySet());
      } else {
         sensors = options.getSensors();
      }

      // Each loop below reads time[i] for data row i, so this array must be at least as long as
      // every exported sensor's data.
      long[] time = time_.longDataToArray(options);

      for (String sensor : sensors) {
         // Requested names that are not in the map are skipped and produce no Sensor entry.
         if (sensorDataSetMap_.containsKey(sensor)) {
            List<DataPoint> dataPoints = new ArrayList<>();
            if (sensor.equals("Orientation")) {
               // Orientation rows are [scalar, x, y, z]; for example, the row {1.0, 0, 0, 0} gives
               // scalar 1.0 and a zero vector.
               double[][] data = sensorDataSetMap_.get(sensor).orientationDataToArray(options);
               if (data != null) {
                  for (int i = 0; i < data.length; i++) {
                     DataPoint point = new DataPointFourAxis();
                     ((DataPointFourAxis) point).setScalar(data[i][0]);
                     point.setX(data[i][1]);
                     point.setY(data[i][2]);
                     point.setZ(data[i][3]);
                     point.setTime(time[i]);
                     dataPoints.add(point);
                  }
               }
            } else if (sensor.equals(BAROMETER)) {
               try {
                  double[] barometerData = sensorDataSetMap_.get(sensor).listDataToArray(options);
                  if (barometerData != null) {
                     for (int i = 0; i < barometerData.length; i++) {
                        DataPoint point = new DataPoint();
                        point.setX(barometerData[i]);
                        // Barometer data has one value per sample, so it goes in X and the other
                        // axes are set to zero.
                        point.setY(0.0);
                        point.setZ(0.0);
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
                  for (int i = 0; i < data.length; i++) {
                     DataPoint point = new DataPoint();
                     point.setX(data[i][0]);// [x, y, z]
                     point.setY(data[i][1]);
                     point.setZ(data[i][2]);
                     point.setTime(time[i]);
                     dataPoints.add(point);
                  }
               }
            }
            // A sensor whose data array came back null is still added, with an empty point list.
            jsonList.add(new Sensor(sensor, dataPoints, sensorDataSetMap_.get(sensor).getAttributesMap()));
         }
      }

      jsonMap.put("Sensors", jsonList);
      // These flags come from the attributes and do not depend on which sensors were exported.
      jsonMap.put("accelEnabled", getAccelerometerEnabled());
      jsonMap.put("gyroEnabled", getGyroscopeEnabled());
      jsonMap.put("magEnabled", getMagnetometerEnabled());
      jsonMap.put("barometerEnabled", getBarometerEnabled());
      // This needs the Time dataset to hold at least one sample.
      jsonMap.put("startTime", time[0]);

      return jsonMap;
   }
}
