package com.zalrito.common.hdf.util;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/**
 * Holds one joint's data as side groups (for example Left, Right) each mapping dataset names to
 * datasets.
 */
public class ApdmHDFSingleJointGroup {

	private Group singleJointGroup;

	private Map<String, Map<String, ApdmHDFDataset>> sideDatasetMap;

	public ApdmHDFSingleJointGroup(Group singleJointGroup) {
		this.singleJointGroup = singleJointGroup;
		setSideMap();
	}

	/**
	 * Returns the side map of all datasets for the left, right or center sides.
	 * 
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getSideMap(Map<String, ApdmHDFDataset> oneSideMap, HdfExportOptions options) {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		// Every dataset in the side contributes its attributes and its coordinate data, keyed by
		// dataset name.
		oneSideMap.keySet()
				.forEach(d -> {
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.put("attributes", oneSideMap.get(d)
							.getAttributesMap());

					dataMap.put("data", oneSideMap.get(d)
							.singleCoordDataToArray(options));

					jsonMap.put(d, dataMap);
				});

		return jsonMap;
	}

	/**
	 * Iterates over each subgroup's datasets and adds them to a map with the
	 * group name as the key.
	 * 
	 * eg Left -> {X -> ApdmHDFDataset 1, Y -> ApdmHDFDataset 2}
	 */
	private void setSideMap() {
		// Rebuilt from scratch on each call, so earlier entries never survive.
		sideDatasetMap = new HashMap<String, Map<String, ApdmHDFDataset>>();

		// left, right or center
		List<HObject> groupMembers = singleJointGroup.getMemberList();
		if (groupMembers != null) {
			groupMembers.stream()
					.forEach(d -> {
						Map<String, ApdmHDFDataset> datasetMap = new HashMap<String, ApdmHDFDataset>();
						// Each member is assumed to be a Group whose members are all Datasets;
						// unlike the outer list, a null member list here is not checked and
						// throws.
						List<HObject> sideDatasets = ((Group) d).getMemberList();
						sideDatasets.stream()
								.forEach(
										g -> datasetMap.put(g.getName(),
												new ApdmHDFDataset((Dataset) g)));

						// A later side with the same name replaces the earlier one.
						sideDatasetMap.put(((Group) d).getName(), datasetMap);
					});
		}
	}

	/*
	 * Returns the dataset as a map.
	 * 
	 * @param options the options to print with
	 * 
	 * @return jsonMap
	 */
	public Map<String, Object> toJsonMap(HdfExportOptions options) {
		// Output nests side -> dataset name -> {attributes, data}, e.g. Left -> X -> {attributes,
		// data}.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		sideDatasetMap.keySet()
				.stream()
				.forEach(d -> {
					jsonMap.put(d, getSideMap(sideDatasetMap.get(d), options));
				});

		return jsonMap;
	}

}
