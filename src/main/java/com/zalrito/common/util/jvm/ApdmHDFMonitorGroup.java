package com.zalrito.common.util.jvm;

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
 * Wrapper for an HDF5 Group object to expose common functionality for reading datasets from an APDM monitors groups
 * The HDF5 group names expected for Calibrated, Time, Sync are expected to exist.
 */
public class ApdmHDFMonitorGroup
{
	static final String CALIBRATED = "Calibrated";
	static final String FILTERED = "Filtered";
	static final String ORIENTATION = "Orientation";
	static final String TIME_DS_LABEL = "Time";
	static final String SYNC_DS_LABEL = "SyncValue";
	static final String BUTTON_STATE_DS_LABEL = "ButtonStatus";


	/**
	 * The group that is contained by the monitor grouyp
	 * */
	private Group group_;
	
	/**
	 * The monitor label of the recorded monitor
	 * */
	private String monitorLabel_;
	/**
	 * The case ID of the recorded monitor
	 * */
	private String caseId_;
	
	
	/**
	 * A map that contains all the Calibrated group datasents as ApdmHDFDatasets with dataset name as key
	 * */
	private Map<String, ApdmHDFDataset> calibratedMap_;
	/**
	 * A map that contains all the Filtered group datasents as ApdmHDFDatasets with dataset name as key
	 * */
	private Map<String, ApdmHDFDataset> filteredMap_;
	/**
	 * A the time dataset as an ApdmHDFDataset
	 * */
	private ApdmHDFDataset time_;
	/**
	 * A the sync dataset as an ApdmHDFDataset
	 * */
	private ApdmHDFDataset sync_;
	/**
	 * A the button state as an ApdmHDFDatasets
	 * */
	private ApdmHDFDataset button_;
	/**
	 * A Map of attributes of the contained group 
	 * */
	private Map<String,String> attributes_;

	/**
	 * Constructor for creating an ApdmHDFMonitorGroup
	 * @param group The APDM HDF monitor group 
	 * @param caseId The caseId of the monitor
	 * @param monitorLabel The Monitor Label of the monitor 
	 */
	public ApdmHDFMonitorGroup( Group group, String caseId, String monitorLabel)
	{
		group_ = group;
		monitorLabel_ = monitorLabel;
		caseId_ = caseId;

		/* TODO:  CHECK FOR NULL POINTER*/
		time_ = new ApdmHDFDataset(ApdmHDFUtils.findDatasetInGroup(group_, TIME_DS_LABEL));
		sync_ = new ApdmHDFDataset(ApdmHDFUtils.findDatasetInGroup(group_, SYNC_DS_LABEL));
		button_ = new ApdmHDFDataset(ApdmHDFUtils.findDatasetInGroup(group_, BUTTON_STATE_DS_LABEL));

		// The Calibrated group is required, but Filtered may be absent.
		setCalibratedMap();
		setFilteredMap();
		setAttributesMap();
	}

	/**
	 * Get the Monitor Label of the monitor
	 * @return the monitor label
	 */
	public String getMonitorLabel()
	{	
		return monitorLabel_;
	}

	/**
	 * Get the Case ID of the monitor
	 * @return the case id
	 */
	public String getCaseIs()
	{
		return caseId_;
	}

	/**
	 * Return the calibrated dataset that has the name that matches the name parameter 
	 * @param name
	 * @return a calibrated dataset with matching name or null if none with that name is found
	 */
	public ApdmHDFDataset getCalibratedApdmDataset(String name)
	{
		return calibratedMap_.get(name);
	}

	/**
	 * Return the filtered dataset that has the name that matches the name parameter 
	 * @param name
	 * @return a filtered dataset with matching name or null if none with that name is found
	 */
	public ApdmHDFDataset getFilteredApdmDataset(String name)
	{
		return filteredMap_.get(name);
	}

	/**
	 * Return the time dataset 
	 * @return a time dataset
	 */
	public ApdmHDFDataset getTimeApdmDataset()
	{	
		return time_;
	}

	/**
	 * Return the sync dataset
	 * @return a sync dataset
	 */
	public ApdmHDFDataset getSyncApdmDataset()
	{	
		return sync_;
	}

	/**
	 * Return the button state dataset.
	 * @return a button state dataset
	 */
	public ApdmHDFDataset getButtonStateDataset()
	{
		return button_;
	}

	/**
	 * Creates a json export of the ApdmHDFMonitorGroup using all datasets found within 
	 * the monitor group provide in the constructor of this object.
	 * @return json export of the ApdmHDFMongitorGroup
	 */
	public Map<String, Object> toJsonMap()
	{	
		return toJsonMap( null);
	}

	/**
	 * Get attribute from group by name
	 * @param key Name of the attribute
	 * @return The value of the attribute key
	 */
	public String getAttribute( String key)
	{
		if( attributes_ == null)
		{
			// Normally set in the constructor; this covers the case where it was not.
			setAttributesMap();
		}
		return attributes_.get(key);
	}

	/**
	 * Creates a json export of the ApdmHDFMonitorGroup using all datasets found within 
	 * the monitor group provide in the constructor of this object, using the hdf export
	 * options to specify the contianed datasets.
	 * @return json export of the ApdmHDFMongitorGroup
	 */
	public Map<String, Object> toJsonMap( HdfExportOptions options)
	{	
		Map<String, Object> jsonMap = new HashMap<String, Object>();

		jsonMap.put("attributes", attributes_);
		jsonMap.put("caseId", caseId_);
		jsonMap.put("monitorLabel", monitorLabel_);

		jsonMap.put( CALIBRATED, getGroupJsonList( calibratedMap_, options));
		jsonMap.put( FILTERED, getGroupJsonList(filteredMap_, options));

		return jsonMap;
	}

	/**
	 * Iterate over all the objects found in Calibrated group and put into HashMap of ApdmHDFDatasets:  calibrated_Map_
	 */
	private void setCalibratedMap()
	{
		calibratedMap_ = new HashMap<String, ApdmHDFDataset>();
		Group calGroup = ApdmHDFUtils.findGroupInGroup(group_, CALIBRATED);
		// Every member is cast to Dataset, so a subgroup inside Calibrated fails the cast.
		List<HObject> members = calGroup.getMemberList();
		for( HObject obj: members)
		{
			calibratedMap_.put(obj.getName(), new ApdmHDFDataset( (Dataset)obj));
		}

	}

	/**
	 * Iterate over all the objects found in Filtered group and put into HashMap of ApdmHDFDatasets:  filtered_Map_
	 */
	private void setFilteredMap()
	{
		filteredMap_ = new HashMap<String, ApdmHDFDataset>();
		Group filtered = ApdmHDFUtils.findGroupInGroup(group_, FILTERED);
		// An absent Filtered group leaves an empty map, so the export holds an empty Filtered
		// list.
		if( filtered == null)
		{
			return;
		}
		List<HObject> members = filtered.getMemberList();
		for( HObject obj: members)
		{
			filteredMap_.put(obj.getName(), new ApdmHDFDataset( (Dataset)obj));
		}
	}

	/**
	 * Create a list of sensors from the calibrated or filtered map and use the options provided to specify the desired data from the datasets
	 * @param group Map of all of the ApdmHDFDatasets that are contained in the calibrated or filtered maps
	 * @param options Options used to specify the desired datasets and their start, end, sample stride
	 * @return List of sensors with selected data points
	 */
	private List<Sensor> getGroupJsonList(Map<String, ApdmHDFDataset> group, HdfExportOptions options)
	{
		List<Sensor> jsonList = new ArrayList<Sensor>();
		List<String> sensors;

		// Null options or an empty sensor list export every dataset in the group.
		if( options == null || options.getSensors().isEmpty() )
		{
			sensors = new ArrayList<String> ();
			sensors.addAll( group.keySet() );
		}
		else
		{
			sensors = options.getSensors();
		}	

		// Time and sync use the same options as the sensor data, so row i of each lines up; it
		// relies on these datasets returning at least as many rows as the sensor data.
		long[] time = time_.timeDataToArray(options);
		long[] sync = sync_.timeDataToArray(options);

		for( String sensor: sensors)
		{
			if( group.containsKey(sensor))
			{	
				List<DataPoint> dataPoints = new ArrayList<DataPoint>();
				DataPoint point;
				// The dataset named Orientation is read as four columns; all other sensors are
				// read as x, y, z.
				if( sensor.equals(ORIENTATION))
				{
					double[][] data = group.get(sensor).orientationDataToArray(options);
					// A null result from a rank mismatch or read failure still adds the sensor,
					// with an empty point list.
					if( data != null)
					{
						for( int i = 0; i < data.length; i++)
						{
							point = new DataPointFourAxis();

							// orientation columns are stored as scalar, x, y, z
							((DataPointFourAxis) point).setScalar( data[i][0]);
							point.setX(data[i][1]);
							point.setY(data[i][2]);
							point.setZ(data[i][3]);
							point.setTime( time[i]);
							point.setSync( sync[i]);
							dataPoints.add(point);
						}
					}
				}
				else
				{
					double[][] data = group.get(sensor).coordDataToArray(options);
					if( data != null)
					{
						for( int i = 0; i < data.length; i++)
						{
							point = new DataPoint();

							point.setX(data[i][ApdmHDFDataset.X_OFFSET]);
							point.setY(data[i][ApdmHDFDataset.Y_OFFSET]);
							point.setZ(data[i][ApdmHDFDataset.Z_OFFSET]);
							point.setTime( time[i]);
							point.setSync( sync[i]);
							dataPoints.add(point);

						}
					}
				}
				jsonList.add(new Sensor(sensor, dataPoints, group.get(sensor).getAttributesMap()));
			}
		}

		return jsonList;
	}

	/**
	 * Retreive the group attributes and put in a hashmap
	 */
	private void setAttributesMap()
	{
		Map<String,String> map = new HashMap<String,String>();

		if (group_.hasAttribute() == false)
		{
			attributes_ = map;
			return;
		}

		List   attrs = null;
		try
		{
			attrs = group_.getMetadata();				
		}
		catch (Exception e1)
		{
			e1.printStackTrace();		
			attributes_ = map;
			return;
		}
		int numAttrs = attrs.size();
		for (int k = 0; k < numAttrs; k++)
		{
			// Values are stored as strings with elements separated by spaces; a repeated name
			// keeps the last value.
			map.put(((Attribute) attrs.get(k)).getName(), ((Attribute) attrs.get(k)).toString(" "));
		}
		attributes_ = map;
	}
}
