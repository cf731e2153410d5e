package com.zalrito.common.jvm.util;

/**
 * One sample of a sensor: its x, y and z values with the sample's time and sync value.
 */
public class DataPoint {

	private double x;
	private double y;
	private double z;
	/**
	 * Time and sync are exported under these names. Time is in the recording's microseconds.
	 */
	private long time;
	private long sync;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getSync() {
		return sync;
	}

	public void setSync(long sync) {
		this.sync = sync;
	}
}
