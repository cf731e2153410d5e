package com.zalrito.common.jvm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for exporting HDF data: the monitors and sensors to export (all when empty), the rows
 * from startRow up to endRow, every rowStride-th row, and at most displayWidth rows.
 */
public class HdfExportOptions {

	/**
	 * Entries are case IDs and exported sensor names such as Accelerometers. Empty lists export
	 * everything.
	 */
	private List<String> monitors = new ArrayList<String>();
	private List<String> sensors = new ArrayList<String>();
	/**
	 * Zero means unset: a zero stride still selects every row, and a zero width does not limit the
	 * rows.
	 */
	private int rowStride;
	private int startRow;
	/**
	 * Exclusive: rows 2 to 8 at stride 3 give rows 2 and 5. An end past the last row stops at the
	 * last row.
	 */
	private int endRow;
	private int displayWidth;

	public List<String> getMonitors() {
		return monitors;
	}

	public void setMonitors(List<String> monitors) {
		this.monitors = monitors;
	}

	public List<String> getSensors() {
		return sensors;
	}

	public void setSensors(List<String> sensors) {
		this.sensors = sensors;
	}

	public int getRowStride() {
		return rowStride;
	}

	public void setRowStride(int rowStride) {
		this.rowStride = rowStride;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}
}
