/*
 * Lazily creates one shared list of feature-name strings, which callers replace as a whole and
 * query by exact match.
 */
package com.zalrito.common.util.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a generic list of feature names that a component can check against.
 */
public class FeatureList {

	public static final String MOBILITY_LAB_V2_RESEARCH = "MOBILITY_LAB_V2_RESEARCH";
	public static final String MOBILITY_LAB_KINEMATICS = "MOBILITY_LAB_KINEMATICS";
	public static final String MOBILITY_FEEDBACK = "MOBILITY_FEEDBACK";

	private static FeatureList instance;
	private List<String> features = new ArrayList<String>();

	public synchronized static FeatureList getInstance() {
		if (instance == null) {
			instance = new FeatureList();
		}
		return instance;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through hasFeature.
	 */
	public synchronized void setFeatures(List<String> features) {
		this.features = features;
	}

	public List<String> getFeatures() {
		return features;
	}

	/**
	 * Compares each entry with case-sensitive equals, and an empty list gives false. A null entry,
	 * or a null list set earlier, throws NullPointerException.
	 */
	public boolean hasFeature(String feature) {
		return features.stream().anyMatch(item -> item.equals(feature));
	}

}
