/*
 * Lazily created singleton holding the enabled feature names as strings; callers replace the whole
 * list with setFeatures and query it with hasFeature.
 */
package com.zalrito.common.util;

import java.util.ArrayList;
import java.util.List;

public class FeatureList {
	public static final String MOBILITY_LAB_V2_RESEARCH = "MOBILITY_LAB_V2_RESEARCH";
	public static final String MOBILITY_LAB_KINEMATICS = "MOBILITY_LAB_KINEMATICS";
	public static final String MOBILITY_FEEDBACK = "MOBILITY_FEEDBACK";

	private static FeatureList instance;

	public synchronized static FeatureList getInstance() {
		if (instance == null) {
			instance = new FeatureList();
		}

		return instance;
	}

	private List<String> features = new ArrayList<String>();

	/**
	 * @return the features
	 */
	public List<String> getFeatures() {
		// Returns the live list, so changes made by the caller affect hasFeature.
		return features;
	}

	public boolean hasFeature(String feature) {
		// Exact, case-sensitive match; a null feature yields false.
		return features.stream().anyMatch(item -> item.equals(feature));
	}

	/**
	 * @param features
	 *            the features to set
	 */
	public synchronized void setFeatures(List<String> features) {
		this.features = features;
	}
}
