/*
 * Reads an HDF5 recording, takes the FileFormatVersion from the root attributes, and builds two
 * maps keyed by case ID: monitor labels and monitor group wrappers. Version 5 files are read from
 * the Sensors and Processed groups, and only IMU sensors are kept. Any other version, including a
 * file without the attribute, pairs the CaseIdList and MonitorLabelList root attributes and
 * matches root members by name. The constructor fills both maps. toJsonMap then serialises the
 * chosen monitors along with annotations, which are parsed again from /Annotations as second
 * offsets from the file's start time.
 */
package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.HdfExportOptions;
import com.zalrito.common.jvm.util.MathUtil;
import com.zalrito.common.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

public class ApdmHDFFile {
	
	/**
	 * Attribute and group names looked up in the file; the version is read from the root group.
	 */
	static final String CASE_ID_LIST = "CaseIdList";
	static final String MONITOR_LABEL_LIST = "MonitorLabelList";
	
	//FileFormatVersion is set on the root group
	static final String FILE_FORMAT_VERSION = "FileFormatVersion";
	static final String SENSORS = "Sensors";
	static final String PROCESSED = "Processed";
	static final String SENSOR_TYPE = "Sensor Type";
	static final String IMU_SENSOR = "IMU";
	static final String CONFIGURATION = "Configuration";
    //all times are desired to three decimal places (Seconds calculated from Microseconds)
    public static final int TIME_DECIMAL_PRECISION = 3;
	
	/**
	 * The open file is kept so toJsonMap can read annotations; monitorLabelMap_ maps case ID to
	 * label and monitorGroupMap_ maps case ID to its wrapper.
	 */
	private H5File file;
	private Group root_;
	private int fileFormatVersion_;
	private Map<String, String> monitorLabelMap_;
	private Map<String, ApdmHDFMonitorGroup> monitorGroupMap_;
	
	public static Integer getFileFormatVersion(Group root){
        Attribute attr = null;
        int fileFormatVersion;
        try {
            // The first FileFormatVersion attribute found wins, read as element 0 of an int array;
            // a metadata or cast failure is logged and yields null.
            List attrs = root.getMetadata();
            for (int i = 0; attrs.size() > i; i++) {
                attr = (Attribute) attrs.get(i);
                if (attr.getName().equals(FILE_FORMAT_VERSION)) {
                    fileFormatVersion = ((int[]) (attr.getValue()))[0];
                    return fileFormatVersion;
                }
            }
        } catch (Exception e) {
            Log.getInstance().logError("HDF file does not have valid File Format Version", e);
            return null;
        }
        return null;
    }

    /**
     * True only when the file opens and has a version attribute; the finally block closes the file
     * on every return path, including the early returns.
     */
    public static boolean isApdmHDFFile(String filePath) {
        H5File file = null;
        try {
            file = HDFUtils.openFileReadOnly(filePath);
            if (file == null) {
                return false;
            }
            Group root = HDFUtils.getRoot(file);
            if (ApdmHDFFile.getFileFormatVersion(root) == null) {
                return false;
            }
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (HDF5Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Builds label to list of times in seconds; column 0 holds microsecond timestamps and column 2
     * the labels, matched by row index.
     */
    public static Map<String, List<Double>> parseHDFAnnotations(H5File file) {

        Map<String, List<Double>> annotationMap = new HashMap<>();

        try {
            long startTime = ApdmHDFUtils.getStartTime(file);
            Dataset annotationDataSet = (Dataset) HDFUtils.findObjectByPath(file, "/Annotations");
            if (annotationDataSet != null) {
                long[] timeArray = HDFUtils.getLongArrayFromOrderedTable(annotationDataSet, 0);
                String[] labelArray = HDFUtils.getStringArrayFromOrderedTable(annotationDataSet, 2);
                int iAnnotation = 0;
                for (String label : labelArray) {
                    // Repeated labels add to one list in table order.
                    List<Double> annotationTimes = annotationMap.get(label);
                    if (annotationTimes == null) {
                        annotationTimes = new ArrayList<>();
                        annotationMap.put(label, annotationTimes);
                    }
                    long newTime = timeArray[iAnnotation];
                    // With a start of 1,000,000 and a timestamp of 3,501,234, the offset is
                    // 2.501234 before it is rounded to TIME_DECIMAL_PRECISION places.
                    double newOffsetTime = MathUtil.roundToDecimalPrecision(((double) newTime - (double) startTime) / 1000000.00, TIME_DECIMAL_PRECISION);
                    annotationTimes.add(newOffsetTime);
                    iAnnotation++;
                }
                return annotationMap;
            }
        } catch (Exception e) {
            // A failure part way returns whatever was collected before it; with no /Annotations
            // dataset the map is empty.
            Log.getInstance().logError("Could not parse file for annotations file at: " + file.getAbsolutePath(), e);
        }

        return annotationMap;
    }
    	
	public ApdmHDFFile(H5File dataFile)
	{
		this.file = dataFile;
		// The root group is the user object of the tree's root node; the version must be read
		// before the layout is chosen.
		this.root_ = (Group) ((DefaultMutableTreeNode) dataFile.getRootNode())
                .getUserObject();
		this.monitorGroupMap_ = new HashMap<String, ApdmHDFMonitorGroup>();
		this.monitorLabelMap_ = new HashMap<String, String>();
		
		this.getFileFormatVersion();
		
		// Only version 5 uses the Sensors/Processed layout; every other value, including 0, takes
		// the attribute-list path.
		if(this.fileFormatVersion_ == 5) // HDF with lots of groups
		{
		    this.setV2MonitorGroupMap();
		}
		else // HDF v1
		{
	        this.setMonitorListMap();
	        this.setMonitorGroupMap();
		}

	}
	
	public void getFileFormatVersion()
	{
		// A root with no FileFormatVersion attribute is an older recording: the version stays 0
		// and the file is read as version 1.
		Integer version = ApdmHDFFile.getFileFormatVersion(this.root_);
		this.fileFormatVersion_ = version == null ? 0 : version;
	}
		
	public String[] getMonitorCaseIdList()
	{
		// Case IDs come from the label map, sorted so the order is stable.
		ArrayList<String> caseIds = new ArrayList<String>(monitorLabelMap_.keySet());
		Collections.sort(caseIds);
		return caseIds.toArray(new String[caseIds.size()]);
	}

	public Map<String, ApdmHDFMonitorGroup> getMonitorGroupMap() {
		return monitorGroupMap_;
	}

	/**
	 * Reads the root attributes again on each call; the last rank-1 MonitorLabelList wins, and the
	 * result is null when none is found or reading fails.
	 */
	public String[] getMonitorLabelList()
	{
		String[] monitorLabelList = null;
		Attribute attr = null;
		
		int numAttrs = 0;
		if(root_.hasAttribute())
		{
			try
			{
				List attrs = root_.getMetadata();
				numAttrs = attrs.size();
				for (int k = 0; k < numAttrs; k++)
				{
					attr = (Attribute) attrs.get(k);
					if (attr.getName().equals(MONITOR_LABEL_LIST) && attr.getRank()==1)
					{
						monitorLabelList = (String[])attr.getValue();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return monitorLabelList;
	}

	public Map<String, String> getMonitorLabelMap() {
		return monitorLabelMap_;
	}

	/**
	 * One map per case ID with keys caseId and monitorLabel; the order follows HashMap iteration.
	 */
	private List<HashMap<String, String>> monitorLabelMapToList()
	{
		List<HashMap<String, String>> labelList = new ArrayList<HashMap<String, String>>();
		for(String key : this.monitorLabelMap_.keySet())
		{
			HashMap<String, String> labelMap = new HashMap<String, String>();
			labelMap.put("caseId", key);
			labelMap.put("monitorLabel", this.monitorLabelMap_.get(key));
			labelList.add(labelMap);
		}
		return labelList;
	}
	
	
	private void setMonitorGroupMap()
	{
		// Only root members whose names are known case IDs are wrapped, and each is cast to Group.
		List<HObject> members = root_.getMemberList();
		for(HObject obj : members){
			if(this.monitorLabelMap_.containsKey(obj.getName()))
			{
				ApdmV1HDFMonitorGroup group = new ApdmV1HDFMonitorGroup((Group) obj, obj.getName(), this.monitorLabelMap_.get(obj.getName()));
				if(obj == null || group == null){
					System.out.println("Something null");
				}
				monitorGroupMap_.put(obj.getName(), group);
			}
		}
	}
	
	private void setMonitorListMap()
	{
		String[] caseIdList = null;
		String[] monitorLabelList = null;
		Attribute attr = null;
		
		int numAttrs = 0;
		if(root_.hasAttribute())
		{
			try
			{
				List attrs = root_.getMetadata();
				numAttrs = attrs.size();
				for (int k = 0; k < numAttrs; k++)
				{
					attr = (Attribute) attrs.get(k);
					if (attr.getName().equals(CASE_ID_LIST))
					{
						caseIdList = (String[])attr.getValue();
					}
					if (attr.getName().equals(MONITOR_LABEL_LIST) && attr.getRank()==1)
					{
						monitorLabelList = (String[]) attr.getValue();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
		// Case IDs and labels are paired by position, so the i-th case ID gets the i-th label;
		// when either list is missing, the map stays empty and only a message is printed.
		if(caseIdList != null && monitorLabelList != null)
		{
			for(int i=0; i<caseIdList.length; i++)
			{
				this.monitorLabelMap_.put(caseIdList[i], monitorLabelList[i]);
			}
		}
		else
		{
			System.err.println("Failed to get CaseIdList or MonitorLableList from root group");
		}
	}
	
	private void setV2MonitorGroupMap()
	{
		// Both groups are looked up once, and each sensor's processed group is then looked up
		// inside Processed by the sensor's name.
		Group sensorGroup = HDFUtils.findGroupInGroup(root_, SENSORS);
		Group processedGroup = HDFUtils.findGroupInGroup(root_, PROCESSED);
		List<HObject> sensors = sensorGroup.getMemberList();
		sensors.stream().forEach(d -> {
			Group group = (Group) d;
			Attribute attr = HDFUtils.getAttributeForGroup(group, SENSOR_TYPE);
			// Only sensors whose first Sensor Type value is IMU are kept; other sensors go in
			// neither map.
			if(attr != null && (((String[]) attr.getValue())[0]).equals(IMU_SENSOR))
			{
				Group configGroup = HDFUtils.findGroupInGroup(group, CONFIGURATION);
				// The label defaults to an empty string when there is no Configuration group or no
				// Label 0 attribute.
				String monitorLabel = "";
				if(configGroup != null)
				{
					attr = HDFUtils.getAttributeForGroup(configGroup, "Label 0");
					if(attr != null)
					{
						monitorLabel = ((String[]) attr.getValue())[0];
					}
				}
				Group processedForImu = HDFUtils.findGroupInGroup(processedGroup, group.getName());
				this.monitorGroupMap_.put(group.getName(), new ApdmV2HDFMonitorGroup(group, processedForImu, group.getName(), monitorLabel));
				this.monitorLabelMap_.put(group.getName(), monitorLabel);
			}
		});
		
	}
		
	public Map<String, Object> toJsonMap()
	{
		return this.toJsonMap(null);
	}
	public Map<String, Object> toJsonMap(HdfExportOptions options)
	{
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("FileFormatVersion", this.fileFormatVersion_);
		jsonMap.put("monitorIds", this.monitorLabelMapToList());
		List<String> monitors;
		
		// With null options or an empty monitor list, every monitor is exported; otherwise the
		// requested IDs are used in the order given, and unknown IDs are skipped.
		if(options == null || options.getMonitors().isEmpty())
		{
			monitors = new ArrayList<String>();
			monitors.addAll(this.monitorGroupMap_.keySet());
		}
		else
		{
			monitors = options.getMonitors();
		}
		List<Object> monitorGroupJson = new ArrayList<Object>(); 
		for(String key : monitors)
		{
			if(this.monitorGroupMap_.containsKey(key))
			{
				// The same options go to each group, so row selection applies to every exported
				// monitor.
				monitorGroupJson.add(this.monitorGroupMap_.get(key).toJsonMap(options));
			}
		}
		jsonMap.put("monitors", monitorGroupJson);
		jsonMap.put("annotations", ApdmHDFFile.parseHDFAnnotations(this.file));
		
		return jsonMap;
	}
	
}
