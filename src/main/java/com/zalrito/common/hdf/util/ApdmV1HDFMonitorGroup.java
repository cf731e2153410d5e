/*
 * Wraps one monitor's HDF group from a v1 recording and turns it into a JSON-ready map. The
 * constructor reads the Time, SyncValue and ButtonStatus datasets, indexes the datasets under the
 * Calibrated and Filtered subgroups by name, and loads the group's attributes as strings. The
 * sensor-enabled flags read those attributes. toJsonMap adds to the parent's map one point list
 * per calibrated sensor, pairing each row with the time and sync value at the same index.
 */
package com.zalrito.common.hdf.util;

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
import ncsa.hdf.object.HObject;

/**
 * An {@link ApdmHDFMonitorGroup} class that represents data collected from a v1 data collection.
 * Only the "Calibrated" data is exported; the "Filtered" data is kept in a separate map.
 */
public class ApdmV1HDFMonitorGroup extends ApdmHDFMonitorGroup{
	
	//folder names use this when setting the map
	static final String CALIBRATED = "Calibrated";
	static final String FILTERED = "Filtered";
	
	/**
	 * Filled from the optional Filtered subgroup and left empty when it is absent; toJsonMap
	 * exports only the calibrated map.
	 */
	private Map<String, ApdmHDFDataset> filteredMap_;
	
	public ApdmV1HDFMonitorGroup(Group g, String caseId, String monitorLabel){
		group_ = g;
		monitorLabel_ = monitorLabel;
		caseId_ = caseId;
		time_ = new ApdmHDFDataset(HDFUtils.findDatasetInGroup(group_, "Time"));
		sync_ = new ApdmHDFDataset(HDFUtils.findDatasetInGroup(group_, "SyncValue"));
		button_ = new ApdmHDFDataset(HDFUtils.findDatasetInGroup(group_, "ButtonStatus"));
		
		// group_ must already be set, because each of these three builders reads it.
		setCalibratedMap();
		setFilteredMap();
		setAttributesMap();
	}

	@Override
	public boolean getAccelerometerEnabled() {
		String val = getAttribute("AccelerometersEnabled");
		// Only the exact string "1" counts as enabled, so a missing attribute or a value such as
		// "true" gives false.
		if(null != val && val.equals("1")){
			return true;
		}
		return false;
	}

	@Override
	public String getAttribute(String key) {
		// Rebuilds the attribute map lazily if it was never built; a key that is not present still
		// returns null.
		if(null == attributes_){
			setAttributesMap();
		}
		return attributes_.get(key);
	}
	
	@Override
	/**
	 * Barometers are not supported in this format, so this always returns false.
	 */
	public boolean getBarometerEnabled() {
		return false;
	}
	
	private List<Sensor> getGroupJsonList(Map<String, ApdmHDFDataset> sdsMap, HdfExportOptions options){
		List<Sensor> sensors = new ArrayList<Sensor>();
		List<String> sensorTypes;
		// A non-empty sensor list in the options selects and orders the output; otherwise every
		// calibrated dataset name is used.
		if(options != null && !options.getSensors().isEmpty())
			sensorTypes = options.getSensors();
		else{
			sensorTypes = new ArrayList<String>();
			sensorTypes.addAll(sdsMap.keySet());
		}
		double[][] tempData;
		// Time and sync are read with the same options as the sensor data, so row i of every
		// sensor lines up with time[i] and sync[i].
		long[] time = time_.longDataToArray(options);
		long[] sync = sync_.longDataToArray(options);
		
		Sensor tempSensor;
		for(String s: sensorTypes){
			// Requested sensor names with no matching dataset are skipped without error.
			if(sdsMap.containsKey(s)){
				List<DataPoint> data = new ArrayList<DataPoint>();
				// Orientation rows have four columns, scalar first and then x, y, z, so a row {w,
				// a, b, c} gives scalar w, X a, Y b and Z c.
				if(s.equals("Orientation")){
					tempData = sdsMap.get(s).orientationDataToArray(options);
					if(tempData != null){
						for(int i =0; i < tempData.length; i++){
							DataPoint temp = new DataPointFourAxis();
							((DataPointFourAxis)temp).setScalar(tempData[i][0]);
							temp.setX(tempData[i][1]);
							temp.setY(tempData[i][2]);
							temp.setZ(tempData[i][3]);
							temp.setTime(time[i]);
							temp.setSync(sync[i]);
							data.add(temp);
						}
					}
				}
				else{
					tempData = sdsMap.get(s).coordDataToArray(options);
					
					if(null != tempData){
						for(int i =0; i < tempData.length; i++){
							DataPoint temp = new DataPoint();
							temp.setX(tempData[i][0]);
							temp.setY(tempData[i][1]);
							temp.setZ(tempData[i][2]);
							temp.setTime(time[i]);
							temp.setSync(sync[i]);
							data.add(temp);
						}
					}
					
				}
				// A Sensor is still added with an empty point list when the array read returns
				// null.
				tempSensor = new Sensor(s, data, sdsMap.get(s).getAttributesMap());
				sensors.add(tempSensor);
			}
		}
		return sensors;
	}

	@Override
	public boolean getGyroscopeEnabled() {
		String val = getAttribute("GyroscopesEnabled");
		if(null != val && val.equals("1")){
			return true;
		}
		return false;
	}

	@Override
	public boolean getMagnetometerEnabled() {
		String val = getAttribute("MagnetometersEnabled");
		if(null != val && val.equals("1")){
			return true;
		}
		return false;
	}

	private void setAttributesMap(){
		Map<String, String> map = new HashMap<String, String>();
		if(!group_.hasAttribute()){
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
		int n = attrs.size();
		for(int i = 0; i < n; i++){
			// toString(" ") joins an attribute's values with single spaces, so a three-element
			// attribute becomes one string such as "1 0 0".
			map.put(attrs.get(i).getName(), attrs.get(i).toString(" "));
		}
		attributes_ = map;
	}
	
	private void setCalibratedMap(){
		sensorDataSetMap_ = new HashMap<String, ApdmHDFDataset>();
		Group calGroup = HDFUtils.findGroupInGroup(group_, CALIBRATED);
		//no need to break out separate sensor groups for these, just make a map of name and datasets
		List<HObject> sensors = calGroup.getMemberList();
		for(HObject s : sensors){
			sensorDataSetMap_.put(s.getName(), new ApdmHDFDataset((Dataset)s));
		}
	}
	
	private void setFilteredMap(){
		filteredMap_ = new HashMap<String, ApdmHDFDataset>();
		Group filtered = HDFUtils.findGroupInGroup(group_, FILTERED);
		if(null == filtered) return;
		//no need to break out separate sensor groups for these, just make a map of name and datasets
		List<HObject> sensors = filtered.getMemberList();
		for(HObject s : sensors){
			filteredMap_.put(s.getName(), new ApdmHDFDataset((Dataset)s));
		}
	}
	
	@Override
	public Map<String, Object> toJsonMap(HdfExportOptions options) {
		Map<String, Object> values = super.toJsonMap(options);
		//also add sensor data of course
		values.put("Sensors", getGroupJsonList(sensorDataSetMap_, options));
		values.put("accelEnabled", getAccelerometerEnabled());
		values.put("gyroEnabled", getGyroscopeEnabled());
		values.put("magEnabled", getMagnetometerEnabled());
		values.put("barometerEnabled", getBarometerEnabled());
		// Read without options, so startTime is always the first recorded time, even when the
		// options narrow the exported rows.
		long[] time = time_.longDataToArray();
		values.put("startTime", time[0]);
		return values;
	}

}
