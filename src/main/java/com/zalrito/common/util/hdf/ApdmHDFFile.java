/*
 * Reads the monitor layout of an HDF5 recording and exposes, per case id, a monitor group wrapper
 * and a label, plus a JSON-ready summary. The constructor takes the root group, reads
 * FileFormatVersion, and then builds both maps. Version 5 walks the Sensors and Processed groups;
 * any other version pairs the root's CaseIdList and MonitorLabelList attributes and wraps the
 * matching root member groups. The maps are filled only during construction, and toJsonMap and the
 * getters read them afterwards.
 */
package com.zalrito.common.util.hdf;

import com.zalrito.common.util.Log;
import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

public class ApdmHDFFile {

    /**
     * Root attribute names for the layout read when the version is not 5.
     */
    static final String CASE_ID_LIST = "CaseIdList";
    static final String MONITOR_LABEL_LIST = "MonitorLabelList";
    static final String FILE_FORMAT_VERSION = "FileFormatVersion";
    // V2 APDM HDF file
    static final String SENSORS = "Sensors";
    /**
     * Group and attribute names for the version 5 layout; only members whose Sensor Type is IMU
     * are kept.
     */
    static final String PROCESSED = "Processed";
    static final String SENSOR_TYPE = "Sensor Type";
    static final String IMU_SENSOR = "IMU";
    static final String CONFIGURATION = "Configuration";

    public ApdmHDFFile(H5File dataFile) {
        root_ =
                (Group) ((DefaultMutableTreeNode) dataFile.getRootNode()).getUserObject();
        monitorGroupMap_ = new HashMap<String, ApdmHDFMonitorGroup>();
        monitorLabelMap_ = new HashMap<String, String>();
        getFileFormatVersion();
        if (fileFormatVersion_ == 5) {
            setV2MonitorGroupMap();
        }
        else {
            // Order matters: setMonitorGroupMap only wraps root members whose names are already
            // keys of the label map.
            setMonitorListMap();
            setMonitorGroupMap();
        }
    }

    /**
     * True only when the file opens and its root carries a readable FileFormatVersion. The file is
     * opened read-only and closed in the finally block, which also runs on the early returns.
     */
    public static boolean isApdmHDFFile(String filePath) {
        H5File file = null;
        try {
            file = HDFUtils.openFileReadOnly(filePath);

            if (file == null) {
                return false;
            }

            Group root = HDFUtils.getRoot(file);

            if (getFileFormatVersion(root) == null) {
                return false;
            }

        }
        finally {
            if (file != null) {
                try {
                    file.close();
                }
                catch (HDF5Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public Map<String, Object> toJsonMap() {
        return toJsonMap(null);
    }

    public Map<String, Object> toJsonMap(HdfExportOptions options) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put(FILE_FORMAT_VERSION, fileFormatVersion_);
        jsonMap.put("monitorIds", monitorLabelMapToList());
        List<String> monitors;
        // A null options object or an empty monitor list exports every monitor, in HashMap key
        // order.
        if (options == null || options.getMonitors().isEmpty()) {
            monitors = new ArrayList<String>();
            monitors.addAll(monitorGroupMap_.keySet());
        }
        else {
            monitors = options.getMonitors();
        }

        List<Object> monitorGroupJson = new ArrayList<Object>();

        for (String key : monitors) {

            // Requested names that match no monitor are skipped silently rather than reported.
            if (monitorGroupMap_.containsKey(key)) {
                monitorGroupJson.add(monitorGroupMap_.get(key).toJsonMap(
                        options));
            }
        }
        jsonMap.put("monitors", monitorGroupJson);
        return jsonMap;
    }

    public void getFileFormatVersion() {
        // A root with no FileFormatVersion attribute is an older recording: the version stays 0.
        Integer version = getFileFormatVersion(root_);
        fileFormatVersion_ = version == null ? 0 : version;
    }

    /**
     * CaseIdList is accepted at any rank, but MonitorLabelList is taken only when it is rank 1. A
     * later attribute with the same name overwrites an earlier one.
     */
    private void setMonitorListMap() {
        String[] caseIdList = null;
        String[] monitorLabelList = null;
        int numAttrs = 0;
        if (root_.hasAttribute()) {
            try {

                List attrs = root_.getMetadata();
                numAttrs = attrs.size();
                Attribute attr = null;
                for (int k = 0; k < numAttrs; k++) {
                    attr = (Attribute) attrs.get(k);
                    if (attr.getName().equals(CASE_ID_LIST)) {
                        caseIdList = (String[]) attr.getValue();
                    }
                    if (attr.getName().equals(MONITOR_LABEL_LIST)
                            && (attr.getRank() == 1)) {
                        monitorLabelList = (String[]) attr.getValue();
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        // If either list is missing the map stays empty, as it does when reading metadata throws
        // above, so setMonitorGroupMap then wraps nothing.
        if (caseIdList == null || monitorLabelList == null) {
            System.err.println("Failed to get CaseIdList or MonitorLableList"
                    + " from root group");
            return;
        }
        // Pairs by index: CaseIdList {A, B} with MonitorLabelList {Left, Right} maps A to Left and
        // B to Right. A repeated case id keeps its last label.
        for (int i = 0; i < caseIdList.length; i++) {
            monitorLabelMap_.put(caseIdList[i], monitorLabelList[i]);
        }
    }

    /**
     * Only root members named in the label map become ApdmV1HDFMonitorGroup wrappers, each built
     * with its group, case id and label.
     */
    private void setMonitorGroupMap() {
        List<HObject> members = root_.getMemberList();
        for (HObject obj : members) {
            if (monitorLabelMap_.containsKey(obj.getName())) {

                ApdmHDFMonitorGroup monitorGroup =
                        new ApdmV1HDFMonitorGroup((Group) obj, obj.getName(),
                                monitorLabelMap_.get(obj.getName()));

                if (obj == null || monitorGroup == null) {
                    System.out.println("Something null");
                }
                monitorGroupMap_.put(obj.getName(), monitorGroup);
            }
        }
    }

    /**
     * Re-reads the root attribute on each call and returns it in file order, unlike the sorted
     * getMonitorCaseIdList, so equal indexes need not match. Returns null when the root has no
     * attributes, has no rank-1 MonitorLabelList, or reading fails.
     */
    public String[] getMonitorLabelList() {
        String[] monitorLabelList = null;
        int numAttrs = 0;
        if (root_.hasAttribute()) {
            try {

                List attrs = root_.getMetadata();
                numAttrs = attrs.size();
                Attribute attr = null;
                for (int k = 0; k < numAttrs; k++) {
                    attr = (Attribute) attrs.get(k);

                    if (attr.getName().equals(MONITOR_LABEL_LIST)
                            && (attr.getRank() == 1)) {
                        monitorLabelList = (String[]) attr.getValue();
                    }
                }

            }
            catch (Exception e) {

                e.printStackTrace();
                return null;

            }
            return monitorLabelList;
        }
        else {
            return monitorLabelList;
        }

    }

    /**
     * Sorted copy of the case ids; an empty array when no monitors were found.
     */
    public String[] getMonitorCaseIdList() {
        ArrayList<String> caseIds =
                new ArrayList<String>(monitorLabelMap_.keySet());
        Collections.sort(caseIds);
        return caseIds.toArray(new String[caseIds.size()]);
    }

    /**
     * One {caseId, monitorLabel} map per monitor, in HashMap iteration order.
     */
    private List<HashMap<String, String>> monitorLabelMapToList() {
        List<HashMap<String, String>> labelList =
                new ArrayList<HashMap<String, String>>();
        for (String key : monitorLabelMap_.keySet()) {
            HashMap<String, String> labelMap = new HashMap<String, String>();
            labelMap.put("caseId", key);
            labelMap.put("monitorLabel", monitorLabelMap_.get(key));
            labelList.add(labelMap);
        }
        return labelList;
    }

    /**
     * Returns the field itself, so a caller's edits change this object's state and later exports.
     */
    public Map<String, String> getMonitorLabelMap() {
        return monitorLabelMap_;
    }

    public Map<String, ApdmHDFMonitorGroup> getMonitorGroupMap() {
        return monitorGroupMap_;
    }

    /**
     * Each Sensors member is cast to Group. Members without a Sensor Type attribute, or with a
     * type other than IMU, are skipped, and both maps are keyed by the sensor group's name.
     */
    private void setV2MonitorGroupMap() {

        Group sensorGroup = HDFUtils.findGroupInGroup(root_, SENSORS);
        Group processedGroup = HDFUtils.findGroupInGroup(root_, PROCESSED);

        List<HObject> sensors = sensorGroup.getMemberList();
        sensors.stream().forEach(d -> {
            Group subGroup = (Group) d;
            Attribute attr =
                    HDFUtils.getAttributeForGroup(subGroup, SENSOR_TYPE);
            if (attr == null) {
                // No sensor type; skip this sub group
                return;
            }

            // Get the sensor type
            String sensorType = ((String[]) attr.getValue())[0];
            if (!sensorType.equals(IMU_SENSOR)) {
                // only IMU sensors are included
                return;
            }

            // See if there is config information
            Group configGroup =
                    HDFUtils.findGroupInGroup(subGroup, CONFIGURATION);
            // Falls back to an empty label when there is no Configuration group or no Label 0
            // attribute; only the first array element is used.
            String monitorLabel = "";
            if (configGroup != null) {
                attr =
                        HDFUtils.getAttributeForGroup(configGroup, "Label 0");
                if (attr != null) {
                    // Label attribute exists
                    monitorLabel = ((String[]) attr.getValue())[0];
                }
            }

            // Set the processed group if it exists
            Group processedForImu =
                    HDFUtils.findGroupInGroup(processedGroup, subGroup.getName());

            // Create and set the groups
            monitorGroupMap_.put(subGroup.getName(),
                    new ApdmV2HDFMonitorGroup(subGroup, processedForImu,
                            subGroup.getName(), monitorLabel));
            // The label map is filled here as well, so getMonitorCaseIdList and the JSON summary
            // work for version 5 files.
            monitorLabelMap_.put(subGroup.getName(), monitorLabel);
        });

    }

    /**
     * Scans the group's attributes for FileFormatVersion and returns the first element of its int
     * array; for example, {5} gives 5. Returns null when the attribute is absent. It also returns
     * null when reading throws, for instance on a value that isn't an int array, and that case is
     * logged.
     */
    public static Integer getFileFormatVersion(Group root) {
        try {
            List attrs = root.getMetadata();
            for (int i = 0; attrs.size() > i; i++) {
                Attribute attr = (Attribute) attrs.get(i);
                if (attr.getName().equals(FILE_FORMAT_VERSION)) {
                    int fileFormatVersion = ((int[]) attr.getValue())[0];
                    return fileFormatVersion;
                }

            }
        }
        catch (Exception e) {
            Log.getInstance().logError(
                    "HDF file does not have valid File Format Version", e);
        }

        return null;
    }

    private Group root_;
    private int fileFormatVersion_;
    /**
     * Case id to monitor label here, and case id to monitor wrapper below; both layouts key the
     * two maps the same way.
     */
    private Map<String, String> monitorLabelMap_;
    private Map<String, ApdmHDFMonitorGroup> monitorGroupMap_;

}
