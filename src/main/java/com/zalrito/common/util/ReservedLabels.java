/*
 * Fixed set of body-location and anchor labels, each with a display name and a label ID equal to
 * its constant name. Two static maps, filled once at class load, give reverse lookup from either
 * string back to the constant.
 */
package com.zalrito.common.util;

import cc.alcina.framework.common.client.logic.reflection.reachability.Reflected;

import java.util.HashMap;
import java.util.Map;

@Reflected
public enum ReservedLabels {
	// LEG
	RIGHT_FOOT("Right Foot", "RIGHT_FOOT"),

	LEFT_FOOT("Left Foot", "LEFT_FOOT"),

	RIGHT_LOWER_LEG("Right Lower Leg", "RIGHT_LOWER_LEG"),

	LEFT_LOWER_LEG("Left Lower Leg", "LEFT_LOWER_LEG"),

	RIGHT_UPPER_LEG("Right Upper Leg", "RIGHT_UPPER_LEG"),

	LEFT_UPPER_LEG("Left Upper Leg", "LEFT_UPPER_LEG"),

	// TRUNK
	LUMBAR("Lumbar", "LUMBAR"),

	STERNUM("Sternum", "STERNUM"),

	// HEAD
	FOREHEAD("Forehead", "FOREHEAD"),

	BACK_OF_HEAD("Back of Head", "BACK_OF_HEAD"),

	// ARMS
	RIGHT_CLAVICLE("Right Clavicle", "RIGHT_CLAVICLE"),

	LEFT_CLAVICLE("Left Clavicle", "LEFT_CLAVICLE"),

	RIGHT_UPPER_ARM("Right Upper Arm", "RIGHT_UPPER_ARM"),

	LEFT_UPPER_ARM("Left Upper Arm", "LEFT_UPPER_ARM"),

	RIGHT_WRIST("Right Wrist", "RIGHT_WRIST"),

	LEFT_WRIST("Left Wrist", "LEFT_WRIST"),

	RIGHT_HAND("Right Hand", "RIGHT_HAND"),

	LEFT_HAND("Left Hand", "LEFT_HAND"),

	CUSTOM_ONE("Custom 1", "CUSTOM_ONE"),

	CUSTOM_TWO("Custom 2", "CUSTOM_TWO"),

	CUSTOM_THREE("Custom 3", "CUSTOM_THREE"),

	ANCHOR_1_TOP("Anchor 1 Top", "ANCHOR_1_TOP"),

	ANCHOR_1_BOTTOM("Anchor 1 Bottom", "ANCHOR_1_BOTTOM"),

	ANCHOR_2_TOP("Anchor 2 Top", "ANCHOR_2_TOP"),

	ANCHOR_2_BOTTOM("Anchor 2 Bottom", "ANCHOR_2_BOTTOM"),

	ANCHOR_3_TOP("Anchor 3 Top", "ANCHOR_3_TOP"),

	ANCHOR_3_BOTTOM("Anchor 3 Bottom", "ANCHOR_3_BOTTOM"),

	ANCHOR_4_TOP("Anchor 4 Top", "ANCHOR_4_TOP"),

	ANCHOR_4_BOTTOM("Anchor 4 Bottom", "ANCHOR_4_BOTTOM"),

	ANCHOR_5_TOP("Anchor 5 Top", "ANCHOR_5_TOP"),

	ANCHOR_5_BOTTOM("Anchor 5 Bottom", "ANCHOR_5_BOTTOM"),

	ANCHOR_6_TOP("Anchor 6 Top", "ANCHOR_6_TOP"),

	ANCHOR_6_BOTTOM("Anchor 6 Bottom", "ANCHOR_6_BOTTOM"),

	ANCHOR_7_TOP("Anchor 7 Top", "ANCHOR_7_TOP"),

	ANCHOR_7_BOTTOM("Anchor 7 Bottom", "ANCHOR_7_BOTTOM"),

	ANCHOR_8_TOP("Anchor 8 Top", "ANCHOR_8_TOP"),

	ANCHOR_8_BOTTOM("Anchor 8 Bottom", "ANCHOR_8_BOTTOM");

	/**
	 * Both maps are filled in the static block below, which runs after every constant is built, so
	 * the constructor cannot use them.
	 */
	private static final Map<String, ReservedLabels> lookupByLabelID = new HashMap<String, ReservedLabels>();
	private static final Map<String, ReservedLabels> lookupByDisplayName = new HashMap<String, ReservedLabels>();
	static {
		// Keys are unique in the current set; a duplicate key would leave the later constant in
		// the map.
		for (ReservedLabels label : ReservedLabels.values()) {
			lookupByLabelID.put(label.labelId, label);
		}
		for (ReservedLabels label : ReservedLabels.values()) {
			lookupByDisplayName.put(label.displayName, label);
		}
	}

	/**
	 * Matches the exact display text, e.g. "Back of Head" returns BACK_OF_HEAD while "Back Of
	 * Head" returns null.
	 */
	public static ReservedLabels getByDisplayName(String displayName) {
		return lookupByDisplayName.get(displayName);
	}

	/**
	 * Exact, case-sensitive lookup returning null for unknown IDs, e.g. "LUMBAR" gives LUMBAR
	 * while "lumbar" gives null; unlike valueOf it does not throw for an unknown or null ID.
	 */
	public static ReservedLabels getByLabelId(String labelId) {
		return lookupByLabelID.get(labelId);
	}

	private String labelId;
	private String displayName;

	/**
	 * Arguments come display name first, then label ID, the reverse of the field order above.
	 */
	ReservedLabels(String displayName, String labelId) {
		this.displayName = displayName;
		this.labelId = labelId;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the labelId
	 */
	public String getLabelId() {
		return labelId;
	}
}
