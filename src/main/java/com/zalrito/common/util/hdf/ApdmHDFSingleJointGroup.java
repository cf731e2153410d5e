/*
 * Indexes one joint's HDF group two levels deep: each member group, a side, maps its datasets by
 * name to ApdmHDFDataset wrappers, all built in the constructor. toJsonMap turns this into side
 * name, then dataset name, then an entry holding attributes and data. The data is the flat rank-2
 * array from singleCoordDataToArray under the given options.
 */
package com.zalrito.common.util.hdf;

import com.zalrito.common.jvm.util.HdfExportOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

public class ApdmHDFSingleJointGroup {

    public ApdmHDFSingleJointGroup(Group singleJointGroup) {
        this.singleJointGroup = singleJointGroup;
        setSideMap();
    }

    /**
     * Every member must be a Group and every member of a side a Dataset, or the casts throw
     * ClassCastException; a null member list leaves the map empty.
     */
    private void setSideMap() {
        sideDatasetMap = new HashMap<String, Map<String, ApdmHDFDataset>>();

        List<HObject> groupMembers = singleJointGroup.getMemberList();
        if (groupMembers != null) {
            groupMembers.stream().forEach(d -> {
                Map<String, ApdmHDFDataset> datasetMap =
                        new HashMap<String, ApdmHDFDataset>();

                List<HObject> sideDatasets = ((Group) d).getMemberList();
                sideDatasets
                        .stream()
                        .forEach(
                                g -> datasetMap.put(g.getName(),
                                        new ApdmHDFDataset((Dataset) g)));
                sideDatasetMap.put(((Group) d).getName(), datasetMap);
            });

        }
    }

    public Map<String, Object> toJsonMap(HdfExportOptions options) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        sideDatasetMap.keySet()
                .stream()
                .forEach(
                        d -> jsonMap.put(d,
                                getSideMap(sideDatasetMap.get(d), options)));
        return jsonMap;
    }

    /**
     * For each dataset the attributes map is taken before the data read. Data is null when the
     * dataset isn't rank 2 or its read fails, and the entry is still kept.
     */
    private Map<String, Object> getSideMap(
            Map<String, ApdmHDFDataset> oneSideMap, HdfExportOptions options) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();

        oneSideMap.keySet().forEach(d -> {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("attributes", oneSideMap.get(d).getAttributesMap());
            dataMap.put("data",
                    oneSideMap.get(d).singleCoordDataToArray(options));
            jsonMap.put(d, dataMap);
        });

        return jsonMap;
    }

    private Group singleJointGroup;

    private Map<String, Map<String, ApdmHDFDataset>> sideDatasetMap;
}
