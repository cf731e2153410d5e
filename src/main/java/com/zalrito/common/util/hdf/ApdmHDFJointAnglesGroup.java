/*
 * Gathers the joint-angle groups stored under Processed/Joint Angles and wraps each member group
 * as an ApdmHDFSingleJointGroup keyed by its name. It exports them as a map from joint name to
 * that group's JSON map.
 */
package com.zalrito.common.util.hdf;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

public class ApdmHDFJointAnglesGroup {

    public static final String PATH_TO_JOINTS = "Processed/Joint Angles";
    public static final List<String> DATASET_NAMES =
            Arrays.asList("X", "Y", "Z", "Quaternion");

    public ApdmHDFJointAnglesGroup(H5File file) {
        // The path must resolve to a Group, otherwise the cast throws; a missing group gives no
        // joints.
        jointAnglesGroup =
                (Group) HDFUtils.findObjectByPath(file, PATH_TO_JOINTS);
        setJointList();
    }

    /**
     * Live key set of the joint map; empty when the joint-angles group was not found.
     */
    public Set<String> getJointNames() {
        return singleJointGroups.keySet();
    }

    /**
     * The same options go to every joint, and keys follow HashMap order.
     */
    public Map<String, Object> toJsonMap(HdfExportOptions options) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();

        singleJointGroups.keySet().stream()
                .forEach(
                        d -> jsonMap.put(d, singleJointGroups.get(d).toJsonMap(
                                options)));
        return jsonMap;
    }

    private void setJointList() {
        singleJointGroups = new HashMap<String, ApdmHDFSingleJointGroup>();

        List<HObject> groupMembers = jointAnglesGroup == null ? null : jointAnglesGroup.getMemberList();
        // A missing group or a null member list leaves the joint map empty instead of throwing.
        if (groupMembers != null) {
            // Each member is cast to Group, so a dataset placed directly under the path would
            // throw ClassCastException here.
            groupMembers.stream().forEach(
                    d -> singleJointGroups.put(d.getName(),
                            new ApdmHDFSingleJointGroup((Group) d)));

        }

    }

    private Map<String, ApdmHDFSingleJointGroup> singleJointGroups;
    private Group jointAnglesGroup = null;

}
