package com.zalrito.common.jvm.util;

import java.util.List;
import java.util.Map;

/**
 * A sensor's data as exported to JSON: its name, its data points and its dataset's attributes.
 */
public class Sensor {

	private String name;
	private List<DataPoint> data;
	private Map<String, Object> attributes;

	/**
	 * The list and map are kept as passed, not copied, so a caller's later changes show in the
	 * export.
	 */
	public Sensor(String name, List<DataPoint> data, Map<String, Object> attributes) {
		this.name = name;
		this.data = data;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public List<DataPoint> getData() {
		return data;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
