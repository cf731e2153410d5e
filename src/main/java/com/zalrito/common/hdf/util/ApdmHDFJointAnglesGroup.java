package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

/**
 * Reads the joint angle groups under a fixed path of an open HDF file and exposes them by joint
 * name, one child group per joint.
 */
public class ApdmHDFJointAnglesGroup {

	final static public String PATH_TO_JOINTS = "Processed/Joint Angles";

	final static public List<String> DATASET_NAMES = Arrays.asList("X", "Y", "Z", "Quaternion");

	// map label -> group
	private Map<String, ApdmHDFSingleJointGroup> singleJointGroups;

	private Group jointAnglesGroup = null;

	/*
	 * Constructor for the ApdmHDFJointAnglesGroup class.
	 * 
	 * @param h5File H5File
	 * 
	 */
	public ApdmHDFJointAnglesGroup(H5File h5File) {
		// The cast assumes the object at this path is a Group; if the path is absent there are no
		// joints.
		jointAnglesGroup = (Group) HDFUtils.findObjectByPath(h5File, PATH_TO_JOINTS);
		// Must run after jointAnglesGroup is set, since setJointList reads its members.
		setJointList();
	}

	/*
	 * Returns the set of joint names that exist
	 * 
	 * @return set of joint names
	 * 
	 */
	public Set<String> getJointNames() {
		// Returns the live key view of the map, so callers see no copy and removing a key drops
		// that joint.
		return singleJointGroups.keySet();
	}

	/*
	 * Sets up the JointList.
	 * 
	 */
	private void setJointList() {
		// Every member is cast to Group, so any dataset stored directly under the joint angles
		// path causes a ClassCastException here.
		singleJointGroups = new HashMap<String, ApdmHDFSingleJointGroup>();
		List<HObject> groupMembers = jointAnglesGroup == null ? null : jointAnglesGroup.getMemberList();
		if (groupMembers != null) {
			groupMembers.stream()
				.forEach(d -> singleJointGroups.put(d.getName(), new ApdmHDFSingleJointGroup((Group) d)));
		}
	}

	/*
	 * Returns the joints as a map
	 * 
	 * @param options the options to print with
	 * 
	 * @return jsonMap map json
	 * 
	 */
	public Map<String, Object> toJsonMap(HdfExportOptions options) {
		Map<String, Object> jsonMap = new HashMap<String, Object>();

		// Keys are joint names; each value is that joint's side map, so the result nests joint ->
		// side -> dataset.
		singleJointGroups.keySet()
			.stream()
			.forEach(d -> jsonMap.put(d, singleJointGroups.get(d)
				.toJsonMap(options)));

		return jsonMap;
	}

}
